/*
 * Holds one position as two floats, fixed by the constructor and only readable through the
 * getters, so fractional values are kept.
 */
package cn.dravelin.gusture.entity;

/**
 * 真实坐标点(图像坐标系)
 */
public class RealPoint {
    private float pointX;
    private float pointY;

    public RealPoint(float x, float y) {
        this.pointX = x;
        this.pointY = y;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    @Override
    public String toString() {
        return "RealPoint{" + "pointX=" + pointX + ", pointY=" + pointY + '}';
    }
}
