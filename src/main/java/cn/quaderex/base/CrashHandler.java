/*
 * A process-wide uncaught-exception handler kept as one eagerly created instance. init must run
 * before it takes effect: it saves the current default handler and installs this one. On a crash
 * it writes a report file, records AppController.currentActivityIndex through AutoFixUtils, and
 * then hands the exception to the saved handler. Only when no previous handler existed does it
 * schedule a relaunch of the main activity and exit the app.
 */
package cn.quaderex.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.quaderex.crash.AutoFixUtils;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final String FILE_NAME_SUFFIX = ".txt";
    /**
     * Created at class load. Its constructor makes a private AppController used only to call exit
     * during a restart.
     */
    private static CrashHandler crashHandler = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultCrashHandler;
    private AppController appController;

    private CrashHandler() {
        appController = new AppController();
    }

    public static CrashHandler getInstance() {
        return crashHandler;
    }

    public void init() {
        //把当前对象设为系统捕获异常的实例.
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The report is written first, before delegation can end the process.
        dumpExceptionToSDCard(e);
        LogUtils.d(TAG, "uncaughtException" + AppController.currentActivityIndex);
        AutoFixUtils.setCurrentActivityIndex(AppController.getContext(), AppController.currentActivityIndex);
        // A restart is attempted only when there was no earlier default handler to delegate to.
        if (defaultCrashHandler != null) {
            defaultCrashHandler.uncaughtException(t, e);
        } else {
            restartApp();
        }
    }

    private void restartApp() {
        Intent intent = new Intent();
        intent.setClassName(AppController.getContext(), "cn.quaderex.feitu.activity.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE exists only from API 23 (M), so older devices pass 0 for the flags.
        PendingIntent restartIntent = PendingIntent.getActivity(AppController.getContext(), 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager mgr = (AlarmManager) AppController.getContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires on wall-clock time 100 ms from now. It is registered before exit so it
        // stays pending after the process ends.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        appController.exit();
    }

    private void dumpExceptionToSDCard(Throwable e) {
        File dir = new File(FileUtils.CRASH_PATH);
        if (!dir.exists()) {
            // The mkdirs result is not checked. If the directory still cannot be made, opening the
            // file below fails and is caught.
            dir.mkdirs();
        }
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date(currentTime));

        // Files are named by epoch milliseconds plus ".txt", so two crashes in the same
        // millisecond write to the same file.
        File file = new File(FileUtils.CRASH_PATH + "/" + currentTime + FILE_NAME_SUFFIX);
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(date);
            dumpPhoneInfo(pw);
            pw.println();
            e.printStackTrace(pw);
            pw.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.e(TAG, "记录Crash信息失败");
        }
    }

    /**
     * Writes labelled lines, with the OS version as release and SDK level joined by "_". CPU_ABI
     * gives the primary ABI string.
     */
    private void dumpPhoneInfo(PrintWriter pw) {
        pw.print("App Version:");
        pw.println(CommonUtil.getVersionName(AppController.getInstance()));
        pw.print("OS Version:");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
        pw.print("Vendor:");
        pw.println(Build.MANUFACTURER);
        pw.print("Brand:");
        pw.println(Build.BRAND);
        pw.print("Model:");
        pw.println(Build.MODEL);
        pw.print("CPU:");
        pw.println(Build.CPU_ABI);
    }
}
