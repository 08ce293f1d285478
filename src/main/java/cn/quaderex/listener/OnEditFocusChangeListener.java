/*
 * Callback taking a boxed Boolean, so the focus value may be null.
 */
package cn.quaderex.listener;

/** 用于EditText焦点变化的监听器 */
public interface OnEditFocusChangeListener {
    void onFocusChange(Boolean focus);
}
