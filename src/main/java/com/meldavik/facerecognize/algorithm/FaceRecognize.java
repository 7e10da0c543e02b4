/*
 * Wraps a native face library behind a single shared facade that authorizes the device, loads
 * model data, and then extracts and compares face features. The public init checks its arguments,
 * resolves the device identifier and records device info. It then authorizes on a pool thread,
 * falling back to a stored license file, and only then runs the private init, which creates
 * per-thread handles. Those handles are kept in the static multithreadValue array, and every
 * feature, compare and attribute call must pass one of them. Results of init reach the caller
 * through FaceCallback, posted to the main thread.
 */
package com.meldavik.facerecognize.algorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.meldavik.facerecognize.UniqueType;
import com.meldavik.facerecognize.interfaces.FaceInterface;
import com.meldavik.facerecognize.library.FaceRecognizeAlgorithm;
import com.meldavik.utils.DeviceUtil;
import com.meldavik.utils.Logs.Logs;
import com.meldavik.utils.file.FileUtils;
import com.meldavik.utils.image.ImageTools;
import com.smartshino.face.SsNow;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceRecognize extends FaceInterface {
    private final String TAG = getClass().getName();

    /**
     * Shared working folder on external storage; it is passed to every SsNow.MeldaVikEnter call
     * and holds the device info and license files.
     */
    public static final String FACE_DIR = Environment.getExternalStorageDirectory() + "/MeldaVik_Face";

    private static final String FACE_DEVICE_INFO_NAME = "MeldaVik_Face_Device.dat";
    private static final String FACE_LICENSE_NAME = "MeldaVik_Face_License.dat";
    private static final String FACE_LICENSE_PATH = FACE_DIR + File.separator + FACE_LICENSE_NAME;
    private static final String FACE_DEVICE_INFO_PATH = FACE_DIR
            + File.separator + FACE_DEVICE_INFO_NAME;

    /**
     * Upper bound on how many handles one init may request; multithreadValue is always sized to
     * it.
     */
    private static int THREAD_MAX_NUM = 2;
    /**
     * Byte size of one raw feature; starts at 1552 and is replaced by the positive value the
     * library's init returns.
     */
    private static int featureLength = 1552;
    /**
     * Number of leading multithreadValue slots in use, taken from the length of the array given to
     * the last init; handle lookups and deInit scan only these slots.
     */
    private static int currentThreadNum = 0;

    /**
     * True from a successful library init until deInit has cleared every handle; the extract and
     * compare calls throw without it.
     */
    private boolean isInitSuccess = false;

    private FaceRecognizeAlgorithm mFaceRecognizeAlgorithm = null;

    /**
     * Handles created by the library's init, one per slot; 0 marks an empty slot, so 0 is never
     * accepted as a handle.
     */
    private static long multithreadValue[] = new long[THREAD_MAX_NUM];

    private Context mContext;
    private Handler mHandler;
    /**
     * Keeps the asset data from being loaded again when init runs after a full deInit.
     */
    private boolean mHasLoadDat = false;

    private String mAppId;
    private String mUniqueId;
    /**
     * Defaults to ANDROID_ID; setUniqueType must be called before init, because init reads it when
     * choosing how to fill mUniqueId.
     */
    private UniqueType mUniqueType = UniqueType.ANDROID_ID;

    private static FaceRecognize instance = null;

    /**
     * Lazily creates one shared instance; the handle table and thread limit are static, so every
     * instance sees the same handles anyway.
     */
    public static FaceRecognize getInstance(){
       if(instance ==null){
           instance = new FaceRecognize();
       }
        return instance;
    }

    private static ExecutorService FIXED_POOL_SERVICE = Executors
            .newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private FaceCallback mFaceCallback;

    /**
     * Returns the live static array rather than a copy, so writes by the caller change the stored
     * handles.
     */
    public static long[] getMultithreadValue() {
        return multithreadValue;
    }

    @Deprecated
    public static void setTHREAD_MAX_NUM(int TESO_THREAD_MAX_NUM) {
        THREAD_MAX_NUM = TESO_THREAD_MAX_NUM;
        multithreadValue = new long[THREAD_MAX_NUM];
    }

    /**
     * Replaces the handle array with a new, zeroed one, dropping any stored handles, so it belongs
     * before init.
     */
    public static void setThreadMaxNum(int maxNum) {
        THREAD_MAX_NUM = maxNum;
        multithreadValue = new long[THREAD_MAX_NUM];
    }

    public FaceRecognize() {
        mFaceRecognizeAlgorithm = new FaceRecognizeAlgorithm();
    }

    public FaceRecognizeAlgorithm getFaceRecognizeAlgorithm(){
        return mFaceRecognizeAlgorithm;
    }

    /**
     * 获取库版本信息
     */
    public String getVersion() {
        return mFaceRecognizeAlgorithm.getVersion();
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setUniqueType(UniqueType uniqueType) {
        this.mUniqueType = uniqueType;
    }

    public void init(final Context context, final String appId, final long[] multithreadSupport, final FaceCallback faceCallback) {
        mFaceCallback = faceCallback;
        // Created before any check, because errorCallback posts through this handler even for the
        // early argument failures below.
        mHandler = new Handler(Looper.getMainLooper());
        if(context == null) {
            errorCallback(FaceException.TCY_PARA, "context is null");
            return;
        }
        if(multithreadSupport== null) {
            errorCallback(FaceException.TCY_PARA, "multithreadSupport is null");
            return;
        }

        mContext = context;
        mAppId = appId;

        int ret ;

        //获取设备的唯一标识码
        switch (mUniqueType) {
            case MAC:
                // Colons are stripped, so a MAC such as 00:11:22:33:44:55 becomes 001122334455.
                mUniqueId = DeviceUtil.getLocalMacAddressFromWifiInfo(context).replace(":", "");
                break;
            case IMEI:
                mUniqueId = DeviceUtil.getIMEI(context);
                break;
            case ANDROID_ID:
                mUniqueId = DeviceUtil.getAndroidId(context);
                break;
            case SERIAL_NUMBER:
                mUniqueId = DeviceUtil.getSerialNumber(context);
                break;
            // OTHER keeps whatever setUniqueId stored earlier and fails if that is empty.
            case OTHER:
                if(TextUtils.isEmpty(mUniqueId)) {
                    errorCallback(FaceException.TCY_PARA, "uniqueId is empty");
                    return;
                }
                break;
            default:
                break;
        }

        // Checked after the identifier step, so with OTHER and no identifier the reported error is
        // the identifier one.
        if (TextUtils.isEmpty(mAppId)) {
            errorCallback(FaceException.TCY_EMPT, "appid is empty");
            return;
        }

        // 1.SSENOW
        byte[] byIo = new byte[10240];
        // The folder must exist before FACE_DIR is handed to MeldaVikEnter, and before the device
        // info file is written into it.
        FileUtils.makeFolders(FACE_DIR);
        // Mode 3 fills byIo with a zero-terminated string; on success that string is saved to the
        // device info file.
        ret = SsNow.MeldaVikEnter(3, mAppId, FACE_DIR, mUniqueId, null, byIo);
        String deviceInfo = byteToString(byIo);
        Logs.i(TAG, "设备信息码 ret：" + ret + " " + deviceInfo);
        if (ret >= 0) {
            FileUtils.writeFile(FACE_DEVICE_INFO_PATH, deviceInfo);
        } else {
            Logs.e("MeldaVikEnter 3 ret:" + ret);
        }

        // Authorization and library setup run off the calling thread, so init returns at once and
        // its outcome arrives only through the callback.
        FIXED_POOL_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                // If this first attempt returns a negative code, the license file in FACE_DIR is
                // tried next.
                ret = SsNow.MeldaVikEnter(1, mAppId, FACE_DIR, mUniqueId, null, new byte[16]);

                if (ret >= 0) {
                    Logs.i(TAG, "MeldaVikEnter 1 ret:" + ret);
                    //2.算法库
                    FaceRecognize.this.init(context,multithreadSupport);
                } else {
                    Logs.e("MeldaVikEnter 1 ret:" + ret);

                    // Without a saved license file, the negative code from mode 1 is reported to
                    // the caller.
                    File licenseFile = new File(FACE_LICENSE_PATH);
                    if(!licenseFile.exists()) {
                        errorCallback(ret, "Network Authorization Failure");
                        return;
                    }

                    StringBuilder licenseStr = FileUtils.readFile(FACE_LICENSE_PATH, "utf8");

                    // The license text is passed as its platform-default bytes with mode 4; only a
                    // non-negative result goes on to the library init.
                    ret = SsNow.MeldaVikEnter(4, mAppId, FACE_DIR, mUniqueId, null, licenseStr.toString().getBytes());

                    Logs.i(TAG, "授权信息：" + licenseStr.length());

                    if (ret >= 0) {
                        //2.算法库
                        FaceRecognize.this.init(context, multithreadSupport);
                    } else {
                        errorCallback(ret, "Local Authorization Failure");
                    }
                }
            }
        });
    }

    /**
     * Creates the library's per-thread handles by writing them into multithreadSupport, which acts
     * as the output array. It runs on the pool thread when reached from the public init, and on
     * the caller's thread when reached from TESO_Init.
     */
    private void init(Context context,long[] multithreadSupport) {
        int ret = 0;

        // Rejects requests larger than the handle table, e.g. three handles when THREAD_MAX_NUM is
        // 2.
        if (multithreadSupport.length > THREAD_MAX_NUM) {
            Logs.i(TAG, "init only support " + THREAD_MAX_NUM + " thread max !!!");
            errorCallback(FaceException.TCY_FAIL, "init only support " + THREAD_MAX_NUM + " thread max !!!");
            return;
        }

        // A repeated init creates nothing new: it copies the stored handles into the caller's
        // array and reports success.
        if (isInitSuccess) {
            Logs.i(TAG, "init multi times !!!");
            for (int i = 0; i < multithreadSupport.length; i++) {
                multithreadSupport[i] = multithreadValue[i];
            }

            successCallback();
            return;
        }

        // Set before the library runs, so currentThreadNum follows this request even if the
        // library init then fails.
        currentThreadNum = multithreadSupport.length;
        //初始化线程池中各有效线程句柄状态
        for (int i = 0; i < multithreadSupport.length; i++) {
            multithreadValue[i] = 0;
        }


        // When the data is already loaded, ret stays 0 and passes the check below; a negative load
        // result stops init.
        if(!mHasLoadDat) {
            ret = mFaceRecognizeAlgorithm.loadAssetFile(context);
            if(ret > 0) {
                mHasLoadDat = true;
            }
        }

        if (ret < 0) {
            Logs.e(TAG, "load dat fail:" + ret);
            errorCallback(ret, "load dat fail:" + ret);
            return;
        }

        // A positive result means success and gives the feature byte length used for every later
        // feature buffer.
        ret = mFaceRecognizeAlgorithm.init(multithreadSupport);
        Logs.i(TAG, "multithread init:" + ret);
        if (ret > 0) {
            isInitSuccess = true;
            featureLength = ret;
            for (int i = 0; i < multithreadSupport.length; i++) {
                multithreadValue[i] = multithreadSupport[i];
            }

            successCallback();
        } else {
            errorCallback(ret, "init fail");
        }
    }

    /**
     * 系统资源释放接口
     *
     * @param currentThread 指定要清除的相关句柄
     */
    public void deInit(long currentThread) {
        // Does nothing before a successful init, so the library's deinit is never reached in that
        // state.
        if (!isInitSuccess) {
            return;
        }

        Logs.i(TAG, "清除指定资源" + currentThread);

        //清除指定资源
        for (int i = 0; i < currentThreadNum; i++) {
            // Only the first matching slot is cleared; the library deinit below runs even when no
            // slot matched.
            if (multithreadValue[i] == currentThread) {
                multithreadValue[i] = 0;
                break;
            }
        }
        //调用库资源清除接口
        mFaceRecognizeAlgorithm.deinit(currentThread);

        // Once all used slots hold 0, isInitSuccess is dropped so the next init creates fresh
        // handles.
        boolean isAllThreadExit = true;
        for (int i = 0; i < currentThreadNum; i++) {
            if (multithreadValue[i] != 0) {
                isAllThreadExit = false;
            }
        }

        if (isAllThreadExit) {
            isInitSuccess = false;
            Logs.i(TAG, "所有资源均卸载");
        }
    }

    /**
     * Both callbacks are posted to the main looper, so onSuccess and onError run on the main
     * thread whatever thread init finished on.
     */
    private void successCallback(){
        if(mFaceCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFaceCallback.onSuccess();
                }
            });
        }
    }

    private void errorCallback(final int code,final String message) {
        if(mFaceCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFaceCallback.onError(code,message);
                }
            });
        }

    }

    /***
     * 根据图像获取人脸特征
     * @param imageBitmap  图像
     * @return 特征的base64码
     * @throws FaceInterface.FaceException
     */

    public String getFaceFeatureByBitmap(Bitmap imageBitmap) throws FaceInterface.FaceException {
        // Uses the first slot's handle; if no init has stored one, that slot is 0 and the call
        // fails the handle check.
        return getFaceFeatureByBitmap(imageBitmap,multithreadValue[0]);

    }

    public String getFaceFeatureByBitmap(Bitmap imageBitmap,long currentThread) throws FaceException{
        // Throws on a missing init, a null bitmap or an unknown handle; returns null when the
        // library finds no feature.
        if(!isInitSuccess) {
            throw new FaceException(FaceException.EFACE_ERROR_INITFAILED);
        }

        if(imageBitmap==null) {
            throw new FaceException(FaceException.TCY_PARA);
        }
        boolean isThreadExist = false;
        for(int i=0;i<currentThreadNum;i++) {
            if(multithreadValue[i] == currentThread) {
                isThreadExist = true;
                break;
            }
        }

        // Rejects a handle that isn't in the used slots, and rejects 0 because cleared slots hold
        // 0.
        if(!isThreadExist || currentThread == 0) {
            Logs.e(TAG,"currentThread 不是init 生成的");
            throw new FaceException(FaceException.TCY_PARA);
        }

        // The library fills this buffer; its size comes from the last successful init.
        byte feature[] =new byte[featureLength];
        int result;

        // Height times width times bytes per pixel, used only in the debug log.
        int imageSize = imageBitmap.getHeight() * imageBitmap.getWidth()
                * ImageTools.getBytesPerPixel(imageBitmap.getConfig());
        if (imageBitmap != null) {
            Logs.d(TAG, "imageBitmap size is  " + imageSize);
            Logs.d(TAG, "bitmap.getWidth() " + imageBitmap.getWidth());
            Logs.d(TAG, "bitmap.getHeight() " + imageBitmap.getHeight());

            result = mFaceRecognizeAlgorithm.getFeature(feature, imageBitmap, currentThread);
            Log.i(TAG, "result=" + result);
            if (result > 0) {
                // NO_WRAP gives one line with no breaks; with 1552 bytes the text is 2072
                // characters, since 1552 / 3 rounds up to 518 groups of 4.
                String base64Encrypt = Base64.encodeToString(feature, Base64.NO_WRAP);
                Logs.i(TAG, "GetFaceFeature success!" + base64Encrypt.length());

                return base64Encrypt;
            } else {
                Logs.e(TAG,"can not get a feature from this bitmap!");
            }
        } else {
            Logs.e(TAG,"image bitmap is null, please check imageBitmap");
        }
        // Reached when the library returns 0 or less for this image.
        return null;
    }

    /***
     * 根据RGB数据获取人脸特征
     * @param data
     * @param width
     * @param height
     * @return 特征的base64码
     * @throws FaceInterface.FaceException
     */
    public String getFaceFeatureByRGB(byte[] data, int width, int height) throws FaceInterface.FaceException {
        return getFaceFeatureByRGB(data,width,height,multithreadValue[0]);
    }

    public String getFaceFeatureByRGB(byte[] data, int width, int height,long currentThread) throws FaceException{
        if(!isInitSuccess) {
            throw new FaceException(FaceException.EFACE_ERROR_INITFAILED);
        }

        if(data == null) {
            throw  new FaceException(FaceException.TCY_PARA);
        }

        // Data is treated as 3 bytes per pixel, e.g. 640 x 480 needs at least 921600 bytes.
        if(data.length<width*height*3) {
            FaceException exception = new FaceException(FaceException.TCY_PARA);
            exception.setMessage("data length < width * height * 3");
            throw exception;
        }

        boolean isThreadExist = false;
        for(int i=0;i<currentThreadNum;i++) {
            if(multithreadValue[i] == currentThread) {
                isThreadExist = true;
                break;
            }
        }
        if(!isThreadExist || currentThread == 0) {
            Logs.e(TAG,"currentThread 不是init 生成的");
            throw new FaceException(FaceException.TCY_PARA);
        }

        // Filled by the library, then returned as Base64 only when the result is positive.
        byte feature[] =new byte[featureLength];
        int result;

        if(data != null) {
            result = mFaceRecognizeAlgorithm.getFeatureByData(feature,data,width,height,currentThread);
            if (result > 0) {
                String base64Encrypt = Base64.encodeToString(feature,Base64.NO_WRAP);
                Logs.i(TAG,"GetFaceFeature success!"+base64Encrypt.length());

                return base64Encrypt;
            } else {
                Logs.e(TAG,"can not get a feature from this rgb!");
            }
        } else {
            Logs.e(TAG,"image rgb is null, please check data");
        }
        return null;
    }

    /**
     * 根据两个特征值比较相似度
     * @param featureOne 人脸特征码1
     * @param featureTwo 人脸特征码2
     * @return 两个人脸的相似分数
     */

    public int compareFeature(String featureOne, String featureTwo) throws FaceInterface.FaceException {
        return compareFeature(featureOne,featureTwo,multithreadValue[0]);
    }

    public int compareFeature(String featureOne, String featureTwo,long currentThread) throws FaceException{
        if(!isInitSuccess) {
            throw new FaceException(FaceException.EFACE_ERROR_INITFAILED);
        }

        boolean isThreadExist = false;
        for(int i=0;i<currentThreadNum;i++) {
            if(multithreadValue[i] == currentThread) {
                isThreadExist = true;
                break;
            }
        }
        if(!isThreadExist || currentThread == 0) {
            Logs.e(TAG,"currentThread 不是init 生成的");
            throw new FaceException(FaceException.TCY_PARA);
        }


        // Base64 strings are checked against the raw byte length, so a shorter string gives
        // TCY_NMAT instead of reaching the library.
        if (featureOne == null || featureOne.length()<featureLength) {
            Logs.e(TAG,"featureOne is not a complete feature !");
            return FaceException.TCY_NMAT;
        }
        if (featureTwo == null || featureTwo.length()<featureLength) {
            Logs.e(TAG,"feature2 is not a complete feature !");
            return FaceException.TCY_NMAT;
        }
        // NO_WRAP matches the encoding used by the feature extraction methods.
        byte[] fea1 = Base64.decode(featureOne,Base64.NO_WRAP);
        byte[] fea2 = Base64.decode(featureTwo,Base64.NO_WRAP);

        int score = mFaceRecognizeAlgorithm.compareFeature(fea1,fea2,currentThread);
        Logs.i(TAG,"score:"+score);
        // Raw scores are scaled down and truncated, e.g. 127 becomes 100 and 50 becomes 39.
        return (int) (score/1.27);
    }

    /**
     * 根据两个特征值比较相似度
     * @param featureOne 人脸特征码1
     * @param featureTwo 人脸特征码2
     * @return 两个人脸的相似分数
     */

    public int compareFeature(byte[] featureOne, byte[] featureTwo) throws FaceInterface.FaceException {
        return compareFeature(featureOne,featureTwo,multithreadValue[0]);
    }

    public int compareFeature(byte[] featureOne, byte[] featureTwo,long currentThread) throws FaceException{
        if(!isInitSuccess) {
            throw new FaceException(FaceException.EFACE_ERROR_INITFAILED);
        }

        // Null input gives TCY_NMAT instead of an exception; this byte overload does not search
        // the handle table.
        if (featureOne == null || featureTwo == null) {
            return FaceException.TCY_NMAT;
        }

        int score = mFaceRecognizeAlgorithm.compareFeature(featureOne,featureTwo,currentThread);
        // Same scaling as the string overload: a raw 100 becomes 78.
        return (int) (score/1.27);
    }

    @Override
    @Deprecated
    public int TESO_Init(Context context, long[] multithreadSupport) {
        init(context, multithreadSupport);
        // init reports its result only through callbacks, so the outcome is read back from
        // isInitSuccess. The length is checked again because a rejected oversize request can leave
        // isInitSuccess true from an earlier init.
        return isInitSuccess && multithreadSupport.length <= THREAD_MAX_NUM ? 0 : FaceException.EFACE_ERROR_INITFAILED;
    }

    @Override
    @Deprecated
    public void TESO_Deinit(Context context, long currentThread) {
        deInit(currentThread);

    }

    @Override
    @Deprecated
    public String TESO_GetFaceFeature(Context busiCont, Bitmap imageBitmap, long currentThread) throws FaceException {
        return TESO_GetFaceFeature(imageBitmap, currentThread);
    }

    @Deprecated
    public String TESO_GetFaceFeature(Bitmap imageBitmap,long currentThread) throws FaceInterface.FaceException {
        return getFaceFeatureByBitmap(imageBitmap, currentThread);
    }

    @Deprecated
    public String TESO_GetFaceFeature(Bitmap imageBitmap) throws FaceInterface.FaceException {
        return getFaceFeatureByBitmap(imageBitmap, multithreadValue[0]);
    }


    @Override
    @Deprecated
    public String TESO_GetFaceFeatureByData(Context busiCont, byte[] data, int height, int width, long currentThread) throws FaceException {
        // Height and width come in the reverse order here and are passed on in the width, height
        // order that getFaceFeatureByRGB expects.
        return getFaceFeatureByRGB(data, width, height, currentThread);
    }

    @Deprecated
    public String TESO_GetFaceFeatureByData(byte[] data, int width, int height,long currentThread) throws FaceInterface.FaceException {
        return getFaceFeatureByRGB(data, width, height, currentThread);
    }

    @Deprecated
    public String TESO_GetFaceFeatureByData(byte[] data, int width, int height) throws FaceInterface.FaceException {
        return getFaceFeatureByRGB(data, width, height, multithreadValue[0]);
    }


    @Override
    @Deprecated
    public int TESO_CompareFeature(Context busiCont, String feature1, String feature2, long currentThread) throws FaceException {
        return compareFeature(feature1, feature2, currentThread);
    }

    @Deprecated
    public int TESO_CompareFeature(String feature1, String feature2,long currentThread) throws FaceInterface.FaceException {
        return compareFeature(feature1, feature2, currentThread);
    }

    @Deprecated
    public int TESO_CompareFeature(String feature1, String feature2) throws FaceInterface.FaceException {
        return compareFeature(feature1, feature2, multithreadValue[0]);
    }


    /***
     * 获取人脸属性
     * @param faceAttr   返回属性值数组
     * @param bitmap   图片
     * @param currentThread      线程
     * @throws FaceInterface.FaceException   异常信息
     */
    @Override
    public int TESO_GetFaceAttr(Context busiCont, int[] faceAttr, Bitmap bitmap, long currentThread) throws FaceException {
        // Throws for a missing init or an unknown handle, but returns TCY_NMAT when the bitmap or
        // output array is null.
        if(!isInitSuccess) {
            throw new FaceException(FaceException.EFACE_ERROR_INITFAILED);
        }

        boolean isThreadExist = false;
        for(int i=0;i<currentThreadNum;i++) {
            if(multithreadValue[i] == currentThread) {
                isThreadExist = true;
                break;
            }
        }
        if(!isThreadExist || currentThread == 0) {
            Logs.releaseLog("TESO_GetFaceFeature","currentThread 不是init 生成的");
            throw new FaceException(FaceException.TCY_PARA);
        }

        if (bitmap == null || faceAttr == null) {
            Logs.releaseLog("TESO_GetFaceAttr","bitmap is null !");
            return FaceException.TCY_NMAT;
        }

        // The library writes the attributes into faceAttr, and its return code is passed back as
        // is.
        return mFaceRecognizeAlgorithm.getFaceAttr(faceAttr,bitmap,currentThread);
    }

    /**
     * Turns a zero-terminated native buffer into a String, using the bytes before the first zero
     * byte.
     */
    private String byteToString(byte[] byBin) {
        int nLen =0;
        int nBlen = byBin.length;
        for (int i = 0; i < nBlen; i++) {
            if (byBin[i] == '\0') {
                nLen = i;
                break;
            }
        }
        // A buffer that starts with a zero byte gives an empty string.
        if (nLen < 1) {
            return "";
        }
        byte[] byBuf = new byte[nLen];
        System.arraycopy(byBin, 0, byBuf, 0, nLen);
        return new String(byBuf);
    }

    /**
     * Receives the outcome of the public init, always on the main thread.
     */
    public interface FaceCallback {
         void onSuccess();
         void onError(int code, String message);
    }
}
