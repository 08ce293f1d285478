/*
 * Single-method callback that receives the selected position as an int.
 */
package cn.quaderex.listener;

public interface OnSelectListener {

    void select(int position);
}
