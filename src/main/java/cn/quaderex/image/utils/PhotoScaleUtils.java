/*
 * Scales note density and text size down by the current zoom from Constant.PHOTO_SCALE, which
 * DcmViewer.onDraw refreshes from its matrix on every draw; below 1x both stay unscaled.
 */
package cn.quaderex.image.utils;

import android.app.Activity;

import cn.quaderex.utils.CommonUtil;
import cn.dravelin.gusture.Constant;

public class PhotoScaleUtils {

    /**
     * 通过当前的比例来计算密度dpi值
     *
     * @return
     */
    public static float getPhotoDensity(Activity activity) {
        float deviceDensity = CommonUtil.getScaleValue(CommonUtil.getDensityDpi(activity) / 2);
        if (Constant.PHOTO_SCALE < 1) {
            return deviceDensity;
        } else {
            return deviceDensity / Constant.PHOTO_SCALE;
        }
    }

    /**
     * 通过当前的比例来计算出显示的字体大小
     *
     * @return
     */
    public static int getTextSize() {
        if (Constant.PHOTO_SCALE < 1) {
            return Constant.NOTE_PAINT_SIZE_PX;
        } else {
            // Takes the floor of size over zoom, so 24 px at 2.5x gives 9.
            return (int) Math.floor(Constant.NOTE_PAINT_SIZE_PX / Constant.PHOTO_SCALE);
        }
    }

}
