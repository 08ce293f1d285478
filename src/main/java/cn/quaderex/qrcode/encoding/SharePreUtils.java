package cn.quaderex.qrcode.encoding;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the start screen measures once and later screens read back.
 */
public class SharePreUtils {

    /** Preferences file holding the status bar height. */
    public static String statusBarHeight = "status_bar_height";

    public static class Key {
        /** Status bar height in pixels (int). */
        public static String statusHeight = "status_height";
    }

    public static void setSharePreferencee(Context context, String fileName, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        preferences.edit().putInt(key, value).apply();
    }
}
