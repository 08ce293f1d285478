/*
 * Draws a vertical scale bar near the left edge, centred at half the screen height and labelled
 * "10mm". setScaleRatio reads a pixel value for the current image, sets the static scaleDistance
 * to initDistance divided by it, and requests a redraw. onDraw then places seven tick marks at odd
 * multiples of scaleDistance times scaleRatio above and below the centre, and draws nothing while
 * scaleRatio is 0.
 */
package cn.quaderex.image.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.quaderex.R;
import cn.quaderex.image.CurDcmConfig;
import cn.quaderex.image.utils.DcmCalculate;
import cn.quaderex.utils.CommonUtil;
import cn.dravelin.gusture.Constant;

public class ScaleView extends View {
    private static final String TAG= ScaleView.class.getSimpleName();
    private Context mContext;
    private Paint lineStrokePaint = new Paint();
    private Paint linePaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    /**
     * These x positions are in base units; the two-argument constructor multiplies them by
     * density, so density 1.5 gives 60, 75 and 90 pixels.
     */
    private float startX = 40;
    private float endX = startX + 10;
    private float strokeEndX = startX + 20;
    private float middleHeight;
    private float scaleRatio = 0;
    private float density = 1;
    public static float initDistance = 10;//初始化长度
    /**
     * Static, so every ScaleView shares the value last set by any instance's setScaleRatio.
     */
    public static float scaleDistance = 10;//缩放长度
    private float pixel = 0;
    private int ratioInt = 1;

    public ScaleView(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Only this constructor sets middleHeight, scales the x positions and sets up the paints; the
     * other two leave middleHeight at 0 and the paints at their defaults.
     */
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        middleHeight = CommonUtil.getScreenHeight(context)/2;
        float scaleValue = CommonUtil.
                getScaleValue(CommonUtil.getDensityDpi((Activity) getContext()));
        density = scaleValue/2;
        startX *= density;
        endX *= density;
        strokeEndX *= density;
        initPaint();
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setScaleRatio(float scaleRatio){
        pixel = DcmCalculate.getPixel(CurDcmConfig.CurImage);
        this.scaleRatio = scaleRatio;
        invalidate();
        // Example: initDistance 10 and pixel 0.5 give scaleDistance 20; with scaleRatio 1 the
        // ticks sit 20, 60 and 100 pixels from the centre, a 200-pixel bar. A pixel of 0 gives an
        // infinite float here, not an exception.
        scaleDistance = (initDistance)/pixel;
    }

    //initPaint
    private void initPaint(){
        lineStrokePaint.setStrokeWidth(4*density);
        lineStrokePaint.setColor(getResources().getColor(R.color.scale_view));
        linePaint.setStrokeWidth(2*density);
        linePaint.setColor(getResources().getColor(R.color.scale_view));
        textPaint.setColor(getResources().getColor(R.color.scale_view));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(Constant.NOTE_PAINT_SIZE_PX);
        textPaint.setAntiAlias(true); // 文本是否平滑
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // scaleRatio starts at 0, so nothing appears until setScaleRatio is called with a non-zero
        // value.
        if(scaleRatio == 0){
            return;
        }
        //以中间点（middleHeight）为中心画竖线
        drawLine(canvas, startX, startX, middleHeight - scaleDistance * scaleRatio * 5, middleHeight + scaleDistance * scaleRatio * 5, linePaint);
        //第一条长短线
        drawLine(canvas, startX, strokeEndX, middleHeight - scaleDistance * scaleRatio * 5, middleHeight - scaleDistance * scaleRatio * 5, lineStrokePaint);
        //画第一条短线
        drawLine(canvas, startX, endX, middleHeight - scaleDistance * scaleRatio * 3, middleHeight - scaleDistance * scaleRatio * 3, linePaint);
        //画第二条短线
        drawLine(canvas, startX, endX, middleHeight - scaleDistance * scaleRatio * 1, middleHeight - scaleDistance * scaleRatio * 1, linePaint);
        // The label goes at the centre, between the two inner short ticks, starting where the long
        // end ticks end.
        drawText(canvas);
        //画第三条短线
        drawLine(canvas, startX, endX, middleHeight + scaleDistance * scaleRatio * 1, middleHeight + scaleDistance * scaleRatio * 1, linePaint);
        //画第四条短线
        drawLine(canvas, startX, endX, middleHeight + scaleDistance * scaleRatio * 3, middleHeight + scaleDistance * scaleRatio * 3, linePaint);
        //最后一条长短线
        drawLine(canvas, startX, strokeEndX, middleHeight + scaleDistance * scaleRatio * 5, middleHeight + scaleDistance * scaleRatio * 5, lineStrokePaint);
    }

    //draw text
    private void drawText(Canvas canvas){
        String drawStr = "10mm";
        Rect bounds = new Rect();
        textPaint.getTextBounds(drawStr, 0, drawStr.length(), bounds);
        int textW = bounds.width();
        int textH = bounds.height();
        // Adding half the text height to the baseline puts the label's vertical middle near
        // middleHeight.
        canvas.drawText(drawStr, strokeEndX, middleHeight + textH / 2, textPaint);
    }

    //特值画线
    private void drawLine(Canvas canvas, float startX, float stopX, float startY, float stopY, Paint linePaint) {
        // The helper takes both x values and then both y values, so it reorders them into the
        // canvas's (startX, startY, stopX, stopY) order.
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
    }
}
