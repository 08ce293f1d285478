/*
 * Declares refresh, receiving start and end times as strings plus an int status.
 */
package cn.quaderex.feitu.listener;

//刷新数据
public interface OnRefreshDataListener {
    void refresh(String startTime, String endTime, int status);
}
