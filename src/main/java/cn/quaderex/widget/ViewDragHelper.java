package cn.quaderex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user drag a view with one finger. The view is kept inside bounds, a rectangle in
 * screen coordinates that is read at every move, so the caller may change it later.
 * <p>
 * It takes over the view's touch listener: while it is attached the view's own touch handling
 * (zoom, taps) no longer runs.
 */
public class ViewDragHelper implements View.OnTouchListener {

    private final View mDragView;
    private final Rect mBounds;

    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;

    /**
     * @param context the screen holding the view
     */
    public ViewDragHelper(Context context, View dragView, Rect bounds) {
        mDragView = dragView;
        mBounds = bounds;
        mDragView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = v.getX();
                mDownY = v.getY();
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(v, mDownX + event.getRawX() - mDownRawX, mDownY + event.getRawY() - mDownRawY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Places the view at x, y in its parent, moved back inside the bounds where it would leave
     * them.
     */
    private void moveTo(View v, float x, float y) {
        if (!mBounds.isEmpty()) {
            // Offset of the parent's origin on the screen, to compare the view with the bounds.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            float parentLeft = location[0] - v.getX();
            float parentTop = location[1] - v.getY();
            float left = Math.max(mBounds.left, Math.min(parentLeft + x, mBounds.right - v.getWidth()));
            float top = Math.max(mBounds.top, Math.min(parentTop + y, mBounds.bottom - v.getHeight()));
            x = left - parentLeft;
            y = top - parentTop;
        }
        v.setX(x);
        v.setY(y);
    }
}
