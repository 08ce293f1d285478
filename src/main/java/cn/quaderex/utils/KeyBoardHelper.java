/*
 * On every layout pass, the listener measures the window's visible frame and keeps the tallest
 * height seen as the height with no keyboard. The shortfall from that height is taken as the
 * keyboard height. The listener is told only when that height changes: a positive height calls
 * OnKeyBoardPop, and a drop to zero calls OnKeyBoardClose with the previous height.
 */
package cn.quaderex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens and closes, from the height of the window's visible frame.
 * It starts watching as soon as it is made (after setContentView).
 */
public class KeyBoardHelper {
    private final View decorView;
    private OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener;
    //窗口可见区域的最大高度 (no keyboard)
    private int maxVisibleHeight;
    //当前键盘高度
    private int keyboardHeight;

    public KeyBoardHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void setOnKeyBoardStatusChangeListener(OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener) {
        this.onKeyBoardStatusChangeListener = onKeyBoardStatusChangeListener;
    }

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.height();
            // maxVisibleHeight starts at 0, so the first layout sets it. If the keyboard is
            // already open then, heights stay low until a taller frame is seen.
            if (visibleHeight > maxVisibleHeight) {
                maxVisibleHeight = visibleHeight;
            }
            int newKeyboardHeight = maxVisibleHeight - visibleHeight;
            // Smaller changes are bars and insets, not the keyboard.
            if (newKeyboardHeight < maxVisibleHeight / 4) {
                // Example: with a maximum of 2000 px, a visible height of 1800 gives 200 < 500 and
                // counts as 0, while 1200 gives 800 and is reported.
                newKeyboardHeight = 0;
            }
            // Layout passes that leave the height unchanged end here. A keyboard that grows from
            // 800 to 900 px still calls OnKeyBoardPop again.
            if (newKeyboardHeight == keyboardHeight) {
                return;
            }
            int oldKeyboardHeight = keyboardHeight;
            keyboardHeight = newKeyboardHeight;
            // The height is stored before the null check, so a listener set later starts from the
            // current state.
            if (onKeyBoardStatusChangeListener == null) {
                return;
            }
            if (newKeyboardHeight > 0) {
                onKeyBoardStatusChangeListener.OnKeyBoardPop(newKeyboardHeight);
            } else {
                onKeyBoardStatusChangeListener.OnKeyBoardClose(oldKeyboardHeight);
            }
        }
    };

    public interface OnKeyBoardStatusChangeListener {

        void OnKeyBoardPop(int keyboardHeight);

        void OnKeyBoardClose(int oldKeyboardHeight);
    }
}
