package com.meldavik.facerecognize;

import android.graphics.Bitmap;
import android.os.Looper;

import com.meldavik.facerecognize.algorithm.FaceRecognize;

import static org.robolectric.Shadows.shadowOf;

/** Pictures made for the tests, and a callback that waits on the main looper. */
class Pictures {

    /** A light picture with a dark box from (left, top) to (right, bottom); a plain one when the box is empty. */
    static Bitmap picture(int width, int height, int left, int top, int right, int bottom) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean face = x >= left && x < right && y >= top && y < bottom;
                pixels[y * width + x] = face ? 0xff503c32 : 0xffd2dcdc;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** The picture's pixels as R, G, B bytes. */
    static byte[] rgb(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            data[3 * i] = (byte) (pixels[i] >> 16);
            data[3 * i + 1] = (byte) (pixels[i] >> 8);
            data[3 * i + 2] = (byte) pixels[i];
        }
        return data;
    }

    static class Answer implements FaceRecognize.FaceCallback {
        Integer code;
        String message;
        boolean onMainLooper;

        @Override
        public void onSuccess() {
            answer(0, "success");
        }

        @Override
        public void onError(int code, String message) {
            answer(code, message);
        }

        private void answer(int code, String message) {
            this.code = code;
            this.message = message;
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        }

        /** Runs the main looper until the answer arrives. */
        Answer await() throws InterruptedException {
            for (int i = 0; i < 500 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (code == null) {
                    Thread.sleep(10);
                }
            }
            return this;
        }
    }
}
