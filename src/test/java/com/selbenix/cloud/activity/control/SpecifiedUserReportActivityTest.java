/*
 * Uses one search screen class in three modes: device search from the device tab, event search
 * from the log tab, and camera search when it is started with fragmentIndex 1. search types the
 * text, taps search, waits for the count label to equal the expected text and returns the result
 * list. Between two device searches, one request is sent while the service is unset, to check the
 * timeout toast and that the screen still accepts the next search.
 */
package com.selbenix.cloud.activity.control;

import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.service.TCPClientService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searches for the devices and the events of an account, from their tabs, and for cameras by name. */
@RunWith(RobolectricTestRunner.class)
public class SpecifiedUserReportActivityTest {

	private static ListView search(SpecifiedUserReportActivity screen, String what, String found) throws InterruptedException {
		((TextView) screen.findViewById(R.id.et_account)).setText(what);
		screen.findViewById(R.id.btn_search).performClick();
		until(found, () -> found.equals(text(screen, R.id.tv_report_count)));
		return (ListView) screen.findViewById(R.id.lv_report);
	}

	@Test
	public void devicesAndEventsOfAnAccountAndCamerasByName() throws Exception {
		start();
		MainActivity main = login("admin", "admin123");
		main.findViewById(R.id.rl_search).performClick();
		SpecifiedUserReportActivity devices = open(SpecifiedUserReportActivity.class, next());
		// An empty search field is refused with an error toast.
		devices.findViewById(R.id.btn_search).performClick();
		toast(R.string.kr_search_account_error);
		// A partial account is accepted, and the label and the list both report nine matches.
		assertEquals(9, search(devices, "2001000", "Device search(9)").getAdapter().getCount());
		// a search sent while the service is not bound gets no reply and times out; the next is taken
		TCPClientService service = MyApplication.tcpClientService;
		// The service is restored straight after the click, so only this one request goes out
		// unbound. Forty seconds of looper time then let its timeout run out.
		MyApplication.tcpClientService = null;
		devices.findViewById(R.id.btn_search).performClick();
		MyApplication.tcpClientService = service;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		toast(R.string.kr_loading_data_timeout);
		assertEquals(10, search(devices, "2001001", "Device search(10)").getAdapter().getCount());

		main.findViewById(R.id.rb_report).performClick();
		until("the log tab", () -> main.findViewById(R.id.btn_search) != null);
		main.findViewById(R.id.btn_search).performClick();
		// The log tab's search button opens the same screen class, which then searches events. All
		// five rows must belong to the account searched.
		ListView events = search(open(SpecifiedUserReportActivity.class, next()), "20010004", "Events of an account(5)");
		assertEquals(5, events.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals("20010004", ((ReportInfoEntity) events.getAdapter().getItem(i)).getAccount());
		}

		// Started straight from an intent with fragmentIndex 1 rather than from a tab, which
		// selects the camera search.
		SpecifiedUserReportActivity cameras = open(SpecifiedUserReportActivity.class, new Intent().putExtra("fragmentIndex", 1));
		assertEquals(8, search(cameras, "Lobby", "Camera search(8)").getAdapter().getCount());
	}
}
