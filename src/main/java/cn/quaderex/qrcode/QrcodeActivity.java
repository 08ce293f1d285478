/*
 * Runs a camera QR scan and hands back the first code the app accepts. onResume opens the camera
 * through initCamera once the preview surface exists, otherwise after surfaceCreated; initCamera
 * builds a CaptureHandler, which starts the DecodeThread and preview and asks for a frame. A
 * failed decode requests the next frame; a success goes to handleDecode, which sets the result and
 * finishes, or toasts and restarts decoding. onPause stops the handler before closing the camera;
 * mHasSurface and mHandler carry state between callbacks.
 */
package cn.quaderex.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quaderex.decode.DecodeInfoUtils;
import cn.quaderex.decode.QrCodeEntity;
import cn.quaderex.feitu.R;
import cn.quaderex.qrcode.qrcodelib.zxing.camera.CameraManager;
import cn.quaderex.qrcode.utils.DecodeThread;
import cn.quaderex.utils.LogUtils;

import com.google.zxing.Result;

import java.io.IOException;

/**
 * QR scanner: shows the camera preview, lets a DecodeThread decode one frame after another and
 * returns the first code DecodeInfoUtils accepts, with result code 990 and the extra "QrCodeEntity".
 */
public class QrcodeActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final String TAG = QrcodeActivity.class.getSimpleName();

    /**
     * Request code and result code of a scan.
     */
    public static final int REQUEST_CODE = 990;

    public static final String KEY_QR_CODE_ENTITY = "QrCodeEntity";

    /**
     * Permissions the scanner needs before it is started.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    private SurfaceView mSurfaceView;
    /**
     * True from surfaceCreated to surfaceDestroyed; tells onResume whether it can open the camera
     * now.
     */
    private boolean mHasSurface;
    /**
     * Non-null only while the camera runs, from initCamera until onPause.
     */
    private CaptureHandler mHandler;

    public static void startForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), QrcodeActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs before every CameraManager.get() call, which all come later in onResume, onPause
        // and the handler.
        CameraManager.init(getApplication());
        setContentView(createContentView());
    }

    /**
     * Full-screen preview with a title row (back button, title) on top and a hint at the bottom.
     */
    private View createContentView() {
        FrameLayout root = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        root.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0x80000000);
        Button backBtn = new Button(this);
        backBtn.setText("返回");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addView(backBtn);
        TextView titleTv = new TextView(this);
        titleTv.setText(getTitle());
        titleTv.setTextColor(Color.WHITE);
        titleTv.setTextSize(18);
        titleBar.addView(titleTv);
        root.addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        TextView hintTv = new TextView(this);
        hintTv.setText("将二维码放入取景框内，即可自动扫描");
        hintTv.setTextColor(Color.WHITE);
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setPadding(0, 0, 0, 120);
        root.addView(hintTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = mSurfaceView.getHolder();
        // mHasSurface still true means the surface outlived the pause, so no new surfaceCreated
        // will come and the camera must open here.
        if (mHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Quit decoding and stop the preview before closeDriver, and drop the handler so the
            // next initCamera builds a new one with a new thread, since a Thread cannot be started
            // twice.
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "openDriver " + e);
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
            // Finish without a handler, so no preview or decoding starts on a camera that is not
            // open.
            finish();
            return;
        }
        // Guards against a second handler and decode thread if initCamera runs while one exists.
        if (mHandler == null) {
            mHandler = new CaptureHandler();
        }
    }

    /**
     * Target of the decode results posted by DecodeHandler.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * A code the app knows ends the scan; any other text is refused and scanning goes on.
     */
    private void handleDecode(Result result) {
        String text = result.getText();
        LogUtils.d(TAG, "handleDecode " + text);
        // A null text is refused the same way as a code formatInfo rejects.
        QrCodeEntity qrCodeEntity = text == null ? null : DecodeInfoUtils.formatInfo(text);
        if (qrCodeEntity == null) {
            Toast.makeText(this, "无效的二维码", Toast.LENGTH_SHORT).show();
            if (mHandler != null) {
                // The handler stopped requesting frames on success, so decoding must be restarted
                // by hand.
                mHandler.restartDecode();
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_QR_CODE_ENTITY, qrCodeEntity);
        setResult(REQUEST_CODE, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first surfaceCreated after a destroy opens the camera.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    /**
     * Runs on the main thread: starts the preview and the decode thread, asks for one frame at a
     * time and repeats the auto-focus until it is quit.
     */
    private final class CaptureHandler extends Handler {

        /**
         * Message code for requestAutoFocus, told apart from the R.id decode codes in
         * handleMessage.
         */
        private static final int AUTO_FOCUS = 0x7E000001;

        private final DecodeThread mDecodeThread;
        /**
         * True while frames should be requested; cleared on success and on quit, so a late failure
         * message asks for no more frames.
         */
        private boolean mDecoding = true;
        private boolean mQuit = false;

        CaptureHandler() {
            mDecodeThread = new DecodeThread(QrcodeActivity.this);
            // The thread starts first because requestFrame sends the frame to its handler; then
            // the preview starts, one frame is asked for and auto-focus begins.
            mDecodeThread.start();
            CameraManager.get().startPreview();
            requestFrame();
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == AUTO_FOCUS) {
                if (!mQuit) {
                    // Asking again on each reply keeps auto-focus repeating until quit.
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
            } else if (message.what == R.id.qrdecode_succeeded) {
                mDecoding = false;
                handleDecode((Result) message.obj);
            } else if (message.what == R.id.qrdecode_failed) {
                if (mDecoding) {
                    requestFrame();
                }
            }
        }

        void restartDecode() {
            mDecoding = true;
            requestFrame();
        }

        private void requestFrame() {
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.qrdecode);
        }

        void quitSynchronously() {
            mDecoding = false;
            // Flags first, so any decode or focus message handled later neither requests a frame
            // nor refocuses; then the preview stops, the decode thread is told to quit and awaited
            // for up to 500 ms, and queued messages are removed so none runs after quit.
            mQuit = true;
            CameraManager.get().stopPreview();
            Message.obtain(mDecodeThread.getHandler(), R.id.qrquit).sendToTarget();
            try {
                mDecodeThread.join(500L);
            } catch (InterruptedException ignore) {
            }
            removeCallbacksAndMessages(null);
        }
    }
}
