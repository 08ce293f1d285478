/*
 * Looks up a drawable by resource id through the context's Resources.
 */
package cn.quaderex.feitu.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class FeituImageUtils {

    public static Drawable getDrawable(Context context, int id){
        return context.getResources().getDrawable(id);
    };
}
