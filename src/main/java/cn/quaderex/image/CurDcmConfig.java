/*
 * Holds app-wide mutable static state for the image on screen: one shared Image instance and a
 * string-keyed map of WWAndWl entries. needUnified reports whether a modality needs unified
 * handling, and every caller shares these same static fields.
 */
package cn.quaderex.image;

import android.text.TextUtils;

import cn.quaderex.image.entity.Image;
import cn.quaderex.image.entity.WWAndWl;
import cn.quaderex.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class CurDcmConfig {
    private static final String TAG = CurDcmConfig.class.getSimpleName();
    public static Image CurImage = new Image();

    public static Map<String, WWAndWl> wwAndWlMap = new HashMap<>();

    /**
     * 是否需要统一处理，CR DR DX MG 不需要
     */
    public static boolean needUnified(String modality) {
        // A null or empty modality counts as needing unified handling. Matching below is exact and
        // case-sensitive, so "dx" returns true while "DX" returns false.
        if (TextUtils.isEmpty(modality)) {
            return true;
        }
        LogUtils.d(TAG, " DR:" + "DR".equals(modality));
        LogUtils.d(TAG, " CR:" + "CR".equals(modality));
        LogUtils.d(TAG, " DX:" + "DX".equals(modality));
        LogUtils.d(TAG, " MG:" + "MG".equals(modality));
        if ("DR".equals(modality)
                || "CR".equals(modality)
                || "DX".equals(modality)
                || "MG".equals(modality)) {
            return false;
        } else {
            return true;
        }

    }


}
