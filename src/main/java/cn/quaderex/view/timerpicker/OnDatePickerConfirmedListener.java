/*
 * Receives the confirmed year, 1-based month and day from the picker.
 */
package cn.quaderex.view.timerpicker;

public interface OnDatePickerConfirmedListener {
    public void callback(int year, int month, int day);
}
