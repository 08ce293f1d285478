/*
 * Single-method callback that receives a long percentage value.
 */
package cn.quaderex.listener;

public interface DownloadProgressListener {

    void updatePercent(long percent);
}
