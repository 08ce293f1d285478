package cn.quaderex.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/**
 * "Get code" button with a 60 s countdown. start() disables it and shows the seconds left; when
 * the time is up it is enabled again with the text it had when the countdown started.
 * <p>
 * The end time is kept per view id beyond the screen's life: onDestroy() stops the ticking, and
 * onCreate() of a new screen with the same button resumes a countdown that is still running, so
 * leaving and reopening the screen does not allow a new code before the minute is over.
 */
public class TimerButton extends Button {

    private static final long LENGTH = 60 * 1000;
    private static final long TICK = 1000;
    private static final String TEXT_AFTER = "秒后重新获取";

    /**
     * View id to the elapsed-realtime at which its countdown ends.
     */
    private static final Map<Integer, Long> END_TIMES = new HashMap<>();

    private CharSequence mNormalText;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resumes the countdown this button left running on an earlier screen, if any.
     */
    public void onCreate() {
        mNormalText = getText().length() > 0 ? getText() : getHint();
        if (END_TIMES.containsKey(getId())) {
            tick();
        }
    }

    /**
     * Stops the ticking. A running countdown's end time is kept for the next onCreate().
     */
    public void onDestroy() {
        removeCallbacks(mTick);
    }

    /**
     * Starts the 60 s countdown.
     */
    public void start() {
        if (getText().length() > 0) {
            mNormalText = getText();
        }
        END_TIMES.put(getId(), SystemClock.elapsedRealtime() + LENGTH);
        removeCallbacks(mTick);
        tick();
    }

    private void tick() {
        Long end = END_TIMES.get(getId());
        long left = end == null ? 0 : end - SystemClock.elapsedRealtime();
        if (left > 0) {
            setEnabled(false);
            setText((left + TICK - 1) / TICK + TEXT_AFTER);
            postDelayed(mTick, Math.min(TICK, left));
        } else {
            END_TIMES.remove(getId());
            setEnabled(true);
            setText(mNormalText);
        }
    }
}
