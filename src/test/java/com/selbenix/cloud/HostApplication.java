package com.selbenix.cloud;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.selbenix.cloud.activity.MyApplication;

/**
 * MyApplication as the host of the camera tests: Robolectric refuses implicit service intents
 * (a device does not, for this app's target SDK 19), so the monitor service's intent gets the
 * app's package; the alarm server's TCPClientService is not bound (no camera test talks to it).
 */
public class HostApplication extends MyApplication {
	@Override
	public ComponentName startService(Intent service) {
		return super.startService(new Intent(service).setPackage(getPackageName()));
	}

	@Override
	public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return false;
	}
}
