/*
 * SeekBar whose touch input can be switched off at runtime through setNoScroll; noScroll starts
 * false.
 */
package cn.quaderex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * noScroll为true时消费触摸事件，不可拖动的SeekBar
 */
@SuppressLint("AppCompatCustomView")
public class NoScrollSeekBar extends SeekBar {

    private boolean noScroll = false;

    public NoScrollSeekBar(Context context) {
        super(context);
    }

    public NoScrollSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public boolean isNoScroll() {
        return noScroll;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super consumes the event, so the thumb does not move;
        // progress set from code is not affected.
        if (noScroll) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
