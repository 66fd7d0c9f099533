// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (JPush push service), which
// cannot be had here. Only the constants and calls the app uses. There is no push cloud: init
// gives this install a registration id and announces it with the ACTION_REGISTRATION_ID broadcast,
// as the SDK does once it has registered.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static final String TAG = "JPushInterface";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * The registration id is made from the package and the device's ANDROID_ID, so it stays the
	 * same for one install.
	 */
	public static void init(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String regId = UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes())
				.toString().replace("-", "");
		if (debugMode) {
			Log.d(TAG, "registration id " + regId);
		}
		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.sendBroadcast(intent);
	}

	/** Usage statistics of the SDK; there is no statistics service here. */
	public static void onResume(Context context) {
		if (debugMode) {
			Log.d(TAG, "onResume " + context.getClass().getName());
		}
	}

	public static void onPause(Context context) {
		if (debugMode) {
			Log.d(TAG, "onPause " + context.getClass().getName());
		}
	}

	/** Without a push cloud this stand-in posts no notifications, so there are none to clear. */
	public static void clearAllNotifications(Context context) {
		if (debugMode) {
			Log.d(TAG, "clearAllNotifications");
		}
	}
}
