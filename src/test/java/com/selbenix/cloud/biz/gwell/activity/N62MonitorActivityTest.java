/*
 * Drives N62MonitorActivity under Robolectric, opened from the first entry of the monitor tab
 * through the intent that Cameras.play builds. setUp stores the camera's password in a system
 * property before it builds and resumes the screen, and tearDown clears that property so later
 * tests do not see it. The first test presses the control bar in a fixed order, and each step
 * relies on state left by the one before it: record, sound, talk, screenshot, rotation, then back
 * twice. The second test follows the playback button into N62PlayBackListActivity and searches a
 * date range picked on its wheels.
 */
package com.selbenix.cloud.biz.gwell.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenix.cloud.Cameras;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.widget.wheelview.widget.WheelView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** N62 live view of the server's first monitor (3100001, password p0007), opened from the monitor tab. */
@RunWith(RobolectricTestRunner.class)
public class N62MonitorActivityTest {
	/**
	 * Kept beside the activity so the tests can rotate the screen and later run pause, stop and
	 * destroy on it.
	 */
	private ActivityController<N62MonitorActivity> controller;
	private N62MonitorActivity activity;

	@Before
	public void setUp() throws Exception {
		// the camera takes calls with its own password only
		System.setProperty("p2p.3100001.password", "p0007");
		// Index 0 picks the first monitor listed by the tab.
		Intent intent = Cameras.play(Cameras.monitorTab(), 0);
		// Runs the lifecycle through resume, so the screen is in the foreground before any click.
		controller = Robolectric.buildActivity(N62MonitorActivity.class, intent).create().start().resume();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		System.clearProperty("p2p.3100001.password");
	}

