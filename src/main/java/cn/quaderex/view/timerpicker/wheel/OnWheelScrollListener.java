package cn.quaderex.view.timerpicker.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() is invoked when wheel scrolling has been started.
 * The onScrollingFinished() is invoked when wheel scrolling has been finished.
 *
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
