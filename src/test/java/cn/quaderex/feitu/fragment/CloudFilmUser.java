package cn.quaderex.feitu.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.greendao.GreenDaoUtils;
import cn.quaderex.greendao.entity.DaoMaster;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.library.FeituPntUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.qrcode.qrcodelib.zxing.camera.CameraManager;
import cn.quaderex.utils.FileUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The doctor of the cloud-film tests: a fresh process, a login as LoginPresenter stores it, and the camera of the scanner. */
final class CloudFilmUser {

    private CloudFilmUser() {
    }

    /** A new process: no open database, no subscribers, no access mode or patient token; the server reseeded. */
    static void newProcess() {
        StubServer.get().reset();
        DaoMaster open = ReflectionHelpers.getStaticField(GreenDaoUtils.class, "sDaoMaster");
        if (open != null) {
            open.getDatabase().close();                     // as the end of the previous process does
        }
        for (String name : new String[] {"sInstance", "sDaoMaster", "mLastDb"}) {
            ReflectionHelpers.setStaticField(GreenDaoUtils.class, name, null);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // FileUtils fixed its paths when an earlier test loaded it: the device's storage is where they point.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtils.PDFPATH).getParent().getParent());
        Configs.BASE_URL_STATE = 0;
        FeiTuUtils.stmValue = null;
        FeituPntUtils.pntToken = null;
    }

    /** Logs a seeded account in as LoginPresenter.save does with the login answer. */
    static void login(String phone) {
        UserInfoBean user = EntityUtils.gson.fromJson(StubServer.get().loginJson(phone), UserInfoBean.class);
        UserShared.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        UserShared.login(RuntimeEnvironment.getApplication(), user);
    }

    /** Lets the app's calls reach the server and their answers run on the main looper until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 300 && !ok; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /** Lets every pending call answer (as StartApp's waitForServer). */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The scanner started with this intent (camera allowed) sees a QR code of the text; returns its result intent (code 990). */
    static Intent scan(Intent scannerIntent, String text) throws Exception {
        return scan(scannerIntent, text, null);
    }

    /** The scanner is held over a QR code shown on screen (a bitmap). */
    static Intent scan(Intent scannerIntent, Bitmap code) throws Exception {
        return scan(scannerIntent, null, code);
    }

    private static Intent scan(Intent scannerIntent, String text, Bitmap picture) throws Exception {
        ActivityController<QrcodeActivity> controller = Robolectric.buildActivity(QrcodeActivity.class, scannerIntent).setup();
        QrcodeActivity scanner = controller.get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) - 40;
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        if (picture == null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    frame[(top + y) * size.width + left + x] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
        } else {
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    int pixel = picture.getPixel(x * picture.getWidth() / side, y * picture.getHeight() / side);
                    frame[(top + y) * size.width + left + x] = (byte) ((pixel & 0xff) < 128 ? 0 : 255);
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(scanner::isFinishing);
        Intent result = shadowOf(scanner).getResultIntent();
        controller.pause().stop().destroy();
        return result;
    }
}
