/*
 * Single-method callback that receives an update URL string from its caller.
 */
package cn.quaderex.listener;

public interface OnUpdateVersionListener {

    void getUpdateVersion(String updateUrl);
}
