/*
 * A three-point angle made of a start, a vertex (middle) and an end, kept in two coordinate
 * spaces: public screen fields and private real fields. getRealAngle turns the screen points into
 * real ones through FormatRealUtils and decides whether the angle is valid; getScreenAngle maps
 * the other way. The boolean constructor takes real points and derives the screen points at once,
 * so an angle rebuilt from stored real values has screen positions immediately.
 */
package cn.dravelin.gusture.entity;

import cn.dravelin.gusture.utils.FormatRealUtils;

/**
 * describe : 角度
 */

public class Angle extends BaseEntity {

    private static final String TAG = "Angle";

    public Angle(float startX, float startY, float middleX, float middleY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.middleX = middleX;
        this.middleY = middleY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * Same as the six-point constructor, then passes status to the inherited setStatus.
     */
    public Angle(float startX, float startY, float middleX, float middleY, float endX, float endY, float status) {
        this.startX = startX;
        this.startY = startY;
        this.middleX = middleX;
        this.middleY = middleY;
        this.endX = endX;
        this.endY = endY;
        this.setStatus(status);
    }

    /**
     * The boolean's value is never read; choosing this overload is what marks the arguments as
     * real coordinates. The screen fields are filled from them through the FormatRealUtils
     * mapping.
     */
    public Angle(float realStartX, float realStartY, float realMiddleX, float realMiddleY, float realEndX,
                 float realEndY, boolean isRealPoit) {
        this.realStartX = realStartX;
        this.realStartY = realStartY;
        this.realMiddleX = realMiddleX;
        this.realMiddleY = realMiddleY;
        this.realEndX = realEndX;
        this.realEndY = realEndY;
        getScreenAngle();
    }

    /**
     * 得到真实的点
     */
    public Angle getRealAngle(Angle angle) {
        // Writes the real coordinates of the given angle's screen points into this object's
        // fields, but stores the validity flag on the argument and returns the argument. When the
        // argument is this same object, both results land on one instance.
        realStartX = FormatRealUtils.formatRealPointX(angle.startX);
        realStartY = FormatRealUtils.formatRealPointY(angle.startY);
        realMiddleX = FormatRealUtils.formatRealPointX(angle.middleX);
        realMiddleY = FormatRealUtils.formatRealPointY(angle.middleY);
        realEndX = FormatRealUtils.formatRealPointX(angle.endX);
        realEndY = FormatRealUtils.formatRealPointY(angle.endY);

        // 判断范围，设置显示与否
        boolean isStartValid = FormatRealUtils.isRealPointValid(realStartX, realStartY);
        boolean isMiddleValid = FormatRealUtils.isRealPointValid(realMiddleX, realMiddleY);
        boolean isEndValid = FormatRealUtils.isRealPointValid(realEndX, realEndY);

        // The angle counts as valid when at least one of its three real points passes the range
        // check, and invalid only when all three fail.
        if (!isStartValid && !isMiddleValid && !isEndValid) {
            isValid = false;
        } else {
            isValid = true;
        }
        angle.setValid(isValid);
        return angle;
    }

    /**
     * Recomputes all six screen fields from the real fields, overwriting any screen values set
     * earlier.
     */
    public void getScreenAngle() {
        startX = FormatRealUtils.formatScreenPointX(realStartX);
        startY = FormatRealUtils.formatScreenPointY(realStartY);
        middleX = FormatRealUtils.formatScreenPointX(realMiddleX);
        middleY = FormatRealUtils.formatScreenPointY(realMiddleY);
        endX = FormatRealUtils.formatScreenPointX(realEndX);
        endY = FormatRealUtils.formatScreenPointY(realEndY);
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public float getRealStartX() {
        return realStartX;
    }

    public void setRealStartX(float realStartX) {
        this.realStartX = realStartX;
    }

    public float getRealStartY() {
        return realStartY;
    }

    public void setRealStartY(float realStartY) {
        this.realStartY = realStartY;
    }

    public float getRealMiddleX() {
        return realMiddleX;
    }

    public void setRealMiddleX(float realMiddleX) {
        this.realMiddleX = realMiddleX;
    }

    public float getRealMiddleY() {
        return realMiddleY;
    }

    public void setRealMiddleY(float realMiddleY) {
        this.realMiddleY = realMiddleY;
    }

    public float getRealEndX() {
        return realEndX;
    }

    public void setRealEndX(float realEndX) {
        this.realEndX = realEndX;
    }

    public float getRealEndY() {
        return realEndY;
    }

    public void setRealEndY(float realEndY) {
        this.realEndY = realEndY;
    }

    private float realStartX;
    private float realStartY;

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getMiddleX() {
        return middleX;
    }

    public void setMiddleX(float middleX) {
        this.middleX = middleX;
    }

    public float getMiddleY() {
        return middleY;
    }

    public void setMiddleY(float middleY) {
        this.middleY = middleY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    @Override
    public String toString() {
        return "Angle{" +
                "startX=" + startX +
                ", startY=" + startY +
                ", middleX=" + middleX +
                ", middleY=" + middleY +
                ", endX=" + endX +
                ", endY=" + endY +
                ", realStartX=" + realStartX +
                ", realStartY=" + realStartY +
                ", realMiddleX=" + realMiddleX +
                ", realMiddleY=" + realMiddleY +
                ", realEndX=" + realEndX +
                ", realEndY=" + realEndY +
                ", isValid=" + isValid +
                '}';
    }

    /**
     * Screen coordinates; being public, they can be read and set without the accessors.
     */
    public float startX;
    public float startY;
    public float middleX;
    public float middleY;
    public float endX;
    public float endY;

    private float realMiddleX;
    private float realMiddleY;
    private float realEndX;
    private float realEndY;
    private boolean isValid;

}
