/*
 * Drives QrcodeActivity with a fake camera and checks what it returns. Setup grants the camera
 * permission, starts the activity and calls the preview surface's callbacks, which the test runner
 * does not do on its own. After that the camera exists and its preview size can be read. Each test
 * builds an NV21 frame of a QR code and hands it to the camera's preview callback. It then runs
 * the main looper until the activity finishes or a toast appears, because decoding happens off the
 * main thread. An accepted code ends the activity with result 990 and a QrCodeEntity extra; a code
 * from another host gets a toast and scanning goes on.
 */
package cn.quaderex.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.quaderex.decode.QrCodeEntity;
import cn.quaderex.qrcode.qrcodelib.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Scanning a cloud-film QR code: CloudFilmFragment starts QrcodeActivity for result 990 once the camera
 * permission is granted; the camera's preview frames go to the DecodeThread, and the first code the app
 * knows comes back as result 990 with the QrCodeEntity extra.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * Prefix of the codes these tests expect the app to accept; the refused code uses a different
     * host.
     */
    private static final String HOST = "https://app.quaderex.cn/QR/index.html";
    private ActivityController<QrcodeActivity> controller;
    private QrcodeActivity activity;
    private Camera.Size size;

    @Before
    public void openScanner() throws Exception {
        // Granted before the activity is built, so the scanner can open the camera during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(QrcodeActivity.class).setup();
        activity = controller.get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Finds the preview by position (first child of the content's first child), so a change to
        // the layout's nesting breaks this line.
        SurfaceView preview = (SurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // The surface callbacks set up the camera that CameraManager holds, which the preview size
        // at the end of setup needs.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);   // the platform creates the preview surface
        }
        size = camera().getParameters().getPreviewSize();
    }

    @After
    public void closeScanner() {
        controller.pause().stop().destroy();
    }

    @Test
    public void scannedStudyCodeEndsTheScanWithItsEntity() throws Exception {
        showFrame(HOST + "?accessionNumber=CT2024-77&date=2024-03-15&hsCode=H0421");
        waitUntilFinishing();

        assertEquals(990, shadowOf(activity).getResultCode());
        QrCodeEntity qr = (QrCodeEntity) shadowOf(activity).getResultIntent().getSerializableExtra("QrCodeEntity");
        assertEquals("accessionNumber", qr.getTypekey());
        assertEquals("CT2024-77", qr.getTypeValue());
        assertEquals("H0421", qr.getHospitalCode());
        assertEquals("2024-03-15", qr.getStudyDate());
    }

    @Test
    public void foreignCodeIsRefusedAndTheNextFrameIsScanned() throws Exception {
        showFrame("https://www.example.com/pay?order=42");
        // Runs the main looper about 5 s at most (500 × 10 ms) while the decode result posts back.
        for (int i = 0; i < 500 && !"无效的二维码".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        // The activity has not finished, so the next frame can still be decoded.
        assertFalse(activity.isFinishing());

        showFrame(HOST + "?stm=8f3a1c9e");
        waitUntilFinishing();
        assertEquals(990, shadowOf(activity).getResultCode());
        QrCodeEntity qr = (QrCodeEntity) shadowOf(activity).getResultIntent().getSerializableExtra("QrCodeEntity");
        assertEquals("8f3a1c9e", qr.getStm());
    }

    private Camera camera() {
        return ReflectionHelpers.getField(CameraManager.get(), "camera");
    }

    /** The camera delivers one NV21 preview frame (landscape sensor) showing the code on white. */
    private void showFrame(String text) throws Exception {
        // Leaves a 20 px margin on each side of the shorter edge; for a 640×480 preview the code
        // is 440 px square.
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is width×height luma bytes followed by half as many chroma bytes: 640×480 gives
        // 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // A dark module sets a luma byte to 0 at row (top + y), column (left + x), which
                // centres the code in the frame.
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        // Passes the frame to the preview callback the app registered, as the camera would deliver
        // it.
        shadowOf(camera()).invokePreviewCallback(frame);
    }

    private void waitUntilFinishing() throws InterruptedException {
        // Runs queued main-thread work between short sleeps so the decode thread's result can
        // reach the activity.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }
}
