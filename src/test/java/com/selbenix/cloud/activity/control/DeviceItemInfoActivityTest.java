/*
 * Drives the device details screen from the device tab. After login it opens the first device,
 * sends the three commands in turn and checks that the status icon, the success toast and the
 * checked button follow each one. It then opens the fifth device and checks that a command is
 * refused with the offline toast. The test and command share the details field, so it must be
 * reassigned whenever a new details screen is opened.
 */
package com.selbenix.cloud.activity.control;

import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selbenix.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Arm, disarm and stay from the device details, opened from the device tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceItemInfoActivityTest {
	private DeviceItemInfoActivity details;

	/** Taps the command, then waits for the panel's pushed event to show its icon. */
	private void command(int button, int icon) throws InterruptedException {
		details.findViewById(button).performClick();
		ImageView state = (ImageView) details.findViewById(R.id.device_info_iv_bcf);
		// Compares the resource id the drawable was created from, so the wait ends only when the
		// icon for this command is shown, not on any icon change.
		until("the pushed state", () -> shadowOf(state.getDrawable()).getCreatedFromResId() == icon);
		assertEquals(app.getString(R.string.kr_set_cmd_success), ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) details.findViewById(button)).isChecked());
	}

	@Test
	public void commandsGoToTheServerAndTheirEventsUpdateTheScreenButAnOfflineDeviceRefuses() throws Exception {
		start();
		MainActivity main = login("admin", "admin123");
		until("the device list", () -> "1/2".equals(text(main, R.id.tv_pagenum)));
		ListView devices = (ListView) main.findViewById(R.id.lv_user);
		// 20010001 is disarmed and left so
		devices.performItemClick(null, 0, 0);
		details = open(DeviceItemInfoActivity.class, next());
		assertEquals("20010001", text(details, R.id.device_info_tv_account));
		// The order arm, stay, disarm ends on disarm, which returns 20010001 to the state the
		// comment above says it starts in.
		command(R.id.rb_arm, R.drawable.icon_arm);
		command(R.id.rb_stay, R.drawable.icon_stay);
		command(R.id.rb_disarm, R.drawable.icon_disarm);

		// 20010005 is offline
		devices.performItemClick(null, 4, 4);
		details = open(DeviceItemInfoActivity.class, next());
		details.findViewById(R.id.rb_arm).performClick();
		// No wait is needed before this assertion: the toast is read straight after the click.
		assertEquals(app.getString(R.string.kr_device_alread_offline), ShadowToast.getTextOfLatestToast());
	}
}
