/*
 * Drives FlushActivity as a launcher does and follows the screen it starts, first with fresh
 * settings, then with saved credentials and auto-login. Each test begins from Screens.start, so
 * the server is connected and the settings are reset before any screen opens.
 */
package com.selbenix.cloud.activity;

import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.acount.LoginActivity;
import com.selbenix.cloud.activity.control.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash opens the login screen, or with auto-login saved the main screen, which logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		start();
	}

	/**
	 * Advances the main looper's clock by 3 s so the splash's delayed start runs, then waits for
	 * the intent it starts.
	 */
	private Intent splash() throws InterruptedException {
		open(FlushActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next();
	}

	@Test
	public void splashOpensLoginOrWithAutoLoginTheMainScreenWhichLogsIn() throws Exception {
		// a splash left with Back before its 3 s opens nothing
		ActivityController<FlushActivity> left = build(FlushActivity.class, null);
		// Back and destroy come before the clock moves, so idling afterwards shows whether a
		// delayed start still fires.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app).getNextStartedActivity());

		assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());

		// With these credentials saved and auto-login on, the login MainActivity makes by itself
		// stores managerid 1001.
		settings.setUserInfo("admin", "admin123");
		settings.setAutoLogin(true);
		Intent main = splash();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		open(MainActivity.class, main);
		until("the login", () -> "1001".equals(settings.getManagerId()));
	}

	@Test
	public void anAutoLoginThatIsNotAnsweredShowsItsDialog() throws Exception {
		// The saved password differs from the admin123 the other test logs in with; 20 s of looper
		// time lets the failed auto-login show its dialog.
		settings.setUserInfo("admin", "changed elsewhere");
		settings.setAutoLogin(true);
		open(MainActivity.class, splash());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.kr_auto_login_error), shadowOf(dialog).getMessage().toString());
		// Confirming the dialog leads to the login screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}
}
