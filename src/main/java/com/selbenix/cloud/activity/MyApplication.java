/*
 * Process-wide setup and shared state. On creation it installs the crash handler, binds
 * TCPClientService, starts the monitor service, initialises JPush when push type 1 is selected,
 * and initialises EZOpenSDK. The static conn sets tcpClientService when the binding connects and
 * clears it, along with isBound, on disconnect; BaseActivity reads both to send requests and to
 * unbind on exit. getRequestQueue lazily creates a single Volley queue, and addToRequestQueue
 * applies uniform tag, cache and retry settings before queuing.
 */
package com.selbenix.cloud.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.netease.nis.bugrpt.CrashHandler;
import com.selbenix.cloud.service.TCPClientService;
import com.videogo.openapi.EZOpenSDK;

public class MyApplication extends Application {

	private final String TAG = "TAG_Application";
	
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApplication myApp;

	/**
	 * Null until onServiceConnected runs, because bindService connects asynchronously.
	 */
	public static TCPClientService tcpClientService;
    public static boolean isBound;
    
    /**
     * 1 selects JPush and 0 selects Baidu push; FlushActivity and onCreate branch on this value.
     */
    public static byte currentPushType = 1;//默认极光推送
    
	private RequestQueue mRequestQueue;

	public static ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			tcpClientService = null;
			isBound = false;

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to TCPClientService.MyBinder, so the bound service must return
			// that binder type.
			tcpClientService = ((TCPClientService.MyBinder) service)
					.getService();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		myApp = this;

		CrashHandler.init(getApplicationContext());

		Intent service = new Intent(this, TCPClientService.class);
		// Records whether binding was started, not whether the connection has been made yet.
		isBound = bindService(service, conn, BIND_AUTO_CREATE);

		Intent intent = new Intent("com.selbenix.cloud.MonitorsService_action");
		startService(intent);

		if (currentPushType == 1) {
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
		}

		/**
		 * 初始化萤石相关Sdk
		 */
		EZOpenSDK.initLib(this, "YOUR_EZVIZ_APP_KEY", "");
	}

	public static MyApplication getInstance() {
		return myApp;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			synchronized (MyApplication.class) {
				// The second check inside the lock keeps two threads that both saw null from
				// creating two queues.
				if (mRequestQueue == null) {
					mRequestQueue = Volley.newRequestQueue(getApplicationContext());
				}
			}
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// An empty or null tag falls back to TAG, so cancelPendingRequests(TAG) also cancels
		// untagged requests.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		req.setShouldCache(false);
		// Allows a 20000 ms timeout and 3 retries; with Volley's default multiplier of 1 each
		// retry doubles the timeout, giving 20000, 40000, 80000 and 160000 ms.
		req.setRetryPolicy(new DefaultRetryPolicy(20000, 3,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(req);

	}

	public void cancelPendingRequests(Object tag) {
		// Before the first request, no queue exists and there is nothing to cancel.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

}
