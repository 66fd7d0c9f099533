package com.selbenix.cloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selbenix.cloud.activity.acount.LoginActivity;
import com.selbenix.cloud.activity.control.MainActivity;
import com.selbenix.cloud.net.ParseData;
import com.selbenix.cloud.utils.SettingManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens as a user does, against the alarm server stand-in of AppStart. */
public class Screens {
	public static Application app;
	public static SettingManager settings;

	/**
	 * The host's part (AppStart.host) with no settings saved yet. The alarm server first drops the
	 * connections earlier tests left open (their services live on), so only this test's service
	 * gets what the server pushes.
	 */
	public static void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (AppStart.server != null) {
			AppStart.server.dropClients();
			// what was still on its way to them comes out of their next read (one a second) into the
			// shared ParseData, and is then dropped: a new process starts with nothing read
			Thread.sleep(1100);
			ParseData.getInstance().resertLen();
		}
		settings = SettingManager.getInstance(app);
		settings.setUserInfo("", "");
		settings.setManagerId("");
		settings.setRemenberUserInfo(false);
		settings.setAutoLogin(false);
		settings.setSoundStatus(true);
		settings.setPushStatus(true);
		AppStart.host();
		// what a user's first seconds give the service: its connection (reported as type 0)
		until("the connection", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
				"com.selbenix.cloud.serverparamseterror_action".equals(i.getAction()) && i.getIntExtra("type", -1) == 0));
	}

	/** Idles the main looper until ok holds, while the replies come in on other threads. */
	public static void until(String what, BooleanSupplier ok) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ok.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("waited in vain for " + what);
	}

	public static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return build(screen, intent).get();
	}

	/** The intent of the next screen the app starts. */
	public static Intent next() throws InterruptedException {
		final Intent[] next = new Intent[1];
		until("a screen to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	public static void toast(int text) throws InterruptedException {
		until(app.getString(text), () -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen, which finishes, and opens the main screen it starts. */
	public static MainActivity login(String user, String password) throws InterruptedException {
		ActivityController<LoginActivity> login = build(LoginActivity.class, null);
		((TextView) login.get().findViewById(R.id.etName)).setText(user);
		((TextView) login.get().findViewById(R.id.etPsw)).setText(password);
		login.get().findViewById(R.id.btnLogin).performClick();
		Intent main = next();
		login.pause().stop().destroy();
		return open(MainActivity.class, main);
	}
}
