/*
 * Plain holder for a screen's width and height as ints, stored without checks.
 */
package com.selnetix.object;

/**
 * 手机屏幕的宽和高
 * 
 */
public class Screen {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
