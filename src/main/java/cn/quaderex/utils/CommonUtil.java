/*
 * Stateless helpers that read the package manager, display metrics and system services of a given
 * Context. The two version getters share getPackageInfo and fall back to an empty string or zero
 * when the package cannot be looked up. The remaining helpers act directly on views, text or
 * files.
 */
package cn.quaderex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Device, version and view helpers.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    /**
     * 版本名, e.g. "3.0.0"; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    /**
     * 版本号; 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getPackageInfo " + e.toString());
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度; 0 when the system does not tell it.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        // Looks the height up as the framework resource android:dimen/status_bar_height; an id of
        // 0 means that resource is absent.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The scale factor of a density in dpi, e.g. 480 dpi gives 3.
     */
    public static float getScaleValue(float densityDpi) {
        // DENSITY_DEFAULT is 160, the mdpi baseline.
        return densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeyBoard(Activity activity, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies the window token, so the keyboard can
        // still be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the text with its leading "*" (the mark of a required field) in red.
     */
    public static void setRedTag(Context context, String text, TextView textView) {
        SpannableString spannable = new SpannableString(text);
        if (text.startsWith("*")) {
            // The span covers character 0 only; text without a leading * is shown with no colour
            // change.
            spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * 缓存大小, e.g. "1.50 MB".
     */
    public static String getShowSize(Context context, long size) {
        // Formatter chooses the unit and applies the locale's number format.
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Deletes everything below the path, and the path itself when deleteThisPath is true.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        // A path that does not exist or is a plain file skips the recursion; listFiles returns
        // null when the directory cannot be read.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are always deleted with true, so each subdirectory is emptied
                    // before its own delete call.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * Sets the width of a view that sits in a LinearLayout (or has no parent yet).
     */
    public static void setLinearLayoutParams(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // With no params yet, LinearLayout.LayoutParams is created with a wrap_content height;
            // existing params of any type keep their height and change only the width.
            params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }
}
