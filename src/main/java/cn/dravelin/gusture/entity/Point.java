/*
 * Holds one integer position, fixed by the constructor and only readable through the getters;
 * toString prints both values.
 */
package cn.dravelin.gusture.entity;

/**
 * 整数坐标点(图像像素)
 */
public class Point {
    private int pointX;
    private int pointY;

    public Point(int x, int y) {
        this.pointX = x;
        this.pointY = y;
    }

    public int getPointX() {
        return pointX;
    }

    public int getPointY() {
        return pointY;
    }

    @Override
    public String toString() {
        return "Point{" + "pointX=" + pointX + ", pointY=" + pointY + '}';
    }
}
