/*
 * Scaling helpers for image display: one carries a zoom factor over from one width to the image's
 * width, and the other turns a ratio into an integer sensitivity of at least 1.
 */
package cn.quaderex.library;

import cn.quaderex.image.entity.Image;

public class MathCaculateUtils {
    private final static String TAG = "MathCaculateUtils";
    /**
     *
     * @param nowScale
     * @param image
     * @param oldWidth
     * @return
     */
    public static float changeScaleRatio(float nowScale, Image image, float oldWidth){
        // 两个Bitmap之间的倍数调整
        float mutiFactor = oldWidth / image.getWidth();
        // 调整ratio
        float ratio = mutiFactor * nowScale;

        return ratio;
    }


    public static int getScaleSensitivity(float ratio) {
        // 缩放敏感度：ratio/1000 向下取整，最小为1
        double SensitivityNum = ratio/1000F;
        // Ratio 2500 gives 2.5, which floors to 2; ratio 800 gives 0.8, which floors to 0 and is
        // raised to 1.
        if (Math.floor(SensitivityNum) < 1) {
            return 1;
        } else {
            return (int) (Math.floor(SensitivityNum));
        }
    }
}
