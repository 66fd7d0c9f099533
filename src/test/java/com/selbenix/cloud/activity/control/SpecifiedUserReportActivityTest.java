package com.selbenix.cloud.activity.control;

import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: searches for the devices and the events of an account, from their tabs, and for cameras by name. */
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
		devices.findViewById(R.id.btn_search).performClick();
		toast(R.string.kr_search_account_error);
		assertEquals(9, search(devices, "2001000", "Device search(9)").getAdapter().getCount());

		main.findViewById(R.id.rb_report).performClick();
		until("the log tab", () -> main.findViewById(R.id.btn_search) != null);
		main.findViewById(R.id.btn_search).performClick();
		ListView events = search(open(SpecifiedUserReportActivity.class, next()), "20010004", "Events of an account(5)");
		assertEquals(5, events.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals("20010004", ((ReportInfoEntity) events.getAdapter().getItem(i)).getAccount());
		}

		SpecifiedUserReportActivity cameras = open(SpecifiedUserReportActivity.class, new Intent().putExtra("fragmentIndex", 1));
		assertEquals(8, search(cameras, "Lobby", "Camera search(8)").getAdapter().getCount());
	}
}
