package cn.quaderex.view.customview;

/**
 * Called by VerificationCodeView after every change of the entered code.
 */
public interface OnTextWatcher {
    void onTextWatcher();
}
