/*
 * Tests the camera sign-ins MonitorsService makes when a connectivity broadcast reports a
 * connected Wi-Fi network. Before each test, setUp calls Cameras.signedIn and takes the shared
 * SettingManager. connected(result) returns what Cameras.sent reports for P2P_CONNECTED broadcasts
 * whose login_result equals result, and the tests wait until that number reaches a given value.
 * The first test covers a kept token, a new phone and a renewed token; the second makes every P2P
 * connection fail and counts the retries.
 */
package com.selbenix.cloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.selbenix.cloud.AppStart;
import com.selbenix.cloud.Cameras;
import com.selbenix.cloud.Screens;
import com.selbenix.cloud.biz.gwell.config.GwellConfigs;
import com.selbenix.cloud.utils.SettingManager;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The camera sign-ins MonitorsService does at its start (AppStart.host) and on a network change. */
@RunWith(RobolectricTestRunner.class)
public class MonitorsServiceTest {
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private Application app;
	private SettingManager settings;

	@Before
	public void setUp() throws Exception {
		Cameras.signedIn();
		app = RuntimeEnvironment.getApplication();
		settings = SettingManager.getInstance(app);
	}

	private void networkConnected() {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// A connected Wi-Fi NetworkInfo, as a real connectivity change would carry.
		intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(intent);
	}

	private int connected(boolean result) {
		return Cameras.sent(GwellConfigs.P2P_CONNECTED, "login_result", result);
	}

	@Test
	public void networkChangeSignsANewPhoneUpAndRenewsAStaleEzvizToken() throws Exception {
		// a token of six days is kept
		settings.setEzvizAccessToken("kept", System.currentTimeMillis() - 6 * DAY);
		networkConnected();
		// Two successful connections: one from the service's start and one from this change.
		Screens.until("the second connection", () -> connected(true) == 2);
		assertEquals("kept", settings.getEzvizAccessToken());

		// another phone: its N62 account does not exist yet; a token of eight days is renewed
		String userId = settings.getN62UserId();
		// A new ANDROID_ID makes the device look like another phone, so a new N62 user id must be
		// stored.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone" + System.nanoTime());
		settings.setEzvizAccessToken("stale", System.currentTimeMillis() - 8 * DAY);
		// Clearing the SDK's token means the camera lookup below only works once the renewed token
		// has been set.
		EZOpenSDK.getInstance().setAccessToken(null);
		networkConnected();
		Screens.until("the third connection and a new token", () -> connected(true) == 3 && !"stale".equals(settings.getEzvizAccessToken()));
		assertNotEquals(userId, settings.getN62UserId());
		// the SDK has the new token
		assertEquals(1, EZOpenSDK.getInstance().getCameraInfo("Q41000091").getOnlineStatus());
	}

	@Test
	public void aFailedP2PConnectionIsRetriedThreeTimes() throws Exception {
		// A shared static is changed here, so the finally block restores it even if an assertion
		// fails.
		AppStart.cloud.p2pServerUp = false;
		try {
			networkConnected();
			// Four failures are expected: the first try and three retries. The sleep and idle that
			// follow check that no fifth attempt comes.
			Screens.until("the fourth failure", () -> connected(false) == 4);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4, connected(false));
		} finally {
			AppStart.cloud.p2pServerUp = true;
		}
	}
}
