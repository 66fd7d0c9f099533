/*
 * Serves each integer from minValue to maxValue as a wheel item, optionally formatted.
 */
package com.selbenix.cloud.widget.wheelview.adapter;

import android.content.Context;

/**
 * min到max的数字，可指定格式(如"%02d")
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: 0 to 59 gives 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// With format "%02d" and minValue 0, index 5 shows "05"; without a format it shows "5".
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
