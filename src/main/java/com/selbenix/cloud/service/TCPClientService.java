/*
 * Keeps a TCP link to a server open for the app, sends it zlib-compressed JSON requests, and turns
 * its replies into broadcasts for the rest of the app. Received bytes go to ParseData, which calls
 * back into deviceResponseListener. Each callback packs its results into a Bundle and posts a
 * Handler_key message to myHandler, whose handleMessage rebroadcasts it under an action string;
 * event reports also get a notification and a sound. The service itself holds the connection
 * state: a heartbeat loop on myHandler, a three-attempt reconnect counter, the last login
 * credentials for re-login after a reconnect, and a connectivity receiver that rebuilds the client
 * when the network changes. Requests are built on the caller's thread and written to the socket on
 * a two-thread pool, and clients reach the public request methods through MyBinder.
 */
package com.selbenix.cloud.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.selbenix.cloud.Manifest;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.FlushActivity;
import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.activity.listener.DeviceResponseListener;
import com.selbenix.cloud.config.Event;
import com.selbenix.cloud.net.PackageEntity;
import com.selbenix.cloud.net.ParseData;
import com.selbenix.cloud.net.TCPClient;
import com.selbenix.cloud.utils.AESUtils;
import com.selbenix.cloud.utils.Base64Utils;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.SettingManager;
import com.selbenix.cloud.utils.SystenUtils;
import com.selbenix.cloud.utils.ZlibUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate connects at once to the saved server address. Teardown runs once, on whichever of
 * onUnbind or onDestroy comes first.
 */
public class TCPClientService extends Service {

	private TCPClient tcpClient;
	private ParseData parseData;
	/**
	 * Both the heartbeat period and the due threshold, in milliseconds: 3 * 60 * 1000 = 180000, or
	 * three minutes.
	 */
	private int heartBeatTime = 3 * 60 * 1000;
	private SettingManager settingManager;
	/**
	 * Key given to AESUtils.AES256Encrypt for the login password and for both passwords in
	 * setUserPwd.
	 */
	private final String key = "YOUR_AES_KEY_PLACEHOLDER";
	/**
	 * Consecutive reconnect attempts since the last successful connect. onConnect(true) resets it
	 * to 0, and didConnectFailed stops retrying once it reaches 3.
	 */
	private byte tryTime;
	/**
	 * How many times handleMessage has resent a rejected CID upload. At 3 it stops resending and
	 * shows a toast instead.
	 */
	private byte cidTryTime;
	/**
	 * Wall-clock time of the last heartbeat handed to the pool. It starts at 0, so the first
	 * heartbeat check finds elapsed time far above 180000 and sends.
	 */
	private long sendTime;
	/**
	 * Plays the notification sound. loadId is the sample id returned by load in initSoundPool.
	 */
	private SoundPool soundPool;
	private int loadId;
	/**
	 * True until the first connectivity broadcast arrives. That one is skipped because registering
	 * for this sticky action delivers the current network state at once, and reconnecting on it
	 * would only repeat the connect made in onCreate.
	 */
	private boolean isFirstIn;
	/**
	 * Set once teardown has run, so that onUnbind and onDestroy never release, unregister or close
	 * twice. Unregistering the same receiver twice would throw.
	 */
	private boolean isRecycled;
	/**
	 * A single builder is reused for every event notification, and only the title and text change.
	 * notificationId is post-incremented per notification, so each one is posted under a new id
	 * instead of replacing the previous one.
	 */
	private NotificationCompat.Builder builder;
	private NotificationManager manager;
	private int notificationId;
	/**
	 * Finished log list. The _temp list gathers the parts of a multi-part reply until the last
	 * part arrives. The device and monitor pairs below follow the same scheme.
	 */
	private ArrayList<ReportInfoEntity> reportList;
	private ArrayList<ReportInfoEntity> reportList_temp;
	private ArrayList<APPDeviceInfoEntity> deviceList;
	private ArrayList<APPDeviceInfoEntity> deviceList_temp;
	private ArrayList<MonitorInfo> monitorList;
	private ArrayList<MonitorInfo> monitorList_temp;
	/**
	 * Two worker threads write requests and heartbeats to the socket, which keeps network I/O off
	 * the caller's thread. Because there are two threads, two requests queued together may be
	 * written in either order.
	 */
	private ExecutorService pool;
	/**
	 * Address most recently passed to initTCP. Reconnect attempts reuse it, and didConnectFailed
	 * compares it with the saved settings to choose status type 2 or 3.
	 */
	private String testIP;
	private int testPort;
	/** the user and password that login() was last given, sent again on each new connection */
	private String lastUsercode;
	private String lastPsw;

