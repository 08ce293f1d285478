package cn.dravelin.gusture.listener;

public interface OnDrawCleanListener {
    /**
     * 新的触摸开始时: 结束正在编辑的文字, 清除无效的高亮状态
     */
    void clearInvalid();

    /**
     * 选中某个图形
     *
     * @param selectHighLightIndex 图形在当前图像列表中的位置
     */
    void selectHighLight(int selectHighLightIndex);
}
