package cn.quaderex.feitu.activity;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import cn.quaderex.base.AppController;
import cn.quaderex.base.CrashHandler;
import cn.quaderex.crash.AutoFixUtils;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;

/**
 * Crash capture and auto-fix: an uncaught exception reaches the CrashHandler that AppController
 * installs, which writes the crash file and keeps the screen index; the next start (AppController.onCreate
 * in a new process) finds the index and clears the app data, so the app starts as on a first run.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashAutoFixTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        StubServer.get().reset();
        UserShared.logout(app);
        File[] old = new File(FileUtils.CRASH_PATH).listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
    }

    @Test
    public void crashIsWrittenAndTheNextStartClearsTheAppData() throws Exception {
        AppStartTest.launchAndWait();                                            // first run: guide
        Seeded.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppStartTest.launchAndWait()).setup().get();
        Seeded.waitForServer();

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.getInstance(), handler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("模拟崩溃"));

        File[] crashes = new File(FileUtils.CRASH_PATH).listFiles();
        assertEquals(1, crashes.length);
        assertTrue(crashes[0].getName().matches("\\d{13}\\.txt"));
        String dump = new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(dump.contains("App Version:3.0.0"));
        assertTrue(dump.contains("java.lang.IllegalStateException: 模拟崩溃"));
        assertTrue(dump.contains("at cn.quaderex.feitu.activity.CrashAutoFixTest"));
        assertEquals(1, AutoFixUtils.getCurrentActivityIndex(app));
        // With no handler of the runtime before it, the app schedules its own restart and exits.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The next start: the stored index makes AppController clear the data, the login included.
        AppController.currentActivityIndex = 0;
        app.onCreate();
        assertEquals(0, AppController.currentActivityIndex);
        assertEquals(0, AutoFixUtils.getCurrentActivityIndex(app));
        assertTrue(app.getSharedPreferences("UserShared", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(GuideActivity.class.getName(), AppStartTest.launchAndWait().getComponent().getClassName());
    }
}
