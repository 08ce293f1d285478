/*
 * A point marker with a screen position, a real-space center, a radius and a CT value.
 * getRealCirclePoint maps the screen point to real coordinates through FormatRealUtils and records
 * whether the result lies in range; getScreenCirclePoint maps the real center back to the screen.
 * The real-point constructor runs that reverse mapping at once. Neither mapping reads or writes
 * the deprecated start and end fields or circleR.
 */
package cn.dravelin.gusture.entity;

import cn.dravelin.gusture.utils.FormatRealUtils;

/**
 * describe : 点点对应的圆 Entity
 */

public class CirclePoint extends BaseEntity {

    private static final String TAG = "CirclePoint";

    /**
     * Only pointX is set; pointY and circleR stay 0, and ctValue keeps its initial value.
     */
    public CirclePoint(float pointX) {
        this.pointX = pointX;
    }

    public CirclePoint(float pointX, float pointY, float radius) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.circleR = radius;
    }

    public CirclePoint(float pointX, float pointY, float radius, float ctvalue) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.circleR = radius;
        this.ctValue = ctvalue;
    }

    /**
     * The boolean is never read; this overload takes real coordinates and fills pointX and pointY
     * from them.
     */
    public CirclePoint(float realStartX, float realStartY, boolean isRealPoint) {
        this.realCenterX = realStartX;
        this.realCenterY = realStartY;
        getScreenCirclePoint();
    }

    public float getRealCenterY() {
        return realCenterY;
    }

    public void setRealCenterY(float realCenterY) {
        this.realCenterY = realCenterY;
    }

    public float getRealCenterX() {
        return realCenterX;
    }

    public void setRealCenterX(float realCenterX) {
        this.realCenterX = realCenterX;
    }

    /**
     * 得到真实的点
     */
    public CirclePoint getRealCirclePoint(CirclePoint circlePoint) {
        // Stores the real center of the given point's screen position in this object, then sets
        // the validity flag on the argument and returns it. Validity depends on the center alone,
        // because the end check reuses the start result.
        realCenterX = FormatRealUtils.formatRealPointX(circlePoint.pointX);
        realCenterY = FormatRealUtils.formatRealPointY(circlePoint.pointY);
        boolean isStartValid = FormatRealUtils.isRealPointValid(realCenterX, realCenterY);
        boolean isEndValid = isStartValid;
        if (isStartValid && isEndValid) {
            isValid = true;
        } else {
            isValid = false;
        }
        circlePoint.setValid(isValid);
        return circlePoint;
    }

    public void getScreenCirclePoint() {
        pointX = FormatRealUtils.formatScreenPointX(realCenterX);
        pointY = FormatRealUtils.formatScreenPointY(realCenterY);
    }


    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public float getCircleR() {
        return circleR;
    }

    public void setCircleR(float circleR) {
        this.circleR = circleR;
    }

    public float getCtValue() {
        return ctValue;
    }

    public void setCtValue(float ctValue) {
        this.ctValue = ctValue;
    }

    public float pointX;
    public float pointY;

    @Deprecated
    public float circleR;
    /**
     * Holds Integer.MIN_VALUE as a float until a constructor or setCtValue supplies a value.
     */
    public float ctValue = Integer.MIN_VALUE;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    private boolean isValid;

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

    @Deprecated
    private float realStartX;
    @Deprecated
    private float realStartY;
    @Deprecated
    private float realEndX;
    @Deprecated
    private float realEndY;

    private float realCenterX;
    private float realCenterY;

    /**
     * The real center fields are not included in this text.
     */
    @Override
    public String toString() {
        return "CirclePoint{" +
                "pointX=" + pointX +
                ", pointY=" + pointY +
                ", circleR=" + circleR +
                ", ctValue=" + ctValue +
                ", isValid=" + isValid +
                ", realStartX=" + realStartX +
                ", realStartY=" + realStartY +
                ", realEndX=" + realEndX +
                ", realEndY=" + realEndY +
                '}';
    }
}