	/**
	 * Runs after a failed connect or a failed heartbeat send, and does nothing once the client
	 * reports a user close. While fewer than 3 attempts have been made, it resets the parser's
	 * length state and reconnects to testIP/testPort directly. After that it reports type 2 if
	 * that pair equals the saved address, and type 3 otherwise. Trace: failures seen with tryTime
	 * 0, 1 and 2 each reconnect, leaving it at 1, 2 and 3; the fourth failure finds 3 and reports
	 * instead of retrying.
	 */
	private synchronized void didConnectFailed() {
		if (isNeedToTryConnect()) {
			if (tryTime < 3) {
				tryTime++;
				LogUtils.i("TAG service", "断线重连次数" + tryTime);
				parseData.resertLen();
				initTCP(testIP, testPort, true);
			} else {
				if (settingManager.getServerIP().equals(testIP)
						&& settingManager.getServerPort() == testPort) {
					LogUtils.i("TAG service",
							"断线重连3次结束，服务器参数正确，需要检查网络，或者密码是否更改了，退出APP");
					parseData.onServerParamSetError(2);
				} else {
					LogUtils.i("TAG service",
							"断线重连3次结束，弹窗尝试一次最后一次的正确参数");
					parseData.onServerParamSetError(3);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	/**
	 * Lets a client in the same process get the service object and call its request methods
	 * directly.
	 */
	public class MyBinder extends Binder {
		public TCPClientService getService() {
			return TCPClientService.this;
		}
	}

	@Override
	public void onCreate() {
		settingManager = SettingManager.getInstance(this);
		isFirstIn = true;
		pool = Executors.newFixedThreadPool(2);
		deviceList = new ArrayList<APPDeviceInfoEntity>(50);
		deviceList_temp = new ArrayList<APPDeviceInfoEntity>(50);
		reportList = new ArrayList<ReportInfoEntity>(50);
		reportList_temp = new ArrayList<ReportInfoEntity>(50);
		monitorList = new ArrayList<MonitorInfo>(50);
		monitorList_temp = new ArrayList<MonitorInfo>(50);
		parseData = ParseData.getInstance();
		// Set before initTCP, because connection callbacks report status through
		// parseData.onServerParamSetError and received bytes also flow through parseData.
		parseData.setDeviceListener(deviceResponseListener);
		// isTest is false here, so the socket uses the saved server address.
		initTCP(settingManager.getServerIP(), settingManager.getServerPort(),
				false);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The first broadcast this receiver gets is discarded through isFirstIn.
		registerReceiver(receiver, filter);
		initNotification();
		initSoundPool();
	}

	/**
	 * Closes any existing client, then creates and opens a new one, so only one client is open at
	 * a time. testIP/testPort record the arguments even when isTest is false; in that case the
	 * socket goes to the saved settings address instead. Later reconnect attempts reuse the
	 * recorded pair.
	 */
	public void initTCP(String serverIP, int serverPort, boolean isTest) {
		testIP = serverIP;
		testPort = serverPort;
		if (tcpClient != null) {
			tcpClient.close(true);
		}
		if (isTest) {
			tcpClient = new TCPClient(serverIP, serverPort);
		} else {
			tcpClient = new TCPClient(settingManager.getServerIP(),
					settingManager.getServerPort());
		}
		// The listener is attached before open(), so that the socket-init and connect results of
		// this open reach clientListener.
		tcpClient.setTCPClientListener(clientListener);
		tcpClient.open();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (!isRecycled) {
			soundPool.release();
			unregisterReceiver(receiver);
			myHandler.removeCallbacksAndMessages(null);
			parseData.stopParseData();
			pool.shutdownNow();
			tcpClient.close(true);
			isRecycled = true;
		}
		LogUtils.i("TAG Service", "onUnbind()");
		return false;
	}

	@Override
	public void onDestroy() {
		if (!isRecycled) {
			soundPool.release();
			unregisterReceiver(receiver);
			myHandler.removeCallbacksAndMessages(null);
			parseData.stopParseData();
			pool.shutdownNow();
			tcpClient.close(true);
			isRecycled = true;
		}
		LogUtils.i("TAG Service", "onDestroy()");
	}

	/**
	 * Built with the no-argument constructor on the thread that creates the service, which is the
	 * main thread for a Service. handleMessage therefore broadcasts, notifies, plays sounds and
	 * shows toasts on the main thread, whatever thread the listener callbacks ran on.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			// msg.what holds a Handler_key ordinal set by deviceResponseListener, and values()
			// turns it back into the key. A what value outside the enum's range would throw here.
			final Handler_key key = Handler_key.values()[msg.what];

			Intent intent = null;
			switch (key) {
			case didLogin:
				LogUtils.i("TAG08 收到登录回调", "didLogin");
				intent = new Intent("com.selbenix.cloud.login_action");
				break;
			case didEventResponse:
				LogUtils.i("TAG08 收到数据上报回调", "didEventResponse");
				intent = new Intent("com.selbenix.cloud.eventresponse_action");
				// Event reports also notify and play a sound. Each of these checks the push and
				// sound settings itself.
				startNotification((ReportInfoEntity) ((Bundle) msg.obj).getParcelable("reportInfoEntity"));
				startPlaySound();
				break;
			case didGetAllDecides_APP:
				LogUtils.i("TAG08 收到获取所有设备回调", "didGetAllDecides_APP");
				intent = new Intent("com.selbenix.cloud.getalldecides_app_action");
				break;
			case didHeartBeatResponse:
				intent = new Intent("com.selbenix.cloud.heartbeatresponse_action");
				break;
			case didSetDeviceCMD:
				LogUtils.i("TAG08 收到布撤防回调", "didSetDeviceCMD");
				intent = new Intent("com.selbenix.cloud.setdevicecmd_action");
				break;
			case didServerParamSetError:
				// 0 链接服务器成功
				// 1 服务器参数错误
				// 2 已重连3次，服务器参数正确
				// 3 尝试上次服务器参数
				int type = ((Bundle) msg.obj).getInt("type");
				LogUtils.i("TAG08 服务器回调",
						type == 0 ? "TCP连接成功"
								: (type == 1 ? "服务器参数错误"
										: (type == 2 ? "已尝试链接3次，需要检查IP和端口或者服务器问题"
												: "是否启用最后一次正确配置")));
				// All four status types share one action, so receivers read "type" from the
				// extras.
				intent = new Intent("com.selbenix.cloud.serverparamseterror_action");
				break;
			case didGetRecentLogList:
				LogUtils.i("TAG08 收到获取所有日志回调", "didGetRecentLogList");
				intent = new Intent("com.selbenix.cloud.getrecentloglist_action");
				break;
			case didGetMonitorList:
				LogUtils.i("TAG08 收到获取监控列表回调", "didGetMonitorList");
				intent = new Intent("com.selbenix.cloud.getmonitorlist_action");
				break;
			case didSetUserPwd:
				LogUtils.i("TAG08 收到更改密码回调", "didSetUserPwd");
				intent = new Intent("com.selbenix.cloud.setuserpwd_action");
				break;
			case didSendCIDToServer:
				// Stores the server's isPush as the local push setting. On a nonzero code it then
				// resends the CID with the opposite of that stored setting, up to three times.
				int isPush = ((Bundle) msg.obj).getInt("isPush");
				settingManager.setPushStatus((isPush == 1) ? true : false);
				int result = ((Bundle) msg.obj).getInt("code");
				Log.i("TAG08 收到发送CID回调",
						(result == 0) ? "上传成功,cid = "
								+ settingManager.getRegistId() : "上传失败");
				if (result != 0) {
					// Resends happen while cidTryTime is 0, 1 or 2. A failing reply that arrives
					// after the third resend finds 3 and shows the failure toast.
					if (cidTryTime < 3) {
						sendCIDToService(settingManager.getManagerId(),
								settingManager.getUsername(),
								settingManager.getRegistId(),
								settingManager.getPushStatus() ? false : true);
						cidTryTime++;
					} else {
						myHandler.post(new Runnable() {

							@Override
							public void run() {

								Toast.makeText(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.kr_sound_switch_set_failed),
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				// CID replies end here without any broadcast.
				return;
			case didGetSpecifiedDecides_APP:
				LogUtils.i("TAG08 收到获取单台设备数据回调",
						"didGetSpecifiedDecides_APP");
				intent = new Intent(
						"com.selbenix.cloud.getspecifieddecides_app_action");
				break;
			case didGetSpecifiedMonitorList:
				LogUtils.i("TAG08 收到获取单台摄像机数据回调",
						"didGetSpecifiedMonitorList");
				intent = new Intent(
						"com.selbenix.cloud.getspecifiedmonitor_action");
				break;
			case didGetSpecifiedUserLogList:
				LogUtils.i("TAG08 收到获取单台设备日志数据回调",
						"didGetSpecifiedUserLogList");
				intent = new Intent(
						"com.selbenix.cloud.getspecifieduserloglist_action");
				break;
			case didModifyEventlogState:
				LogUtils.i("TAG08 收到更改事件处理状态回调",
						"didModifyEventlogState");
				intent = new Intent("com.selbenix.cloud.modifyEventStatus_action");
				break;
			}

			// Every case except didSendCIDToServer reaches this point with an intent. The reply's
			// Bundle becomes the extras. Only receivers holding the app's JPUSH_MESSAGE permission
			// receive the broadcast.
			if (intent != null) {
				intent.putExtras((Bundle) msg.obj);
				sendBroadcast(intent, Manifest.permission.JPUSH_MESSAGE);
			}
		};
	};

	/**
	 * Self-rescheduling check on myHandler. A successful connect first posts it with a delay of
	 * heartBeatTime, and a failed connect or heartbeat removes it. Each run sends a heartbeat if
	 * at least heartBeatTime has passed since sendTime, then reposts itself. Example: the first
	 * run sees sendTime 0 and sends; the next run comes about 180000 ms later and sends again. If
	 * anything in the try throws, the repost is skipped and the loop stays stopped until the next
	 * successful connect.
	 */
	private Runnable heartBeatRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				long time = System.currentTimeMillis() - sendTime;
				if (time >= heartBeatTime) {
					startHeartBeat();
					sendTime = System.currentTimeMillis();
				}
				myHandler.postDelayed(this, heartBeatTime);
			} catch (Exception e) {
				Log.i("TAG_TCPservice", "心跳异常");
				e.printStackTrace();
			}
		}
	};

	private void startHeartBeat() {
		LogUtils.i("TAG service", "发送心跳");
		// The actual socket write happens on a pool thread. Failure comes back through
		// clientListener.onHeatBeat(false).
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendHeartBeat();
			}
		});
	}

	private NetBroadcaseReceiver receiver = new NetBroadcaseReceiver();

	/**
	 * On each connectivity change after the first, a CONNECTED network rebuilds the TCP client and
	 * shows a toast with the network type name. A non-connected Wi-Fi state is only logged, and
	 * other states are ignored.
	 */
	public class NetBroadcaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				if (isFirstIn) {
					isFirstIn = false;
				} else {
					NetworkInfo info = intent
							.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					if (NetworkInfo.State.CONNECTED == info.getState()) {
						LogUtils.i("TAG SERVICE", "更换网络，即将初始化TCP,网络类型 = "
								+ info.getTypeName());
						// isTest is false, so the new socket uses the saved settings address,
						// while testIP/testPort keep their recorded values.
						initTCP(testIP, testPort, false);
						myHandler.post(new Runnable() {

							@Override
							public void run() {

								Toast.makeText(
										getApplicationContext(),
										String.format(
												getResources()
														.getString(
																R.string.kr_network_changed),
												info.getTypeName()), Toast.LENGTH_SHORT).show();
							}
						});
					} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						LogUtils.i("TAG SERVICE", "无效的wifi");
					}
				}
			}
		}
	}

	/**
	 * Returns false once tcpClient.isUserClosed() is true. didConnectFailed then neither retries
	 * nor reports a status.
	 */
	private boolean isNeedToTryConnect() {
		return !tcpClient.isUserClosed();
	}

	private TCPClient.TCPClientListener clientListener = new TCPClient.TCPClientListener() {

		@Override
		public void onReceive(byte[] data, int dataLen) {
			LogUtils.i("TAG01 收到数据", "将数据传到解析线程，当前收数据线程ID="
					+ Thread.currentThread().getId());
			// Raw bytes and their length go straight to ParseData. Decoding happens there, and the
			// results come back through deviceResponseListener.
			parseData.startParseData(data, dataLen);
		}

		@Override
		public void onConnect(boolean isConnected) {
			LogUtils.i("TAG service", isConnected ? "连接服务器成功" : "连接服务器失败");
			if (isConnected) {
				// A successful connect resets the retry count, starts the heartbeat loop, and
				// reports status type 0. It then replays the last login, so a reconnect restores
				// the session without any user action.
				tryTime = 0;
				myHandler.postDelayed(heartBeatRunnable, heartBeatTime);
				parseData.onServerParamSetError(0);
				if (lastUsercode != null) {
					login(lastUsercode, lastPsw);
				}
			} else {
				// The pending heartbeat is removed first, so the loop does not keep sending on a
				// dead link while retries run.
				myHandler.removeCallbacks(heartBeatRunnable);
				didConnectFailed();
			}
		}

		@Override
		public void onHeatBeat(boolean isSend) {
			LogUtils.i("TAG service", isSend ? "心跳包发送成功" : "心跳包发送失败");
			// A failed heartbeat send is handled exactly like a failed connect.
			if (!isSend) {
				myHandler.removeCallbacks(heartBeatRunnable);
				didConnectFailed();
			}
		}

		@Override
		public void onInitSocket(boolean isSuccess) {
			// A socket that cannot be created is reported as type 1, with no retry from here.
			if (!isSuccess) {
				LogUtils.i("TAG service", "未知的ip，导致Socket初始化失败");
				parseData.onServerParamSetError(1);
			}
		}
	};

	/**
	 * Receives decoded replies from ParseData. Single replies copy their fields into a Bundle and
	 * post it to myHandler. The list replies first gather all of their parts.
	 */
	private DeviceResponseListener deviceResponseListener = new DeviceResponseListener() {

		@Override
		public void didSuperLogin(int code, String msg, String managerid) {

			Bundle extras = new Bundle();
			extras.putInt("code", code);
			extras.putString("msg", msg);
			extras.putString("managerid", managerid);
			Message.obtain(myHandler, Handler_key.didLogin.ordinal(), extras)
					.sendToTarget();
		}

		@Override
		public void didSuperEventResponse(ReportInfoEntity reportInfoEntity) {

			Bundle extras = new Bundle();
			extras.putParcelable("reportInfoEntity", reportInfoEntity);
			Message.obtain(myHandler, Handler_key.didEventResponse.ordinal(),
					extras).sendToTarget();
		}

		@Override
		public void didSuperHeatBeatResponse(String time) {

			Bundle extras = new Bundle();
			extras.putString("time", time);
			Message.obtain(myHandler, Handler_key.didHeartBeatResponse.ordinal(),
					extras).sendToTarget();
		}

		@Override
		public void didSuperSetDeviceCMD(int type, int code, String msg) {

			Bundle extras = new Bundle();
			extras.putInt("type", type);
			extras.putInt("code", code);
			extras.putString("msg", msg);
			Message.obtain(myHandler, Handler_key.didSetDeviceCMD.ordinal(),
					extras).sendToTarget();
		}

		@Override
		public void didSuperServerParamSetError(int type) {

			Bundle extras = new Bundle();
			extras.putInt("type", type);
			Message.obtain(myHandler,
					Handler_key.didServerParamSetError.ordinal(), extras)
					.sendToTarget();
		}

		@Override
		public void didSuperGetSpecifiedUserLogList(int code, String msg,
				int pagecount, int pagesize, int pagenum, int recordcount,
				int count, int index, ArrayList<ReportInfoEntity> list) {

			// A reply comes as count parts numbered by index. Each part with code 0 is appended to
			// the temp list, and nothing is posted until index equals count; then the temp list
			// replaces the finished list, a copy is posted, and temp is cleared. Trace with count
			// 3: parts 1 and 2 append and return, and part 3 appends, swaps and posts. A part with
			// a nonzero code posts the previous finished list with that code and drops the
			// gathered parts. An index above count is ignored.
			if (index <= count) {
				if (code == 0) {
					reportList_temp.addAll(list);
					if (index < count) {
						return;
					}
					reportList.clear();
					reportList.addAll(reportList_temp);
				}
				Bundle extras = new Bundle();
				extras.putInt("code", code);
				extras.putString("msg", msg);
				extras.putInt("pagecount", pagecount);
				extras.putInt("pagesize", pagesize);
				extras.putInt("pagenum", pagenum);
				extras.putInt("recordcount", recordcount);
				extras.putInt("count", count);
				extras.putInt("index", index);
				// The posted list is a copy, so the Bundle shares nothing with the list that later
				// replies clear and refill.
				extras.putParcelableArrayList("reportList", new ArrayList<ReportInfoEntity>(reportList));
				Message.obtain(myHandler,
						Handler_key.didGetSpecifiedUserLogList.ordinal(),
						extras).sendToTarget();
				// Cleared after posting, so the next reply starts from an empty buffer.
				reportList_temp.clear();
			}
		}

		@Override
		public void didSuperGetRecentLogList(int code, String msg, int pagecount,
				int pagesize, int pagenum, int recordcount, int count, int index,
				ArrayList<ReportInfoEntity> list) {

			// Uses the same part handling as the specified-user log reply and shares
			// reportList_temp with it, so replies to these two requests must not overlap or their
			// parts would merge. Unlike that reply, this Bundle carries no count or index.
			if (index <= count) {
				if (code == 0) {
					reportList_temp.addAll(list);
					if (index < count) {
						return;
					}
					reportList.clear();
					reportList.addAll(reportList_temp);
				}
				Bundle extras = new Bundle();
				extras.putInt("code", code);
				extras.putString("msg", msg);
				extras.putInt("pagecount", pagecount);
				extras.putInt("pagesize", pagesize);
				extras.putInt("pagenum", pagenum);
				extras.putInt("recordcount", recordcount);
				extras.putParcelableArrayList("reportList", new ArrayList<ReportInfoEntity>(reportList));
				Message.obtain(myHandler, Handler_key.didGetRecentLogList.ordinal(),
						extras).sendToTarget();
				reportList_temp.clear();
			}
		}

		@Override
		public void didSuperGetAllDecides_APP(int code, String msg,
				int pagecount, int pagesize, int pagenum, int recordcount,
				int count, int index, ArrayList<APPDeviceInfoEntity> list) {

			// Uses the same part handling. Shares deviceList_temp with the specified-device reply,
			// and adds no count or index to the Bundle.
			if (index <= count) {
				if (code == 0) {
					deviceList_temp.addAll(list);
					if (index < count) {
						return;
					}
					deviceList.clear();
					deviceList.addAll(deviceList_temp);
				}
				Bundle extras = new Bundle();
				extras.putInt("code", code);
				extras.putString("msg", msg);
				extras.putInt("pagecount", pagecount);
				extras.putInt("pagesize", pagesize);
				extras.putInt("pagenum", pagenum);
				extras.putInt("recordcount", recordcount);
				extras.putParcelableArrayList("deviceList", new ArrayList<APPDeviceInfoEntity>(deviceList));
				Message.obtain(myHandler,
						Handler_key.didGetAllDecides_APP.ordinal(), extras)
						.sendToTarget();
				deviceList_temp.clear();
			}
		}

		@Override
		public void didSuperGetSpecifiedDecides_APP(int code, String msg,
				int pagecount, int pagesize, int pagenum, int recordcount,
				int count, int index, ArrayList<APPDeviceInfoEntity> list) {

			// Uses the same part handling, shares deviceList_temp with the all-device reply, and
			// includes count and index in the Bundle.
			if (index <= count) {
				if (code == 0) {
					deviceList_temp.addAll(list);
					if (index < count) {
						return;
					}
					deviceList.clear();
					deviceList.addAll(deviceList_temp);
				}
				Bundle extras = new Bundle();
				extras.putInt("code", code);
				extras.putString("msg", msg);
				extras.putInt("pagecount", pagecount);
				extras.putInt("pagesize", pagesize);
				extras.putInt("pagenum", pagenum);
				extras.putInt("recordcount", recordcount);
				extras.putInt("count", count);
				extras.putInt("index", index);
				extras.putParcelableArrayList("deviceList", new ArrayList<APPDeviceInfoEntity>(deviceList));
				Message.obtain(myHandler,
						Handler_key.didGetSpecifiedDecides_APP.ordinal(), extras)
						.sendToTarget();
				deviceList_temp.clear();
			}
		}

		@Override
		public void didSuperSetUserPwd(int code, String msg) {

			Bundle extras = new Bundle();
			extras.putInt("code", code);
			extras.putString("msg", msg);
			Message.obtain(myHandler, Handler_key.didSetUserPwd.ordinal(), extras)
					.sendToTarget();
		}

		@Override
		public void didSuperSendCIDToServer(int code, String msg, int isPush) {

			Bundle extras = new Bundle();
			extras.putInt("code", code);
			extras.putString("msg", msg);
			extras.putInt("isPush", isPush);
			Message.obtain(myHandler, Handler_key.didSendCIDToServer.ordinal(),
					extras).sendToTarget();
		}

		@Override
		public void didSuperGetMonitorList(int code, String msg, int pagecount,
				int pagesize, int pagenum, int recordcount, int count, int index,
				ArrayList<MonitorInfo> list) {

			// Uses the same part handling, and shares monitorList_temp with the specified-monitor
			// reply.
			if (index <= count) {
				if (code == 0) {
					monitorList_temp.addAll(list);
					if (index < count) {
						return;
					}
					monitorList.clear();
					monitorList.addAll(monitorList_temp);
				}
				Bundle extras = new Bundle();
				extras.putInt("code", code);
				extras.putString("msg", msg);
				extras.putInt("pagecount", pagecount);
				extras.putInt("pagesize", pagesize);
				extras.putInt("pagenum", pagenum);
				extras.putInt("recordcount", recordcount);
				extras.putParcelableArrayList("monitorList", new ArrayList<MonitorInfo>(monitorList));
				Message.obtain(myHandler, Handler_key.didGetMonitorList.ordinal(),
						extras).sendToTarget();
				monitorList_temp.clear();
			}
		}

		@Override
		public void didSuperGetSpecifiedMonitorList(int code, String msg,
				int pagecount, int pagesize, int pagenum, int recordcount,
				int count, int index, ArrayList<MonitorInfo> list) {

			// Uses the same part handling, and shares monitorList_temp with the monitor-list
			// reply.
			if (index <= count) {
				if (code == 0) {
					monitorList_temp.addAll(list);
					if (index < count) {
						return;
					}
					monitorList.clear();
					monitorList.addAll(monitorList_temp);
				}
				Bundle extras = new Bundle();
				extras.putInt("code", code);
				extras.putString("msg", msg);
				extras.putInt("pagecount", pagecount);
				extras.putInt("pagesize", pagesize);
				extras.putInt("pagenum", pagenum);
				extras.putInt("recordcount", recordcount);
				extras.putParcelableArrayList("monitorList", new ArrayList<MonitorInfo>(monitorList));
				Message.obtain(myHandler,
						Handler_key.didGetSpecifiedMonitorList.ordinal(), extras)
						.sendToTarget();
				monitorList_temp.clear();
			}
		}

		@Override
		public void didSuperModifyEventlogState(int code, String msg,
				String eventlogId, String handleEventPhoneId, String eventState) {

			Bundle extras = new Bundle();
			extras.putInt("code", code);
			extras.putString("msg", msg);
			extras.putString("eventlogId", eventlogId);
			extras.putString("handleEventPhoneId", handleEventPhoneId);
			extras.putString("eventState", eventState);
			Message.obtain(myHandler,
					Handler_key.didModifyEventlogState.ordinal(), extras)
					.sendToTarget();
		}
	};

	/**
	 * msg.what values are ordinals of these constants. Senders use ordinal() and handleMessage
	 * uses values(), so adding or reordering constants stays consistent within one build.
	 */
	enum Handler_key {
		didLogin, didEventResponse, didGetAllDecides_APP, didHeartBeatResponse, didSetDeviceCMD, didServerParamSetError, didGetRecentLogList, didGetMonitorList, didSetUserPwd, didSendCIDToServer, didGetSpecifiedDecides_APP, didGetSpecifiedMonitorList, didGetSpecifiedUserLogList, didModifyEventlogState;
	}

	private void initSoundPool() {
		// Allows up to 3 simultaneous streams on the music stream. load is asynchronous, so a play
		// call made before loading finishes produces no sound.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		loadId = soundPool.load(this, R.raw.notification_sound, 1);
	}

	private void startPlaySound() {
		if (settingManager.getPushStatus() && settingManager.getSoundStatus()) {
			// Plays at full volume on both channels, priority 0, no loop, normal rate. The sound
			// plays only when both the push and sound settings are on.
			soundPool.play(loadId, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Configures the shared builder once. Tapping a notification opens FlushActivity and dismisses
	 * it. The notification sound is the same raw resource, addressed through an android.resource
	 * URI.
	 */
	private void initNotification() {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this,
				FlushActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(
						getResources().getString(R.string.kr_notification_tick))
				.setSound(
						Uri.parse("android.resource://" + getPackageName()
								+ "/" + R.raw.notification_sound))
				.setContentIntent(pi).setAutoCancel(true);
	}

	/**
	 * Runs only when the push setting is on. The text depends on sno. For 401, flag e or r in
	 * either case gives the disarm or arm string. For 441 it is a fixed string. Any other sno uses
	 * the resource from Event.findEventDescBySno, filled with the recovery word when the flag is
	 * exactly lowercase "r" and the occurrence word otherwise. Example: sno 401 with flag "E"
	 * gives disarm. For 401 with any other flag, event stays null and the notification has no
	 * text.
	 */
	private void startNotification(ReportInfoEntity entity) {
		if (settingManager.getPushStatus()) {
			String event = null;
			String format = getResources().getString(
					R.string.kr_notification_event);
			if (entity.getSno().equals("401")) {
				if (entity.getFlag().equalsIgnoreCase("e")) {
					event = String.format(format,
							getResources().getString(R.string.ev_user_disarm));
				} else if (entity.getFlag().equalsIgnoreCase("r")) {
					event = String.format(format,
							getResources().getString(R.string.ev_user_arm));
				}
			} else if (entity.getSno().equals("441")) {
				event = String.format(format, getResources().getString(
						R.string.ev_leftbehindalarming2));
			} else {
				int id = Event.findEventDescBySno(entity.getSno());
				event = String
						.format(getResources().getString(id),
								entity.getFlag().equals("r") ? getResources()
										.getString(R.string.kr_event_recovery)
										: getResources().getString(
												R.string.kr_event_occurrence));
			}
			builder.setContentTitle(
					getResources().getString(R.string.kr_account) + ":"
							+ entity.getAccount()).setContentText(event);
			manager.notify(notificationId++, builder.build());
		}
	}

	/**
	 * Remembers the credentials, which onConnect resends after each reconnect. The password is
	 * AES-256-encrypted under key and Base64-encoded. If encryption throws, password stays null
	 * and the request carries the quoted text null in its place.
	 */
	public void login(String usercode, String psw) {
		lastUsercode = usercode;
		lastPsw = psw;
		String password = null;

		try {
			password = Base64Utils
					.encode(AESUtils.AES256Encrypt(psw, key));
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		SimpleDateFormat sd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String time = sd.format(new Date(System.currentTimeMillis()));

		String id = UUID.randomUUID().toString();
		String func = "login_request";
		String desc = usercode + ":" + func;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;
		int languageno = 0;

		// The JSON is written by hand. desc and usercode go through JSONObject.quote for escaping.
		// id, time and the Base64 password are inserted raw, since UUIDs, this date pattern and
		// the Base64 alphabet contain no quote or backslash.
		StringBuilder sb = new StringBuilder();

		sb.append("{");
		sb.append("\"head\":");
		sb.append("{");
		sb.append("\"id\":");
		sb.append("\"" + id + "\"");
		sb.append(",");
		sb.append("\"func\":");
		sb.append("\"" + func + "\"");
		sb.append(",");
		sb.append("\"desc\":");
		sb.append(JSONObject.quote(desc));
		sb.append(",");
		sb.append("\"time\":");
		sb.append("\"" + time + "\"");
		sb.append(",");
		sb.append("\"state\":");
		sb.append(0);
		sb.append(",");
		sb.append("\"type\":");
		sb.append(type);
		sb.append(",");
		sb.append("\"count\":");
		sb.append(count);
		sb.append(",");
		sb.append("\"index\":");
		sb.append(index);
		sb.append(",");
		sb.append("\"lflag\":");
		sb.append(lflag);
		sb.append("}");
		sb.append(",");
		sb.append("\"data\":");
		sb.append("{");
		sb.append("\"usercode\":");
		sb.append(JSONObject.quote(usercode));
		sb.append(",");
		sb.append("\"password\":");
		sb.append("\"" + password + "\"");
		sb.append(",");
		sb.append("\"languageno\":");
		sb.append(languageno);
		sb.append("}");
		sb.append("}");

		// The log masks the password by replacing the exact "password":"..." text written above.
		LogUtils.i("TAG 0000发送登录请求", sb.toString().replace(
				"\"password\":\"" + password + "\"", "\"password\":\"***\""));
		byte[] data = ZlibUtils.compress(sb.toString().getBytes());

		// Every request is framed the same way: tag "scr", type 1, and a length of the compressed
		// size plus 10. Example: 250 compressed bytes give 260.
		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		// Writing happens on a pool thread, so this method returns before the send completes and
		// reports no send result.
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * Builds a paged request for the devices under managerid, passing pagesize and pageindex
	 * through unchanged. The payload follows the shared head/data layout, and the send uses the
	 * shared compress, frame and pool steps.
	 */
	public void getAllDeviceList(String managerid, int pagesize, int pageindex) {
		SimpleDateFormat sd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String time = sd.format(new Date(System.currentTimeMillis()));

		String id = UUID.randomUUID().toString();
		String func = "app_getuserrecord_request";
		String desc = "getAllDeviceList_request";
		long state = 0;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;

		String realnodeid = "";
		int aflag = 1;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {
			mhead.put("id", id);
			mhead.put("func", func);
			mhead.put("desc", desc);
			mhead.put("time", time);
			mhead.put("state", state);
			mhead.put("type", type);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("realnodeid", realnodeid);
			mdata.put("managerid", managerid);
			mdata.put("pagesize", pagesize);
			mdata.put("pageindex", pageindex);
			mdata.put("aflag", aflag);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		LogUtils.i("TAG 0000发送获取所有设备请求", pkg);
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * Filters the device request by systemCode (sent as "account") and by user. Its head desc is
	 * the same as the all-device request's.
	 */
	public void getSpecifiedUserDeviceList(String systemCode, String managerid,
			String usercode, int pagesize, int pageindex) {
		SimpleDateFormat sd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String time = sd.format(new Date(System.currentTimeMillis()));

		String id = UUID.randomUUID().toString();
		String func = "app_getuserrecordforcondition_request";
		String desc = "getAllDeviceList_request";
		long state = 0;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {
			mhead.put("id", id);
			mhead.put("func", func);
			mhead.put("desc", desc);
			mhead.put("time", time);
			mhead.put("state", state);
			mhead.put("type", type);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("umanagerid", managerid);
			mdata.put("uusercode", usercode);
			mdata.put("account", systemCode);
			mdata.put("pagesize", pagesize);
			mdata.put("pageindex", pageindex);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		LogUtils.i("TAG 0000发送获取单个设备请求", pkg);
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * type picks the func: 0 gives setdevalarming_request, 1 gives setdevdisalarming_request, and
	 * any other value gives setdevremainalarming_request. The head "type" is 0 whatever value was
	 * passed.
	 */
	public void setDeviceCMD(int type, String systemCode) {
		SimpleDateFormat sd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String time = sd.format(new Date(System.currentTimeMillis()));

		String id = UUID.randomUUID().toString();

		String func;
		String desc;
		if (type == 0) {
			func = "setdevalarming_request";
			desc = "setDeviceArm_request";
		} else if (type == 1) {
			func = "setdevdisalarming_request";
			desc = "setDeviceDisarm_request";
		} else {
			func = "setdevremainalarming_request";
			desc = "setDeviceStay_request";
		}
		long state = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {
			mhead.put("id", id);
			mhead.put("func", func);
			mhead.put("desc", desc);
			mhead.put("time", time);
			mhead.put("state", state);
			mhead.put("type", 0);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("account", systemCode);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		LogUtils.i("TAG 0000发送" + (type == 0 ? "布放" : (type == 1 ? "撤防" : "留守"))
				+ "请求", pkg);
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * Requests up to 1000 event-log records over the last 30 days. endtime is now and begintime is
	 * now minus 30 days, so a call at noon on day N starts at noon on day N−30. Unlike the other
	 * requests, these timestamps use four-digit years, and the head time equals endtime.
	 */
	public void getRecentLogList(String managerid, String usercode,
			int pagesize, int pageindex) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -30);
		Date date = new Date(System.currentTimeMillis());
		String endtime = sdf.format(date);
		String begintime = sdf.format(calendar.getTime());

		String id = UUID.randomUUID().toString();
		String func = "app_geteventlog_request";
		long state = 0;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;

		int recordcount = 1000;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {
			mhead.put("id", id);
			mhead.put("func", func);
			mhead.put("time", endtime);
			mhead.put("state", state);
			mhead.put("type", type);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("umanagerid", managerid);
			mdata.put("uusercode", usercode);
			mdata.put("begintime", begintime);
			mdata.put("endtime", endtime);
			mdata.put("recordcount", recordcount);
			mdata.put("pagesize", pagesize);
			mdata.put("pageindex", pageindex);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		LogUtils.i("TAG 0000发送获取1000条日志请求", pkg);
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * Uses the same 30-day, 1000-record window as getRecentLogList, narrowed to the device given
	 * by systemCode (sent as "account").
	 */
	public void getSpecifiedUserLogList(String systemCode, String managerid,
			String usercode, int pagesize, int pageindex) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -30);
		Date date = new Date(System.currentTimeMillis());
		String endtime = sdf.format(date);
		String begintime = sdf.format(calendar.getTime());

		String id = UUID.randomUUID().toString();
		String func = "app_geteventlogforcondition_request";
		long state = 0;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;
		int recordcount = 1000;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {
			mhead.put("id", id);
			mhead.put("func", func);
			mhead.put("time", endtime);
			mhead.put("state", state);
			mhead.put("type", type);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("umanagerid", managerid);
			mdata.put("uusercode", usercode);
			mdata.put("account", systemCode);
			mdata.put("begintime", begintime);
			mdata.put("endtime", endtime);
			mdata.put("recordcount", recordcount);
			mdata.put("pagesize", pagesize);
			mdata.put("pageindex", pageindex);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		LogUtils.i("TAG 0000发送获取单个设备设备1000条日志请求", pkg);
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * Encrypts both passwords before any field is set. If encryption throws, the catch skips every
	 * put, and an empty {} object is still sent. uchangeuser is set to usercode.
	 */
	public void setUserPwd(String managerid, String usercode, String oldPwd,
			String newPwd) {
		SimpleDateFormat sd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String time = sd.format(new Date(System.currentTimeMillis()));

		String id = UUID.randomUUID().toString();
		String func = "app_changepwd_request";
		long state = 0;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {
			oldPwd = Base64Utils.encode(AESUtils.AES256Encrypt(
					oldPwd, key));
			newPwd = Base64Utils.encode(AESUtils.AES256Encrypt(
					newPwd, key));
			mhead.put("id", id);
			mhead.put("func", func);
			mhead.put("time", time);
			mhead.put("state", state);
			mhead.put("type", type);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("umanagerid", managerid);
			mdata.put("uusercode", usercode);
			mdata.put("uchangeuser", usercode);
			mdata.put("oldpwd", oldPwd);
			mdata.put("newpwd", newPwd);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		// Each encrypted value is quoted with JSONObject.quote, so the search text matches the
		// form toString wrote, and the log shows *** instead.
		LogUtils.i("TAG 0000发送更改密码请求", pkg
				.replace("\"oldpwd\":" + JSONObject.quote(oldPwd), "\"oldpwd\":\"***\"")
				.replace("\"newpwd\":" + JSONObject.quote(newPwd), "\"newpwd\":\"***\""));
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * Registers cid as phoneid, with platform "android", the phone language, ispush as 1 or 0, and
	 * the stored phone serial. handleMessage also calls this method to resend after a rejected
	 * reply.
	 */
	public void sendCIDToService(String managerid, String usercode, String cid,
			boolean isPush) {
		SimpleDateFormat sd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String time = sd.format(new Date(System.currentTimeMillis()));

		String phoneUUID = settingManager.getPhoneSerialNo();
		String func = "app_setjpushphone_request";
		long state = 0;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {
			mhead.put("id", UUID.randomUUID().toString());
			mhead.put("func", func);
			mhead.put("time", time);
			mhead.put("state", state);
			mhead.put("type", type);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("managerid", managerid);
			mdata.put("usercode", usercode);
			mdata.put("phoneid", cid);
			mdata.put("type", "android");
			mdata.put("language", SystenUtils.getPhoneLanguage());
			mdata.put("ispush", isPush ? 1 : 0);
			mdata.put("phoneuniqueid", phoneUUID);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		LogUtils.i("TAG 0000发送CID到服务器请求", pkg);
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * The caller's state goes into data "pflag", while headState keeps the head's own state at 0.
	 */
	public void modifyEventlogState(String managerid, String usercode,
			String eventlogId, String state) {
		SimpleDateFormat sd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String time = sd.format(new Date(System.currentTimeMillis()));

		String phoneUUID = settingManager.getPhoneSerialNo();
		String func = "app_modeventlogstate_request";
		long headState = 0;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {
			mhead.put("id", UUID.randomUUID().toString());
			mhead.put("func", func);
			mhead.put("time", time);
			mhead.put("state", headState);
			mhead.put("type", type);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("umanagerid", managerid);
			mdata.put("uusercode", usercode);
			mdata.put("eventlogid", eventlogId);
			mdata.put("phoneuniqueid", phoneUUID);
			mdata.put("pflag", state);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		LogUtils.i("TAG 0000更改消息状态请求", pkg);
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * Builds a paged request for the monitor list of this manager and user.
	 */
	public void getMonitorList(String managerid, String usercode,
			int pagesize, int pageindex) {
		SimpleDateFormat sd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String time = sd.format(new Date(System.currentTimeMillis()));

		String id = UUID.randomUUID().toString();
		String func = "app_getvedionode_request";
		long state = 0;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {

			mhead.put("id", id);
			mhead.put("func", func);
			mhead.put("time", time);
			mhead.put("state", state);
			mhead.put("type", type);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("managerid", managerid);
			mdata.put("usercode", usercode);
			mdata.put("pagesize", pagesize);
			mdata.put("pageindex", pageindex);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		LogUtils.i("TAG 0000获取监控列表请求", pkg);
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}

	/**
	 * Builds a monitor-list request narrowed by monitorName, sent as "name".
	 */
	public void getSpecifiedMonitorList(String managerid, String usercode,
			int pagesize, int pageindex, String monitorName) {
		SimpleDateFormat sd = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		String time = sd.format(new Date(System.currentTimeMillis()));

		String id = UUID.randomUUID().toString();
		String func = "app_getvedionodeforcondition_request";
		long state = 0;
		int type = 0;
		int count = 1;
		int index = 1;
		int lflag = 0;

		JSONObject parent = new JSONObject();
		JSONObject mhead = new JSONObject();
		JSONObject mdata = new JSONObject();

		try {

			mhead.put("id", id);
			mhead.put("func", func);
			mhead.put("time", time);
			mhead.put("state", state);
			mhead.put("type", type);
			mhead.put("count", count);
			mhead.put("index", index);
			mhead.put("lflag", lflag);

			mdata.put("managerid", managerid);
			mdata.put("usercode", usercode);
			mdata.put("name", monitorName);
			mdata.put("pagesize", pagesize);
			mdata.put("pageindex", pageindex);

			parent.put("head", mhead);
			parent.put("data", mdata);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String pkg = parent.toString();
		LogUtils.i("TAG 0000获取单个监控列表请求", pkg);
		byte[] data = ZlibUtils.compress(pkg.getBytes());

		final PackageEntity entity = new PackageEntity("scr", (short) 1,
				data.length + 10, data);
		pool.execute(new Runnable() {

			@Override
			public void run() {

				tcpClient.sendByte(entity.toByte());
			}
		});
	}
}
