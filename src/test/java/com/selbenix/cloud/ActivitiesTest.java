/*
 * Opens each activity declared in the app's manifest under Robolectric and checks that a view it
 * should hold is there. Each entry of the screens map is keyed by the activity's simple class
 * name. It pairs a launch Intent, carrying the extras that screen reads, with the id of one view
 * to find. AppStart.host() runs first, so the app's services are bound and its server settings
 * point at the local test servers before any activity starts.
 */
package com.selbenix.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each Activity of the manifest opens with the extras its caller passes and holds the views it looks up. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	/**
	 * Builds an Intent whose extras carry one Parcelable value under key.
	 */
	private static Intent with(String key, Parcelable value) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(key, value);
		return new Intent().putExtras(bundle);
	}

	@Test
	public void everyActivityOpens() throws Exception {
		AppStart.host();
		// Two MonitorInfo values used for the N62 and XM monitor screens below.
		MonitorInfo n62 = new MonitorInfo("KR-N62", "Gate", "", "", 1, 0, 0, "3001", "", "123", 0, 1);
		MonitorInfo xm = new MonitorInfo("XM", "Hall", "10.0.0.8", "", 4, 1, 34567, "XM1", "admin", "", 0, 1);
		Map<String, Object[]> screens = new HashMap<String, Object[]>();
		screens.put("FlushActivity", new Object[] { new Intent(), R.id.iv_flush_logo });
		screens.put("LoginActivity", new Object[] { new Intent(), R.id.btnLogin });
		screens.put("ServerParamActivity", new Object[] { new Intent(), R.id.tv_ip });
		screens.put("ChangePwdActivity", new Object[] { new Intent(), R.id.et_old_pwd });
		screens.put("MainActivity", new Object[] { new Intent(), R.id.rg_tab });
		screens.put("DeviceItemInfoActivity", new Object[] { new Intent().putExtra("appEntity",
				new APPDeviceInfoEntity("0001", "Shop", "1", "0", "Main St", "1")), R.id.tv_state });
		screens.put("ReportItenInfoActivity", new Object[] { with("reportInfoEntity", new ReportInfoEntity("7", "Y",
				"Shop", "", "0001", "", "1", "2026-12-16", "10:00:00", "130", "e", "Main St", 0, 1)), R.id.tv_report_account });
		screens.put("SpecifiedUserReportActivity", new Object[] { new Intent().putExtra("fragmentIndex", 2), R.id.lv_report });
		screens.put("AboutUsActivity", new Object[] { new Intent(), R.id.tv_version });
		screens.put("AlarmDialogActivity", new Object[] { new Intent().putExtra("alarm_text", "Fire"), R.id.tv_alarm_text });
		screens.put("N62MonitorActivity", new Object[] { with("monitorInfoEntity", n62), R.id.pview });
		screens.put("N62PlayBackListActivity", new Object[] { new Intent().putExtra("monitorInfo_deviceId", "3001")
				.putExtra("monitorInfo_devicePwd", "123").putExtra("monitorInfo_deviceName", "Gate"), R.id.list_record });
		screens.put("EzvizMonitorActivity", new Object[] { with("cameraInfoEntity",
				new EZCameraInfo("C1", "EZ1", "Door", 1)), R.id.ysy_realplay_sv });
		screens.put("EzvizMonitorPlaybackListActivity", new Object[] { new Intent().putExtra("monitorName", "Door")
				.putExtra("monitorSerial", "EZ1"), R.id.list_record });
		screens.put("XMMonitorActivity", new Object[] { with("monitorInfoEntity", xm), R.id.xm_sv });
		screens.put("XMMonitorPlaybackListActivity", new Object[] { new Intent().putExtra("monitorName", "Hall")
				.putExtra("monitorSerial", "10.0.0.8").putExtra("channelIndex", 1), R.id.list_record });

		// GET_ACTIVITIES fills the activities array of the app's own package info.
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Ties the map to the manifest: adding or removing an activity means updating the map, or
		// this count fails.
		assertEquals(screens.size(), activities.length);
		for (ActivityInfo info : activities) {
			// Looks up the simple name after the last dot; a manifest activity with no entry
			// leaves screen null.
			Object[] screen = screens.get(info.name.substring(info.name.lastIndexOf('.') + 1));
			// setup() takes the activity through create, start and resume with the given Intent,
			// so onCreate sees these extras.
			Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
					(Intent) screen[0]).setup().get();
			// The activity's name is the failure message, so a failure shows which screen lacks
			// its view.
			assertNotNull(info.name, activity.findViewById((Integer) screen[1]));
		}
	}
}
