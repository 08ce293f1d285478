/*
 * Callback that receives two floats, a scale and a ratio, together.
 */
package cn.quaderex.listener;

public interface OnScaleRatioChangeListener {
    void scaleChange(float scale, float ratio);
}
