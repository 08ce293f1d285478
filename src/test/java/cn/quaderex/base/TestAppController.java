package cn.quaderex.base;

import cn.quaderex.image.download.DownloadManager;

import stubserver.StubServer;

/**
 * Robolectric builds this in place of AppController for each test. On a device every start is a
 * new process; here the JVM is shared, so the download thread of the previous test is released
 * first, as a new process would start without it. The stand-in server is started before any of the
 * app's code reads Configs.BASE_URL. Retrofit hands its answers to the main thread only on an Android VM,
 * which it tells by the VM's name when it first loads: it is told so, as on the device (OkHttp keeps
 * the JVM's own platform, since it reads the name later). A new process has no CrashHandler yet: the one
 * an earlier app of this JVM installed is taken down, or CrashHandler.init would chain it to itself.
 */
public class TestAppController extends AppController {
    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        StubServer.start();
        DownloadManager.getInstance().release();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        if (installed != null && installed.getClass().getName().equals(CrashHandler.class.getName())) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        super.onCreate();
    }
}
