/*
 * Called from WheelView.setCurrentItem with the old and new item index.
 */
package com.selbenix.cloud.widget.wheelview.widget;

/**
 * 当前项改变时回调(拖动中和代码设置都会回调)
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
