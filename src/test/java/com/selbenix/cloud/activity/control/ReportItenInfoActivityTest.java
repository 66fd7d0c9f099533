/*
 * Follows one event from push to handled. An event pushed for 20010002 before login must become
 * the head of the log. Tapping it opens the details screen, which sets the event pending on the
 * server, and confirming through the checkbox dialog sets it handled. The pflag of the same JSON
 * object changes between the reads, so the test checks the server's record through that object.
 */
package com.selbenix.cloud.activity.control;

import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selbenix.cloud.AppStart;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The details of an event, opened from the event log tab. */
@RunWith(RobolectricTestRunner.class)
public class ReportItenInfoActivityTest {

	@Test
	public void openingAnUnreadEventSetsItPendingAndConfirmingSetsItHandled() throws Exception {
		start();
		JSONObject event = AppStart.server.pushEvent("20010002", "110", "r");
		MainActivity main = login("admin", "admin123");
		main.findViewById(R.id.rb_report).performClick();
		// The log list may not exist yet right after the tab click, so the null check keeps the
		// condition false instead of throwing.
		until("the event at the head of the log", () -> {
			ListView log = (ListView) main.findViewById(R.id.lv_report);
			return log != null && log.getAdapter().getCount() > 0
					&& event.optString("id").equals(((ReportInfoEntity) log.getAdapter().getItem(0)).getEventlogId());
		});
		((ListView) main.findViewById(R.id.lv_report)).performItemClick(null, 0, 0);
		ReportItenInfoActivity details = open(ReportItenInfoActivity.class, next());
		assertEquals("20010002", text(details, R.id.tv_report_account));
		assertEquals("Fire alarm restored", text(details, R.id.tv_report_description));
		assertEquals("Pending", text(details, R.id.tv_report_status));
		// The screen shows Pending at once, but the server's flag is set by a separate request, so
		// it is polled here.
		until("the event pending on the server", () -> "P".equals(event.optString("pflag")));

		((CheckBox) details.findViewById(R.id.cb_report_status)).setChecked(true);
		// Checking the box only opens a confirmation dialog. The status changes after its positive
		// button, and the box is then hidden.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until("the event handled", () -> "Handled".equals(text(details, R.id.tv_report_status)));
		assertEquals("Y", event.optString("pflag"));
		assertEquals(View.INVISIBLE, details.findViewById(R.id.cb_report_status).getVisibility());
	}
}
