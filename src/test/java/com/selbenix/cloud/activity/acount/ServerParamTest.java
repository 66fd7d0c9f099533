package com.selbenix.cloud.activity.acount;

import static com.selbenix.cloud.Cameras.sent;
import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.selbenix.cloud.AppStart;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.BaseActivity;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import alarmserver.AlarmServer;

/** The server address, from the login screen; the keep-alive when the server goes away. */
@RunWith(RobolectricTestRunner.class)
public class ServerParamTest {
	private static final String LOGIN = "com.selbenix.cloud.login_action";
	private static final String EVENT = "com.selbenix.cloud.eventresponse_action";
	private ServerParamActivity screen;

	@Before
	public void setUp() throws Exception {
		start();
		open(LoginActivity.class, null).findViewById(R.id.btn_set_server).performClick();
		screen = open(ServerParamActivity.class, next());
	}

	/** Types into the edit dialog of an address row and confirms. */
	private void enter(int row, String value) {
		screen.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.dialog_et_str)).setText(value);
		dialog.findViewById(R.id.dialog_btn_confirml).performClick();
	}

	private static boolean showing(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/** A screen that keeps the time of the heartbeat's last reply. */
	public static class Beat extends BaseActivity {
		String time;

		@Override
		public void didHeartBeatResponse(String time) {
			this.time = time;
		}
	}

	@Test
	public void aBadIpIsRefusedAndAnAddressNothingAnswersOnOffersTheLastOne() throws Exception {
		enter(R.id.ll_server_ip, "127.0.0.300");
		screen.findViewById(R.id.btn_confirm).performClick();
		toast(R.string.kr_ip_error);

		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		enter(R.id.ll_server_ip, "127.0.0.1");
		enter(R.id.ll_server_port, String.valueOf(closed));
		screen.findViewById(R.id.btn_confirm).performClick();
		until("the offer of the last address", () -> showing(app.getString(R.string.kr_socket_error_config)));
		assertEquals(String.valueOf(AppStart.port), text(screen, R.id.tv_port));
		assertEquals(AppStart.port, settings.getServerPort());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(R.string.kr_set_server_param_success);
	}

	/**
	 * The service times its heartbeat by System.currentTimeMillis, which reads the host's clock once
	 * instrumented. Each dropped line is found and connected again with the last login, however
	 * often it drops; a network change connects again and closes the line it leaves, so a pushed
	 * event comes once; a server gone for good is retried three times, then reported.
	 */
	@Test
	@Config(instrumentedPackages = "com.selbenix.cloud.service")
	public void aGoodAddressIsSavedAndWhenItsServerGoesAwayTheServiceConnectsAgainOrRetriesThenReports() throws Exception {
		AlarmServer other = new AlarmServer("stubs/alarmserver/data.json");
		int port = other.start(0);
		enter(R.id.ll_server_port, String.valueOf(port));
		screen.findViewById(R.id.btn_confirm).performClick();
		toast(R.string.kr_set_server_param_success);
		assertEquals(port, settings.getServerPort());

		login("admin", "admin123");
		Beat beat = open(Beat.class, null);
		until("a heartbeat's reply on a screen", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
			return beat.time != null;
		});
		for (int drop = 1; drop <= 4; drop++) {
			int logins = sent(LOGIN, null, false);
			other.dropClients();
			until("drop " + drop + ": the service connected and logged in again", () -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
				return sent(LOGIN, null, false) > logins;
			});
		}
		int logins = sent(LOGIN, null, false);
		// the service passes over the first change, the one its registration brings on a device
		for (int change = 1; change <= 2; change++) {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
		}
		until("the login on the new line", () -> sent(LOGIN, null, false) > logins);
		int events = sent(EVENT, null, false);
		other.pushEvent("20010003", "401", "r");
		until("the pushed event", () -> sent(EVENT, null, false) > events);
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(events + 1, sent(EVENT, null, false));

		other.stop();
		until("the report", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
			return showing(app.getString(R.string.kr_socket_error));
		});
	}
}
