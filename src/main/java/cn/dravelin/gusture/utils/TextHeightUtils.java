package cn.dravelin.gusture.utils;

import android.graphics.Paint;

/**
 * Heights of a line of text at a text size, from Paint.FontMetrics.
 */
public class TextHeightUtils {

    private static Paint.FontMetrics getFontMetrics(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.getFontMetrics();
    }

    /**
     * 文字顶部到基线的高度, 取整
     */
    public static float getTextTopHeight(float textSize) {
        return (float) Math.ceil(getFloatTextTopHeight(textSize));
    }

    /**
     * 一行文字的高度(top 到 bottom), 取整
     */
    public static float getTextViewHeight(float textSize) {
        Paint.FontMetrics fm = getFontMetrics(textSize);
        return (float) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * 文字顶部到基线的高度
     */
    public static float getFloatTextTopHeight(float textSize) {
        return -getFontMetrics(textSize).top;
    }
}
