package com.selbenix.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selbenix.cloud.activity.control.MainActivity;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.fragment.MonitorFragment;
import com.selbenix.cloud.biz.gwell.config.GwellConfigs;
import com.selbenix.cloud.utils.SettingManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The camera jobs' way in, as the app takes it: the host's start with MonitorsService's camera
 * sign-ins done, then the monitor tab of the main screen with the alarm server's first page (user
 * admin with the managerid 1001 its login leaves; rows 0-5 N62, 6-11 Ezviz, 12-17 XM), and a
 * row's play button.
 */
public class Cameras {

	/** How many broadcasts of the action (with that boolean extra, if key is given) were sent. */
	public static int sent(String action, String key, boolean value) {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction()) && (key == null || i.getBooleanExtra(key, !value) == value)) {
				n++;
			}
		}
		return n;
	}

	/** The host's start, then the N62 account connected and an Ezviz token stored. */
	public static void signedIn() throws Exception {
		AppStart.host();
		final SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
		Screens.until("the camera sign-ins", () -> sent(GwellConfigs.P2P_CONNECTED, "login_result", true) > 0
				&& settings.getEzvizAccessToken().length() > 0);
	}

	/** MainActivity's monitor tab once the server's first page is in. */
	public static MonitorFragment monitorTab() throws Exception {
		signedIn();
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getInstance(app).setManagerId("1001");
		SettingManager.getInstance(app).setUserInfo("admin", "admin123");
		// TCPClientService reports its connection to the alarm server
		Screens.until("the connection", () -> sent("com.selbenix.cloud.serverparamseterror_action", null, false) > 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_monitor).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final MonitorFragment fragment = (MonitorFragment) main.getSupportFragmentManager()
				.findFragmentById(R.id.frag_container);
		// the page, then the states the first N62 and Ezviz cameras answer (Ezviz play needs them)
		Screens.until("the first page and its states", () -> adapter(fragment).getCount() > 0 && online(fragment, 0) && online(fragment, 6));
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	private static boolean online(MonitorFragment fragment, int position) {
		return ((MonitorInfo) adapter(fragment).getItem(position)).getOnOffStatus() == 1;
	}

	public static ListAdapter adapter(MonitorFragment fragment) {
		return ((ListView) fragment.getView().findViewById(R.id.lv_monitor)).getAdapter();
	}

	/** Taps the screen's full/half screen button, which asks for that orientation; the device then turns. */
	public static void rotate(ActivityController<? extends Activity> controller, int id, int orientation, int expected) {
		Activity activity = controller.get();
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(orientation, activity.getRequestedOrientation());
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = expected;
		controller.configurationChange(config);
	}

	/** Taps the play button of the row; returns the screen it starts, or null. */
	public static Intent play(MonitorFragment fragment, int position) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.lv_monitor);
		list.getAdapter().getView(position, null, list).findViewById(R.id.iv_play).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
