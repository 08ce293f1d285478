package cn.dravelin.gusture.utils;

import android.graphics.Matrix;

import cn.dravelin.gusture.Constant;

/**
 * Conversions between touch coordinates and the stored coordinates of the drawings.
 * <p>
 * Drawings are stored in view coordinates at zoom 1 of the unflipped image. The support matrix
 * (zoom and pan, scale and translation only) maps them onto the screen, and a horizontal or
 * vertical flip of the image (DcmConfig.dcmFlipType) mirrors them about the centre of the view,
 * like the flipped bitmap.
 */
public class MatrixUtils {

    private static float getValue(Matrix matrix, int index) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }

    private static float getScale(Matrix matrix) {
        float scale = getValue(matrix, Matrix.MSCALE_X);
        return scale == 0 ? 1 : scale;
    }

    /**
     * 触摸点 x 转为保存的 x
     */
    public static float formatMatrixX(float x, Matrix matrix) {
        return fakerPointX((x - getValue(matrix, Matrix.MTRANS_X)) / getScale(matrix));
    }

    /**
     * 触摸点 y 转为保存的 y
     */
    public static float formatMatrixY(float y, Matrix matrix) {
        float scale = getValue(matrix, Matrix.MSCALE_Y);
        return fakerPointY((y - getValue(matrix, Matrix.MTRANS_Y)) / (scale == 0 ? 1 : scale));
    }

    /**
     * 触摸位移 x 转为保存坐标中的位移 (翻转时由调用者取反)
     */
    public static float formatOffsetMatrixX(float offsetX, Matrix matrix) {
        return offsetX / getScale(matrix);
    }

    /**
     * 触摸位移 y 转为保存坐标中的位移 (翻转时由调用者取反)
     */
    public static float formatOffsetMatrixY(float offsetY, Matrix matrix) {
        float scale = getValue(matrix, Matrix.MSCALE_Y);
        return offsetY / (scale == 0 ? 1 : scale);
    }

    /**
     * 屏幕上的选中范围转为保存坐标中的范围
     */
    public static float formatMatrixOffset(int range, Matrix matrix) {
        return range / getScale(matrix);
    }

    /**
     * 保存的 x 转为绘制的 x: 水平翻转时以视图中心为轴镜像
     */
    public static float fakerPointX(float x) {
        if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType || DcmConfig.dcmFlipType == DcmConfig.HVType) {
            return Constant.SCREEN_WIDTH - x;
        }
        return x;
    }

    /**
     * 保存的 y 转为绘制的 y: 竖直翻转时以视图中心为轴镜像
     */
    public static float fakerPointY(float y) {
        if (DcmConfig.dcmFlipType == DcmConfig.VerticalType || DcmConfig.dcmFlipType == DcmConfig.HVType) {
            return Constant.SCREEN_HEIGHT - y;
        }
        return y;
    }
}
