/*
 * Scrollable picker wheel drawn by hand from adapter views. Drags call doScroll directly, while
 * flings and animated setCurrentItem drive a Scroller whose positions computeScroll turns into
 * doScroll deltas. doScroll keeps scrollingOffset within half an item by stepping currentItem.
 * When motion ends, justify animates the leftover offset to zero before the scroll is reported
 * finished. The adapter's data observer drops the cached item height and views whenever the items
 * change.
 */
package cn.quaderex.view.timerpicker.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows a few items of its WheelViewAdapter around the current one,
 * which sits in the middle band between two lines. Dragging and flinging scroll the items; when
 * the wheel stops, the nearest item snaps into the band and becomes the current item.
 * <p>
 * Every change of the current item, by scrolling or by setCurrentItem, is reported to the
 * changing listeners; the start and end of each scroll go to the scrolling listeners.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 300;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private static final int MIN_ITEM_HEIGHT_DP = 36;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int itemHeight = 0;
    /**
     * How far, in px, the items are moved down from their rest position.
     */
    private int scrollingOffset;
    /**
     * True from the first scroll step until justify finds the offset at zero; it keeps each
     * started report paired with one finished report.
     */
    private boolean isScrollingPerformed;
    /**
     * Set while a snap or an animated setCurrentItem runs; doScroll then leaves the Scroller
     * running when it hits an end.
     */
    private boolean isJustifying;
    /**
     * Last Scroller position read by computeScroll; it is reset to 0 before each new fling or
     * scroll because each one starts at 0.
     */
    private int lastScrollY;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();
    /**
     * Views drawn in the last frame, by index, handed back to the adapter as convertView for
     * reuse.
     */
    private SparseArray<View> itemViews = new SparseArray<>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Forces getItemHeight to measure again, since the new items may differ in size.
            itemHeight = 0;
            itemViews.clear();
            int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
            // When the list shrinks below the current item, the last item becomes current and
            // listeners are told; with no items, currentItem is left as it was.
            if (count > 0 && currentItem >= count) {
                changeCurrentItem(count - 1);
            }
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the new y, so negating it makes a downward
                // drag a positive delta that moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Integer.MAX_VALUE in both directions, so the fling is bounded only by the end
                // clamp in doScroll.
                int maxY = 0x7FFFFFFF;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
                // Cleared so that doScroll may stop the fling when it reaches the first or last
                // item.
                isJustifying = false;
                invalidate();
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(dp(1));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        dataObserver.onChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item, scrolling to it when animated. An index outside the
     * adapter's items is ignored.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        // Already resting on index: nothing to do and no listener call.
        if (index == currentItem && scrollingOffset == 0) {
            return;
        }
        // The animated path needs a known item height to compute a distance; without one it falls
        // back to an instant jump.
        if (animated && getItemHeight() > 0) {
            scroller.forceFinished(true);
            startScrolling();
            lastScrollY = 0;
            // Marked as justifying so that the end clamp in doScroll cannot cut this animation
            // short.
            isJustifying = true;
            // Distance that brings index into the band, less any partial offset: from item 2 to
            // item 5 with 100 px rows and offset 0 it is (2 - 5) * 100 = -300, moving the items up
            // three rows while doScroll steps currentItem to 5.
            scroller.startScroll(0, 0, 0, (currentItem - index) * getItemHeight() - scrollingOffset, SCROLL_DURATION);
            invalidate();
        } else {
            scroller.forceFinished(true);
            // The instant path reports no scroll start or finish, only the item change.
            scrollingOffset = 0;
            changeCurrentItem(index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        // Listeners hear only real changes, so setting the same item again is silent.
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Moves the items by delta px and moves the current item along once the items have passed
     * half an item; at the first and last item the wheel goes no further than half an item.
     */
    private void doScroll(int delta) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        int height = getItemHeight();
        if (count == 0 || height == 0) {
            return;
        }
        scrollingOffset += delta;
        // Starts from a valid index even if currentItem lies past the last item.
        int index = Math.min(currentItem, count - 1);
        // With 100 px rows, current item 5 and offset 0, a delta of +130 gives offset 130, which
        // is over 50, so index becomes 4 and offset 30; each loop turn moves one row, so a large
        // delta steps several items.
        while (scrollingOffset > height / 2 && index > 0) {
            index--;
            scrollingOffset -= height;
        }
        while (scrollingOffset < -height / 2 && index < count - 1) {
            index++;
            scrollingOffset += height;
        }
        // Only the first item can be left with an offset above half a row, and only the last with
        // one below minus half a row; the offset is pinned there, so the wheel stretches at most
        // half an item past an end.
        if ((index == 0 && scrollingOffset > height / 2) || (index == count - 1 && scrollingOffset < -height / 2)) {
            scrollingOffset = scrollingOffset > 0 ? height / 2 : -height / 2;
            if (!isJustifying) {
                // Ends a fling at the end item, so the snap back starts right away.
                scroller.forceFinished(true);
            }
        }
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * Snaps the nearest item into the middle band, or ends the scroll when it is already there.
     */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            isJustifying = true;
            // Animates the remaining offset back to 0; when that animation ends, computeScroll
            // calls justify again, which then finishes the scroll.
            scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
            invalidate();
        } else {
            isJustifying = false;
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The Scroller gives absolute positions from 0, so only the change since the last
            // frame goes to doScroll.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // computeScrollOffset still returns true on the call that reaches the end, so this
            // branch sees the finished state once and starts the snap.
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            // Touches are consumed even while disabled or without an adapter, so parents do not
            // handle them either.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any fling or snap in progress and takes over from it.
            scroller.forceFinished(true);
            isJustifying = false;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If this release started a fling, the Scroller is running, and the snap waits for
        // computeScroll to see it end.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private int getItemHeight() {
        // Measured once from item 0 with no size limits and cached until the data observer clears
        // it; rows are never shorter than MIN_ITEM_HEIGHT_DP.
        if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, null, null);
            int height = 0;
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
            itemHeight = Math.max(height, dp(MIN_ITEM_HEIGHT_DP));
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (viewAdapter != null) {
            int count = viewAdapter.getItemsCount();
            // Width is taken from the first, last and current items only, not from every item;
            // with no items, the last two indices are -1 and are skipped.
            int[] samples = {0, count - 1, Math.min(currentItem, count - 1)};
            for (int index : samples) {
                View view = index >= 0 ? viewAdapter.getItem(index, null, null) : null;
                if (view != null) {
                    view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    width = Math.max(width, view.getMeasuredWidth());
                }
            }
        }
        int itemHeightPx = getItemHeight() > 0 ? getItemHeight() : dp(MIN_ITEM_HEIGHT_DP);
        width += getPaddingLeft() + getPaddingRight() + dp(16);
        // Height is five rows plus padding: 100 px rows with no padding give 500 px.
        int height = itemHeightPx * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getItemHeight();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        if (viewAdapter != null && height > 0 && contentWidth > 0) {
            int count = viewAdapter.getItemsCount();
            // 5 / 2 + 1 = 3 rows on each side of the current one: two are fully visible, and the
            // third is drawn so that rows sliding in during a scroll are already there.
            int half = VISIBLE_ITEMS / 2 + 1;
            SparseArray<View> shown = new SparseArray<>();
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                if (i < 0 || i >= count) {
                    continue;
                }
                View view = viewAdapter.getItem(i, itemViews.get(i), null);
                if (view == null) {
                    continue;
                }
                shown.put(i, view);
                view.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                view.layout(0, 0, contentWidth, height);
                // With centerY 250, 100 px rows and offset 30, the row below the current one gets
                // top 250 - 50 + 100 + 30 = 330.
                int top = centerY - height / 2 + (i - currentItem) * height + scrollingOffset;
                canvas.save();
                canvas.translate(getPaddingLeft(), top);
                view.draw(canvas);
                canvas.restore();
            }
            // Only the views drawn this frame are kept for reuse; the rest are dropped.
            itemViews = shown;
        }

        int bandHeight = height > 0 ? height : dp(MIN_ITEM_HEIGHT_DP);
        float bandTop = centerY - bandHeight / 2f;
        float bandBottom = centerY + bandHeight / 2f;
        canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, linePaint);

        // Fades the items towards the top and bottom edges.
        shadowPaint.setShader(new LinearGradient(0, 0, 0, bandTop, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), bandTop, shadowPaint);
        shadowPaint.setShader(new LinearGradient(0, getHeight(), 0, bandBottom, 0xEEFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, bandBottom, getWidth(), getHeight(), shadowPaint);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
