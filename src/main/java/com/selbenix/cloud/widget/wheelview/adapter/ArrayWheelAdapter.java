/*
 * Serves an array's elements as wheel items, each shown through its toString.
 */
package com.selbenix.cloud.widget.wheelview.adapter;

import android.content.Context;

/**
 * 数组的各项，items为null时没有项
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// When it is not cyclic, WheelView asks for rows past both ends; these come back null and
		// are not drawn.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return items[index].toString();
	}
}
