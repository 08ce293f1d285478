/*
 * Decodes camera preview frames into barcode results on the thread whose looper runs this handler,
 * and reports each outcome to the activity's handler. A decode message carries the frame bytes in
 * obj, with width and height in arg1 and arg2. The frame is turned a quarter turn, wrapped as a
 * luminance source, binarized and passed to one reused multi-format reader. Success posts the
 * result with a thumbnail bitmap, failure posts a bare failed message, and a quit message stops
 * the looper.
 */
package cn.quaderex.qrcode.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.qrcode.qrcodelib.zxing.camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import io.github.xudaojie.qrcodelib.R;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final QrcodeActivity activity;
    private final MultiFormatReader multiFormatReader;

    /**
     * The hints are set once here and apply to every later decode by this reader.
     */
    DecodeHandler(QrcodeActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.qrdecode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.qrquit) {
            // Quits the looper of the current thread, which is the looper this handler dispatches
            // on, so the decode thread's message loop ends after this message.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;
        // Rotate the preview frame by 90 degrees
        byte[] rotatedData = new byte[data.length];
        // Copies only the first width*height bytes, the luminance plane, mapping pixel (x, y) to
        // row x, column height-1-y, which is a clockwise turn. With width 4 and height 2, pixel
        // (0,0) lands at index 1 and pixel (3,1) at 3*2+2-1-1=6. The remaining bytes of
        // rotatedData stay zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        // After the turn the frame is height pixels wide and width pixels tall, so the two are
        // swapped before the source is built.
        int tmp = width;
        width = height;
        height = tmp;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // A ReaderException means no code was found in this frame; it leaves rawResult null,
            // which sends the failed message below.
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
        } finally {
            // reset runs on success and on failure, so the reader's per-decode state does not
            // carry into the next frame.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
            Message message = Message.obtain(activity.getHandler(), R.id.qrdecode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail is rendered from the same luminance source that was decoded and
            // travels in the message bundle under "barcode_bitmap".
            bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getHandler(), R.id.qrdecode_failed);
            message.sendToTarget();
        }
    }
}
