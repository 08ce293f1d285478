package cn.dravelin.gusture.listener;

public interface OnRotateListener {
    /**
     * @param rotate 旋转后的角度
     */
    void onRotate(int rotate);
}
