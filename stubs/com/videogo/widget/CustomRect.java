package com.videogo.widget;

/**
 * Stand-in for the Ezviz SDK's rectangle of the shown part of the picture.
 */
public class CustomRect {
	private final float left, top, right, bottom;

	public CustomRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return bottom - top;
	}
}
