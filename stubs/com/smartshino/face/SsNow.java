/*
 * Stand-in for the native face engine com.smartshino.face.SsNow, whose binary can't be had. It is not
 * the maker's engine: it does the engine's work in plain Java on the real input, with only the members
 * that the library calls. A feature is the picture's brightness on a coarse grid, normalised for
 * brightness and contrast; a match is their correlation. Its licence calls always refuse.
 */
package com.smartshino.face;

import android.graphics.Bitmap;

import com.meldavik.facerecognize.interfaces.FaceInterface.FaceException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SsNow {
    private static final int FEATURE_LENGTH = 1552;
    private static final int GRID = 39;
    private static final int MATCH_MAX = 127;

    private static boolean loaded = false;
    private static long nextHandle = 0x5500;
    private static final Set<Long> handles = new HashSet<>();

    /**
     * Mode 3 writes the device info code for appId and uniqueId into io, NUL-ended. Mode 1 (network
     * licence) and mode 4 (local licence file) always refuse.
     */
    public static int MeldaVikEnter(int mode, String appId, String dir, String uniqueId, byte[] x, byte[] io) {
        if (mode == 1 || mode == 4) {
            return FaceException.LIC_NONE;
        }
        if (mode != 3 || appId == null || io == null) {
            return FaceException.TCY_PARA;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((appId + "|" + uniqueId).getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (byte b : digest) {
                code.append(String.format("%02X", b));
            }
            byte[] text = code.toString().getBytes(StandardCharsets.US_ASCII);
            if (text.length >= io.length) {
                return FaceException.TCY_LESS;
            }
            System.arraycopy(text, 0, io, 0, text.length);
            io[text.length] = 0;
            return text.length;
        } catch (Exception e) {
            return FaceException.TCY_ERRO;
        }
    }

    public int Version(int[] nMbsz, int[] nMath, short[] nAvrsn) {
        nMbsz[0] = FEATURE_LENGTH;
        nMath[0] = MATCH_MAX;
        nAvrsn[0] = 1;
        nAvrsn[1] = 0;
        nAvrsn[2] = 0;
        nAvrsn[3] = 0;
        return FaceException.TCY_SUCC;
    }

    /** Loads the database file (its size in bytes), or unloads it when path is null. */
    public synchronized int LodDat(String path) {
        if (path == null) {
            loaded = false;
            return FaceException.TCY_SUCC;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return FaceException.TCY_FILE;
        }
        loaded = true;
        return (int) file.length();
    }

    /** Opens a handle into pTsoInfo[0] and returns the feature length in bytes. */
    public synchronized int Init(long[] pTsoInfo) {
        if (!loaded) {
            return FaceException.TCY_EMPT;
        }
        long handle = nextHandle++;
        handles.add(handle);
        pTsoInfo[0] = handle;
        return FEATURE_LENGTH;
    }

    public synchronized int Close(long handle) {
        return handles.remove(handle) ? FaceException.TCY_SUCC : FaceException.TCY_PARA;
    }

    public int Minutia(byte[] cFeat, Bitmap mBit, int flag, long handle) {
        if (!isOpen(handle) || mBit == null) {
            return FaceException.TCY_PARA;
        }
        return feature(cFeat, luminance(mBit), mBit.getWidth(), mBit.getHeight());
    }

    /** hAttr holds {width, height, ...}; data holds 3 bytes (R, G, B) a pixel. */
    public int FeatureX(byte[] cFeat, byte[] data, int[] hAttr, int flag, long handle) {
        int width = hAttr[0];
        int height = hAttr[1];
        if (!isOpen(handle) || width <= 0 || height <= 0 || data.length < width * height * 3) {
            return FaceException.TCY_PARA;
        }
        int[] lum = new int[width * height];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = luma(data[3 * i] & 0xff, data[3 * i + 1] & 0xff, data[3 * i + 2] & 0xff);
        }
        return feature(cFeat, lum, width, height);
    }

    /** Scores two features from 0 to 127; 127 for the same feature. */
    public int Match(byte[] feat1, byte[] feat2, int flag, long handle) {
        if (!isOpen(handle) || feat1.length < FEATURE_LENGTH || feat2.length < FEATURE_LENGTH) {
            return FaceException.TCY_PARA;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < FEATURE_LENGTH; i++) {
            ab += feat1[i] * feat2[i];
            aa += feat1[i] * feat1[i];
            bb += feat2[i] * feat2[i];
        }
        if (aa == 0 || bb == 0) {
            return 0;
        }
        return (int) Math.round(Math.max(0, ab / Math.sqrt(aa * bb)) * MATCH_MAX);
    }

    /**
     * Writes the face box {left, top, right, bottom} into p: the pixels that stand out from the
     * picture's border by more than half of the largest difference.
     */
    public int Discover(int[] p, Bitmap mBit, int flag, long handle) {
        if (!isOpen(handle) || mBit == null || p.length < 4) {
            return FaceException.TCY_PARA;
        }
        int w = mBit.getWidth(), h = mBit.getHeight();
        int[] lum = luminance(mBit);
        long border = 0;
        for (int x = 0; x < w; x++) {
            border += lum[x] + lum[(h - 1) * w + x];
        }
        for (int y = 0; y < h; y++) {
            border += lum[y * w] + lum[y * w + w - 1];
        }
        int background = (int) (border / (2L * (w + h)));
        int maxDiff = 0;
        for (int v : lum) {
            maxDiff = Math.max(maxDiff, Math.abs(v - background));
        }
        if (maxDiff == 0) {
            return FaceException.TCY_NOFP;
        }
        int left = w, top = h, right = 0, bottom = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (2 * Math.abs(lum[y * w + x] - background) > maxDiff) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        p[0] = left;
        p[1] = top;
        p[2] = right;
        p[3] = bottom;
        return FaceException.TCY_SUCC;
    }

    private static synchronized boolean isOpen(long handle) {
        return handles.contains(handle);
    }

    private static int[] luminance(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = luma((pixels[i] >> 16) & 0xff, (pixels[i] >> 8) & 0xff, pixels[i] & 0xff);
        }
        return pixels;
    }

    private static int luma(int r, int g, int b) {
        return (299 * r + 587 * g + 114 * b) / 1000;
    }

    /** Grid of mean brightness, normalised to zero mean and unit contrast; none without contrast. */
    private static int feature(byte[] cFeat, int[] lum, int w, int h) {
        double[] grid = new double[GRID * GRID];
        double sum = 0;
        for (int gy = 0; gy < GRID; gy++) {
            int y0 = gy * h / GRID, y1 = Math.max(y0 + 1, (gy + 1) * h / GRID);
            for (int gx = 0; gx < GRID; gx++) {
                int x0 = gx * w / GRID, x1 = Math.max(x0 + 1, (gx + 1) * w / GRID);
                long cell = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        cell += lum[y * w + x];
                    }
                }
                grid[gy * GRID + gx] = (double) cell / ((y1 - y0) * (x1 - x0));
                sum += grid[gy * GRID + gx];
            }
        }
        double mean = sum / grid.length, var = 0;
        for (double v : grid) {
            var += (v - mean) * (v - mean);
        }
        double deviation = Math.sqrt(var / grid.length);
        if (deviation < 1) {
            return FaceException.TCY_NOFP;
        }
        Arrays.fill(cFeat, (byte) 0);
        for (int i = 0; i < grid.length; i++) {
            cFeat[i] = (byte) Math.max(-127, Math.min(127, Math.round((grid[i] - mean) / deviation * 32)));
        }
        return FEATURE_LENGTH;
    }
}
