/*
 * Turns raw image bytes into a bitmap and shows it in a zoomable PhotoView with overlays or
 * localizer lines. setData and the window-level setters only store state and post a message;
 * UpdateHandler then decodes or re-renders through DcmBitmapDecoder, applies the stored flip and
 * reports to OnDecodeListener. Flip, rotation, zoom and decode result live in static DcmConfig and
 * Constant fields, so other code shares them. onDraw publishes the zoom, then draws either the
 * overlays or, in localizer mode, reference lines and a border.
 */
package cn.quaderex.image.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import cn.quaderex.R;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.ftlib.NativeDcm;
import cn.quaderex.image.DcmBitmapDecoder;
import cn.quaderex.image.entity.Image;
import cn.quaderex.image.utils.DrawLocationLineUtils;
import cn.quaderex.image.utils.OnDrawUtils;
import cn.quaderex.image.utils.RotateBitmapUtils;
import cn.quaderex.json.ImageJson;
import cn.quaderex.library.BitmapTools;
import cn.quaderex.library.MathCaculateUtils;
import cn.quaderex.library.OnDecodeListener;
import cn.quaderex.listener.OnScaleRatioChangeListener;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.photoview.PhotoView;
import cn.dravelin.photoview.PhotoViewAttacher;

public class DcmViewer extends PhotoView {
    /**
     * Message codes for UpdateHandler: full decode, re-render with new window values, and a plain
     * redraw.
     */
    private static final int DECODE_DCM = 0x01;
    private static final int CHANGE_WL_WW = 0x02;
    private static final int DRAW_LINE = 0x03;
    private static final String TAG = "DcmViewer";
    private Context mContext;

    private Image image;
    private ImageJson mImageJson;
    /**
     * Raw bytes from setData; decode and changeWcWw return early while this is null.
     */
    private byte[] imageData;
    private Bitmap flipBitmap;
    private Boolean isOutOfMemory = false;

    private NativeDcm mNativeDcm;
    /**
     * mBitmap is the unflipped decoder output; flips go to copies, so refreshBitmap can always
     * rebuild from it.
     */
    private Bitmap mBitmap, errorBitmap;

    private UpdateHandler mHandler;
    private boolean mIsInvert;
    private int mBoundsLineWidth = 1; //框线的宽度
    private int mBoundsLineColor = 0xff5a5e66; //框线的颜色
    private int mPositionLineWidth = 2; //定位线宽
    private int mPositionLineColor = 0xff54baed; //定位线颜色
    private boolean mIsLocalizer;
    private Paint mBoundsLinePaint;
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Reused on each draw to read the support matrix; index 0 is the x scale.
     */
    float[] values = new float[9];
    private WindowCallBack mCallBack;
    private DrawLocationLineUtils mDrawLocationLineUtils;
    private float screenHeight, screenWidth;
    private OnScaleRatioChangeListener onScaleRatioChangeListener;
    private OnDecodeListener OnDecodeListener;
    private DcmBitmapDecoder dcmBitmapDecoder;
    private OnDrawUtils drawUtils;

    /**
     * Tells the listener a decode is starting, then re-decodes through the handler so the inverted
     * image replaces the current one.
     */
    public void setInvert(boolean invert) {
        mIsInvert = invert;
        if (OnDecodeListener != null) {
            OnDecodeListener.decodeBegin();
        }
        dcmBitmapDecoder.setInvert(invert);
        mHandler.sendEmptyMessage(DECODE_DCM);
    }

    public void setLocalizer(boolean isLocalizer) {
        mIsLocalizer = isLocalizer;
    }

    public boolean isInvert() {
        return mIsInvert;
    }

    public OnScaleRatioChangeListener getOnScaleRatioChangeListener() {
        return onScaleRatioChangeListener;
    }

    public void setOnScaleRatioChangeListener(OnScaleRatioChangeListener onScaleRatioChangeListener) {
        this.onScaleRatioChangeListener = onScaleRatioChangeListener;
    }

    public OnDecodeListener getOnDecodeListener() {
        return OnDecodeListener;
    }

    public void setOnDecodeListener(OnDecodeListener onDecodeListener) {
        OnDecodeListener = onDecodeListener;
    }

    /**
     * The flag is static on PhotoViewAttacher, so all instances share the value instead of each
     * view keeping its own.
     */
    public void setResetMatrix(boolean resetMatrix) {
        PhotoViewAttacher.isResetMatrix = resetMatrix;
    }

