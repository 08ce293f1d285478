package cn.dravelin.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.PhotoUtils;
import cn.dravelin.gusture.listener.OnDrawBeginListener;
import cn.dravelin.gusture.listener.OnDrawCleanListener;
import cn.dravelin.gusture.listener.OnRotateListener;
import cn.dravelin.gusture.listener.OnShowEditDialogListener;
import cn.dravelin.gusture.listener.OnSingleTapListener;
import cn.dravelin.gusture.shape.AngleUtils;
import cn.dravelin.gusture.shape.CirclePointUtils;
import cn.dravelin.gusture.shape.EditTextUtils;
import cn.dravelin.gusture.shape.LineUtils;
import cn.dravelin.gusture.shape.OnDrawRefreshUtils;
import cn.dravelin.gusture.shape.OvalCircleUtils;
import cn.dravelin.gusture.shape.RectangularUtils;

/**
 * Touch handling of a PhotoView.
 * <p>
 * The drawable is shown through base matrix + support matrix. The base matrix fits the drawable to
 * the width of the view and centres it vertically (the frame the measuring code assumes); the
 * support matrix holds the user's zoom and pan. Drawings are kept in view coordinates at zoom 1,
 * so they follow the image when the view concatenates the support matrix before drawing them.
 * <ul>
 * <li>two fingers: pinch zoom (within Constant.DEFAULT_MIN_SCALE..DEFAULT_MAX_SCALE) and pan;</li>
 * <li>one finger: by Constant.PhotoStatus, window dragging (OnSingleScrollListener) or the
 * handler of the measuring / note tool;</li>
 * <li>a tap: OnSingleTapListener, except while a seek bar is dragged (Constant.PHOTO_PLAYING).</li>
 * </ul>
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final String TAG = "PhotoViewAttacher";

    /**
     * When true, the next image set on the view starts again at zoom 1 without pan; otherwise the
     * zoom and pan are kept (browsing the slices of a series).
     */
    public static boolean isResetMatrix = false;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * Set once a second finger comes down; the rest of the gesture only zooms and pans.
     */
    private boolean mIsMultiTouch;
    private float mLastFocusX, mLastFocusY;

    private OnSingleScrollListener mOnSingleScrollListener;
    private OnSingleTapListener mOnSingleTapListener;
    private OnDrawBeginListener mOnDrawBeginListener;
    private OnDrawCleanListener mOnDrawCleanListener;
    private OnShowEditDialogListener mOnShowEditDialogListener;
    private OnRotateListener mOnRotateListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        Context context = imageView.getContext();
        // 初始化触摸选中范围
        PhotoUtils.initPhotoAttacher(context);
        // The screen size the flip mirroring (MatrixUtils) and the mark popup's width need before
        // the first draw stores it.
        Constant.SCREEN_WIDTH = CommonUtil.getScreenWidth(context);
        Constant.SCREEN_HEIGHT = CommonUtil.getScreenHeight(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                float scale = getScale();
                if (scale * scaleFactor > Constant.DEFAULT_MAX_SCALE) {
                    scaleFactor = Constant.DEFAULT_MAX_SCALE / scale;
                } else if (scale * scaleFactor < Constant.DEFAULT_MIN_SCALE) {
                    scaleFactor = Constant.DEFAULT_MIN_SCALE / scale;
                }
                mSuppMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });
        // No one-finger quick scale: one finger belongs to the window and the tools.
        mScaleDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                if (!mIsMultiTouch && Constant.PhotoStatus == Constant.PHOTO_WINDOW && mOnSingleScrollListener != null) {
                    return mOnSingleScrollListener.onScroll(moveEvent, downEvent, distanceX, distanceY);
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!Constant.PHOTO_PLAYING && mOnSingleTapListener != null) {
                    mOnSingleTapListener.onSingleTap();
                }
                return false;
            }
        });
        // Constant.PHOTO_DOUBLE_TAP is false: no double-tap zoom, so a tap is reported at once.
        mGestureDetector.setOnDoubleTapListener(null);
        mGestureDetector.setIsLongpressEnabled(false);
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mIsMultiTouch = false;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
            mIsMultiTouch = true;
        }
        if (mIsMultiTouch) {
            // Pan first, so the pinch below scales about the fingers' new centre.
            panByFocus(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (!mIsMultiTouch) {
            drawShape(event);
            if (action == MotionEvent.ACTION_DOWN && mOnDrawCleanListener != null) {
                // After the tool has looked at the touch: ends the note being typed and hides
                // the delete button when the touch left the selected shape.
                mOnDrawCleanListener.clearInvalid();
            }
        }
        return true;
    }

    /**
     * Two-finger pan: moves the support matrix with the centre of the fingers.
     */
    private void panByFocus(MotionEvent event) {
        int action = event.getActionMasked();
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count == 0) {
            return;
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        if (action == MotionEvent.ACTION_MOVE && count > 1) {
            mSuppMatrix.postTranslate(focusX - mLastFocusX, focusY - mLastFocusY);
            checkAndDisplayMatrix();
        }
        mLastFocusX = focusX;
        mLastFocusY = focusY;
    }

    /**
     * One finger in a tool mode goes to that tool's handler, then the view is redrawn.
     */
    private void drawShape(MotionEvent event) {
        int status = Constant.PhotoStatus;
        if (status == Constant.PHOTO_LONG) {
            LineUtils.drawLine(event, this);
        } else if (status == Constant.PHOTO_ANGLE) {
            AngleUtils.drawAngle(event, this);
        } else if (status == Constant.PHOTO_RECTANGULAR) {
            RectangularUtils.drawRectangular(event, this);
        } else if (status == Constant.PHOTO_OVAL_CIRCLE) {
            OvalCircleUtils.drawOvalCircle(event, this);
        } else if (status == Constant.PHOTO_CIRCLE_POINT) {
            CirclePointUtils.drawCirclePoint(event, this);
        } else if (status == Constant.PHOTO_TEXT) {
            EditTextUtils.drawRectangular(event, this);
        } else {
            return;
        }
        OnDrawRefreshUtils.invalidate(mOnDrawBeginListener);
    }

    /**
     * 图片变化时调用: 重新计算基础矩阵, isResetMatrix 为 true 时还原缩放平移
     */
    public void update() {
        if (isResetMatrix) {
            mSuppMatrix.reset();
        }
        updateBaseMatrix(mImageView.getDrawable());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    private void updateBaseMatrix(Drawable drawable) {
        mBaseMatrix.reset();
        if (drawable == null) {
            return;
        }
        float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (viewWidth <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        // 宽度铺满, 竖直居中
        float scale = viewWidth / drawableWidth;
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate(0, (viewHeight - drawableHeight * scale) / 2f);
    }

    private void checkAndDisplayMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
        // The drawings are drawn with the support matrix too.
        mImageView.invalidate();
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * 缩放平移矩阵
     */
    public Matrix getSupportMatrix() {
        return mSuppMatrix;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * Turns the whole view (the same rotation DcmConfig.rotate keeps) and reports it.
     */
    public void setRotationTo(float degrees) {
        mImageView.setRotation(degrees % 360);
        LogUtils.d(TAG, "setRotationTo " + mImageView.getRotation());
        if (mOnRotateListener != null) {
            mOnRotateListener.onRotate((int) mImageView.getRotation());
        }
    }

    public void setRotationBy(float degrees) {
        setRotationTo(mImageView.getRotation() + degrees);
    }

    public void setOnSingleScrollListener(OnSingleScrollListener listener) {
        mOnSingleScrollListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        mOnSingleTapListener = listener;
    }

    public OnDrawBeginListener getOnDrawBeginListener() {
        return mOnDrawBeginListener;
    }

    public void setOnDrawBeginListener(OnDrawBeginListener listener) {
        mOnDrawBeginListener = listener;
    }

    public OnDrawCleanListener getOnDrawCleanListener() {
        return mOnDrawCleanListener;
    }

    public void setOnDrawCleanListener(OnDrawCleanListener listener) {
        mOnDrawCleanListener = listener;
    }

    public OnShowEditDialogListener getOnShowEditDialogListener() {
        return mOnShowEditDialogListener;
    }

    public void setOnShowEditDialogListener(OnShowEditDialogListener listener) {
        mOnShowEditDialogListener = listener;
    }

    public void setOnRotateListener(OnRotateListener listener) {
        mOnRotateListener = listener;
    }
}
