/*
 * Wraps the native SsNow engine. Construction reads the engine version. loadAssetFile copies
 * Face.dat from assets into app storage when it is missing, or when the stored version differs,
 * and then loads it. init fills an array with engine handles, and each feature, attribute, compare
 * or Close call takes one of those handles. SharedPreferences access needs mContext, which the
 * no-argument constructor leaves null until loadAssetFile sets it.
 */
package com.meldavik.facerecognize.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.meldavik.utils.Logs.Logs;
import com.smartshino.face.SsNow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceRecognizeAlgorithm {
	private static final String TAG = FaceRecognizeAlgorithm.class.getSimpleName();



	private Context mContext;
	SsNow algorithm;
	public SsNow getAlgorithm() {
		return algorithm;
	}

	public FaceRecognizeAlgorithm() {
		algorithm = new SsNow();

		// Runs during construction, so mVersion is ready before loadAssetFile compares it with the
		// stored value.
		getSsNowVersion();
	}

	public FaceRecognizeAlgorithm(Context context){
		this.mContext = context;
		algorithm = new SsNow();

		getSsNowVersion();
	}


	private static final String VERSION="version";
	private String mVersion=null ;
	public String getVersion() {
		return mVersion;
	}

	// 人脸算法许可证存储的目录
	private final static String LICENSE_DIR = Environment.getExternalStorageDirectory() + "/techshinoLicense";
	// 人脸算法许可证存储的文件名
	private final static String LICENSE_FILE_NAME = "license";
	// 人脸算法许可证存储的路径(包含文件名)
	private final static String LICENSE_FILE_PATH = LICENSE_DIR + File.separator + LICENSE_FILE_NAME;

	/**
	 * 从assets文件路径获取算法数据库并加载
	 */
	public int loadAssetFile(Context context) {
		this.mContext = context;
		try {
			// The database is loaded from internal app storage rather than straight from assets.
			String sdmdat= mContext.getFilesDir().getAbsolutePath()+"/Face.dat";
			//从sharedprefrence里面获取版本号
			String version=getString(VERSION);
			//对比版本号,如果不同,则更新dat
			if(!version.equals(mVersion)){
				boolean delete = new File(sdmdat).delete();
				Logs.i(TAG,"delete dat:"+delete);
				saveString(VERSION,mVersion);
			}
			Logs.i(TAG,"sharedprefrence version:"+version);
			//读取数据库
			if (!new File(sdmdat).exists()){
				/**
				 * 方法:
				 * 1.获取assets目录下的Face.dat文件,并以流的方式读入数据库
				 * 2.判断FilesDir里面是否已经存在这个文件
				 *   存在则直接加载
				 * 3.不存在就从assets目录拷贝一份到手机中
				 */
				try (InputStream is = mContext.getResources().getAssets().open("Face.dat");
					 FileOutputStream fos = new FileOutputStream(sdmdat)) {
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} catch (IOException e) {
					// A partial copy is removed, so the next load copies the database again.
					new File(sdmdat).delete();
					// Rethrowing reaches the outer catch, so a failed copy makes the method return
					// -4.
					throw e;
				}
			}

			// Whatever LodDat returns is passed back unchanged; only an exception produces -4.
			int loadresult = algorithm.LodDat(sdmdat);
			Logs.i(TAG,"加载算法数据库完成:" + loadresult);
			return loadresult;
		} catch (Exception e) {
			Logs.e(TAG,"加载算法数据库失败，程序异常");
			e.printStackTrace();
			return -4;
		}
	}

	/** 卸载算法文件 */
	public int unloadAssetFile(final Context mContext) {
		try {
			// Passing null to LodDat is how the loaded database is released.
			int loadresult = algorithm.LodDat(null);
			Logs.i(TAG,"卸载算法数据库完成:" + loadresult);

			return loadresult;
		} catch (Exception e) {
			Logs.e(TAG,"卸载算法数据库失败，程序异常");
			e.printStackTrace();
			return -4;
		}
	}

	/** 释放资源 */
	public void deinit(long currentThread) {
		// Takes one handle from init; call once for each handle that was filled.
		algorithm.Close(currentThread);
	}



	private void getSsNowVersion() {

		int[] nMbsz = new int[1];
		int[] nMath = new int[1];
		short[] nAvrsn = new short[4];
		algorithm.Version(nMbsz, nMath, nAvrsn);
		if(isEmpty(mVersion)){
			mVersion=nAvrsn[0]+"."+nAvrsn[1]+"."+nAvrsn[2]+"."+nAvrsn[3];
		}
		Logs.releaseLog(TAG,"Version:"+mVersion);
	}

	/** 初始化算法内存 */
	public int init(long[] multithreadSupport) {
		// An empty array returns 0 without calling Init.
		int result = 0;
		long temp[] = new long[1];
		Logs.i(TAG,"需要初始化的句柄个数是 " + multithreadSupport.length);
		// Stops at the first negative result and returns it. For length 3 with the second Init
		// failing, slot 0 holds a handle, slots 1 and 2 keep their old values, and the failure
		// code is returned.
		for (int i = 0; i < multithreadSupport.length; i++) {
			result = algorithm.Init(temp);
			if (result < 0) {
				break;
			}
			multithreadSupport[i] = temp[0];
			Logs.i(TAG,"初始化其中一个 " + multithreadSupport[i]);
		}
		return result;
	}

	/** 通过bitmap图片取脸部特征信息 */
	public int getFeature(byte[] cFeat, Bitmap mBit, long currentThread) {
		Logs.d(TAG, "getFeature currentThread = " + currentThread);
		long start = System.currentTimeMillis();
		// The caller supplies cFeat, and Minutia writes the feature into it.
		int result = algorithm.Minutia(cFeat, mBit, 0, currentThread);
		long end = System.currentTimeMillis();
		Log.d(TAG, "getFeature时间:" + (end - start) + "ms");

		Log.i(TAG, "result=" + result);
		return result;
	}

	/** 通过像素点取脸部特征信息 */
	public int getFeatureByData(byte[] cFeat, byte[] data, int width, int height, long currentThread) {
		Logs.d(TAG, "getFeatureByData currentThread = " + currentThread);

		// Image width and height go first in hAttr; the two trailing fields are zero.
		int[] hAttr = {width, height, 0, 0};
		return algorithm.FeatureX(cFeat, data, hAttr, 0, currentThread);


	}

	/** 对比两个脸的特征信息 */
	public int compareFeature(byte[] feat1, byte[] feat2, long currentThread) {
		return algorithm.Match(feat1, feat2, 0, currentThread);
	}

	public void saveString(String key,String value) {
		// Preferences file is named after TAG; commit writes synchronously before returning.
		SharedPreferences sharedPreferences= mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=sharedPreferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public String getString(String key) {
		SharedPreferences sharedPreferences= mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key,"");
	}
	private String getDevice() {
		return  Build.DEVICE;
	}


	/**取脸部属性 */
	public  int getFaceAttr(int p[],Bitmap mBit,long currentThread){
		Logs.d(TAG, "getFacePosition currentThread = " + currentThread);
		long start = System.currentTimeMillis();
		// Discover writes its results into p and returns the engine status.
		int tcInt = algorithm.Discover(p,mBit,0,currentThread);
		long end = System.currentTimeMillis();
		Logs.d(TAG, "getFaceAttr时间："+(end-start)+"ms");
		Logs.i(TAG,"result="+tcInt);
		return tcInt;
	}
	public static boolean isEmpty(CharSequence str) {
		return (str == null || str.length() == 0);
	}



}
