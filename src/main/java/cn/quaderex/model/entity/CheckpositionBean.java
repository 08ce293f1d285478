/*
 * Holds a position name and a checked flag, both changeable through setters. Unlike CheckEntity it
 * does not implement Parcelable, so it cannot be put into a Bundle or Intent as a Parcelable.
 */
package cn.quaderex.model.entity;

public class CheckpositionBean {
    private String positionName;
    private boolean isChecked;

    public CheckpositionBean(String positionName, boolean isChecked) {
        this.positionName = positionName;
        this.isChecked = isChecked;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
