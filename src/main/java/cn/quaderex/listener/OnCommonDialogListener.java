/*
 * Two-method callback for a dialog's confirm and cancel choices.
 */
package cn.quaderex.listener;

public interface OnCommonDialogListener {
    //确定执行的方法
    void selectSure();

    //取消执行的方法
    void selectCancel();
}
