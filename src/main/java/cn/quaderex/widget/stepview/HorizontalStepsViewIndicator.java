/*
 * Draws a horizontal row of numbered filled circles joined by bars, and paints each one in a
 * completed or an uncompleted colour. setStepData stores the step list and calls onSizeChanged,
 * which splits the width into equal slots and records the centre x of each slot. onDraw reads
 * those x positions to draw a bar between each pair of neighbours, then draws the circles with
 * their numbers centred on them. When mComplectingPosition is zero or more, every index up to it
 * counts as completed; otherwise each StepBean's state decides, with -1 meaning not done. The
 * listener fires after the positions are rebuilt and at the start of every draw.
 */
package cn.quaderex.widget.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.quaderex.widget.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：水平步骤条的指示器
 */
public class HorizontalStepsViewIndicator extends View {
    private static final String TAG = HorizontalStepsViewIndicator.class.getSimpleName();

    /**
     * Called from onSizeChanged once the circle positions are rebuilt, and at the start of each
     * onDraw; it may be null because both call sites check it.
     */
    private OnDrawIndicatorListener mOnDrawListener;
    /**
     * 未完成的画笔
     */
    private Paint mUnCompletedPaint;
    /**
     * 完成的画笔
     */
    private Paint mCompletedPaint;
    /**
     * 中心文字的画笔
     */
    private Paint mCenterTextPaint;
    /**
     * 步骤数
     */
    private int mStepNum = 0;
    /**
     * 未完成线的颜色
     */
    private int mUnCompletedLineColor = 0xFF00BEAF;
    /**
     * 完成的颜色
     */
    private int mCompletedLineColor = 0xFF0000FF;
    /**
     * 正进行中进行到第几步
     */
    private int mComplectingPosition = -1;
    /**
     * 步骤条的步骤步伐
     */
    private List<StepBean> mStepBeanList;
    /**
     * 控件的中心Y坐标
     */
    private float mCenterY;
    /**
     * 定义边框圆的半径
     */
    private float mCircleRadius;
    /**
     * Thickness of the connecting bars. Only onSizeChanged reads it, where it is centred on
     * mCenterY to give mLeftY and mRightY, so a new value shows only after the next size change or
     * setStepData.
     */
    private float mCompletedLineHeight;

    /**
     * 圆圈中心点的位置集合
     */
    private List<Float> mCircleCenterPointPositionList;
    /**
     * 中心文字未完成的颜色
     */
    private int mCenterTextUnCompletedColor = Color.WHITE;
    /**
     * 中心文字完成的颜色
     */
    private int mCenterTextCompletedColor = Color.WHITE;
    /**
     * 髙亮线stop坐标点Y
     */
    private float mRightY;
    /**
     * 髙亮线start坐标点Y
     */
    private float mLeftY;

    /**
     * Each constructor chain ends in the three-argument one, so init runs exactly once whichever
     * is used.
     */
    public HorizontalStepsViewIndicator(Context context) {
        this(context, null);
    }

    public HorizontalStepsViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HorizontalStepsViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterY = getHeight() * 0.5f;
        mLeftY = mCenterY - mCompletedLineHeight / 2;
        mRightY = mCenterY + mCompletedLineHeight / 2;

