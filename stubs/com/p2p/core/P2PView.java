package com.p2p.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the P2P SDK's video view (no video: it shows black). In half screen it takes the
 * height of the accepted call's format (type 1 with scale 0 is 4:3, anything else 16:9); in full
 * screen all the height it is given.
 */
public class P2PView extends View {
	public static int type;
	public static int scale;
	private boolean isFull;

	public P2PView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void fullScreen() {
		isFull = true;
		requestLayout();
	}

	public void halfScreen() {
		isFull = false;
		requestLayout();
	}

	public void updateScreenOrientation() {
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = isFull ? MeasureSpec.getSize(heightMeasureSpec)
				: (type == 1 && scale == 0 ? width * 3 / 4 : width * 9 / 16);
		setMeasuredDimension(width, height);
	}
}