    public DcmViewer(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public DcmViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the line colors, the line widths and the localizer flag from XML attributes, falling
     * back to the field defaults. It then builds the decoder, the draw helpers and the handler
     * around one NativeDcm that all of them share. The context must be an Activity, since it is
     * cast for OnDrawUtils.
     */
    public DcmViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        //第二个参数是我们在styles.xml文件中的<declare-stylebale>标签
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DcmViewer);
        mBoundsLineColor = a.getColor(R.styleable.DcmViewer_boundsLineColor, mBoundsLineColor);
        mBoundsLineWidth = a.getInteger(R.styleable.DcmViewer_boundsLineWidth, mBoundsLineWidth);
        mIsLocalizer = a.getBoolean(R.styleable.DcmViewer_isLocalizer, false);
        mPositionLineColor = a.getColor(R.styleable.DcmViewer_positionLineColor, mPositionLineColor);
        mPositionLineWidth = a.getInteger(R.styleable.DcmViewer_positionLineWidth, mPositionLineWidth);
        mNativeDcm = new NativeDcm();
        drawUtils = new OnDrawUtils((Activity) getContext(), mNativeDcm);
        errorBitmap = BitmapTools.creatErrorBitmap(mContext, R.mipmap.icon_img_tip_ind);
        dcmBitmapDecoder = new DcmBitmapDecoder(context, mNativeDcm);
        mDrawLocationLineUtils = new DrawLocationLineUtils(mNativeDcm, mPositionLineColor, mPositionLineWidth);
        // The handler is created here so setData and the other senders always find one.
        mHandler = getHandler();
        mBoundsLinePaint = new Paint();
        mBoundsLinePaint.setAntiAlias(true);
        mBoundsLinePaint.setStrokeWidth(mBoundsLineWidth);
        mBoundsLinePaint.setColor(mBoundsLineColor);
        a.recycle();
    }

    public NativeDcm getNativeDcm() {
        return mNativeDcm;
    }

    /**
     * Queued messages are cleared before the native decoder is released, so no decode or redraw
     * runs against a released NativeDcm.
     */
    @Override
    protected void onDetachedFromWindow() {
        resetHandler();
        if (!errorBitmap.isRecycled()) errorBitmap.recycle();
        super.onDetachedFromWindow();
        mNativeDcm.release();
    }

    /**
     * Overrides View.getHandler to return this view's own UpdateHandler, created once under a
     * lock; a Handler built without a Looper binds to the looper of the thread that creates it.
     */
    @Override
    public UpdateHandler getHandler() {
        synchronized (this) {
            if (mHandler == null) {
                mHandler = new UpdateHandler();
            }
            return mHandler;
        }
    }

    /**
     * DECODE_DCM first hands the current image, its JSON and its bytes to the decoder;
     * CHANGE_WL_WW then calls the decoder without passing them again.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DECODE_DCM) {
                dcmBitmapDecoder.setDcmBit(image, mImageJson, imageData);
                decode();
            } else if (msg.what == CHANGE_WL_WW) {
                changeWcWw();
            } else if (msg.what == DRAW_LINE) {
                invalidate();
            }
        }
    }

    private void setBitmapBackground(Bitmap bmp) {
        setBackground(new BitmapDrawable(bmp));
    }

    /**
     * Toggles one flip axis for a horizontal or vertical button press and shows mBitmap flipped to
     * match. A negative rotation gets 360 added, so -90 becomes 270. At 90 or 270 the screen axes
     * are swapped, so each button toggles the other axis. Any other rotation value leaves the
     * flags unchanged.
     */
    public void refreshBitmap(int id) {
        float rotate = DcmConfig.rotate;
        if (rotate < 0)
            rotate += 360f;
        if (rotate == 0 || rotate == 180) {//旋转到水平，上下翻转不需要变换
            if (id == R.id.horizontal_layout) {
                if (DcmConfig.isHorizontal) {
                    DcmConfig.isHorizontal = false;
                } else {
                    DcmConfig.isHorizontal = true;
                }
            } else if (id == R.id.vertical_layout) {
                if (DcmConfig.isVertical) {
                    DcmConfig.isVertical = false;
                } else {
                    DcmConfig.isVertical = true;
                }
            }
        } else if (rotate == 90 || rotate == 270) {//旋转到垂直，左右翻转不需要变换
            if (id == R.id.vertical_layout) {
                if (DcmConfig.isHorizontal) {
                    DcmConfig.isHorizontal = false;
                } else {
                    DcmConfig.isHorizontal = true;
                }
            } else if (id == R.id.horizontal_layout) {
                if (DcmConfig.isVertical) {
                    DcmConfig.isVertical = false;
                } else {
                    DcmConfig.isVertical = true;
                }
            }
        }
        // The flip is rebuilt from the unflipped mBitmap each time, so the two flags describe the
        // whole state rather than one step.
        if (DcmConfig.isHorizontal && !DcmConfig.isVertical) {
            flipBitmap = RotateBitmapUtils.HorizontalBitmap(mBitmap);
        } else if (!DcmConfig.isHorizontal && DcmConfig.isVertical) {
            flipBitmap = RotateBitmapUtils.VerticalBitmap(mBitmap);
        } else if (DcmConfig.isHorizontal && DcmConfig.isVertical) {
            flipBitmap = RotateBitmapUtils.HVBitmap(mBitmap);
        } else {
            flipBitmap = mBitmap;
        }
        setImageBitmap(flipBitmap);

         /*变更当前的旋转值状态*/
        if (rotate == 0 || rotate == 180) {//旋转到水平，上下翻转不需要变换
            // The same toggle goes into dcmFlipType so setBitmap re-applies it after the next
            // decode; at rotation 0 a horizontal press turns VerticalType into HVType, and at 270
            // a vertical press turns NormalType into HorizontalType.
            if (id == R.id.horizontal_layout) {
                if (DcmConfig.dcmFlipType == DcmConfig.VerticalType) {
                    DcmConfig.dcmFlipType = DcmConfig.HVType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.NormalType) {
                    DcmConfig.dcmFlipType = DcmConfig.HorizontalType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType) {
                    DcmConfig.dcmFlipType = DcmConfig.NormalType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.HVType) {
                    DcmConfig.dcmFlipType = DcmConfig.VerticalType;
                }
            } else if (id == R.id.vertical_layout) {
                if (DcmConfig.dcmFlipType == DcmConfig.VerticalType) {
                    DcmConfig.dcmFlipType = DcmConfig.NormalType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.NormalType) {
                    DcmConfig.dcmFlipType = DcmConfig.VerticalType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType) {
                    DcmConfig.dcmFlipType = DcmConfig.HVType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.HVType) {
                    DcmConfig.dcmFlipType = DcmConfig.HorizontalType;
                }
            }
        } else if (rotate == 90 || rotate == 270) {//旋转到垂直，左右翻转不需要变换
            if (id == R.id.vertical_layout) {
                if (DcmConfig.dcmFlipType == DcmConfig.VerticalType) {
                    DcmConfig.dcmFlipType = DcmConfig.HVType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.NormalType) {
                    DcmConfig.dcmFlipType = DcmConfig.HorizontalType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType) {
                    DcmConfig.dcmFlipType = DcmConfig.NormalType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.HVType) {
                    DcmConfig.dcmFlipType = DcmConfig.VerticalType;
                }
            } else if (id == R.id.horizontal_layout) {
                if (DcmConfig.dcmFlipType == DcmConfig.VerticalType) {
                    DcmConfig.dcmFlipType = DcmConfig.NormalType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.NormalType) {
                    DcmConfig.dcmFlipType = DcmConfig.VerticalType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType) {
                    DcmConfig.dcmFlipType = DcmConfig.HVType;
                } else if (DcmConfig.dcmFlipType == DcmConfig.HVType) {
                    DcmConfig.dcmFlipType = DcmConfig.HorizontalType;
                }
            }
        }
    }

    //设置显示的图片
    private void setBitmap(Bitmap bitmap) {
        // Applies the stored dcmFlipType to a freshly decoded bitmap so a flip survives a
        // re-decode or a window change; NormalType shows the bitmap as it is.
        if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType) {
            bitmap = RotateBitmapUtils.HorizontalBitmap(bitmap);
        } else if (DcmConfig.dcmFlipType == DcmConfig.VerticalType) {
            bitmap = RotateBitmapUtils.VerticalBitmap(bitmap);
        } else if (DcmConfig.dcmFlipType == DcmConfig.HVType) {
            bitmap = RotateBitmapUtils.HVBitmap(bitmap);
        }
        setImageBitmap(bitmap);
    }

    public interface WindowCallBack {
        void windowsCallBack(double windows_width, double windows_center);
    }

    public void setWindowCallBack(WindowCallBack windowCallBack) {
        this.mCallBack = windowCallBack;
    }

    private void resetHandler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 重置dcmBit对象，解码完成后触发OnDecodeListener的devodeFinish()方法
     *
     * @param data
     * @param image
     */
    public synchronized void setData(@NonNull byte[] data, Image image) {
        // Queued messages are removed first so a pending decode or window change for the previous
        // image never runs on the new one; the decode itself happens later on the handler. image
        // must not be null, since its JSON is read here.
        resetHandler();
        this.imageData = data;
        this.mImageJson = image.getDcmStrJson();
        this.image = image;
        mHandler.sendEmptyMessage(DECODE_DCM);
    }

    /**
     * Adds deltas to the current window: width 400 and center 40 with setWl(10, -5) become 410 and
     * 35. image and the window callback must be set first, as neither is null-checked.
     */
    public void setWl(float ww, float wc) {
        image.setWindow_width(image.getWindow_width() + ww);
        image.setWindow_center(image.getWindow_center() + wc);
        mCallBack.windowsCallBack(image.getWindow_width(), image.getWindow_center());
        mHandler.sendEmptyMessage(CHANGE_WL_WW);
    }

    /**
     * Unlike setWl this sets absolute values; both notify the callback before the re-render is
     * queued.
     */
    public void resetWl(double ww, double wc) {
        LogUtils.d(TAG, "ww : " + ww + " wl:" + wc);
        LogUtils.d(TAG, "resetWl");
        image.setWindow_width(ww);
        image.setWindow_center(wc);
        mCallBack.windowsCallBack(ww, wc);
        mHandler.sendEmptyMessage(CHANGE_WL_WW);
    }

    /**
     * 仅仅回收图片
     */
    public void recycleImage() {
        // The view drops its bitmap before mBitmap is recycled, so it never draws a recycled
        // bitmap.
        setBitmap(null);
        if (mBitmap != null && !mBitmap.isRecycled()) mBitmap.recycle();
    }

    /**
     * 销毁图片
     */
    public void destoryImage() {
        setBitmap(null);
        if (mBitmap != null && !mBitmap.isRecycled()) mBitmap.recycle();
        if (!errorBitmap.isRecycled()) errorBitmap.recycle();
    }

    public double getWindowWidth() {
        return image.getWindow_width();
    }

    public double getWindowCenter() {
        return image.getWindow_center();
    }

    /**
     * Frees the old bitmap, clears the decoder's out-of-memory flag, decodes and picks one of
     * three outcomes. On out of memory it shows a dialog. On a null result it shows the error
     * bitmap as background. Otherwise it shows the image with the background cleared.
     * DcmConfig.decodeSuccess records which outcome happened, and decodeFinish fires in every case
     * except the early return for missing data.
     */
    private void decode() {
        recycleImage();
        dcmBitmapDecoder.setIsOutOfMemory(false);

        if (imageData == null) {
            return;
        }
        mBitmap = dcmBitmapDecoder.decode(image);
        // Showing the dialog needs the context to be a BaseActivity.
        if (dcmBitmapDecoder.getIsOutOfMemory() || isOutOfMemory) {
            ((BaseActivity) getContext()).showDialog("内存不足,请释放更多内存");
            DcmConfig.decodeSuccess = false;
        } else {
            if (mBitmap == null) {
                setBitmap(null);
                setBitmapBackground(errorBitmap);
                DcmConfig.decodeSuccess = false;
            } else {
                setBitmapBackground(null);
                setBitmap(mBitmap);
                DcmConfig.decodeSuccess = true;
            }
        }
        if (OnDecodeListener != null) {
            OnDecodeListener.decodeFinish();
        }
    }


    /**
     * Same flow and outcomes as decode, but the bitmap comes from the decoder's changeWL using the
     * image's current window width and center.
     */
    private void changeWcWw() {
        recycleImage();
        dcmBitmapDecoder.setIsOutOfMemory(false);

        if (imageData == null) {
            return;
        }
        mBitmap = dcmBitmapDecoder.changeWL(image);
        if (dcmBitmapDecoder.getIsOutOfMemory() || isOutOfMemory) {
            ((BaseActivity) getContext()).showDialog("内存不足,请释放更多内存");
            DcmConfig.decodeSuccess = false;
        } else {
            if (mBitmap == null) {
                setBitmap(null);
                setBitmapBackground(errorBitmap);
                DcmConfig.decodeSuccess = false;
            } else {
                setBitmapBackground(null);
                setBitmap(mBitmap);
                DcmConfig.decodeSuccess = true;
            }
        }
        if (OnDecodeListener != null) {
            OnDecodeListener.decodeFinish();
        }
    }

    /**
     * Stored in static Constant fields, so the highlight is shared instead of held by this view.
     */
    public void setHighLight(Boolean highLight, int index) {
        Constant.IS_HIGH_LIGHT = highLight;
        Constant.HIGH_LIGHT_INDEX = index;
    }

    /**
     * 获取设备的相关信息
     */
    private void getDeviceInfo() {
        // Each screen size is written to this view, Constant and DcmConfig in one chained
        // assignment.
        screenHeight = Constant.SCREEN_HEIGHT = DcmConfig.screenHeigh = CommonUtil.getScreenHeight(getContext());
        screenWidth = Constant.SCREEN_WIDTH = DcmConfig.screenWidth = CommonUtil.getScreenWidth(getContext());
    }

    /**
     * 画线，可以画框线，也可以画参考线
     */
    public void drawLine(ImageJson json) {
        // mDrawLocationLineUtils computes a line from this view's image JSON and the given one,
        // then DRAW_LINE makes invalidate run on the handler's thread; a null json does nothing.
        if (json == null)
            return;
        mDrawLocationLineUtils.calculateLocationLine(mImageJson, json);
        mHandler.sendEmptyMessage(DRAW_LINE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The x scale is published as Constant.PHOTO_SCALE for PhotoScaleUtils before any early
        // return, so it stays current even with no image.
        getSupportMatrix().getValues(values);
        Constant.PHOTO_SCALE = values[0];
        // Overlays drawn after this concat follow the image's zoom and pan.
        canvas.concat(getSupportMatrix());
        canvas.setDrawFilter(drawFilter);
        // Screen size is fetched lazily on the first draw that finds either side still 0.
        if (screenWidth == 0 || screenHeight == 0)
            getDeviceInfo();
        if (image == null)
            return;
        if (onScaleRatioChangeListener != null) {
            onScaleRatioChangeListener.scaleChange(MathCaculateUtils.changeScaleRatio(values[0], image, screenWidth), values[0]);
        }
        // Localizer mode draws only the reference lines and a border; other views draw the image
        // overlays through drawUtils.
        if (mIsLocalizer && mImageJson != null) {//如果是localizer就画线，否则就画图像
            LogUtils.d(TAG, "onDraw drawLine");
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            mDrawLocationLineUtils.drawLine(canvas, measuredWidth, measuredHeight); //画参考线
            drawBounds(canvas, measuredWidth, measuredHeight, mBoundsLinePaint);    //画框线
        } else {
            drawUtils.setData(image);
            drawUtils.onDraw(canvas);
        }
    }

    /**
     * 画框线
     *
     * @param canvas
     * @param width
     * @param height
     * @param mBoundsLinePaint
     */
    private void drawBounds(Canvas canvas, int width, int height, Paint mBoundsLinePaint) {
        // The canvas already carries the support matrix, so this width-by-height border moves and
        // scales with the image.
        canvas.drawLine(0, 0, width, 0, mBoundsLinePaint);
        canvas.drawLine(0, height, width, height, mBoundsLinePaint);
        canvas.drawLine(0, 0, 0, height, mBoundsLinePaint);
        canvas.drawLine(width, 0, width, height, mBoundsLinePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In localizer mode the height follows the image aspect, height = width * rows / columns:
        // width 300 with 512 rows and 256 columns gives a ratio of 0.5 and a height of 600.
        if (mImageJson != null && mIsLocalizer) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            float imageRatio = mImageJson.getRows();
            float viewRatio = mImageJson.getColumns() / imageRatio;
            int height = (int) (width / viewRatio);

            int widthMeasure = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);  //宽度方向是精确值
            int heightMeasure = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);  //高度方向也是精确值

            setMeasuredDimension(widthMeasure, heightMeasure);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    //控件的坐标位置确定完之后调用这个函数
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Passes the measured size to the decoder after every layout, so the decoder always holds
        // the current view size.
        int viewHeight = getMeasuredHeight();
        dcmBitmapDecoder.setViewHeight(viewHeight);
        int viewWidth = getMeasuredWidth();
        dcmBitmapDecoder.setViewWidth(viewWidth);
    }
}
