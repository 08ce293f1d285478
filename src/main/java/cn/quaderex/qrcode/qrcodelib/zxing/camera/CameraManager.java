package cn.quaderex.qrcode.qrcodelib.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera of the QR scanner (android.hardware.Camera): opens it on the preview surface
 * in portrait, hands single preview frames to a decode handler and repeats the auto-focus.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Delay between two auto-focus runs.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean previewing;
    private boolean autoFocusSupported;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the singleton once, with the application context.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the camera, if not yet open, and shows its preview on the given surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            previewSize = findPreviewSize(parameters);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            autoFocusSupported = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
            if (autoFocusSupported) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            previewSize = camera.getParameters().getPreviewSize();
            // The activity is portrait while the sensor is landscape.
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message {@code what}, with obj = the NV21 bytes,
     * arg1 = width and arg2 = height of the frame.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null && data != null) {
                        handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * Runs one auto-focus and, when it ends, sends message {@code what} to the handler after a pause,
     * so the handler can ask for the next one.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing && autoFocusSupported) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (handler != null) {
                            handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
                        }
                    }
                });
            } catch (RuntimeException e) {
                Log.w(TAG, "autoFocus failed", e);
            }
        }
    }

    /**
     * Wraps a frame (already rotated by the caller) whole: the scanner decodes the full picture.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    /**
     * The supported preview size closest to the screen, taken in the sensor's landscape orientation.
     */
    private Camera.Size findPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
