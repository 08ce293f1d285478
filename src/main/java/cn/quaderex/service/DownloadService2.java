/*
 * Placeholder service: starting it adds nothing to the base Service behaviour, and binding to it
 * throws UnsupportedOperationException.
 */
package cn.quaderex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService2 extends Service {
    public DownloadService2() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
