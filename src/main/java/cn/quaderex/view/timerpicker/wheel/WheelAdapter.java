package cn.quaderex.view.timerpicker.wheel;

/**
 * Wheel adapter interface
 * Data adapters should implement this interface
 *
 *
 */
public interface WheelAdapter {

    /**
     * get a item value according to the position in the depot
     *
     * @param index position
     * @return item value
     */
    String getItem(int index);

    /**
     * Size of depot
     *
     * @return items count
     */
    int getItemsCount();

    /**
     * Longest string length
     *
     * @return The longest string length
     */
    int getMaximumLength();
}
