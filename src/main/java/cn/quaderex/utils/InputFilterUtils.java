/*
 * Builds InputFilter objects for edit texts: one drops any insertion containing a match of the
 * EMOJI pattern, the other strips spaces. Each filter looks only at the inserted range of source
 * from start to end. Returning null keeps the insertion as typed; a returned CharSequence replaces
 * it.
 */
package cn.quaderex.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Input filters for edit texts.
 */
public class InputFilterUtils {

    /**
     * Used only with find(), so a single match anywhere in the inserted text is enough to reject
     * it.
     */
    private static final Pattern EMOJI = Pattern.compile(
            "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|" +
                    "[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|" +
                    "[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|" +
                    "[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|" +
                    "[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|" +
                    "[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|" +
                    "[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|" +
                    "[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|" +
                    "\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * Drops an insertion that contains an emoji, with a toast.
     */
    public static InputFilter getEmojiInputFilter(final Context context) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Pasted text is judged as a whole. A paste that holds one emoji among other
                // characters is dropped entirely, not only the emoji.
                if (EMOJI.matcher(source.subSequence(start, end)).find()) {
                    Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
                    // The empty string replaces the insertion, so the field keeps its earlier
                    // text, and the toast shows on every rejected insertion.
                    return "";
                }
                return null;
            }
        };
    }

    /**
     * Removes spaces from inserted text.
     */
    public static InputFilter getSpacesInputFilter(Context context) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the plain space character is removed; tabs and other whitespace pass
                // through. Pasting "ab c" inserts "abc".
                String inserted = source.subSequence(start, end).toString();
                if (inserted.contains(" ")) {
                    return inserted.replace(" ", "");
                }
                // Null leaves insertions without spaces untouched, spans included.
                return null;
            }
        };
    }
}
