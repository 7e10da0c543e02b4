package com.meldavik.facerecognize;

import android.content.Context;

import com.meldavik.facerecognize.algorithm.FaceRecognize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        FaceRecognize face = FaceRecognize.getInstance();
        face.setUniqueType(UniqueType.MAC);
        System.out.println("engine version " + face.getVersion() + ", app id " + appId);
        Pictures.Answer answer = new Pictures.Answer();
        face.init(context, appId, new long[1], answer);
        answer.await();
        System.out.println(answer.code == 0 ? "init succeeded" : "init failed: " + answer.code + " " + answer.message);
    }
}
