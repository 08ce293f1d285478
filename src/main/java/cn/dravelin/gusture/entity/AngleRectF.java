/*
 * Arc description made of a RectFx bounding box plus start and sweep angles, extending BaseEntity.
 * getRectFx converts the stored box into an android.graphics.RectF built from its four edges.
 */
package cn.dravelin.gusture.entity;

import android.graphics.RectF;

/**
 * describe : 角度矩形
 */

public class AngleRectF extends BaseEntity {
    public RectFx rectF;
    public float startAngle;
    public float sweepAngle;

    public AngleRectF(RectFx rectF, float startAngle, float sweepAngle) {
        this.rectF = rectF;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public RectFx getRectF() {
        return rectF;
    }

    /**
     * Builds a new RectF on every call from left, top, right and bottom, so changing the result
     * leaves the stored box untouched.
     */
    public RectF getRectFx() {
        return new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }

    public void setRectF(RectFx rectF) {
        this.rectF = rectF;
    }

    /**
     * Has the same effect as setRectF.
     */
    public void setRectFx(RectFx rectF) {
        this.rectF = rectF;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    @Override
    public String toString() {
        return "AngleRectF{" +
                "rectF=" + rectF +
                ", startAngle=" + startAngle +
                ", sweepAngle=" + sweepAngle +
                '}';
    }
}
