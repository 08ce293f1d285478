package cn.quaderex.view.timerpicker.wheel;

/**
 * Wheel item click listener interface
 * <p>
 * The onItemClicked() is invoked when an item has been clicked.
 *
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
