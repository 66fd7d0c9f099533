// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager, which cannot be
// had here. Only the calls the app makes; there is no push cloud, it only keeps whether push work
// was started in this process.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static boolean enabled;

	public static boolean isPushEnabled(Context context) {
		return enabled;
	}

	/** loginType 0 means the api key below identifies the app. */
	public static void startWork(Context context, int loginType, String apiKey) {
		enabled = apiKey != null && apiKey.length() > 0;
	}
}
