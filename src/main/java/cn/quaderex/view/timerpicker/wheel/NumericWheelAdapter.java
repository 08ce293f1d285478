package cn.quaderex.view.timerpicker.wheel;

import android.content.Context;

/**
 * Wheel adapter over the whole numbers minValue..maxValue: item i shows minValue + i, followed by
 * the text type (a unit such as 年, 月 or 日) when one is set.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String textType = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Unit text appended to every number.
     */
    public void setTextType(String textType) {
        this.textType = textType;
        notifyDataChangedEvent();
    }

    /**
     * Sets the last number, and so the item count.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        notifyDataChangedEvent();
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return (minValue + index) + textType;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
