package cn.quaderex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cci.webrtcsdk.CCIWebRTCSdk;

import cn.quaderex.crash.AutoFixUtils;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.image.ImageUtils;
import cn.quaderex.image.download.DownloadManager;
import cn.quaderex.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The application class (android:name of the manifest's application). It keeps the process-wide
 * instance and context, runs the start-up work and tracks the open activities for exit().
 */
public class AppController extends Application {
    private static final String TAG = "AppController";

    /**
     * Index of the screen in use, stored by CrashHandler when the app crashes; a non-zero value
     * found at the next start makes AutoFixUtils clean the app data.
     */
    public static int currentActivityIndex = 0;

    private static AppController instance;
    private static Context context;
    /**
     * Static, because CrashHandler calls exit() on an AppController of its own.
     */
    private static final List<Activity> activityList = new LinkedList<>();

    /**
     * The one video-conference session of the app.
     */
    public CCIWebRTCSdk mCciWebRTCSdk;

    public static AppController getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        //捕获崩溃信息
        CrashHandler.getInstance().init();
        //上次崩溃后清理数据
        AutoFixUtils.initCurrentActivityIndex(this);
        //影像数据库
        DcmDatabaseManager.getInstance(this);
        //图片加载
        ImageUtils.initImageUtils(this);
        //影像下载
        DownloadManager.getInstance().start();
        //视频会诊
        mCciWebRTCSdk = new CCIWebRTCSdk();
        LogUtils.d(TAG, "onCreate currentActivityIndex=" + currentActivityIndex);
    }

    /**
     * 状态栏高度, 0 when the system does not tell it.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    public static void addActivity(Activity activity) {
        synchronized (activityList) {
            activityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        synchronized (activityList) {
            activityList.remove(activity);
        }
    }

    /**
     * 退出程序: finishes every open activity and ends the process.
     */
    public void exit() {
        List<Activity> activities;
        synchronized (activityList) {
            activities = new ArrayList<>(activityList);
            activityList.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 关闭其他界面: finishes every open activity except the newest one.
     */
    public void exitOther() {
        List<Activity> others;
        synchronized (activityList) {
            if (activityList.isEmpty()) {
                return;
            }
            others = new ArrayList<>(activityList.subList(0, activityList.size() - 1));
            activityList.removeAll(others);
        }
        for (Activity activity : others) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
