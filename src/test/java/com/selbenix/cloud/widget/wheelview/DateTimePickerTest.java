/*
 * Tests DateTimePicker through the AlertDialog it shows, host activity built by Robolectric. touch
 * dispatches events with explicit times at the middle of a wheel, so a drag has a known speed, and
 * idleFor lets the scroll settle before the wheel is read. A listener written as an anonymous
 * class records what each confirm and cancel reports.
 */
package com.selbenix.cloud.widget.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.selbenix.cloud.R;
import com.selbenix.cloud.widget.wheelview.widget.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The date wheels: dragging the month wheel changes the month, the day follows the month's length,
 * and confirming hands the date back; the string wheels, and what each close reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimePickerTest {

	/**
	 * Each event is recycled once it has been dispatched.
	 */
	private static void touch(WheelView wheel, int action, long time, float y) {
		MotionEvent event = MotionEvent.obtain(0, time, action, wheel.getWidth() / 2f, y, 0);
		wheel.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void draggingMarchTo30DayAprilMovesDay31ToTheFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// STYLE_YMD shows the year wheel and hides the hour wheel.
		DateTimePicker picker = new DateTimePicker(activity, DateTimePicker.STYLE_YMD, "");
		// A one-slot array lets the anonymous listener store the confirmed date.
		final String[] chosen = new String[1];
		picker.setOnDateSetListener(new DateTimePicker.onDateSetListener() {
			public void onDateConfirm(String time) {
				chosen[0] = time;
			}

			public void onDateCancel(String time) {
			}

			public void onDateTimeConfirm(String startTime, String endTime) {
			}
		});
		picker.show();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.wheel_year).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.wheel_hour).getVisibility());
		WheelView month = (WheelView) dialog.findViewById(R.id.wheel_month);
		WheelView day = (WheelView) dialog.findViewById(R.id.wheel_day);
		// The wheels are zero-based: month 2 is March and day 30 is the 31st.
		month.setCurrentItem(2);
		day.setCurrentItem(30);

		// drag up by one row (the wheel shows five), slowly enough not to fling
		float rowHeight = month.getHeight() / 5f;
		touch(month, MotionEvent.ACTION_DOWN, 0, 3 * rowHeight);
		touch(month, MotionEvent.ACTION_MOVE, 500, 2.5f * rowHeight);
		touch(month, MotionEvent.ACTION_MOVE, 1000, 2 * rowHeight);
		touch(month, MotionEvent.ACTION_UP, 2000, 2 * rowHeight);
		// One second of looper time lets the scroll finish and settle on a row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Month 3 is April, which has 30 days, so the confirmed date falls on the 1st and not on
		// the 31st.
		assertEquals(3, month.getCurrentItem());
		dialog.findViewById(R.id.btn_conform).performClick();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-04-01", chosen[0]);
	}

	/**
	 * The two-string style: both wheels hold the strings and a confirm gives both; each close is
	 * reported once, also the back key after a confirm at an earlier show.
	 */
	@Test
	public void twoStringsConfirmedThenBackKeyThenCancelButtonEachReportedOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// STYLE_OTHER2 fills both wheels with the strings given to setOtherData.
		DateTimePicker picker = new DateTimePicker(activity, DateTimePicker.STYLE_OTHER2, "");
		picker.setOtherData(new String[] { "Zone 1", "Zone 2" });
		final List<String> reports = new ArrayList<String>();
		picker.setOnDateSetListener(new DateTimePicker.onDateSetListener() {
			public void onDateConfirm(String time) {
				reports.add("confirm " + time);
			}

			public void onDateCancel(String time) {
				reports.add("cancel " + time);
			}

			public void onDateTimeConfirm(String startTime, String endTime) {
			}
		});
		picker.show();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel_other2)).setCurrentItem(1);
		dialog.findViewById(R.id.btn_conform).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The picker is shown again and the same dialog reference is used, so the back key goes to
		// a dialog already closed once by a confirm.
		picker.show();
		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		picker.show();
		dialog.findViewById(R.id.btn_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// One confirm, then two cancels, each reported once and with empty text.
		assertEquals(Arrays.asList("confirm Zone 1 Zone 2", "cancel ", "cancel "), reports);
	}
}
