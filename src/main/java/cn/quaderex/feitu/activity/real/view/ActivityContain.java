package cn.quaderex.feitu.activity.real.view;

/**
 * @packageName: cn.quaderex.feitu.activity.real.view
 * @description: To transmit the value of the fragment
 */

public interface ActivityContain {
    /**
     * The selection fragments call this with the picked item's code, name, a finish flag and a
     * selected id.
     */
    public void onItemSelect(String code, String value, int isFinish, String selectId);
}
