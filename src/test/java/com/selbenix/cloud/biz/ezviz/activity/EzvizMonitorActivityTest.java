/*
 * Exercises the Ezviz live view against simulated cameras whose answers are set through system
 * properties and cleared right after each step. It checks that a screen without camera info
 * finishes, and that an offline camera shows the offline text with a refresh button. On the online
 * camera it forces an info failure and then a wrong password before letting it play. With video
 * playing it toggles sound, talk, the PTZ popup, recording (first into a blocked folder), a
 * screenshot and full screen, then opens playback to find a saved recording.
 */
package com.selbenix.cloud.biz.ezviz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selbenix.cloud.Cameras;
import com.selbenix.cloud.Screens;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.fragment.MonitorFragment;
import com.selbenix.cloud.biz.ezviz.config.EzvizConfig;
import com.selbenix.cloud.biz.xm.entity.XMVideoInfo;
import com.videogo.util.LocalInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Ezviz live view of the server's first Ezviz camera (Q41000091), opened from the monitor tab. */
@RunWith(RobolectricTestRunner.class)
public class EzvizMonitorActivityTest {
	private EzvizMonitorActivity activity;

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static int picture(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void anOfflineCameraSaysSoAndAnOnlineOnePlaysWithSoundTalkPtzRecordScreenshotFullScreenAndPlayback() throws Exception {
		// the second Ezviz camera (Q41000104, row 7) answers offline
		System.setProperty("ezviz.Q41000104.online", "0");
		// The offline answer only has to hold while the tab loads the camera states, so the
		// property is cleared straight after.
		MonitorFragment tab = Cameras.monitorTab();
		System.clearProperty("ezviz.Q41000104.online");
		// without camera info (no extras, or others) the screen closes
		for (Intent none : new Intent[] { new Intent(), new Intent().putExtra("monitorName", "Door") }) {
			// Neither an empty intent nor one with only unrelated extras carries camera info, and
			// in both cases the screen is already finishing after setup.
			assertTrue(Robolectric.buildActivity(EzvizMonitorActivity.class, none).setup().get().isFinishing());
		}
		ActivityController<EzvizMonitorActivity> offline = Robolectric.buildActivity(EzvizMonitorActivity.class, Cameras.play(tab, 7)).setup();
		activity = offline.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, visibility(R.id.ysy_tv_wait_for_connect));
		assertEquals(activity.getString(R.string.kr_device_offline), Screens.text(activity, R.id.ysy_tv_wait_for_connect));
		assertEquals(View.VISIBLE, visibility(R.id.ysy_iv_refresh));
		// The offline screen is paused, stopped and destroyed through its controller before the
		// next screen is built.
		offline.pause().stop().destroy();

		Intent intent = Cameras.play(tab, 6);
		// the device info request fails, then the video password is wrong: each says so, and refresh plays
		System.setProperty("ezviz.Q41000091.info", "2009");
		activity = Robolectric.buildActivity(EzvizMonitorActivity.class, intent).setup().get();
		Screens.until("the failure", () -> activity.getString(R.string.kr_ysy_connect_timeout).equals(Screens.text(activity, R.id.ysy_tv_wait_for_connect)));
		System.clearProperty("ezviz.Q41000091.info");
		// Set before refresh, so the retry fails at the password step. The refresh button showing
		// again marks the end of that attempt.
		System.setProperty("ezviz.Q41000091.password", "0");
		click(R.id.ysy_iv_refresh);
		Screens.until("the password failure", () -> visibility(R.id.ysy_iv_refresh) == View.VISIBLE);
		assertEquals(activity.getString(R.string.N62_pw_incrrect), Screens.text(activity, R.id.ysy_tv_wait_for_connect));
		System.clearProperty("ezviz.Q41000091.password");
		// With both properties cleared, this third attempt plays. The head view going away marks
		// that video is shown.
		click(R.id.ysy_iv_refresh);
		// camera info, play start, connecting, connected, playing
		Screens.until("the video", () -> visibility(R.id.ysy_rl_headView) == View.GONE);

		// The current setting is read first, because the voice button flips it rather than setting
		// a fixed value.
		boolean sound = LocalInfo.getInstance().isSoundOpen();
		click(R.id.ysy_iv_voice);
		assertEquals(!sound, LocalInfo.getInstance().isSoundOpen());

		click(R.id.ptz_control_ib_talk);
		assertEquals(activity.getString(R.string.kr_ysy_start_talk), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visibility(R.id.ysy_layout_voice_state));
		click(R.id.ptz_control_ib_talk);
		assertEquals(View.GONE, visibility(R.id.ysy_layout_voice_state));

		click(R.id.ptz_control_ib_ptz);
		PopupWindow ptz = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(ptz.isShowing());
		View panel = ptz.getContentView().findViewById(R.id.popup_ptz_control_ll);
		View up = ptz.getContentView().findViewById(R.id.ptz_top_btn);
		// Touching down on the up button swaps the panel background to the up-selected picture,
		// and releasing restores the plain background. picture compares the resource ids the
		// drawables were created from.
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.ptz_up_sel, picture(panel.getBackground()));
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.ptz_bg, picture(panel.getBackground()));
		ptz.getContentView().findViewById(R.id.popup_ptz_close).performClick();
		assertTrue(!ptz.isShowing());

		// a file where the record folder goes: no crash, and the stop says the recording failed
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler kept = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from other threads are captured here, so a crash while recording shows up in
		// the assertNull below instead of going unnoticed.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		File folder = new File(EzvizConfig.EZVIZ_RECORD_ROOTPATH);
		folder.getParentFile().mkdirs();
		// A plain file at the record folder's path keeps the folder from being created.
		// createNewFile returning true also proves nothing was there before.
		assertTrue(folder.createNewFile());
		click(R.id.ptz_control_ib_record);
		// The half-second sleeps give the recording real time to run between start and stop.
		Thread.sleep(500);
		click(R.id.ptz_control_ib_record);
		assertEquals(activity.getString(R.string.kr_ysy_record_failed), ShadowToast.getTextOfLatestToast());
		assertNull(crash[0]);
		Thread.setDefaultUncaughtExceptionHandler(kept);
		assertTrue(folder.delete());

		// With the blocking file removed, the same two clicks start and save a recording.
		click(R.id.ptz_control_ib_record);
		assertEquals(activity.getString(R.string.kr_record_start), ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		click(R.id.ptz_control_ib_record);
		assertEquals(activity.getString(R.string.kr_ysy_record_alread_save_to_sdcard), ShadowToast.getTextOfLatestToast());

		click(R.id.ptz_control_ib_screenshot);
		Screens.until("the screenshot", () -> activity.getString(R.string.kr_screenShot_success).equals(ShadowToast.getTextOfLatestToast()));
		// Screenshot names end with an underscore, the camera serial and .jpg, and exactly one
		// such file must be in the folder.
		assertEquals(1, new File(EzvizConfig.EZVIZ_SCREENSHOT_ROOTPATH).list((dir, name) -> name.endsWith("_Q41000091.jpg")).length);

		// Full screen requests landscape, hides the title and shows the bottom controls. Returning
		// to half screen reverses all three.
		click(R.id.ysy_half_to_full_button);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(View.GONE, visibility(R.id.ysy_layout_title));
		assertEquals(View.VISIBLE, visibility(R.id.ysy_control_bottom));
		click(R.id.ysy_full_to_half_button);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, visibility(R.id.ysy_layout_title));
		assertEquals(View.GONE, visibility(R.id.ysy_control_bottom));

		// Playback finishes the live screen and starts the recording list, which is built from the
		// intent it started.
		click(R.id.ysy_iv_playback);
		assertTrue(activity.isFinishing());
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final EzvizMonitorPlaybackListActivity list = Robolectric.buildActivity(EzvizMonitorPlaybackListActivity.class, intent)
				.setup().get();
		final ListView records = (ListView) list.findViewById(R.id.list_record);
		Screens.until("the recordings", () -> records.getCount() > 0);
		// The first recording listed must belong to this camera's serial and hold at least 1024
		// bytes.
		File recording = new File(((XMVideoInfo) records.getItemAtPosition(0)).getVideoPath());
		assertTrue(recording.getName().endsWith("_Q41000091.mp4"));
		assertTrue(recording.length() >= 1024);
	}
}
