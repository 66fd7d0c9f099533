package com.selbenix.cloud.activity.acount;

import static com.selbenix.cloud.Cameras.sent;
import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.control.MainActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Logging in, its messages and the remembered user; back twice leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final String LOGIN = "com.selbenix.cloud.login_action";
	private ActivityController<LoginActivity> screen;
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		start();
		screen = build(LoginActivity.class, null);
		login = screen.get();
	}

	private void logIn(String user, String password) {
		((CheckBox) login.findViewById(R.id.btn_remenber_pwd)).setChecked(true);
		((TextView) login.findViewById(R.id.etName)).setText(user);
		((TextView) login.findViewById(R.id.etPsw)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void eachFailureShowsItsMessageAndSuccessOpensMainAndIsRemembered() throws Exception {
		logIn("admin", "");
		toast(R.string.kr_user_info_can_not_be_null);
		logIn("nobody", "admin123");
		toast(R.string.kr_login_failed_user_not_exist);
		logIn("admin", "admin124");
		toast(R.string.kr_login_failed_pwd_error);

		// the push id goes to the server with the push switch, whatever the sound switch says
		settings.setRegistId("reg-login");
		settings.setSoundStatus(false);
		logIn("admin", "admin123");
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("1001", settings.getManagerId());
		assertTrue(settings.getAutoLogin());
		until("the push id on the server", () -> phone("admin").optString("phoneid").equals("reg-login"));
		assertEquals(1, phone("admin").optInt("ispush"));

		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("admin", text(again, R.id.etName));
		assertEquals("admin123", text(again, R.id.etPsw));
		assertTrue(((CheckBox) again.findViewById(R.id.btn_remenber_pwd)).isChecked());
	}

	/**
	 * A login sent on a cut line (connected, but nothing comes back) gets no reply and times out;
	 * the user has the server address connected again (whose login reply the stopped login screen
	 * does not get) and comes back: the next login is taken.
	 */
	@Test
	public void aLoginAfterOneThatTimedOutOnACutLineIsTaken() throws Exception {
		ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		MyApplication.tcpClientService.initTCP("127.0.0.1", cut.getLocalPort(), true);
		logIn("admin", "admin123");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		toast(R.string.kr_login_timeout);

		login.findViewById(R.id.btn_set_server).performClick();
		screen.pause().stop();
		int logins = sent(LOGIN, null, false);
		open(ServerParamActivity.class, next()).findViewById(R.id.btn_confirm).performClick();
		toast(R.string.kr_set_server_param_success);
		until("the service's login on the new connection", () -> sent(LOGIN, null, false) > logins);
		screen.restart().resume();

		logIn("admin", "admin123");
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		cut.close();
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
		login.onBackPressed();
		assertEquals(app.getString(R.string.kr_press_again_to_exit), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		login.onBackPressed();
		assertFalse(login.isFinishing());

		// System.exit is refused here and seen instead; the services are left bound for the next tests
		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			login.onBackPressed();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals(0, status[0]);
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(login.isFinishing());
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(android.content.Intent.CATEGORY_HOME));
	}
}
