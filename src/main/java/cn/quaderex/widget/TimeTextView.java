/*
 * Elapsed-time display. start records SystemClock.elapsedRealtime and runs a tick that formats the
 * time since then and reposts itself every 1000 ms, and stop removes the pending tick.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time elapsed since start(), as mm:ss and from one hour on as h:mm:ss, updated every
 * second until stop().
 */
public class TimeTextView extends TextView {

    private long mStartTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime keeps counting through wall-clock changes. For example, 3725 s gives
            // 1 h, 3725 / 60 % 60 = 2 min and 5 s, shown as 1:02:05.
            long seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000;
            long hours = seconds / 3600;
            long minutes = seconds / 60 % 60;
            long secs = seconds % 60;
            if (hours > 0) {
                setText(String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs));
            } else {
                setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, secs));
            }
            postDelayed(this, 1000);
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        mStartTime = SystemClock.elapsedRealtime();
        // Clears a pending tick first, so restarting does not leave two chains running.
        removeCallbacks(mTick);
        mTick.run();
    }

    public void stop() {
        removeCallbacks(mTick);
    }
}
