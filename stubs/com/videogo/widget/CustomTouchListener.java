package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Ezviz SDK's touch handling of the video view: a tap is a single click, two taps
 * close together a double click, two fingers zoom (1 up to the maximum scale) and one finger
 * drags (direction 0 left, 1 right, 2 up, 3 down); onEnd follows a zoom (mode 1) or drag (mode 2).
 */
public abstract class CustomTouchListener implements View.OnTouchListener {
	private static final int TOUCH_SLOP = 20;
	private float maxScale = 1;
	private CustomRect original;
	private float scale = 1, startScale, startDistance, downX, downY;
	private long lastTapTime;
	private int mode; // 0 none, 1 zoom, 2 drag

	public abstract boolean canZoom(float scale);

	public abstract boolean canDrag(int direction);

	public abstract void onSingleClick();

	public abstract void onDoubleClick(MotionEvent e);

	public abstract void onZoom(float scale);

	public abstract void onDrag(int direction, float distance, float rate);

	public abstract void onEnd(int mode);

	public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

	public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
		this.maxScale = maxScale;
		original = new CustomRect(left, top, right, bottom);
		scale = 1;
	}

	private static float distance(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	public boolean onTouch(View v, MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			mode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(e);
			startScale = scale;
			mode = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 1 && e.getPointerCount() > 1 && startDistance > 0) {
				float s = Math.max(1, Math.min(maxScale, startScale * distance(e) / startDistance));
				if (canZoom(s)) {
					scale = s;
					onZoom(s);
					if (original != null) {
						float w = original.getWidth() / s, h = original.getHeight() / s;
						onZoomChange(s, original, new CustomRect(0, 0, w, h));
					}
				}
			} else if (mode != 1) {
				float dx = e.getX() - downX, dy = e.getY() - downY;
				if (Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP) {
					boolean across = Math.abs(dx) > Math.abs(dy);
					int direction = across ? (dx < 0 ? 0 : 1) : (dy < 0 ? 2 : 3);
					if (canDrag(direction)) {
						mode = 2;
						float d = across ? Math.abs(dx) : Math.abs(dy);
						onDrag(direction, d, d / Math.max(1, across ? v.getWidth() : v.getHeight()));
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mode == 0) {
				if (e.getEventTime() - lastTapTime < 300) {
					onDoubleClick(e);
				} else {
					onSingleClick();
				}
				lastTapTime = e.getEventTime();
			} else {
				onEnd(mode);
			}
			mode = 0;
			break;
		default:
			break;
		}
		return true;
	}
}
