/*
 * Shows short toasts against a given Activity, either at the default position or centred on
 * screen; both methods do nothing when the activity is null.
 */
package cn.quaderex.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.Toast;

/**
 *  Toast工具类 仅支持主线程
 */

public class ToastUtils {
    private ToastUtils() {
    }

    public static void show(@NonNull Activity activity, @NonNull String msg) {
        if (null != activity) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showGravity(@NonNull Activity activity, @NonNull String msg) {
        if (null != activity) {
            Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
            // Zero offsets put the toast at the exact screen centre.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
