/*
 * Holds a mutable pair of window width and window center as floats.
 */
package cn.quaderex.library;

/**
 * 窗宽窗位实体类
 */
public class WindowEntity {
	
	private float window_width ; //窗宽
	private float window_center; //窗位

	/**
	 * Width comes first, so new WindowEntity(20, 40) has width 20 and center 40.
	 */
	public WindowEntity(float window_width, float window_center) {
		this.window_width = window_width;
		this.window_center = window_center;
	}

	public float getWindow_width() {
		return window_width;
	}

	public void setWindow_width(float window_width) {
		this.window_width = window_width;
	}

	public float getWindow_center() {
		return window_center;
	}

	public void setWindow_center(float window_center) {
		this.window_center = window_center;
	}

}
