package com.selbenix.cloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selbenix.cloud.activity.acount.LoginActivity;
import com.selbenix.cloud.activity.control.MainActivity;
import com.selbenix.cloud.net.ParseData;
import com.selbenix.cloud.utils.SettingManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens as a user does, against the alarm server stand-in of AppStart. */
public class Screens {
	public static Application app;
	public static SettingManager settings;

	/**
	 * The host's part (AppStart.host), as at a first start: the last start's connection ends and
	 * the alarm server drops the others earlier tests left open (their services live on), so only
	 * this test's service gets what the server pushes, and the settings SettingManager (a
	 * singleton) kept from them are set back.
	 */
	public static void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppStart.endLast();
		if (AppStart.server != null) {
			AppStart.server.dropClients();
			// What was still on its way to them comes out of their next read (one a second) into the
			// shared ParseData: the earlier service handles it now, before the settings are set,
			// and a part of a frame is dropped, as a new process starts with nothing read.
			Thread.sleep(1100);
			ParseData.getInstance().resertLen();
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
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

	/** Waits for the toast, then forgets the toasts shown, so that the same one can be waited for again. */
	public static void toast(int text) throws InterruptedException {
		until(app.getString(text), () -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** What the alarm server holds of this phone's push registration for a user (empty if nothing). */
	public static JSONObject phone(String user) {
		try {
			JSONObject phone = AppStart.server.phone(user, settings.getPhoneSerialNo());
			return phone != null ? phone : new JSONObject();
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A private field of the app's, where it keeps what a test looks at (its SoundPool). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** Logs in on the login screen (remembered), which finishes, and opens the main screen it starts. */
	public static MainActivity login(String user, String password) throws InterruptedException {
		ActivityController<LoginActivity> login = build(LoginActivity.class, null);
		((CheckBox) login.get().findViewById(R.id.btn_remenber_pwd)).setChecked(true);
		((TextView) login.get().findViewById(R.id.etName)).setText(user);
		((TextView) login.get().findViewById(R.id.etPsw)).setText(password);
		login.get().findViewById(R.id.btnLogin).performClick();
		Intent main = next();
		login.pause().stop().destroy();
		return open(MainActivity.class, main);
	}
}
