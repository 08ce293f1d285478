/*
 * Moves a form out of the soft keyboard's way using static state. initKeyBoardUtils must store the
 * content layout, bottom bar and bottom height before the shared listener handles any keyboard
 * event. When the keyboard opens, the bottom bar is hidden or the content is shifted up; when it
 * closes, both are restored.
 */
package cn.quaderex.feitu.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.quaderex.utils.KeyBoardHelper;

public class KeyBoardUtils {

    private static LinearLayout layoutBottom;
    private static LinearLayout layoutContent;
    private static int bottomHeight;

    public static void initKeyBoardUtils(LinearLayout layoutContent, LinearLayout layoutBottom, int bottomHeight) {
        KeyBoardUtils.layoutBottom = layoutBottom;
        KeyBoardUtils.layoutContent = layoutContent;
        KeyBoardUtils.bottomHeight = bottomHeight;
    }


    public static KeyBoardHelper.OnKeyBoardStatusChangeListener onKeyBoardStatusChangeListener = new KeyBoardHelper.OnKeyBoardStatusChangeListener() {

        public void OnKeyBoardPop(int keyboardHeight) {
            if (bottomHeight > keyboardHeight) {
                //置中不可见  不改变内容 只隐藏底部
                layoutBottom.setVisibility(View.GONE);
            } else {
                //偏上可见 改变内容 和 底部
                int translationY = bottomHeight - keyboardHeight;
                // The content layout's params must be MarginLayoutParams, or this cast throws.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
                marginLayoutParams.topMargin = translationY;
                layoutContent.setLayoutParams(marginLayoutParams);
            }

        }

        public void OnKeyBoardClose(int oldKeyboardHeight) {
            if (layoutBottom.getVisibility() != View.VISIBLE) {
                layoutBottom.setVisibility(View.VISIBLE);
            }

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutContent.getLayoutParams();
            // Layout params are reassigned only when the margin is non-zero, which avoids a
            // needless layout request.
            if (marginLayoutParams.topMargin != 0) {
                marginLayoutParams.topMargin = 0;
                layoutContent.setLayoutParams(marginLayoutParams);
            }

        }
    };
}
