/*
 * A vertical picker that draws adapter texts in rows of fixed height, with currentItem on the
 * center row between two lines. Dragging feeds pixel deltas to doScroll, which moves
 * scrollingOffset and shifts currentItem by whole rows. A fling or a snap is run by a Scroller,
 * and scrollStep replays its positions through the same doScroll on the main Handler. justify
 * animates the leftover offset to zero, and scroll listeners hear that scrolling finished only
 * once the offset is zero.
 */
package com.selbenix.cloud.widget.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.selbenix.cloud.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：上下拖动或甩动选择一项，松手后对齐到最近的一项，当前项显示在中间两条线之间
 */
public class WheelView extends View {
	/** 显示的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean isCyclic;

	private final int itemHeight;
	/** 当前项偏离中间的像素，向下为正 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private float lastTouchY;

	private Scroller scroller;
	/**
	 * The Scroller position already applied; scrollStep passes doScroll only the change since
	 * then.
	 */
	private int lastScrollY;
	private final GestureDetector gestureDetector;
	private final Handler handler = new Handler();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFF33B5E5);
		linePaint.setStrokeWidth(density);
		// Rows are twice the text height: 18 dp at density 2 is 36 px text, so rows are 72 px.
		itemHeight = (int) (textPaint.getTextSize() * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling may travel the whole list's height either way, or almost without bound
				// when cyclic; doScroll still clamps at the ends.
				int max = isCyclic ? Integer.MAX_VALUE / 2 : getItemsCount() * itemHeight;
				lastScrollY = 0;
				// Each fling starts from 0, so getCurrY is measured from the start of this fling.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
				handler.post(scrollStep);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * index超出数据范围时不变
	 */
	public void setCurrentItem(int index) {
		// The same bounds apply when cyclic, because doScroll wraps positions before calling this.
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * 松手对齐时的动画曲线
	 */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		// 已加入的监听不再重复加入（DateTimePicker每次show都会再加）
		if (!changingListeners.contains(listener)) {
			changingListeners.add(listener);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		if (!scrollingListeners.contains(listener)) {
			scrollingListeners.add(listener);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			CharSequence text = viewAdapter.getItemText(i);
			width = Math.max(width, textPaint.measureText(text.toString()));
		}
		// Wide enough for the longest text plus one row height of margin, and tall enough for five
		// rows, unless the parent's spec fixes the size.
		setMeasuredDimension(resolveSize((int) width + itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		float center = getHeight() / 2f;
		// Rows drawn on each side of the center. A 360 px view with 72 px rows gets 3, one more
		// than fits, so a row coming into view while scrolling is already painted.
		int rows = getHeight() / itemHeight / 2 + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				index = (index % count + count) % count;
			}
			CharSequence text = viewAdapter == null ? null : viewAdapter.getItemText(index);
			if (text != null) {
				float y = center + i * itemHeight + scrollingOffset;
				textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text.toString(), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
			}
		}
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			// A touch stops any fling or snap in progress so the finger takes over.
			handler.removeCallbacks(scrollStep);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			int delta = (int) (event.getY() - lastTouchY);
			// Only the whole pixels passed on are added, so fractions carry over to the next move.
			lastTouchY += delta;
			doScroll(delta);
			break;
		}
		// A release with no fling snaps to the nearest row; after a fling, the snap comes when
		// scrollStep ends.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	/**
	 * 移动delta像素，越过一行高度时当前项随之改变；不循环时停在两端
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		scrollingOffset += delta;
		// Counts the whole rows crossed. Offset 150 with 72 px rows moves currentItem back by 2
		// and leaves 6 px.
		int itemsMoved = scrollingOffset / itemHeight;
		int pos = currentItem - itemsMoved;
		if (isCyclic) {
			pos = (pos % count + count) % count;
			scrollingOffset -= itemsMoved * itemHeight;
		} else {
			pos = Math.max(0, Math.min(count - 1, pos));
			// Only the rows actually moved are taken off the offset; at an end, any push beyond it
			// is cleared just below.
			scrollingOffset -= (currentItem - pos) * itemHeight;
			if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
		}
		setCurrentItem(pos);
		invalidate();
	}

	/**
	 * 滚到最近的一项，已对齐时滚动结束
	 */
	private void justify() {
		// Snaps to the nearer row. With 72 px rows, offset 30 goes back by 30, and offset 50 goes
		// on by 22 to the next row.
		int distance = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		}
		if (distance == 0) {
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			invalidate();
			return;
		}
		lastScrollY = 0;
		// A 400 ms animation; scrollStep ends by calling justify again, which then finds distance
		// 0 and reports the end.
		scroller.startScroll(0, 0, 0, distance, 400);
		handler.post(scrollStep);
	}

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// Reposts every 16 ms, about one frame, while the Scroller is still moving.
			if (more && !scroller.isFinished()) {
				handler.postDelayed(this, 16);
			} else {
				justify();
			}
		}
	};
}