	/**
	 * Idles the main looper after the click, so that work posted to a handler, such as a toast,
	 * has run before the test asserts.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends one event at (0, 0) and does not idle the looper, so only work done during dispatch is
	 * visible to the assertion that follows.
	 */
	private void touch(int id, int action) {
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void callSoundTalkRecordScreenshotFullScreenAndBackTwice() throws Exception {
		// the camera has neither answered the call nor told its record type yet
		assertEquals(View.VISIBLE, visibility(R.id.rl_headView));
		// The first record press comes before the camera has answered, so it shows the error
		// toast; once the looper has idled, the loading head view is gone.
		click(R.id.iv_record);
		assertEquals(activity.getString(R.string.kr_record_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(R.id.rl_headView));

		// The button toggles: the second press starts a recording and the third ends it.
		click(R.id.iv_record);
		assertEquals(activity.getString(R.string.kr_record_start), ShadowToast.getTextOfLatestToast());
		click(R.id.iv_record);
		assertEquals(activity.getString(R.string.kr_record_end), ShadowToast.getTextOfLatestToast());

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The voice button moves the music stream between zero and a volume above zero.
		click(R.id.iv_voice);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(R.id.iv_voice);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

		// Talk works only while pressed: a down shows the voice state and unmutes the microphone,
		// and an up hides it and mutes the microphone again.
		touch(R.id.iv_speak, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, visibility(R.id.layout_voice_state));
		assertFalse(audio.isMicrophoneMute());
		touch(R.id.iv_speak, MotionEvent.ACTION_UP);
		assertEquals(View.GONE, visibility(R.id.layout_voice_state));
		assertTrue(audio.isMicrophoneMute());

		click(R.id.iv_screenshot);
		assertEquals(activity.getString(R.string.kr_screenShot_success), ShadowToast.getTextOfLatestToast());
		// The path saved for the media scanner holds the screenshot folder and the device id
		// followed by an underscore.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().iterator().next().contains("/screenshot/3100001_"));

		// Cameras.rotate clicks the button and applies the orientation; in landscape the title is
		// hidden and the bottom controls are shown, and portrait reverses both.
		Cameras.rotate(controller, R.id.iv_full_screen, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals(View.GONE, visibility(R.id.layout_title));
		assertEquals(View.VISIBLE, visibility(R.id.control_bottom));
		Cameras.rotate(controller, R.id.iv_half_screen, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(View.VISIBLE, visibility(R.id.layout_title));
		assertEquals(View.GONE, visibility(R.id.control_bottom));

		// muted when the screen is left: the volume comes back
		click(R.id.iv_voice);
		// The same down event is sent twice: the first press only warns with a toast, and the
		// second finishes the screen.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(activity.getString(R.string.kr_press_again_to_exit_monitor), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		// Destroy must run before the volume check, because the volume is brought back when the
		// screen is left.
		controller.pause().stop().destroy();
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);

		// a monitor without its device id: the screen closes
		MonitorInfo none = new MonitorInfo("KR-N62", "Gate", "", "", 1, 0, 0, "", "admin", "p0007", 0, 1);
		// Building only through create is enough, because the screen finishes during onCreate; the
		// cast selects the Parcelable overload of putExtra.
		assertTrue(Robolectric.buildActivity(N62MonitorActivity.class,
				new Intent().putExtra("monitorInfoEntity", (Parcelable) none)).create().get().isFinishing());
	}

	@Test
	public void playbackListsTheRecordingsOfTheLastDayAndOfAPickedRange() throws Exception {
		// Runs the work posted during setup before playback is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		click(R.id.iv_playback);
		// The monitor screen finishes as it opens the list, and the intent it started is taken
		// from the application's shadow to build the list screen.
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		N62PlayBackListActivity list = Robolectric.buildActivity(N62PlayBackListActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView records = (ListView) list.findViewById(R.id.list_record);
		// the stand-in camera records one file an hour
		assertEquals(24, records.getCount());

		// from a year ago to now
		list.findViewById(R.id.search_detail).performClick();
		// The search button opens an AlertDialog whose single set of wheels edits whichever of the
		// start and end fields was clicked last.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) dialog.findViewById(R.id.wheel_year);
		// The year wheel starts at the current year; its index is kept so the start can be set one
		// row earlier.
		int now = year.getCurrentItem();
		dialog.findViewById(R.id.tv_startTime).performClick();
		year.setCurrentItem(now - 1);
		// the start field follows the day, hour and minute wheels too
		WheelView day = (WheelView) dialog.findViewById(R.id.wheel_day);
		WheelView hour = (WheelView) dialog.findViewById(R.id.wheel_hour);
		WheelView minute = (WheelView) dialog.findViewById(R.id.wheel_minute);
		// Each offset is wrapped so the index stays valid: day 0..27 exists in every month, hour
		// 0..23 and minute 0..59. For example, a day index of 20 becomes (20 + 14) % 28 = 6, which
		// is the 7th.
		day.setCurrentItem((day.getCurrentItem() + 14) % 28);
		hour.setCurrentItem((hour.getCurrentItem() + 12) % 24);
		minute.setCurrentItem((minute.getCurrentItem() + 30) % 60);
		// The day index is zero-based, hence the +1; index 6 gives "-07" followed by the hour and
		// minute.
		String picked = String.format("-%02d %02d:%02d", day.getCurrentItem() + 1, hour.getCurrentItem(), minute.getCurrentItem());
		// Selecting the end field points the wheels at it, and setting the year back to the
		// current one makes the range run from a year ago to now.
		dialog.findViewById(R.id.tv_endTime).performClick();
		year.setCurrentItem(now);
		dialog.findViewById(R.id.btn_conform).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// at most 100 a search
		assertEquals(100, records.getCount());
		// After confirmation the start field must begin with last year and end with the day and
		// time picked above.
		String start = ((TextView) dialog.findViewById(R.id.tv_startTime)).getText().toString();
		assertTrue(start, start.startsWith(Calendar.getInstance().get(Calendar.YEAR) - 1 + "-") && start.endsWith(picked));
	}
}
