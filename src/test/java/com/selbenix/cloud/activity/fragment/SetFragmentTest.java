/*
 * Runs the settings tab as the user guard. It toggles sound, switches push off and on while
 * checking the server's phone record, opens the about and change password screens, and ends with
 * logout. The password is changed to guard999 and then back to guard888, so the account ends with
 * the password it started with. Near the end, push is switched once while the service is unset,
 * and the service is put back in a finally block so that logout can still reach the server.
 */
package com.selbenix.cloud.activity.fragment;

import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.acount.ChangePwdActivity;
import com.selbenix.cloud.activity.acount.LoginActivity;
import com.selbenix.cloud.activity.control.MainActivity;
import com.selbenix.cloud.activity.help.AboutUsActivity;
import com.selbenix.cloud.service.TCPClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings tab (as the user guard, whose password it changes and restores). */
@RunWith(RobolectricTestRunner.class)
public class SetFragmentTest {
	private MainActivity main;

	/**
	 * Expects the toast for the new state. It then waits until the server's ispush is 1 or 0 and
	 * the local push status matches, and finally checks that the phone id on the server equals the
	 * local registration id.
	 */
	private void push(boolean on) throws InterruptedException {
		main.findViewById(R.id.tb_push).performClick();
		toast(on ? R.string.kr_start_push : R.string.kr_stop_push);
		// The -1 default keeps a missing ispush from matching either 0 or 1.
		until("the server's answer", () -> phone("guard").optInt("ispush", -1) == (on ? 1 : 0)
				&& settings.getPushStatus() == on);
		assertEquals(settings.getRegistId(), phone("guard").optString("phoneid"));
	}

	private static void change(ChangePwdActivity screen, String old, String now, String again, int answer)
			throws InterruptedException {
		((TextView) screen.findViewById(R.id.et_old_pwd)).setText(old);
		((TextView) screen.findViewById(R.id.et_new_pwd)).setText(now);
		((TextView) screen.findViewById(R.id.et_confirm_pwd)).setText(again);
		screen.findViewById(R.id.btn_confirm).performClick();
		toast(answer);
	}

	@Test
	public void soundPushPasswordAboutAndLogout() throws Exception {
		start();
		main = login("guard", "guard888");
		assertTrue(settings.getAutoLogin());
		main.findViewById(R.id.rb_set).performClick();
		until("the settings tab", () -> main.findViewById(R.id.tb_sound) != null);
		main.findViewById(R.id.tb_sound).performClick();
		toast(R.string.kr_stop_sound);
		assertFalse(settings.getSoundStatus());
		push(false);
		push(true);

		main.findViewById(R.id.rl_about).performClick();
		assertEquals("1.0", text(open(AboutUsActivity.class, next()), R.id.tv_version));

		main.findViewById(R.id.rl_change_pwd).performClick();
		ChangePwdActivity pwd = open(ChangePwdActivity.class, next());
		// The four calls check, in order, an empty new password, a wrong old password, a
		// confirmation that does not match and a valid change. Each expects its own toast.
		change(pwd, "guard888", "", "", R.string.kr_pwd_can_not_be_null);
		change(pwd, "guard889", "guard999", "guard999", R.string.kr_old_pwd_error);
		change(pwd, "guard888", "guard999", "guard998", R.string.kr_pwd_not_same);
		change(pwd, "guard888", "guard999", "guard999", R.string.kr_pwd_set_success);
		// The saved password follows the change at once. The next call uses guard999 as the old
		// password to set guard888 again.
		assertEquals("guard999", settings.getUserPwd());
		// the server now takes the new one as the old
		change(pwd, "guard999", "guard888", "guard888", R.string.kr_pwd_set_success);

		// push switched while the service is not bound again, as after a restart
		TCPClientService service = MyApplication.tcpClientService;
		// The finally puts the service back even if the toast check fails, so the logout below
		// runs with the service bound.
		MyApplication.tcpClientService = null;
		try {
			main.findViewById(R.id.tb_push).performClick();
			toast(R.string.kr_stop_push);
		} finally {
			MyApplication.tcpClientService = service;
		}

		main.findViewById(R.id.btn_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertFalse(settings.getAutoLogin());
		// Logout clears auto login and also turns push off, both on the server and locally.
		until("push off on the server", () -> phone("guard").optInt("ispush") == 0 && !settings.getPushStatus());
	}
}
