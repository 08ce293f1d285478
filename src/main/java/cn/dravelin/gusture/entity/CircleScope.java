/*
 * A circle given by a screen center plus a bounding square in real coordinates. getRealCircleScope
 * maps the screen center to real space and builds the square as the center plus or minus
 * FormatRealUtils.radiusLength on each axis; getScreenCircleScope recovers the center from the
 * square's start corner and maps it back to the screen. Both directions use the shared
 * radiusLength, not circleR. Unlike the other shapes here, it does not extend BaseEntity, so it
 * carries its own float status field.
 */
package cn.dravelin.gusture.entity;

import cn.dravelin.gusture.utils.FormatRealUtils;

/**
 * describe : 点 到点为直径所表示的圆
 */

public class CircleScope {

    private static final String TAG = "CircleScope";

    public CircleScope(float pointX) {
        this.pointX = pointX;
    }

    public CircleScope(float pointX, float pointY, float radius) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.circleR = radius;
    }

    public CircleScope(float pointX, float pointY, float radius, float ctvalue) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.circleR = radius;
        this.ctValue = ctvalue;
    }

    /**
     * This is the only constructor that sets status; the others leave it at 0.
     */
    public CircleScope(float pointX, float pointY, float radius, float ctvalue, float status) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.circleR = radius;
        this.ctValue = ctvalue;
        this.status = status;
    }

    /**
     * The boolean is never read; the four real corner values are stored, and the screen center is
     * derived from the start corner right away.
     */
    public CircleScope(float realStartX, float realStartY, float realEndX, float realEndY, boolean isRealPoint) {
        this.realStartX = realStartX;
        this.realStartY = realStartY;
        this.realEndX = realEndX;
        this.realEndY = realEndY;
        getScreenCircleScope();
    }

    /**
     * 得到真实的点
     */
    public CircleScope getRealCircleScope(CircleScope circleScope) {
        // With a real center of (100, 80) and a radiusLength of 10, the start corner is (90, 70)
        // and the end corner is (110, 90); both are written onto the argument. The circle is valid
        // only if both corners pass the range check. The flag is stored in this object and on the
        // argument, and the argument is returned.
        float pointXReal = FormatRealUtils.formatRealPointX(circleScope.pointX);
        float pointYReal = FormatRealUtils.formatRealPointY(circleScope.pointY);
        float straightRealStartX = pointXReal - FormatRealUtils.radiusLength;
        float straightRealStartY = pointYReal - FormatRealUtils.radiusLength;
        float straightRealEndX = pointXReal + FormatRealUtils.radiusLength;
        float straightRealEndY = pointYReal + FormatRealUtils.radiusLength;
        circleScope.setRealStartX(straightRealStartX);
        circleScope.setRealStartY(straightRealStartY);
        circleScope.setRealEndX(straightRealEndX);
        circleScope.setRealEndY(straightRealEndY);
        boolean isStartValid = FormatRealUtils.isRealPointValid(straightRealStartX, straightRealStartY);
        boolean isEndValid = FormatRealUtils.isRealPointValid(straightRealEndX, straightRealEndY);
        if (isStartValid && isEndValid) {
            isValid = true;
        } else {
            isValid = false;
        }
        circleScope.setValid(isValid);
        return circleScope;
    }


    /**
     * Only the start corner is read, with center = start + radiusLength: a start corner of (90,
     * 70) and a radiusLength of 10 give a real center of (100, 80) before conversion. The end
     * corner does not affect the result, and the center moves if radiusLength has changed since
     * the square was built.
     */
    public void getScreenCircleScope() {
        float straightRealStartX = this.realStartX;
        float straightRealStartY = this.realStartY;
        float pointXReal = straightRealStartX + FormatRealUtils.radiusLength;
        float pointYReal = straightRealStartY + FormatRealUtils.radiusLength;
        pointX = FormatRealUtils.formatScreenPointX(pointXReal);
        pointY = FormatRealUtils.formatScreenPointY(pointYReal);
    }

    public float getRealStartY() {
        return realStartY;
    }

    public void setRealStartY(float realStartY) {
        this.realStartY = realStartY;
    }

    public float getRealStartX() {
        return realStartX;
    }

    public void setRealStartX(float realStartX) {
        this.realStartX = realStartX;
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

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    private float realStartX;
    private float realStartY;
    private float realEndX;
    private float realEndY;

    public float pointX;
    public float pointY;
    @Deprecated
    public float circleR;
    /**
     * Holds Integer.MIN_VALUE as a float until a constructor or setCtValue sets it.
     */
    public float ctValue = Integer.MIN_VALUE;
    private boolean isValid;
    public float status;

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


    public float getMaxCtValue() {
        return maxCtValue;
    }

    public void setMaxCtValue(float maxCtValue) {
        this.maxCtValue = maxCtValue;
    }

    public float getMinCtValue() {
        return minCtValue;
    }

    public void setMinCtValue(float minCtValue) {
        this.minCtValue = minCtValue;
    }

    public float getCtValue() {
        return ctValue;
    }

    public void setCtValue(float ctValue) {
        this.ctValue = ctValue;

    }

    public float getStatus() {
        return status;
    }

    public void setStatus(float status) {
        this.status = status;
    }

    /**
     * CT bounds are reachable only through their accessors; no constructor sets them.
     */
    private float maxCtValue;
    private float minCtValue;

    @Override
    public String toString() {
        return "CircleScope{" +
                "pointX=" + pointX +
                ", pointY=" + pointY +
                ", circleR=" + circleR +
                ", ctValue=" + ctValue +
                ", isValid=" + isValid +
                ", status=" + status +
                ", maxCtValue=" + maxCtValue +
                ", minCtValue=" + minCtValue +
                ", realStartX=" + realStartX +
                ", realStartY=" + realStartY +
                ", realEndX=" + realEndX +
                ", realEndY=" + realEndY +
                '}';
    }
}
