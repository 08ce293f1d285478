package cn.dravelin.photoview;

import android.view.MotionEvent;

/**
 * One-finger drag in window mode (PHOTO_WINDOW). The distances are those of
 * GestureDetector.OnGestureListener.onScroll: the previous position minus the current one.
 */
public interface OnSingleScrollListener {
    boolean onScroll(MotionEvent moveEvent, MotionEvent downEvent, float distanceX, float distanceY);
}
