/*
 * Base screen for the app's activities: while started, it listens for the app's result broadcasts
 * and turns each action's extras into a call on an overridable did... hook, which subclasses
 * override to react. The receiver is registered in onStart and unregistered in onStop or doExit,
 * with isRegisted keeping the two paths from unregistering twice. The send-CID action is handled
 * here directly, by forwarding the stored push details through the bound TCP service. exit and
 * doExit implement press-twice quitting, which unbinds the service, stops the monitor service and
 * ends the process.
 */
package com.selbenix.cloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.selbenix.cloud.Manifest;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.SettingManager;
import com.selbenix.cloud.utils.StringUtils;

import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {
	/**
	 * Created in onCreate and read by subclasses and by the send-CID branch, so it must not be
	 * used before super.onCreate runs.
	 */
	public SettingManager settingManager;
	/**
	 * True only during the 2000 ms window after a first exit press; a second press inside it
	 * quits.
	 */
	private boolean isExit = false;
	/**
	 * One receiver per activity, created in onCreate and registered again on every onStart.
	 */
	private MyBroadcastReceiver receiver;
	/**
	 * Tracks registration so onStop and doExit unregister at most once between them.
	 */
	private boolean isRegisted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settingManager = SettingManager.getInstance(this);
		receiver = new MyBroadcastReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onStop, so hooks fire only while this activity is started; broadcasts sent
		// while it is stopped are not delivered to it.
		registBroadcasts();//创建并且注册广播接收者
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onStop() {
		super.onStop();

		// doExit may already have unregistered; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		if (isRegisted) {
			unregisterReceiver(receiver);
			isRegisted = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * The actions added here must match the branches in onReceive: an action handled there but
	 * missing here is never delivered, and one added here without a branch is ignored.
	 */
	private void registBroadcasts() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selbenix.cloud.login_action");
		filter.addAction("com.selbenix.cloud.eventresponse_action");
		filter.addAction("com.selbenix.cloud.getalldecides_app_action");
		filter.addAction("com.selbenix.cloud.heartbeatresponse_action");
		filter.addAction("com.selbenix.cloud.setdevicecmd_action");
		filter.addAction("com.selbenix.cloud.serverparamseterror_action");
		filter.addAction("com.selbenix.cloud.getrecentloglist_action");
		filter.addAction("com.selbenix.cloud.setuserpwd_action");
		filter.addAction("com.selbenix.cloud.getspecifieddecides_app_action");
		filter.addAction("com.selbenix.cloud.getspecifiedmonitor_action");
		filter.addAction("com.selbenix.cloud.getspecifieduserloglist_action");
		filter.addAction("com.selbenix.cloud.sendcidtoservice_action");
		filter.addAction("com.selbenix.cloud.getmonitorlist_action");
		filter.addAction("com.selbenix.cloud.modifyEventStatus_action");
		// The null handler means onReceive runs on the main thread, so hooks may touch views
		// directly.
		registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
		isRegisted = true;
	}
	
	/**
	 * Dispatches on the action string; paged results carry code, msg, pagecount, pagesize, pagenum
	 * and recordcount, and the specified and monitor variants also carry count and index.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				String action = intent.getAction();
				// Every branch reads values from this bundle, so each sender must attach extras
				// under the keys used below.
				final Bundle bundle = intent.getExtras();
				if ("com.selbenix.cloud.login_action".equals(action)) {
					didLogin(bundle.getInt("code"),
							bundle.getString("msg"),
							bundle.getString("managerid"));

				} else if ("com.selbenix.cloud.eventresponse_action".equals(action)) {
					// The event arrives as a single parcelable under the key reportInfoEntity.
					didEventResponse((ReportInfoEntity) bundle
							.getParcelable("reportInfoEntity"));

				} else if ("com.selbenix.cloud.getalldecides_app_action".equals(action)) {
					ArrayList<APPDeviceInfoEntity> deviceList = bundle
							.getParcelableArrayList("deviceList");

					didGetAllDecides_APP(bundle.getInt("code"),
							bundle.getString("msg"),
							bundle.getInt("pagecount"),
							bundle.getInt("pagesize"),
							bundle.getInt("pagenum"),
							bundle.getInt("recordcount"), deviceList);

				} else if ("com.selbenix.cloud.heartbeatresponse_action".equals(action)) {
					didHeartBeatResponse(bundle.getString("time"));

				} else if ("com.selbenix.cloud.setdevicecmd_action".equals(action)) {
					didSetDeviceCMD(bundle.getInt("type"),
							bundle.getInt("code"),
							bundle.getString("msg"));

				} else if ("com.selbenix.cloud.serverparamseterror_action"
						.equals(action)) {// 服务器参数设置失败
					// Only the type is forwarded, telling the hook which server parameter failed
					// to set.
					didServerParamSetError(bundle.getInt("type"));
				}

				else if ("com.selbenix.cloud.getrecentloglist_action".equals(action)) {
					ArrayList<ReportInfoEntity> reportList = bundle
							.getParcelableArrayList("reportList");

					didGetRecentLogList(bundle.getInt("code"),
							bundle.getString("msg"),
							bundle.getInt("pagecount"),
							bundle.getInt("pagesize"),
							bundle.getInt("pagenum"),
							bundle.getInt("recordcount"), reportList);

				}
				else if ("com.selbenix.cloud.setuserpwd_action".equals(action)) {

					didSetUserPwd(bundle.getInt("code"),
							bundle.getString("msg"));

				}
				else if ("com.selbenix.cloud.getspecifieddecides_app_action"
						.equals(action)) {

					ArrayList<APPDeviceInfoEntity> deviceList = bundle
							.getParcelableArrayList("deviceList");

					didGetSpecifiedDecides_APP(bundle.getInt("code"),
							bundle.getString("msg"),
							bundle.getInt("pagecount"),
							bundle.getInt("pagesize"),
							bundle.getInt("pagenum"),
							bundle.getInt("recordcount"),
							bundle.getInt("count"),
							bundle.getInt("index"), deviceList);

				}
				else if ("com.selbenix.cloud.getspecifieduserloglist_action"
						.equals(action)) {

					ArrayList<ReportInfoEntity> reportList = bundle
							.getParcelableArrayList("reportList");

					didGetSpecifiedUserLogList(bundle.getInt("code"),
							bundle.getString("msg"),
							bundle.getInt("pagecount"),
							bundle.getInt("pagesize"),
							bundle.getInt("pagenum"),
							bundle.getInt("recordcount"),
							bundle.getInt("count"),
							bundle.getInt("index"), reportList);

				}
				else if ("com.selbenix.cloud.getmonitorlist_action".equals(action)) {

					ArrayList<MonitorInfo> monitorList = bundle
							.getParcelableArrayList("monitorList");

					didGetMonitorList(bundle.getInt("code"),
							bundle.getString("msg"),
							bundle.getInt("pagecount"),
							bundle.getInt("pagesize"),
							bundle.getInt("pagenum"),
							bundle.getInt("recordcount"),
							bundle.getInt("count"),
							bundle.getInt("index"), monitorList);
				}
				else if ("com.selbenix.cloud.getspecifiedmonitor_action".equals(action)) {

					ArrayList<MonitorInfo> monitorList = bundle
							.getParcelableArrayList("monitorList");

					didGetSpecifiedMonitor(bundle.getInt("code"),
							bundle.getString("msg"),
							bundle.getInt("pagecount"),
							bundle.getInt("pagesize"),
							bundle.getInt("pagenum"),
							bundle.getInt("recordcount"),
							bundle.getInt("count"),
							bundle.getInt("index"), monitorList);

				}
				/**
				 * 需要发送CID到服务端的情况
				 */
				else if ("com.selbenix.cloud.sendcidtoservice_action".equals(action)) {
					// A non-empty manager id is taken to mean the user is logged in; otherwise the
					// CID is not sent and only a log line is written.
					if (!StringUtils.isEmpty(settingManager.getManagerId())) {
						LogUtils.i("TAG Baseactivity push", "推送连接状态良好，用户已登录，即将发送CID，推送 = " + settingManager.getPushStatus());
						// Sends the manager id, username, push registration id and push status
						// through the service bound by MyApplication.
						MyApplication.tcpClientService.sendCIDToService(
								settingManager.getManagerId(),
								settingManager.getUsername(),
								settingManager.getRegistId(), 
								settingManager.getPushStatus() 
								);
					} else {
						LogUtils.i("TAG Baseactivity push", "push初始化完成，但是用户未登录");
					}

				}
				else if ("com.selbenix.cloud.modifyEventStatus_action".equals(action)) {
					
					// Event log id, handling phone id and new state are passed through as strings.
					didModifyEventStatus(bundle.getInt("code"),
							bundle.getString("msg"),
							bundle.getString("eventlogId"),
							bundle.getString("handleEventPhoneId"),
							bundle.getString("eventState"));
					
				}
			}
		}
	}

	/**
	 * Default hooks do nothing; a subclass overrides only the results it cares about.
	 */
	public void didModifyEventStatus(int code, String msg, String eventlogId, String handleEventPhoneId, String eventState) {
		
	}

	public void didSetUserPwd(int code, String msg) {

	}

	public void didGetSpecifiedMonitor(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount, int count, int index,
			ArrayList<MonitorInfo> monitorList) {

	}

	public void didGetMonitorList(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount, int count, int index,
			ArrayList<MonitorInfo> monitorList) {

	}

	public void didGetSpecifiedUserLogList(int code, String msg,
			int pagecount, int pagesize, int pagenum, int recordcount,
			int count, int index, ArrayList<ReportInfoEntity> reportList) {

	}

	public void didGetSpecifiedDecides_APP(int code, String msg,
			int pagecount, int pagesize, int pagenum, int recordcount,
			int count, int index, ArrayList<APPDeviceInfoEntity> deviceList) {

	}

	public void didGetRecentLogList(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount,
			ArrayList<ReportInfoEntity> reportList) {
		// Logs so that a screen that requests logs but lacks the override shows up in the log.
		LogUtils.i("TAG08 子类没有重写", "子类没有重写获取日志的回调");
	}

	public void didServerParamSetError(int type) {

	}

	public void didHeartBeatResponse(String time) {

	}

	public void didEventResponse(ReportInfoEntity reportInfoEntity) {

	}

	public void didSetDeviceCMD(int type, int code, String msg) {

	}

	public void didGetAllDecides_APP(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount,
			ArrayList<APPDeviceInfoEntity> deviceList) {
		// Logs so that a screen that requests devices but lacks the override shows up in the log.
		LogUtils.i("TAG08 子类没有重写", "子类没有重写获取数据的回调");
	}

	public void didLogin(int code, String msg, String managerid) {
		
	}

	/**
	 * First call shows a toast and opens a 2000 ms window; a second call inside it quits. Example:
	 * presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast
	 * twice.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this,
					getResources().getString(R.string.kr_press_again_to_exit),
					Toast.LENGTH_SHORT).show();
			// The Handler binds to the calling thread's looper, so exit is expected to be called
			// from the UI thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			doExit();
		}
	}

	/**
	 * Tears down in order: service binding, receiver, monitor service, then the home screen is
	 * brought forward before finish and System.exit end the process.
	 */
	public void doExit() {
		// unbind service
		if (MyApplication.isBound) {
			// Unbinds through the application context because MyApplication made the binding with
			// that context.
			getApplication().unbindService(MyApplication.conn);
			MyApplication.isBound = false;
		}

		if (isRegisted) {
			unregisterReceiver(receiver);
			isRegisted = false;
		}
		// Stops the monitor service using the same action intent MyApplication used to start it.
		MyApplication.getInstance().stopService(
				new Intent("com.selbenix.cloud.MonitorsService_action"));

		// Launching the home category with a new task puts the launcher in front before the
		// process is killed.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		finish();
		System.exit(0);

	}

}
