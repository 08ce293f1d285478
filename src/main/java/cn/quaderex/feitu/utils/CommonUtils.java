package cn.quaderex.feitu.utils;

import android.content.Context;

import com.google.gson.Gson;

import cn.quaderex.model.entity.Search;
import cn.quaderex.utils.CommonUtil;

import java.util.Calendar;
import java.util.Map;

/**
 * Helpers of the study lists and the web pages: default date range and JSON for JavaScript.
 */
public class CommonUtils {

    public static int dip2px(Context context, float dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }

    /**
     * Today as "yyyy-M-d" (no zero padding).
     */
    public static String getCurrentTime() {
        return Search.getCurrentTime();
    }

    /**
     * The same day three years ago, as "yyyy-M-d".
     */
    public static String threeYearAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -3);
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String changeMapToJson(Map<String, Object> map) {
        return new Gson().toJson(map);
    }
}
