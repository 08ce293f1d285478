package cn.quaderex.feitu.utils;

import android.view.View;

/**
 * Where to show a popup window next to its anchor view.
 */
public class PopwindowUtils {

    /**
     * {x, y} on screen for the popup: right-aligned with the screen, below the anchor, or above
     * it when there is not enough room below.
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        windowPos[0] = screenWidth - windowWidth;
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
