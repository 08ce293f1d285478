package cn.quaderex.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class TextUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Sets the view's width, e.g. a tab's underline to the width of its text.
     */
    public static void setLayoutParams(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }
}