        // 获取圆圈的中心点集合,用来确定线跟圆圈的位置处理
        mCircleCenterPointPositionList.clear();
        // The list was just cleared, so with zero steps it stays empty and onDraw draws nothing;
        // repeated calls never pile up duplicate positions.
        if (mStepNum > 0) {
            for (int i = 0; i < mStepNum; i++) {
                int screenWidth = w;
                Log.d(TAG, "screenWidth:" + screenWidth);
                // Integer division before widening to float: w=600 and 3 steps gives 600/3=200,
                // /2=100, so centres fall at 100, 300 and 500; w=700 gives 233/2=116, so centres
                // fall at 116, 348 and 580, and the pixels left over by truncation fall at the
                // right end.
                float paddingLeft = screenWidth / mStepNum / 2;
                Log.d(TAG, "paddingLeft2 " + paddingLeft);
                float e2 = paddingLeft * (i * 2 + 1);
                Log.d(TAG, "e2:" + e2);
                mCircleCenterPointPositionList.add(e2);
            }
        }
        // Fired after the list is filled so the listener can read the new centres through
        // getCircleCenterPointPositionList.
        if (null != mOnDrawListener) {
            mOnDrawListener.ondrawIndicator();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is the circle diameter, for example radius 20 gives 40. The radius defaults to 0,
        // so setCircleRadius must run before measuring or the height is 0.
        int mHeight = (int) (mCircleRadius * 2);//控件的高度

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Under EXACTLY or AT_MOST the diameter is only capped by the given size, never enlarged;
        // under UNSPECIFIED the full diameter is kept. Width always takes the spec size as given.
        if (heightSpecMode != MeasureSpec.UNSPECIFIED) {
            mHeight = Math.min(mHeight, heightSpecSize);

        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeight);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != mOnDrawListener) {
            mOnDrawListener.ondrawIndicator();
        }
        /**
         * 画步骤条
         */
        {
            // Bars are drawn before circles so that the circles cover the bar ends.
            int stepsBeanSize = mCircleCenterPointPositionList.size();
            if (stepsBeanSize > 1) {//如果只有一步的话,不需要画步骤条了.
                // Bar i joins circle i-1 to circle i, and its colour follows step i, not step i-1.
                for (int i = 1; i < stepsBeanSize; i++) {
                    float preCircleCenterX = mCircleCenterPointPositionList.get(i - 1);
                    float afterCircleCenterX = mCircleCenterPointPositionList.get(i);

                    if (mComplectingPosition >= 0) {
                        if (i <= mComplectingPosition)
                        {
                            //绘制完成线
                            Log.d(TAG, "mCompletedPaint");
                            // The bar runs from the right edge of one circle to the left edge of
                            // the next, pushed 10px into each so no gap shows; with centres 100
                            // and 300 and radius 20 it spans x 110 to 290, vertically from mLeftY
                            // to mRightY.
                            canvas.drawRect(preCircleCenterX + mCircleRadius - 10, mLeftY, afterCircleCenterX - mCircleRadius + 10, mRightY,
                                    mCompletedPaint);
                        } else {
                            Log.d(TAG, "mUnCompletedPaint");
                            //绘制未完成的线
                            canvas.drawRect(preCircleCenterX + mCircleRadius - 10, mLeftY, afterCircleCenterX - mCircleRadius + 10, mRightY,
                                    mUnCompletedPaint);
                        }
                    } else {
                        // 状态 -1 表示该步骤尚未完成
                        if (mStepBeanList.get(i).getState() == -1)
                        {
                            Log.d(TAG, "STEP_UNDO");
                            //绘制未完成的线
                            canvas.drawRect(preCircleCenterX + mCircleRadius - 10, mLeftY, afterCircleCenterX - mCircleRadius + 10, mRightY,
                                    mUnCompletedPaint);
                        } else {
                            Log.d(TAG, "STEP_DO");
                            //绘制完成线
                            canvas.drawRect(preCircleCenterX + mCircleRadius - 10, mLeftY, afterCircleCenterX - mCircleRadius + 10, mRightY,
                                    mCompletedPaint);
                        }
                    }

                }
            }
        }
        /**
         * 画圆和数字
         */
        {
            // Text size is 1.6 times the radius, so radius 20 gives 32px; this overrides the 40
            // set in init on every draw.
            mCenterTextPaint.setTextSize(mCircleRadius * 0.8f * 2);
            for (int i = 0; i < mCircleCenterPointPositionList.size(); i++) {
                float circleCenterPointX = mCircleCenterPointPositionList.get(i);
                // The positions were counted from this same list's size in setStepData, so index i
                // pairs each circle with its own StepBean.
                StepBean stepsBean = mStepBeanList.get(i);

                float textCenterX = circleCenterPointX;
                // ascent is negative and descent positive, so half of their summed magnitude
                // shifts the baseline down until the glyphs' vertical middle sits on mCenterY;
                // ascent -30 and descent 8 give a shift of 11.
                float textCenterY = mCenterY + Math.abs(mCenterTextPaint.ascent() + mCenterTextPaint.descent()) / 2;

                Log.d(TAG, "textCenterX:" + textCenterX);
                Log.d(TAG, "textCenterY:" + textCenterY);

                // Same rule as for the bars, applied to circle i itself; the number drawn is
                // 1-based.
                if (mComplectingPosition >= 0) {
                    if (i <= mComplectingPosition) {
                        // 绘制完成的圆圈
                        mCenterTextPaint.setColor(mCenterTextCompletedColor);
                        Log.d(TAG, "Completed");
                        canvas.drawCircle(circleCenterPointX, mCenterY, mCircleRadius, mCompletedPaint);
                        canvas.drawText((i + 1)+"", textCenterX, textCenterY, mCenterTextPaint);
                    }
                    else
                    {
                        // 绘制未完成的圆圈
                        Log.d(TAG, "UnCompleted");
                        mCenterTextPaint.setColor(mCenterTextUnCompletedColor);
                        canvas.drawCircle(circleCenterPointX, mCenterY, mCircleRadius, mUnCompletedPaint);
                        canvas.drawText((i+1) + "", textCenterX, textCenterY, mCenterTextPaint);
                    }
                } else {
                    // 状态 -1 表示该步骤尚未完成
                    if (stepsBean.getState() == -1)
                    {
                        Log.d(TAG, "STEP_UNDO");
                        // 绘制未完成的圆圈
                        mCenterTextPaint.setColor(mCenterTextUnCompletedColor);
                        canvas.drawCircle(circleCenterPointX, mCenterY, mCircleRadius, mUnCompletedPaint);
                        canvas.drawText(i +1 + "", textCenterX, textCenterY, mCenterTextPaint);
                    } else {
                        Log.d(TAG, "STEP_DO");
                        mCenterTextPaint.setColor(mCenterTextCompletedColor);
                        canvas.drawCircle(circleCenterPointX, mCenterY, mCircleRadius, mCompletedPaint);
                        canvas.drawText((i + 1) + "", textCenterX, textCenterY, mCenterTextPaint);
                    }
                }
            }
        }
    }

    /**
     * Returns the live field, not a copy, so its contents are cleared and refilled on each
     * onSizeChanged.
     */
    public List<Float> getCircleCenterPointPositionList() {
        return mCircleCenterPointPositionList;
    }


    /**
     * Both shape paints end up FILL, so the STROKE style set first is replaced. The text paint
     * uses centre alignment, so the x given to drawText is the circle centre.
     */
    private void init() {
        mStepBeanList = new ArrayList<>();
        //初始化圆圈的圆心坐标集合
        mCircleCenterPointPositionList = new ArrayList<>();
        //初始化默认的尚未完成的画笔
        mUnCompletedPaint = new Paint();
        mUnCompletedPaint.setAntiAlias(true);//消除锯齿
        mUnCompletedPaint.setColor(mUnCompletedLineColor);
        mUnCompletedPaint.setStyle(Paint.Style.STROKE);
        mUnCompletedPaint.setStrokeWidth(2);

        //初始化完成的实心原点画笔
        mCompletedPaint = new Paint();
        mCompletedPaint.setAntiAlias(true);//消除锯齿
        mCompletedPaint.setColor(mCompletedLineColor);
        mCompletedPaint.setStyle(Paint.Style.STROKE);
        mCompletedPaint.setStrokeWidth(2);
        mCompletedPaint.setStyle(Paint.Style.FILL);

        //未完成的画笔改为实心填充
        mUnCompletedPaint.setStyle(Paint.Style.FILL);

        //初始化中心文字的画笔
        mCenterTextPaint = new Paint();
        mCenterTextPaint.setStrokeWidth(5); //画笔宽度
        mCenterTextPaint.setAntiAlias(true); //抗锯齿
        mCenterTextPaint.setStyle(Paint.Style.FILL);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        // Starting value only; onDraw resets the size from the radius on every draw.
        mCenterTextPaint.setTextSize(40);
        mCenterTextPaint.setColor(mCenterTextCompletedColor);
    }

    /**
     * Stores the value only; it takes effect at the next measure and draw.
     */
    public void setCircleRadius(float circleRadius) {
        this.mCircleRadius = circleRadius;
    }

    public void setCenterTextUnCompletedColor(int textUnCompletedColor) {
        this.mCenterTextUnCompletedColor = textUnCompletedColor;
    }

    public void setCenterTextCompletedColor(int CenterTextCompletedColor) {
        this.mCenterTextCompletedColor = CenterTextCompletedColor;
    }

    public interface OnDrawIndicatorListener {
        void ondrawIndicator();
    }

    /**
     * 设置步骤条的数据
     *
     * @param stepsBeanList 步骤条的步骤步伐
     */
    public void setStepData(List<StepBean> stepsBeanList) {
        mStepBeanList = stepsBeanList;
        // A null list throws a NullPointerException here.
        mStepNum = mStepBeanList.size();
        // A size that stays the same brings no onSizeChanged, so the circle positions are worked out here too.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        // invalidate brings a redraw with the new positions, and requestLayout re-measures in case
        // the radius changed.
        invalidate();
        requestLayout();
    }

    /**
     * 完成的线的高度
     *
     * @param completedLineHeight stroke completed line height.
     */
    public void setCompletedLineHeight(float completedLineHeight) {
        this.mCompletedLineHeight = completedLineHeight;
    }

    /**
     * 设置正在进行到第几步
     *
     * @param complectingPosition 正进行中进行到第几步
     */
    public void setStepNum(int complectingPosition) {
        // Stores a 0-based in-progress index, not a count: 2 marks circles 0 to 2 and bars 1 to 2
        // as completed, while -1 falls back to each step's own state.
        this.mComplectingPosition = complectingPosition;
        requestLayout();
    }

    /**
     * 设置未完成线的颜色
     *
     * @param defaultLineColor 默认未完成的颜色
     */
    public void setUnCompletedLineColor(int defaultLineColor) {
        this.mUnCompletedLineColor = defaultLineColor;
        // The paint colour is updated at once, so the next draw uses it without another init.
        mUnCompletedPaint.setColor(mUnCompletedLineColor);
    }

    /**
     * 设置完成的线的颜色
     *
     * @param completedLineColor 正在进行中进行已完成的线的颜色
     */
    public void setCompletedLineColor(int completedLineColor) {
        this.mCompletedLineColor = completedLineColor;
        // Same as for the uncompleted paint: the colour change is seen on the next draw.
        mCompletedPaint.setColor(mCompletedLineColor);
    }

    /**
     * 设置监听
     *
     * @param onDrawListener 绘制指示器时的回调
     */
    public void setOnDrawListener(OnDrawIndicatorListener onDrawListener) {
        this.mOnDrawListener = onDrawListener;
    }

}
