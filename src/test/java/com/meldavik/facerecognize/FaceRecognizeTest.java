package com.meldavik.facerecognize;

import android.content.Context;
import android.graphics.Bitmap;

import com.meldavik.facerecognize.algorithm.FaceRecognize;
import com.meldavik.facerecognize.interfaces.FaceInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static com.meldavik.facerecognize.Pictures.picture;
import static com.meldavik.facerecognize.Pictures.rgb;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The jobs behind the licence: TESO_Init sets the engine up, as the licensed start does. */
@RunWith(RobolectricTestRunner.class)
public class FaceRecognizeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Bitmap face1 = picture(48, 48, 8, 8, 24, 40);
    private final Bitmap face2 = picture(48, 48, 24, 4, 44, 20);
    private final long[] handles = new long[2];
    private FaceRecognize face;

    @Before
    public void setUp() {
        FaceRecognize.setThreadMaxNum(2);
        face = new FaceRecognize();
        face.TESO_Init(context, handles);
    }

    @After
    public void tearDown() {
        for (long handle : handles) {
            face.deInit(handle);
        }
    }

    private static void assertFails(String message, Call call) {
        try {
            call.run();
            fail("expected " + message);
        } catch (FaceInterface.FaceException e) {
            assertEquals(message, e.getMessage());
        }
    }

    interface Call {
        void run() throws FaceInterface.FaceException;
    }

    @Test
    public void engineSetupCopiesDatabaseAndOpensOneHandlePerSlot() {
        assertTrue(handles[0] != 0 && handles[1] != 0 && handles[0] != handles[1]);
        assertTrue(new File(context.getFilesDir(), "Face.dat").isFile());
        assertEquals(face.getVersion(), face.getFaceRecognizeAlgorithm().getString("version"));

        tearDown();
        FaceRecognize.setThreadMaxNum(1);
        long[] tooMany = new long[2];
        face.TESO_Init(context, tooMany);
        assertArrayEquals(new long[2], tooMany);
        assertFails("-31 null", () -> face.getFaceFeatureByBitmap(face1, handles[0]));
    }

    @Test
    public void featureFromBitmap() throws Exception {
        String feature = face.getFaceFeatureByBitmap(face1, handles[1]);
        assertNotNull(feature);
        assertEquals(feature, face.getFaceFeatureByBitmap(face1));
        assertNull(face.getFaceFeatureByBitmap(picture(48, 48, 0, 0, 0, 0), handles[0]));

        assertFails("-3 null", () -> face.getFaceFeatureByBitmap(null, handles[0]));
        assertFails("-3 null", () -> face.getFaceFeatureByBitmap(face1, handles[0] + 100));
        assertFails("-31 null", () -> new FaceRecognize().getFaceFeatureByBitmap(face1, handles[0]));
    }

    @Test
    public void featureFromRgbMatchesTheBitmapsAndChecksLength() throws Exception {
        assertEquals(face.getFaceFeatureByBitmap(face1), face.getFaceFeatureByRGB(rgb(face1), 48, 48));
        assertFails("-3 data length < width * height * 3", () -> face.getFaceFeatureByRGB(new byte[48 * 48], 48, 48));
    }

    @Test
    public void interfaceTakesHeightBeforeWidth() throws Exception {
        Bitmap wide = picture(64, 32, 10, 4, 30, 28);
        FaceInterface engine = face;
        assertEquals(face.getFaceFeatureByRGB(rgb(wide), 64, 32, handles[0]),
                engine.TESO_GetFaceFeatureByData(context, rgb(wide), 32, 64, handles[0]));
    }

    @Test
    public void compareScoresSamePictureFullAndOthersLower() throws Exception {
        String one = face.getFaceFeatureByBitmap(face1);
        String again = face.getFaceFeatureByBitmap(picture(48, 48, 8, 8, 24, 40));
        String two = face.getFaceFeatureByBitmap(face2);

        assertEquals(100, face.compareFeature(one, again, handles[1]));
        assertTrue(face.compareFeature(one, two) < 50);
        assertEquals(100, face.compareFeature(android.util.Base64.decode(one, 0), android.util.Base64.decode(again, 0), handles[1]));
        assertEquals(-7, face.compareFeature(one, "AAAA"));
    }

    @Test
    public void faceAttrGivesTheFaceBox() throws Exception {
        int[] box = new int[4];
        assertEquals(0, face.TESO_GetFaceAttr(context, box, face1, handles[1]));
        assertArrayEquals(new int[]{8, 8, 24, 40}, box);
        assertEquals(FaceInterface.FaceException.TCY_NOFP, face.TESO_GetFaceAttr(context, box, picture(48, 48, 0, 0, 0, 0), handles[1]));
    }

    @Test
    public void releaseEachHandleThenUnload() throws Exception {
        face.TESO_Deinit(context, handles[0]);
        assertNotNull(face.getFaceFeatureByBitmap(face1, handles[1]));
        face.deInit(handles[1]);
        assertFails("-31 null", () -> face.getFaceFeatureByBitmap(face1, handles[1]));

        assertEquals(0, face.getFaceRecognizeAlgorithm().unloadAssetFile(context));
        long[] again = new long[2];
        face.TESO_Init(context, again);
        assertArrayEquals(new long[2], again);
    }

    @Test
    public void versionComesFromTheEngine() {
        assertTrue(face.getVersion(), face.getVersion().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }
}
