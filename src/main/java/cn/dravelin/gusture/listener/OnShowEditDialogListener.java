/*
 * One-method callback the view uses to ask its host for the note edit dialog.
 */
package cn.dravelin.gusture.listener;

public interface OnShowEditDialogListener {
    /**
     * 再次点击已选中的文字注释时, 打开编辑框
     */
    void showOnEditDialog();
}
