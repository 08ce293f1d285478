package cn.quaderex.widget.stepview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.widget.stepview.bean.StepBean;

import java.util.List;

/**
 * Horizontal step bar: a HorizontalStepsViewIndicator (numbered circles joined by lines) with
 * each step's name under its circle. The indicator gives every step an equal slice of the width
 * with the circle in its middle, so each name sits centred in an equal-width cell below.
 * Steps up to and including the current one are drawn as done.
 */
public class HorizontalStepView extends LinearLayout {

    private static final int COMPLETED_COLOR = 0xFF1E88E5;
    private static final int UNCOMPLETED_COLOR = 0xFFCCCCCC;
    private static final int COMPLETED_TEXT_COLOR = 0xFF333333;
    private static final int UNCOMPLETED_TEXT_COLOR = 0xFF999999;

    private final HorizontalStepsViewIndicator mStepsViewIndicator;
    private final LinearLayout mTextContainer;
    private List<StepBean> mStepBeanList;
    private int mCurrentStep = -1;

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mStepsViewIndicator = new HorizontalStepsViewIndicator(context);
        mStepsViewIndicator.setCircleRadius(dp(10));
        mStepsViewIndicator.setCompletedLineHeight(dp(2));
        mStepsViewIndicator.setCompletedLineColor(COMPLETED_COLOR);
        mStepsViewIndicator.setUnCompletedLineColor(UNCOMPLETED_COLOR);
        addView(mStepsViewIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTextContainer = new LinearLayout(context);
        mTextContainer.setOrientation(HORIZONTAL);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) dp(4);
        addView(mTextContainer, textParams);
    }

    /**
     * Sets the steps, in order.
     */
    public void setStepViewTexts(List<StepBean> stepsBeanList) {
        mStepBeanList = stepsBeanList;
        mStepsViewIndicator.setStepData(stepsBeanList);
        mTextContainer.removeAllViews();
        for (StepBean stepBean : stepsBeanList) {
            TextView textView = new TextView(getContext());
            textView.setText(stepBean.getName());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mTextContainer.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateTextColors();
    }

    /**
     * Marks steps 0..step as done (the rest as not done) and redraws the bar.
     */
    public void setCurrrentStep(int step) {
        mCurrentStep = step;
        mStepsViewIndicator.setStepNum(step);
        mStepsViewIndicator.invalidate();
        updateTextColors();
    }

    private void updateTextColors() {
        for (int i = 0; i < mTextContainer.getChildCount(); i++) {
            boolean completed = mCurrentStep >= 0 ? i <= mCurrentStep : mStepBeanList.get(i).getState() != -1;
            ((TextView) mTextContainer.getChildAt(i)).setTextColor(completed ? COMPLETED_TEXT_COLOR : UNCOMPLETED_TEXT_COLOR);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
