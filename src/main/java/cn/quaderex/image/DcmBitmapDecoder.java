/*
 * Turns raw pixel bytes plus parsed metadata into a Bitmap through native code. setDcmBit stores
 * the bytes and metadata and runs init, which fills a default window and copies the size into the
 * Image and into static DcmConfig fields. decode allocates the int pixel buffer and has native
 * DCMRGBInit fill it, and changeWL reuses that buffer through DCMRGBRescale. Both build an RGB_565
 * bitmap scaled to fit the view, and an out-of-memory error sets a flag and yields null.
 */
package cn.quaderex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.quaderex.ftlib.NativeDcm;
import cn.quaderex.image.entity.Image;
import cn.quaderex.json.ImageJson;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.utils.DcmConfig;

public class DcmBitmapDecoder {
    private static final String TAG = DcmBitmapDecoder.class.getSimpleName();
    private NativeDcm mNativeDcm;
    private Context mContext;
    private int width;
    private int height;
    private byte[] data;
    private Image image;
    private ImageJson obj;
    /**
     * Pixel buffer of width*height ints, created and filled in decode and reused by changeWL; it
     * stays null until decode runs.
     */
    private int[] color;
    private boolean mIsInvert;
    /**
     * A view size of 0 means formatePicture falls back to the screen size and stores that size
     * back here.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Set to true whenever an allocation fails and reset only through the setter.
     */
    private Boolean isOutOfMemory = false;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setViewWidth(int viewWidth) {
        mViewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
    }

    public void setInvert(boolean isInvert) {
        mIsInvert = isInvert;
    }

    public Boolean getIsOutOfMemory() {
        return isOutOfMemory;
    }

    public void setIsOutOfMemory(Boolean outOfMemory) {
        isOutOfMemory = outOfMemory;
    }

    public DcmBitmapDecoder(Context mContext, NativeDcm mNativeDcm) {
        this.mNativeDcm = mNativeDcm;
        this.mContext = mContext;
    }

    public void setDcmBit(Image image, ImageJson imageJson, byte[] bytes) {
        data = bytes;
        this.image = image;
        this.obj = imageJson;
        LogUtils.d(TAG, "jsonData==null:" + (obj == null));
        // With null metadata init is skipped, so width and height keep their earlier values.
        if (obj != null) {
            init();
        }
    }


    public void init() {
        // When both values are 0, the window spans the full stored range. For example, bitsStored
        // 12 gives max 4096, center 2048 and width 4096. A bitsStored of 0 or less leaves max at
        // 1.
        if (obj.getWindow_center() == 0 && obj.getWindow_width() == 0) {
            int bitsStore = obj.getBitsStored();
            double max = 1;

            for (int i = 0; i < bitsStore; i++) {
                max *= 2;
            }
            // 窗宽窗位默认值
            obj.setWindow_center(max / 2);
            obj.setWindow_width(max);
        }
        width = obj.getWidth();
        height = obj.getHeight();

        //保存打开图像的初始化窗宽窗位
        DcmConfig.initWindowCenter = obj.getWindow_center();
        DcmConfig.initWindowWidth = obj.getWindow_width();

        //保存图像宽高
        image.setWidth(obj.getWidth());
        image.setHeight(obj.getHeight());
        LogUtils.d(TAG, "init");
        // The Image keeps its own window if either value is nonzero, so a window set earlier
        // survives re-initialisation.
        if (image.getWindow_center() == 0 && image.getWindow_width() == 0) {
            image.setWindow_center(obj.getWindow_center());
            image.setWindow_width(obj.getWindow_width());
        }
        // 保存优先像素间距
        image.setPriorityPixelSpacing(obj.getPriorityPixelSpacing());
        // 保存像素间距
        image.setPixelSpacing(obj.getPixelSpacing());
        // 保存每像素采样数
        image.setPixelValue(obj.getSamplesPerPixel());
        // 保存对象
        image.setDcmStrJson(obj);


        //设置dicom图像的宽高
        DcmConfig.imageWidth = width;
        DcmConfig.imageHeight = height;
    }

    public Bitmap decode(Image image) {
        Bitmap bitmap = null;
        try {
            LogUtils.d(TAG, "width:" + width);
            LogUtils.d(TAG, "height:" + height);
            // A fresh buffer is allocated on every decode, and an OutOfMemoryError here returns
            // null with the flag set.
            color = new int[width * height];
        } catch (OutOfMemoryError e) {
            isOutOfMemory = true;
            return null;
        }

        try {
            // The window values are truncated to int, so 2047.9 becomes 2047.
            int window_width = (int) image.getWindow_width();
            int window_center = (int) image.getWindow_center();
            // The native call fills color, and its return value is stored in DcmConfig.dicomType.
            // Any exception, including the one createBitmap throws on out-of-memory, is logged and
            // gives a null result.
            DcmConfig.dicomType = mNativeDcm.DCMRGBInit(obj.getWidth(), obj.getHeight(), obj.getPhotmetrIntepr(), obj.getSlope(), obj.getIntercept(),
                    obj.isRescale(), window_center, window_width, obj.getBitsStored(), obj.getHighBit(), obj.getBitsAllocated(),
                    obj.getNumberOfFrames(), obj.getSamplesPerPixel(), obj.isPixRepr(), obj.isPlanConf(), data, color, mIsInvert);
            bitmap = createBitmap(width, height);
        } catch (Exception e) {
            // 解码失败时返回 null
            LogUtils.d(TAG, "decode failed: " + e);
            e.printStackTrace();
        }

        return bitmap;
    }

    public Bitmap changeWL(Image image) {
        int window_width = (int) image.getWindow_width();
        int window_center = (int) image.getWindow_center();
        // Uses the color buffer created by decode, so decode must run first.
        LogUtils.d(TAG, "color.length:" + color.length);
        mNativeDcm.DCMRGBRescale(window_center, window_width, color, mIsInvert);
        Bitmap bitmap = null;
        try {
            bitmap = createBitmap(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap createBitmap(int width, int height) throws Exception {
        Bitmap bitmap;
        try {
            // The OutOfMemoryError is turned into a checked Exception so that the callers' catch
            // blocks handle it as a decode failure.
            bitmap = Bitmap.createBitmap(color, width, height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            isOutOfMemory = true;
            throw new Exception("内存不足,请释放更多内存");
        }
        return formatePicture(bitmap);
    }

    private Bitmap formatePicture(Bitmap bitmap) {
        //按视图大小等比缩放图片，使其完整显示在视图中

        mViewHeight = mViewHeight == 0 ? CommonUtil.getScreenHeight(mContext) : mViewHeight;
        mViewWidth = mViewWidth == 0 ? CommonUtil.getScreenWidth(mContext) : mViewWidth;
        // The smaller scale keeps the whole image inside the view. For a 1080x1920 view and a
        // 512x512 image, scaleX is 2.109 and scaleY is 3.75, so the result is 1080x1080.
        float scaleX = (float) mViewWidth / width;
        float scaleY = (float) mViewHeight / height;
        if (bitmap != null && scaleX != 0 && scaleY != 0) {
            float scale = scaleX < scaleY ? scaleX : scaleY;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }

        return bitmap;
    }


}
