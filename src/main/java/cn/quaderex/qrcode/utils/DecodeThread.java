package cn.quaderex.qrcode.utils;

import android.os.Handler;
import android.os.Looper;

import cn.quaderex.qrcode.QrcodeActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Thread with its own looper on which a DecodeHandler decodes the preview frames of the scanner,
 * so decoding never blocks the main thread. It ends when its handler receives qrquit.
 */
public final class DecodeThread extends Thread {

    private final QrcodeActivity activity;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(QrcodeActivity activity) {
        this.activity = activity;
        // Only QR codes are looked for.
        Vector<BarcodeFormat> formats = new Vector<>();
        formats.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /**
     * Waits until run() has created the handler.
     */
    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ignore) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
