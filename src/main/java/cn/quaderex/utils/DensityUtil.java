/*
 * Converts dp to pixels, either with the system density or by delegating to CommonUtil with a
 * Context.
 */
package cn.quaderex.utils;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp to px with the display's density.
     */
    public static int dip2px(float dpValue) {
        // Resources.getSystem() needs no Context, so this works before any activity exists.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }
}
