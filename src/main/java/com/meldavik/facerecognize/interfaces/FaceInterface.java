/*
 * Declares the abstract contract for a face engine: an init step produces handle values, and each
 * feature, compare, attribute and deinit call takes one such handle as lTsoInfo. Face features
 * travel as Strings, so extracting two features and comparing them needs no byte handling by the
 * caller. The nested classes only hold int codes: failure codes carried by FaceException,
 * liveness-action states and image-quality results. Because these classes are inner (non-static),
 * creating a FaceException needs an enclosing FaceInterface instance, as in the expression
 * impl.new FaceException(code).
 */
package com.meldavik.facerecognize.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class FaceInterface {
    /**
     * Init receives a long array, while Deinit and every later method take a single long handle.
     */
    public abstract int TESO_Init(final Context mContext, final long[] pTsoInfo) throws FaceException;
    public abstract void TESO_Deinit(final Context mContext, final long lTsoInfo) throws FaceException;

    public abstract String TESO_GetFaceFeature(final Context mContext, final Bitmap bitmap, final long lTsoInfo) throws FaceException;

    /**
     * Parameter order is height, then width, which is the reverse of
     * FaceRecognizeAlgorithm.getFeatureByData, so callers bridging the two must swap them.
     */
    public abstract String TESO_GetFaceFeatureByData(final Context mContext, final byte[] data, final int height, final int width, final long lTsoInfo) throws FaceException;

    public abstract int TESO_CompareFeature(final Context mContext, final String faceFeature1, final String faceFeature2, final long lTsoInfo) throws FaceException;

    /** 功能描述：取脸部属性<BR>
     *  - 参数：[OUT] 脸部属性
     *  - 参数：[IN] 原图
     *  - 返回值：状态|参数错误等 */
    public abstract int TESO_GetFaceAttr (final Context mContext, final int p[], final Bitmap mBit, final long lTsoInfo) throws FaceException;


    /**
     * Codes are grouped by range: 0 to -18 are general results, -19 to -24 are licence failures,
     * and -31 is initialisation failure, leaving -25 to -30 unassigned.
     */
    public class FaceException extends Exception {
        public static final int TCY_SUCC = 0;
        public static final int TCY_FAIL = -1;
        public static final int TCY_ERRO = -2;
        public static final int TCY_PARA = -3;
        public static final int TCY_EMPT = -4;
        public static final int TCY_NOFP = -5;
        public static final int TCY_NSAM = -6;
        public static final int TCY_NMAT = -7;
        public static final int TCY_NMEM = -8;
        public static final int TCY_FLSH = -9;
        public static final int TCY_NODV = -10;
        public static final int TCY_TOLV = -11;
        public static final int TCY_NSUP = -12;
        public static final int TCY_TMOT = -13;
        public static final int TCY_BUSY = -14;
        public static final int TCY_NLNK = -15;
        public static final int TCY_LESS = -16;
        public static final int TCY_CNCL = -17;
        public static final int TCY_FILE = -18;

        public static final int LIC_NONE = -19;
        public static final int LIC_TMOT = -20;
        public static final int LIC_BIND = -21;
        public static final int LIC_DEAT = -22;
        public static final int LIC_NMCN = -23;
        public static final int LIC_DISK = -24;

        public static final int EFACE_ERROR_INITFAILED = -31; //初始化失败


        /**
         * Package-private with no getter, so outside this package the code can only be read back
         * through getMessage.
         */
        int errno;
        public FaceException(int _errno) {
            super();
            errno = _errno;
        }

        String mMessage;
        public void setMessage(String message) {
            mMessage = message;
        }
        /**
         * Prefixes the code to the text; with errno -3 and no setMessage call this yields "-3
         * null".
         */
        public  String getMessage(){
            return errno+" "+mMessage;
        }
    }

    /**人脸状态值*/
    public class FaceState {
        /** 检测失败*/
        public final static int EFACE_STATE_FAILED=-1;
        /**检测状态开始*/
        public final static int EFACE_STATE_START=1;
        /**检测到闭眼*/
        public final static int EFACE_STATE_CLOSE_EYE=2;
        /**检测到张嘴*/
        public final static int EFACE_STATE_OPEN_MOUTH=3;
        /**检测到点头*/
        public final static int EFACE_STATE_NOD_HEAD=4;
        /**检测到抬头*/
        public final static int EFACE_STATE_NOD_HEAD_UP=5;
        /**检测到低头*/
        public final static int EFACE_STATE_NOD_HEAD_DOWN=6;
        /**检测到摇头*/
        public final static int EFACE_STATE_SHAKE_HEAD=7;
        /**检测到向右摇头*/
        public final static int EFACE_STATE_SHAKE_HEAD_RIGHT=8;
        /**检测到向左摇头*/
        public final static int EFACE_STATE_SHAKE_HEAD_LEFT=9;
        /**眨眼检测完成*/
        public final static int EFACE_STATE_FINISH=10;
        /**微笑*/
        public final static int EFACE_STATE_SMILE=11;
        /**移动眼球*/
        public final static int EFACE_STATE_MOVE_PUPIL=12;
    }

    /**
     * 0 means no check has run yet and 15 means the face passed; 1 to 14 each name a single reason
     * for rejection.
     */
    public class QualityState {
        public static final int QUALITY_ERR_CHECK_NONE = 0;         //尚未进行质量检测；
        public static final int QUALITY_ERR_FACE_TOOBIG = 1;        //人脸太大
        public static final int QUALITY_ERR_FACE_TOOSMALL = 2;      //人脸太小
        public static final int QUALITY_ERR_BRIGHTNESS_TOOLOW = 3;  //亮度太低
        public static final int QUALITY_ERR_BRIGHTNESS_TOOHIGH = 4; //亮度太高
        public static final int QUALITY_ERR_LIGHT_NOEVENLY = 5;     //光照不均
        public static final int QUALITY_ERR_LOOKUP_TOOHIGH = 6;     //头部上仰
        public static final int QUALITY_ERR_LOOKDOWN_TOOHIGH = 7;   //头部俯下
        public static final int QUALITY_ERR_SIDE_TOOMUCH = 8;       //头部侧偏
        public static final int QUALITY_ERR_LAUGH_TOO_MUCH = 9;     //笑的过度，露出牙齿
        public static final int QUALITY_ERR_FACE_FROWN = 10;        //皱眉
        public static final int QUALITY_ERR_BANG_TOO_MUCH = 11;     //头顶上的刘海过长
        public static final int QUALITY_ERR_HAT_EXECPTION = 12;     //戴帽子
        public static final int QUALITY_ERR_GLASS_EXECPTION = 13;   //戴眼镜
        public static final int QUALITY_ERR_FACEMASK_EXECPTION = 14;//戴口罩
        public static final int QUALITY_ERR_VALID = 15;             //符合
    }
}
