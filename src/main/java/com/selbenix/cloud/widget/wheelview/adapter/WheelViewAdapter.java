/*
 * The data a WheelView draws: the item count and the text of each item.
 */
package com.selbenix.cloud.widget.wheelview.adapter;

/**
 * 滚轮的数据
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/**
	 * 第index项的文字，index超出范围时为null
	 */
	CharSequence getItemText(int index);
}
