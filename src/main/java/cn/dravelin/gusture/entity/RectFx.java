package cn.dravelin.gusture.entity;

import java.io.Serializable;

/**
 * Serializable stand-in for android.graphics.RectF, so angle arcs can be saved with the drawings.
 */
public class RectFx implements Serializable {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public RectFx(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "RectFx(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
