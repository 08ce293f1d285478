/*
 * Confirm-only counterpart of OnCommonDialogListener, with no cancel method.
 */
package cn.quaderex.listener;

public interface OnSureDialogListener {
    //确定执行的方法
    void selectSure();
}
