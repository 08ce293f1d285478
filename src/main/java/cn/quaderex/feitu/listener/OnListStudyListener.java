package cn.quaderex.feitu.listener;

public interface OnListStudyListener {
    /**
     * 刷新日列表界面
     *
     *
     * @param flag
     * @param position
     * @param state
     */
    void refreshListStudy(boolean flag, int position, String state);
}
