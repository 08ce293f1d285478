/*
 * Draws a progress ring: a faint full track, a coloured arc over it whose sweep follows mProgress,
 * and centred text for the percentage and an optional caption. The setters only store values and
 * invalidate, and onDraw recomputes the arc rectangle from the current size and padding on every
 * draw.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Progress drawn as an open arc (270 degrees, the gap at the bottom) with the percentage in its
 * middle and a caption under it.
 */
public class ArcProgressBar extends View {

    /**
     * Angles run clockwise from the positive x axis, so the arc starts at 135 degrees, lower left,
     * and 270 degrees later ends at 45 degrees, lower right, leaving a 90 degree gap centred at
     * the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final int MAX = 100;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDecPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private int mProgress;
    private String mProgressDec = "";

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = dp(8);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mBgPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF1E88E5);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(sp(28));
        mDecPaint.setColor(0xFFFFFFFF);
        mDecPaint.setTextAlign(Paint.Align.CENTER);
        mDecPaint.setTextSize(sp(13));
    }

    /**
     * @param progress 0 to 100
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Caption shown under the percentage.
     */
    public void setProgressDec(String progressDec) {
        mProgressDec = progressDec;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 160 dp is the preferred size; resolveSize uses it unless the parent's spec forces or
        // caps a different size.
        int size = (int) dp(160);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mBgPaint.getStrokeWidth();
        // The stroke width is subtracted because half the stroke lies outside the arc path on each
        // side: a 160 dp square with an 8 dp stroke gives a 152 dp diameter whose outer edge just
        // reaches the padding.
        float diameter = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mArcRect.set(cx - diameter / 2, cy - diameter / 2, cx + diameter / 2, cy + diameter / 2);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mBgPaint);
        // SWEEP_ANGLE is a float, so the product keeps fractions: progress 50 sweeps 270 * 50 /
        // 100 = 135 degrees.
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * mProgress / MAX, false, mProgressPaint);
        // The y given to drawText is the baseline; placing it a third of the text size below the
        // centre roughly centres the digits vertically.
        canvas.drawText(mProgress + "%", cx, cy + mTextPaint.getTextSize() / 3, mTextPaint);
        // A null caption is skipped; the caption's baseline sits 1.8 caption sizes below the
        // percentage baseline.
        if (mProgressDec != null) {
            canvas.drawText(mProgressDec, cx, cy + mTextPaint.getTextSize() / 3 + mDecPaint.getTextSize() * 1.8f, mDecPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
