/*
 * Pages a ViewPager forward on a timer. One Runnable advances to the next page and reposts itself
 * every LOOP_INTERVAL ms, and startLoop and stopLoop set mLooping and post or cancel it. A touch
 * down cancels the pending post but leaves mLooping set, so lifting or cancelling the touch
 * restarts a full interval. Detaching from the window cancels the loop, and reattaching restarts
 * it the same way.
 */
package cn.quaderex.view.autoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that moves to the next page every few seconds while its loop runs, and from the
 * last page back to the first. A touch holds the loop until the finger is lifted.
 */
public class AutoSwitchView extends ViewPager {

    private static final long LOOP_INTERVAL = 3000;

    private boolean mLooping;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps to the first page: with 4 pages and page 3 showing, next is (3 + 1) % 4 =
                // 0, and that jump back is made without animation.
                int next = (getCurrentItem() + 1) % adapter.getCount();
                setCurrentItem(next, next != 0);
            }
            // Reposts even with one page or no adapter, so paging starts once pages arrive.
            postDelayed(this, LOOP_INTERVAL);
        }
    };

    public AutoSwitchView(Context context) {
        super(context);
    }

    public AutoSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoop() {
        mLooping = true;
        removeCallbacks(mLoopRunnable);
        postDelayed(mLoopRunnable, LOOP_INTERVAL);
    }

    public void stopLoop() {
        mLooping = false;
        removeCallbacks(mLoopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mLoopRunnable);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mLooping) {
            removeCallbacks(mLoopRunnable);
            postDelayed(mLoopRunnable, LOOP_INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLooping) {
            removeCallbacks(mLoopRunnable);
            postDelayed(mLoopRunnable, LOOP_INTERVAL);
        }
    }
}
