package com.meldavik.utils.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    /** 创建目录(含上级目录)，已存在也返回true */
    public static boolean makeFolders(String folderPath) {
        File folder = new File(folderPath);
        return folder.isDirectory() || folder.mkdirs();
    }

    /** 覆盖写入文本文件 */
    public static boolean writeFile(String filePath, String content) {
        try (FileWriter writer = new FileWriter(filePath, false)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 读取文本文件，文件不存在时返回null */
    public static StringBuilder readFile(String filePath, String charsetName) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        StringBuilder fileContent = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (fileContent.length() > 0) {
                    fileContent.append("\n");
                }
                fileContent.append(line);
            }
            return fileContent;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        }
    }
}
