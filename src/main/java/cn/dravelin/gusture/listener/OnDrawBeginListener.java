package cn.dravelin.gusture.listener;

/**
 * Told when the drawing on the photo view changes.
 */
public interface OnDrawBeginListener {
    /**
     * 绘制过程中通知刷新
     */
    void callback();

    /**
     * 文字注释: 点击位置
     *
     * @param moveX  触摸点的 x (视图坐标)
     * @param moveY  触摸点的 y (视图坐标)
     * @param clickX 换算后的 x (保存用的图像坐标)
     * @param clickY 换算后的 y (保存用的图像坐标)
     */
    void callback(float moveX, float moveY, float clickX, float clickY);
}
