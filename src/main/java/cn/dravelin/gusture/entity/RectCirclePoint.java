/*
 * Holds two corners as four public floats that callers may change directly; the constructor stores
 * them as given, without putting start before end.
 */
package cn.dravelin.gusture.entity;

/**
 * 圆的外接正方形: 左上角和右下角
 */
public class RectCirclePoint {
    public float startX, startY;
    public float endX, endY;

    public RectCirclePoint(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public String toString() {
        return "RectCirclePoint{" + "startX=" + startX + ", startY=" + startY + ", endX=" + endX + ", endY=" + endY + '}';
    }
}
