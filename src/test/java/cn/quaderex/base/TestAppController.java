package cn.quaderex.base;

import cn.quaderex.image.download.DownloadManager;

/**
 * Robolectric builds this in place of AppController for each test. On a device every start is a
 * new process; here the JVM is shared, so the download thread of the previous test is released
 * first, as a new process would start without it.
 */
public class TestAppController extends AppController {
    @Override
    public void onCreate() {
        DownloadManager.getInstance().release();
        super.onCreate();
    }
}
