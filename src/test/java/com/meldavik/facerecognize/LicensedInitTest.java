package com.meldavik.facerecognize;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.meldavik.facerecognize.algorithm.FaceRecognize;
import com.meldavik.facerecognize.interfaces.FaceInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LicensedInitTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FaceRecognize face = FaceRecognize.getInstance();

    private Pictures.Answer init(Context context, String appId, long[] handles) throws InterruptedException {
        Pictures.Answer answer = new Pictures.Answer();
        face.init(context, appId, handles, answer);
        return answer.await();
    }

    @Test
    public void refusedLicenceReachesCallbackOnMainLooperAfterWritingDeviceInfo() throws Exception {
        face.setUniqueType(UniqueType.OTHER);
        face.setUniqueId("device-1");
        File licence = new File(FaceRecognize.FACE_DIR, "MeldaVik_Face_License.dat");
        licence.delete();

        Pictures.Answer network = init(context, "app-1", new long[1]);
        assertEquals(FaceInterface.FaceException.LIC_NONE, (int) network.code);
        assertEquals("Network Authorization Failure", network.message);
        assertTrue(network.onMainLooper);
        String deviceInfo = new String(Files.readAllBytes(new File(FaceRecognize.FACE_DIR, "MeldaVik_Face_Device.dat").toPath()));
        assertTrue(deviceInfo, deviceInfo.matches("[0-9A-F]{64}"));

        try (FileWriter writer = new FileWriter(licence)) {
            writer.write("not a licence");
        }
        Pictures.Answer local = init(context, "app-1", new long[1]);
        licence.delete();
        assertEquals(FaceInterface.FaceException.LIC_NONE, (int) local.code);
        assertEquals("Local Authorization Failure", local.message);
    }

    @Test
    public void badArgumentsReachTheCallbackPassedIn() throws Exception {
        face.setUniqueType(UniqueType.OTHER);
        face.setUniqueId("device-1");
        assertEquals(-4, (int) init(context, "", new long[1]).code);
        assertEquals(-3, (int) init(null, "app-1", new long[1]).code);
        assertEquals("multithreadSupport is null", init(context, "app-1", null).message);

        face.setUniqueId(null);
        Pictures.Answer noId = init(context, "app-1", new long[1]);
        assertEquals(-3, (int) noId.code);
        assertEquals("uniqueId is empty", noId.message);
    }

    @Test
    public void uniqueIdIsReadFromTheSourceItsTypeNames() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        face.setUniqueType(UniqueType.ANDROID_ID);
        init(context, "", new long[1]);
        assertEquals("a1b2c3", face.getUniqueId());

        face.setUniqueType(UniqueType.MAC);
        init(context, "", new long[1]);
        assertEquals("020000000000", face.getUniqueId());

        face.setUniqueType(UniqueType.SERIAL_NUMBER);
        init(context, "", new long[1]);
        assertEquals(Build.SERIAL, face.getUniqueId());

        face.setUniqueType(UniqueType.IMEI);
        init(context, "", new long[1]);
        assertNull(face.getUniqueId());
    }
}
