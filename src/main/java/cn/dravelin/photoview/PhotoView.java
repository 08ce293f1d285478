/*
 * ImageView that hands zoom, pan, rotation and all listener handling to the one PhotoViewAttacher
 * made in its constructor. The view is forced into MATRIX scale type so the attacher's
 * base-plus-support matrix places the drawable. Every change of image or view size makes the
 * attacher rebuild that matrix. Listener setters and rotation calls are passed straight on, so the
 * attacher holds all of that state.
 */
package cn.dravelin.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.dravelin.gusture.IPhotoView;
import cn.dravelin.gusture.listener.OnDrawBeginListener;
import cn.dravelin.gusture.listener.OnDrawCleanListener;
import cn.dravelin.gusture.listener.OnRotateListener;
import cn.dravelin.gusture.listener.OnShowEditDialogListener;
import cn.dravelin.gusture.listener.OnSingleTapListener;

/**
 * ImageView whose touches go to a PhotoViewAttacher: pinch and two-finger pan change the support
 * matrix, one finger goes to the tool of Constant.PhotoStatus.
 */
public class PhotoView extends ImageView implements IPhotoView {

    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Required: with any other scale type ImageView ignores the matrix the attacher sets
        // through setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        // Made after super, because the super constructor can already call setImageDrawable; that
        // is why the overrides below check mAttacher for null.
        mAttacher = new PhotoViewAttacher(this);
    }

    /**
     * 缩放平移矩阵, 叠加在适配视图的基础矩阵之上
     */
    public Matrix getSupportMatrix() {
        // Returns the attacher's own instance, not a copy; the coordinate conversions read its
        // scale and translation, and edits to it show only once the attacher rebuilds the draw
        // matrix.
        return mAttacher.getSupportMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Still null while the super constructor runs.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new view size changes the fit-to-width scale of the base matrix, so the attacher
        // recomputes it.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setRotationTo(float degrees) {
        // Turns the whole view, not the image matrix; the attacher also reports the new angle to
        // the OnRotateListener.
        mAttacher.setRotationTo(degrees);
    }

    @Override
    public void setRotationBy(float degrees) {
        // Adds to the current view rotation; the attacher wraps the sum with % 360, e.g. 270 + 180
        // = 450 becomes 90, while -90 stays -90.
        mAttacher.setRotationBy(degrees);
    }

    @Override
    public void setOnSingleScrollListener(OnSingleScrollListener listener) {
        mAttacher.setOnSingleScrollListener(listener);
    }

    @Override
    public void setOnShowEditDialogListener(OnShowEditDialogListener listener) {
        mAttacher.setOnShowEditDialogListener(listener);
    }

    @Override
    public void setOnRotateListener(OnRotateListener listener) {
        mAttacher.setOnRotateListener(listener);
    }

    @Override
    public void setOnSingleTapListener(OnSingleTapListener listener) {
        mAttacher.setOnSingleTapListener(listener);
    }

    @Override
    public void setOnDrawBeginListener(OnDrawBeginListener listener) {
        mAttacher.setOnDrawBeginListener(listener);
    }

    @Override
    public void setOnDrawCleanListener(OnDrawCleanListener listener) {
        mAttacher.setOnDrawCleanListener(listener);
    }
}
