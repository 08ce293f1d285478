/*
 * Builds a SpannableString from a string resource whose ending, given by a second resource,
 * becomes a colored clickable URL span.
 */
package cn.quaderex.feitu.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import cn.quaderex.feitu.R;

public class FeituTextUtils {

    /**
     * 设置文本的高亮显示URL
     *
     * @param context
     * @param totalTextId        文本内容
     * @param highlightTextId    高亮内容
     * @param highlightContentId 点击跳转内容
     * @return
     */
    public static SpannableString setTextUrl(Context context, int totalTextId, int highlightTextId, String highlightContentId) {
        String totaltext = context.getResources().getString(totalTextId);
        String highlighttext = context.getResources().getString(highlightTextId);
        SpannableString spannableString = new SpannableString(totaltext);
        URLSpan urlSpan = new URLSpan(highlightContentId);
        // The span assumes the highlight text is the suffix of the full text. For a 20-character
        // text and a 4-character highlight it covers indices 16 to 20. A highlight longer than the
        // text gives a negative start, and setSpan then throws.
        spannableString.setSpan(urlSpan, totaltext.length() - highlighttext.length(), totaltext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color = context.getResources().getColor(R.color.white_service_hint);
        spannableString.setSpan(new ForegroundColorSpan(color), totaltext.length() - highlighttext.length(), totaltext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
