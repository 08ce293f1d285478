/*
 * Maps between screen and image coordinates for an image scaled to the screen width and centred
 * vertically; initFormatUtils sets the shared scale and top offset that every converter reads, so
 * it must run first.
 */
package cn.dravelin.gusture.utils;

public class FormatRealUtils {
    private static final String TAG = "FormatRealUtils";
    public static float mScreenHeight, mScreenWidth;
    public static float mImageHeight, mImageWidth;
    public static float mValidStartY, mValidEndY, mScale;
    public static float radiusLength= (float) Math.sqrt(6.366197723675814);

    /**
     * Arguments come height before width. E.g. a 1080×1920 screen and a 512×512 image give
     * mScale≈0.474 and an on-screen height of 1080, so mValidStartY=(1920-1080)/2=420, and screen
     * y 960 maps to (960-420)·0.474=256.
     */
    public static void initFormatUtils(int mHeight, int mWidth, int mImageHeigh, int mImageWidth) {
        FormatRealUtils.mScreenHeight = mHeight;
        FormatRealUtils.mScreenWidth = mWidth;
        FormatRealUtils.mImageWidth = mImageWidth;
        FormatRealUtils.mImageHeight = mImageHeigh;
        FormatRealUtils.mScale = FormatRealUtils.mImageWidth / FormatRealUtils.mScreenWidth;
        FormatRealUtils.mValidStartY = (FormatRealUtils.mScreenHeight - (FormatRealUtils.mImageHeight / FormatRealUtils.mScale)) / 2;
    }

    /**
     * Bounds are inclusive and in image pixels.
     */
    public static boolean isRealPointValid(float x, float y) {
        if (!(y >= 0 && y <= mImageHeight)) {
            return false;
        }
        if (!(x >= 0 && x <= mImageWidth)) {
            return false;
        }
        return true;
    }

    /**
     * 转真实坐标系,根据宽度缩放比去调整真实坐标pointX
     *
     * @param pointX
     * @return
     */
    public static float formatRealPointX(float pointX) {
        return pointX * mScale;
    }

    /**
     * 转真实坐标系,根据偏移正确pointY
     *
     * @param pointY
     * @return
     */
    public static float formatRealPointY(float pointY) {
        return (pointY - mValidStartY) * mScale;
    }

    /**
     * 转屏幕坐标系
     * @param pointX
     * @return
     */
    public static float formatScreenPointX(float pointX) {
        return pointX / mScale;
    }


    /**
     * 转屏幕坐标系
     * @param pointY
     * @return
     */
    public static float formatScreenPointY(float pointY) {
        return pointY / mScale+ mValidStartY;
    }

}
