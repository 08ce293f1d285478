/*
 * Serializable holder for one float point, with getters, setters and a toString that prints both
 * values.
 */
package cn.dravelin.gusture.shape;

import java.io.Serializable;

public class PointEntity implements Serializable{
	/**
	 * 坐标点
	 */
	private float pointX;
	/**
	 * Y coordinate; its accessors and toString use the same ponitY spelling.
	 */
	private float ponitY;

	public PointEntity(float x, float y) {
		this.pointX = x;
		this.ponitY = y;
	}

	public float getPointX() {
		return pointX;
	}

	public void setPointX(float pointX) {
		this.pointX = pointX;
	}

	public float getPonitY() {
		return ponitY;
	}

	public void setPonitY(float ponitY) {
		this.ponitY = ponitY;
	}

	@Override
	public String toString() {
		return "PointEntity{" +
				"pointX=" + pointX +
				", ponitY=" + ponitY +
				'}';
	}
}
