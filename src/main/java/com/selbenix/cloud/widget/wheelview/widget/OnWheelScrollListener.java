/*
 * WheelView's isScrollingPerformed flag pairs these calls: started once per drag, finished once
 * the wheel is aligned.
 */
package com.selbenix.cloud.widget.wheelview.widget;

/**
 * 拖动开始和滚动(含惯性滚动、对齐)结束时回调
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
