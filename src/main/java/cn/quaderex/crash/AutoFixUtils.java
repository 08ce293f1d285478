/*
 * Keeps one integer in a private SharedPreferences file and checks it at startup.
 * initCurrentActivityIndex reads it into AppController.currentActivityIndex. When the value is
 * non-zero, it passes the context to DataCleanManager.cleanApplicationData and stores zero again,
 * so the next init sees zero unless something sets the value in between.
 */
package cn.quaderex.crash;

import android.content.Context;
import android.content.SharedPreferences;

import cn.quaderex.base.AppController;
import cn.quaderex.library.DataCleanManager;
import cn.quaderex.utils.LogUtils;

public class AutoFixUtils {
    private static final String TAG = "AutoFixUtils";
    //判断是否奔溃的数值
    private static String currentActivityType = "current_activity";
    private static String currentActivityValue = "current_activity_index";
    private static SharedPreferences sharedPreferences;

    public static void initCurrentActivityIndex(Context context) {
        AppController.currentActivityIndex = getCurrentActivityIndex(context);
        LogUtils.d(TAG, "currentActivityIndex=" + AppController.currentActivityIndex);
        // A missing key reads as 0, so the first run skips the cleanup branch.
        if (AppController.currentActivityIndex != 0) {
            AppController.currentActivityIndex = 0;
            DataCleanManager.cleanApplicationData(context);
            setCurrentActivityIndex(context, AppController.currentActivityIndex);
        }
    }

    //存放信息到本地
    public static void setCurrentActivityIndex(Context context, int position) {
        sharedPreferences = context.getSharedPreferences(currentActivityType, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(currentActivityValue, position);
        // commit writes synchronously, so the value is on disk before this method returns.
        editor.commit();
    }
    //从本地读取信息
    public static int getCurrentActivityIndex(Context context) {
        sharedPreferences = context.getSharedPreferences(currentActivityType, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(currentActivityValue, 0);
    }
}
