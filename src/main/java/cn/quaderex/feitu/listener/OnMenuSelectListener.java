/*
 * Declares select, a callback that receives one int id.
 */
package cn.quaderex.feitu.listener;

public interface OnMenuSelectListener {
    void select(int id);
}
