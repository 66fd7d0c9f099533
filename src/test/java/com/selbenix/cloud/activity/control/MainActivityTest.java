/*
 * Checks the main screen's device and event log tabs against the test server after logging in as
 * admin. It covers paging, the online/offline filter, pushed events with their notification and
 * sound, the log's refresh timer across pause and resume, and tab fragments detached and attached
 * again. setUp waits for page 1/2, so every test starts with the first device page loaded. Private
 * members such as the sound pool, the refresh timer and the row list are read by name through
 * field, so renaming them breaks these tests.
 */
package com.selbenix.cloud.activity.control;

import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.selbenix.cloud.AppStart;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.activity.fragment.ReportFragment;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The device tab; the event log tab; pushed events. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		start();
		main = login("admin", "admin123");
		page("1/2");
	}

	private void page(String page) throws InterruptedException {
		until("page " + page, () -> page.equals(text(main, R.id.tv_pagenum)));
	}

	private ListView list(int id) {
		return (ListView) main.findViewById(id);
	}

	/**
	 * Scans only the rows of the page now shown and returns null when the account is not on it. A
	 * caller that calls getUstate on the result would then throw, so callers must only ask for
	 * accounts on the current page.
	 */
	private APPDeviceInfoEntity device(String account) {
		ListView devices = list(R.id.lv_user);
		for (int i = 0; i < devices.getAdapter().getCount(); i++) {
			APPDeviceInfoEntity d = (APPDeviceInfoEntity) devices.getAdapter().getItem(i);
			if (d.getAccount().equals(account)) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void theDeviceTabPagesFromTheServerAndFiltersOnlineAndOffline() throws Exception {
		// 66 devices at 50 per page give the pages 1/2 and 2/2: 50 rows on the first and 16 on the
		// second, as asserted below.
		assertEquals("Devices(66)", text(main, R.id.tv_head));
		assertEquals(50, list(R.id.lv_user).getAdapter().getCount());
		// Going back from the first page, and forward from the last, only shows a toast, so no
		// wait for a page change follows these clicks.
		main.findViewById(R.id.iv_previous).performClick();
		toast(R.string.kr_first_page);
		main.findViewById(R.id.iv_next).performClick();
		page("2/2");
		assertEquals(16, list(R.id.lv_user).getAdapter().getCount());
		main.findViewById(R.id.iv_next).performClick();
		toast(R.string.kr_last_page);
		main.findViewById(R.id.iv_previous).performClick();
		page("1/2");

		int shown = 0;
		// Spinner positions 1 and 2 select online and offline. Every row shown must carry that
		// state, and the count label must end with the row count in parentheses.
		for (int state = 1; state <= 2; state++) {
			((Spinner) main.findViewById(R.id.spinner_on_off)).setSelection(state);
			String mstate = state == 1 ? "online" : "offline";
			until(mstate, () -> text(main, R.id.tv_user_count).startsWith(
					app.getString(mstate.equals("online") ? R.string.kr_online_device : R.string.kr_offline_device)));
			ListView devices = list(R.id.lv_user);
			for (int i = 0; i < devices.getAdapter().getCount(); i++) {
				assertEquals(mstate, ((APPDeviceInfoEntity) devices.getAdapter().getItem(i)).getMstate());
			}
			assertTrue(text(main, R.id.tv_user_count).endsWith("(" + devices.getAdapter().getCount() + ")"));
			shown += devices.getAdapter().getCount();
		}
		// Together the online and offline rows come to 50, the size of the unfiltered first page,
		// so each device shown falls under exactly one filter.
		assertEquals(50, shown);
	}

	@Test
	public void theLogTabPagesAndPushedEventsUpdateTheTabsWithANotificationAndTheSound() throws Exception {
		SoundPool sound = field(MyApplication.tcpClientService, "soundPool");
		// The device row turning to alarming shows that the push reached the list. The assertions
		// after it expect exactly one notification, whose texts come from the event, and one play
		// of the notification sound.
		AppStart.server.pushEvent("20010003", "401", "r");
		until("the device tab", () -> "alarming".equals(device("20010003").getUstate()));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Account:20010003", shadowOf(shown.get(0)).getContentTitle());
		assertEquals("Event: Armed by user", shadowOf(shown.get(0)).getContentText());
		assertEquals(1, shadowOf(sound).getResourcePlaybacks(R.raw.notification_sound).size());

		main.findViewById(R.id.rb_report).performClick();
		until("the log", () -> main.findViewById(R.id.tv_report_count) != null
				&& text(main, R.id.tv_report_count).startsWith(app.getString(R.string.kr_account_report) + "("));
		assertTrue(text(main, R.id.tv_pagenum).startsWith("1/"));
		main.findViewById(R.id.iv_next).performClick();
		until("the second page", () -> text(main, R.id.tv_pagenum).startsWith("2/"));
		main.findViewById(R.id.iv_previous).performClick();
		until("the first page", () -> text(main, R.id.tv_pagenum).startsWith("1/"));
		// paused and resumed (a dialog screen over it), the log lets its refresh timer go and starts a new one
		ReportFragment report = field(main, "reportFragment");
		Timer paused = field(report, "myRefreshTimer");
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(paused, field(report, "myRefreshTimer"));
		// A java.util.Timer throws IllegalStateException from schedule once it has been cancelled,
		// so this proves that the timer kept before pausing was cancelled and not just replaced.
		assertThrows(IllegalStateException.class, () -> paused.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));

		// without the sound switch, a pushed event is notified silently
		settings.setSoundStatus(false);
		// With sound off, this push adds a second notification, but the playback count stays at 1
		// from the first push.
		String id = AppStart.server.pushEvent("20010003", "401", "e").getString("id");
		ListView log = list(R.id.lv_report);
		until("the event at the head of the log", () -> log.getAdapter().getCount() > 0
				&& id.equals(((ReportInfoEntity) log.getAdapter().getItem(0)).getEventlogId()));
		assertEquals("Account 20010003: Disarmed by user", text(log.getAdapter().getView(0, null, log), R.id.tv_event_info));
		// The log still shows a full page of 50 rows after the new event takes its head.
		assertEquals(50, log.getAdapter().getCount());
		assertEquals(2, shadowOf(notifications).getAllNotifications().size());
		assertEquals(1, shadowOf(sound).getResourcePlaybacks(R.raw.notification_sound).size());

		// a row tapped before the next refresh opens the event it shows
		((Timer) field(report, "myRefreshTimer")).cancel();
		List<ReportInfoEntity> rows = field(report, "reportList");
		String newer = AppStart.server.pushEvent("20010003", "401", "r").getString("id");
		// The newer event reaches the reportList field, but the rows are not redrawn, so the tap
		// below opens id, the event row 0 shows, not newer.
		until("the event in the log", () -> newer.equals(rows.get(0).getEventlogId()));
		log.performItemClick(null, 0, 0);
		assertEquals(id, ((ReportInfoEntity) next().getParcelableExtra("reportInfoEntity")).getEventlogId());
	}

	/** A tab's view rebuilt without a new attach (detached and attached again) still asks the screen for its data. */
	@Test
	public void aTabRebuiltWithoutANewAttachStillWorks() throws Exception {
		// Each tab is detached and attached again in separate transactions that are executed at
		// once. This rebuilds its view on the same fragment instance without a new onAttach.
		FragmentManager tabs = main.getSupportFragmentManager();
		for (int tab : new int[] { R.id.rb_device, R.id.rb_monitor, R.id.rb_report, R.id.rb_set }) {
			main.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = tabs.findFragmentById(R.id.frag_container);
			tabs.beginTransaction().detach(shown).commit();
			tabs.executePendingTransactions();
			tabs.beginTransaction().attach(shown).commit();
			tabs.executePendingTransactions();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Reaching the logout dialog after the loop shows that the screen still responds once
		// every tab has been rebuilt.
		main.findViewById(R.id.btn_logout).performClick();
		assertEquals(app.getString(R.string.kr_confirm_logout),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
