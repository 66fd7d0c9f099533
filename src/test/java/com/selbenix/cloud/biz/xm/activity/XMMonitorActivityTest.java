/*
 * Tests XMMonitorActivity. The main test opens the fourteenth entry of the monitor tab and uses
 * Screens.until to wait for the head view to go, because login and play finish off the test
 * thread. It then drives direction swipes, sound, talk, leaving and returning, record, screenshot,
 * rotation, a logout and the playback list in that order, each step depending on the state the
 * previous one left. The second test finishes a screen while its login is still pending, then
 * opens the same entry again. clickFor clears the toasts first, so a toast left over from an
 * earlier step cannot satisfy the wait.
 */
package com.selbenix.cloud.biz.xm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selbenix.cloud.Cameras;
import com.selbenix.cloud.Screens;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.biz.xm.config.XMConfig;
import com.selbenix.cloud.biz.xm.entity.XMVideoInfo;
import com.xm.GlobalData;
import com.xm.NetSdk;
import com.xm.video.MySurfaceView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * XM live view of Yard camera 14 (serial a1b2c3d4e5f6000e, channel 2 of 4), opened from the monitor
 * tab; the serial reaches the device through the SDK set up by MonitorsService.
 */
@RunWith(RobolectricTestRunner.class)
public class XMMonitorActivityTest {
	/**
	 * Kept so the test can pause, stop, restart and rotate the screen.
	 */
	private ActivityController<XMMonitorActivity> controller;
	private XMMonitorActivity activity;

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and waits for the toast the screen's handler shows. */
	private void clickFor(int id, final int toast) throws Exception {
		ShadowToast.reset();
		click(id);
		// Polls until the latest toast equals the expected string resource.
		Screens.until("the toast", () -> activity.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Each event is sent at x = 100 and the given y, with no looper idle.
	 */
	private void swipe(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	@Test
	public void loginPlayPtzSoundTalkRecordScreenshotFullScreenAndPlayback() throws Exception {
		// Index 13 is the fourteenth entry, the camera named in the class comment.
		Intent intent = Cameras.play(Cameras.monitorTab(), 13);
		controller = Robolectric.buildActivity(XMMonitorActivity.class, intent).setup();
		activity = controller.get();
		// login, then play
		Screens.until("the video", () -> visibility(R.id.xm_rl_headView) == View.GONE);

		MySurfaceView video = (MySurfaceView) activity.findViewById(R.id.xm_sv);
		// An upward drag from y 300 to y 200 on the video shows the direction indicator while it
		// moves, and the indicator is invisible again after the up event.
		swipe(video, MotionEvent.ACTION_DOWN, 300);
		swipe(video, MotionEvent.ACTION_MOVE, 200);
		assertEquals(View.VISIBLE, visibility(R.id.xm_direction));
		swipe(video, MotionEvent.ACTION_UP, 200);
		assertEquals(View.INVISIBLE, visibility(R.id.xm_direction));

		// Each press flips the surface's audio state: 1, then 0, then back to 1.
		click(R.id.half_sound);
		assertEquals(0, video.getAudioState());
		click(R.id.half_sound);
		assertEquals(1, video.getAudioState());

		// The start and the stop of talk are both reported by toasts from the handler, so each
		// press waits for its toast.
		clickFor(R.id.half_speak, R.string.kr_ysy_start_talk);
		assertEquals(View.VISIBLE, visibility(R.id.layout_voice_state));
		clickFor(R.id.half_speak, R.string.kr_ysy_stop_talk);
		assertEquals(View.GONE, visibility(R.id.layout_voice_state));

		// left and back, refresh plays again; a talk then started ends when the screen is left again
		for (int i = 0; i < 2; i++) {
			// Each pass leaves the screen and checks that no talk is shown, then comes back,
			// refreshes and waits for the video. The first pass starts a talk so that the second
			// pass checks that leaving ends it.
			controller.pause().stop();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, visibility(R.id.layout_voice_state));
			controller.restart().resume();
			click(R.id.xm_iv_refresh);
			Screens.until("the video", () -> visibility(R.id.xm_rl_headView) == View.GONE);
			if (i == 0) {
				clickFor(R.id.half_speak, R.string.kr_ysy_start_talk);
			}
		}

		clickFor(R.id.half_record, R.string.kr_record_start);
		// A second press ends the recording and reports it saved to the SD card.
		clickFor(R.id.half_record, R.string.kr_ysy_record_alread_save_to_sdcard);

		clickFor(R.id.half_screenshot, R.string.kr_screenShot_success);
		// Screenshots go into a folder named by the serial, "_channel" and the channel number;
		// exactly one file is expected.
		assertEquals(1, new File(XMConfig.XM_SCREENSHOT_ROOTPATH, "a1b2c3d4e5f6000e_channel2").list().length);

		Cameras.rotate(controller, R.id.half_to_full_screen, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_LANDSCAPE);
		assertEquals(View.GONE, visibility(R.id.xm_layout_title));
		assertEquals(View.VISIBLE, visibility(R.id.xm_full_control));
		Cameras.rotate(controller, R.id.full_to_half_screen, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, Configuration.ORIENTATION_PORTRAIT);
		assertEquals(View.VISIBLE, visibility(R.id.xm_layout_title));
		assertEquals(View.GONE, visibility(R.id.xm_full_control));

		// the device refuses talk
		NetSdk.getInstance().onDevLogout(GlobalData.mLoginId);
		clickFor(R.id.half_speak, R.string.kr_ysy_talk_failed);
		assertEquals(View.GONE, visibility(R.id.layout_voice_state));

		click(R.id.half_playback);
		assertTrue(activity.isFinishing());
		// Playback finishes this screen; the intent it started builds the list screen.
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		XMMonitorPlaybackListActivity list = Robolectric.buildActivity(XMMonitorPlaybackListActivity.class, intent)
				.setup().get();
		final ListView records = (ListView) list.findViewById(R.id.list_record);
		// The list fills in the background; it must hold a single recording whose file is not
		// empty.
		Screens.until("the recordings", () -> records.getCount() > 0);
		assertEquals(1, records.getCount());
		assertTrue(new File(((XMVideoInfo) records.getItemAtPosition(0)).getVideoPath()).length() > 0);
	}

	@Test
	public void aLoginEndingAfterTheScreenIsLeftIsLoggedOutAndAnEntryWithoutPortTakesTheDefault() throws Exception {
		// A hand-built entry on the loopback address, which the test name describes as having no
		// port.
		MonitorInfo info = new MonitorInfo("XM", "Hall", "127.0.0.1", "", 1, 0, 0, "XM1", "admin", "", 0, 1);
		Intent intent = new Intent().putExtra("monitorInfoEntity", (Parcelable) info);
		// the device answers the login only after the screen is left
		synchronized (NetSdk.getInstance()) {
			// The screen is built, finished and destroyed while the test holds the lock on the
			// NetSdk instance, and the lock is released only afterwards.
			controller = Robolectric.buildActivity(XMMonitorActivity.class, intent).setup();
			controller.get().finish();
			controller.pause().stop().destroy();
		}
		// Gives the late login time to end on its thread and lets the main looper deliver its
		// result; the login id must then be back to 0.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, GlobalData.mLoginId);

		// A new screen for the same entry must still reach the video.
		activity = Robolectric.buildActivity(XMMonitorActivity.class, intent).setup().get();
		Screens.until("the video", () -> visibility(R.id.xm_rl_headView) == View.GONE);
	}
}
