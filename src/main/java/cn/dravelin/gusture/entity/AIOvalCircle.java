/*
 * Value holder for an oval labelled with a score string, with a real-space center and radius, a
 * screen-space center, and CT values. It does no coordinate conversion itself; callers fill the
 * screen center and the CT fields through the setters.
 */
package cn.dravelin.gusture.entity;

/**
 * describe : 带具体数值的椭圆
 */

public class AIOvalCircle {
    public String mScore;
    public float screenCenterX;
    public float screenCenterY;
    public float realCenterX;
    public float realCenterY;
    public float realRadius;
    private float maxCtValue;
    private float minCtValue;
    /**
     * Holds Integer.MIN_VALUE converted to float until setCtValue assigns a reading.
     */
    public float ctValue = Integer.MIN_VALUE;

    public AIOvalCircle(String score, float realCenterX, float realCenterY, float realRadius, boolean isRealPoint) {
        mScore = score;
        // When isRealPoint is false, the given center is ignored and both real center fields keep
        // their default of 0. The radius is stored in either case.
        if (isRealPoint) {
            this.realCenterX = realCenterX;
            this.realCenterY = realCenterY;
        }
        this.realRadius = realRadius;
    }

    public String getScore() {
        return mScore;
    }

    public void setScore(String score) {
        mScore = score;
    }

    public float getScreenCenterX() {
        return screenCenterX;
    }

    public void setScreenCenterX(float screenCenterX) {
        this.screenCenterX = screenCenterX;
    }

    public float getScreenCenterY() {
        return screenCenterY;
    }

    public void setScreenCenterY(float screenCenterY) {
        this.screenCenterY = screenCenterY;
    }

    public float getRealCenterX() {
        return realCenterX;
    }

    public void setRealCenterX(float realCenterX) {
        this.realCenterX = realCenterX;
    }

    public float getRealCenterY() {
        return realCenterY;
    }

    public void setRealCenterY(float realCenterY) {
        this.realCenterY = realCenterY;
    }

    public float getRealRadius() {
        return realRadius;
    }

    public void setRealRadius(float realRadius) {
        this.realRadius = realRadius;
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

    /**
     * The text covers the score, the centers and the radius only; the CT fields are left out.
     */
    @Override
    public String toString() {
        return "AIOvalCircle{" +
                "mScore='" + mScore + '\'' +
                ", screenCenterX=" + screenCenterX +
                ", screenCenterY=" + screenCenterY +
                ", realCenterX=" + realCenterX +
                ", realCenterY=" + realCenterY +
                ", realRadius=" + realRadius +
                '}';
    }
}
