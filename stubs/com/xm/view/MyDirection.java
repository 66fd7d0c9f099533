package com.xm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the XM SDK's PTZ direction arrow: shows the picture given for the direction
 * (up, down, left, right, left-up, left-down, right-up, right-down).
 */
public class MyDirection extends ImageView {
	private int[] drawableIds;

	public MyDirection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onInit(int[] drawableIds) {
		this.drawableIds = drawableIds;
	}

	public void setDirection(int direction) {
		if (drawableIds != null && direction >= 0 && direction < drawableIds.length) {
			setImageResource(drawableIds[direction]);
		}
	}
}
