package com.meldavik.facerecognize;

import android.content.Context;
import android.os.Looper;

import com.meldavik.facerecognize.algorithm.FaceRecognize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the calling app, with Robolectric as its host: starts the library with an app id and prints
 * what the callback reports. Run it with: mvn -q test -Dtest=FaceExample -DappId=your-app-id
 */
@RunWith(RobolectricTestRunner.class)
public class FaceExample {

    @Test
    public void start() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        String appId = System.getProperty("appId", "demo-app");
        final String[] answer = new String[1];

        FaceRecognize face = FaceRecognize.getInstance();
        face.setUniqueType(UniqueType.MAC);
        System.out.println("engine version " + face.getVersion() + ", app id " + appId);
        face.init(context, appId, new long[1], new FaceRecognize.FaceCallback() {
            @Override
            public void onSuccess() {
                answer[0] = "init succeeded";
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = "init failed: " + code + " " + message;
            }
        });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(answer[0]);
    }
}
