/*
 * Measures its width from the pager's page count and draws one circle per page, filled for
 * mCurrentPage and outlined for the others. setViewPager links the two views: a page-change
 * listener updates mCurrentPage and redraws, and a data-set observer re-measures when the count
 * changes. Until setViewPager is called, the count is 0 and nothing is drawn.
 */
package cn.quaderex.feitu.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots, one per page of a ViewPager, the current page's dot filled. It follows page
 * changes and changes of the pager's page count.
 */
public class CirclePageIndicator extends View {

    private static final int FILL_COLOR = 0xFFFFFFFF;
    private static final int STROKE_COLOR = 0x88FFFFFF;

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    private ViewPager mViewPager;
    private int mCurrentPage;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(FILL_COLOR);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(mRadius / 3);
        mPaintStroke.setColor(STROKE_COLOR);
    }

    /**
     * The pager must already have an adapter, because getAdapter() is dereferenced here. Each call
     * adds another observer and listener without removing earlier ones.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.getAdapter().registerDataSetObserver(mDataObserver);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                invalidate();
            }
        });
        mCurrentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width is count dots of 2r plus count − 1 gaps of 2r, plus 1 for rounding. Three pages at
        // r = 6 px give 36 + 24 + 1 = 61 px plus padding. With no pages and no padding the sum is
        // −11, which is clamped to 0.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius * 2 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = mRadius * 4;
        float total = (count - 1) * spacing;
        // Centres the row of dots. In the 61 px example, spacing 24 and total 48 give startX =
        // 6.5, with centres at 6.5, 30.5 and 54.5.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            // If pages were removed so that mCurrentPage is past the end, no dot is filled.
            if (i == mCurrentPage) {
                canvas.drawCircle(cx, cy, mRadius, mPaintFill);
            } else {
                canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
            }
        }
    }
}
