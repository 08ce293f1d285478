package cn.quaderex.feitu.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewUtils {


    /**
     * @param context
     * @param text      要显示的内容
     * @param start     哪一段开始字样式
     * @param end       哪一段结束变化字样式
     * @param colorId   字体颜色资源Id
     * @param mTextView 要显示的控件
     */
    public static void showColorText(Context context, String text, int start, int end, int colorId, TextView mTextView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(colorId));
        // start is inclusive and end exclusive. Requires 0 <= start <= end <= text.length(), or
        // setSpan throws.
        builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces whatever text the view showed before.
        mTextView.setText(builder);
    }

}
