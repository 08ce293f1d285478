/*
 * setTitles builds one weighted TextView per title. setViewPager attaches a page-change listener
 * and selects the start page. dispatchDraw paints the underline after the children, from the
 * shared mPosition and mOffset. Scroll callbacks move the line continuously, but title colors
 * change only in onPageSelected and the two setters, through updateTitles. Titles and pager can be
 * set in either order, since updateTitles runs in both setters.
 */
package cn.quaderex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Small tab strip: one equal-width title per pager page with a line under the selected one. The
 * line follows the pager while it scrolls, and tapping a title switches the pager to that page.
 */
public class SmallTabIndicator extends LinearLayout {

    // It sits on the blue title bar (title_bar_bg): white titles and line.
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    /**
     * Alpha 0xB3 is 179 of 255, about 70% opaque white, so unselected titles look dimmed beside
     * the fully white selected one.
     */
    private static final int NORMAL_COLOR = 0xB3FFFFFF;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private final float mLinePadding;

    private ViewPager mViewPager;
    private int mPosition;
    private float mOffset;

    public SmallTabIndicator(Context context) {
        this(context, null);
    }

    public SmallTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLinePaint.setColor(SELECTED_COLOR);
        mLineHeight = dp(2);
        mLinePadding = dp(16);
    }

    public void setTitles(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // A final copy of i is captured so each title's listener keeps its own page index.
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before setViewPager has been called does nothing.
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // Zero width with weight 1 splits the strip equally, which matches tabWidth = width /
            // count in dispatchDraw.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTitles();
    }

    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left of the scroll and positionOffset is its
                // fraction toward the next page. Only the line is redrawn here; the title colors
                // wait for onPageSelected.
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                mOffset = 0;
                updateTitles();
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The state is set directly, so the line and colors are right even before the pager sends
        // any callback.
        mPosition = position;
        mOffset = 0;
        mViewPager.setCurrentItem(position);
        updateTitles();
        invalidate();
    }

    private void updateTitles() {
        // Before a pager is attached, mPosition (0 by default) picks the highlighted title.
        int selected = mViewPager == null ? mPosition : mViewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        // With no titles, nothing is drawn and the division by count below is avoided.
        if (count == 0) {
            return;
        }
        // Example: a width of 900 px with 3 titles gives tabWidth 300. With 32 px of padding (16
        // dp at density 2), position 1 and offset 0.5 give left = 300 × 1.5 + 32 = 482 and right =
        // 482 + 300 − 64 = 718. The line is drawn in the bottom mLineHeight pixels.
        float tabWidth = (float) getWidth() / count;
        float left = tabWidth * (mPosition + mOffset) + mLinePadding;
        float right = left + tabWidth - 2 * mLinePadding;
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mLinePaint);
    }

    private float dp(float value) {
        // Converts dp to pixels with the display density, e.g. 2 dp at density 3.0 is 6 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
