/*
 * RelativeLayout that returns true from onTouchEvent for every event, so touches its children
 * leave unhandled stop here instead of reaching views behind it. Children still receive events
 * first because dispatch is unchanged.
 */
package cn.quaderex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {
    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 把事件消费（拦截）
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
