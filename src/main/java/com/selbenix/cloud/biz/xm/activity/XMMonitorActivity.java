/*
 * Shows live video from one camera channel through the NetSdk library and offers sound, two-way
 * talk, recording, local screenshots, pan-tilt swipes and a jump to playback. onCreate copies the
 * MonitorInfo extra into mDevInfo and the channel fields, builds the views and listeners, then
 * loginDevice logs in on a worker thread. Worker threads and SDK callbacks post MSG_DEVICE_*
 * messages to myHandler, which changes the views on the UI thread; a successful login starts play
 * from there. The per-slot arrays ReviewState, Channel and mplayhandles, GlobalData.mLoginId and
 * the flags isLogin, isTalking, isRecording and isReleased are shared by all these paths. onStop
 * and onDestroy both call releaseResource, and onDestroy then logs out.
 */
package com.selbenix.cloud.biz.xm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.biz.xm.config.XMConfig;
import com.xm.ChnInfo;
import com.xm.DevInfo;
import com.xm.GlobalData;
import com.xm.NetSdk;
import com.xm.audio.AudioParam;
import com.xm.audio.VoiceIntercom;
import com.xm.video.MySurfaceView;
import com.xm.view.MyDirection;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMMonitorActivity extends Activity implements
		View.OnClickListener {

	private final String TAG = "TAG_XMMonitorActivity";

	private Context context;

	private MySurfaceView sv;
	private MyDirection mDirection;
	private NetSdk mNetSdk;
	private VoiceIntercom mVoiceIntercom = null;
	/**
	 * True from the first scroll callback of a swipe until onPTZStop, so one swipe sends one start
	 * command.
	 */
	private boolean mbPTZ = false;

	private ImageView iv_back;
	private RelativeLayout rl_layout_title;

	private ImageView half_sound;
	private ImageView full_sound;
	private ImageView half_record;
	private ImageView full_record;

	private ImageView half_speak;
	private ImageView full_speak;

	private ImageView half_screenshot;
	private ImageView full_screenshot;

	private ImageView half_playback;
	
	private ImageView load_refresh;
	private ProgressBar progress_loading;
	private TextView tv_connect;
	private ImageView full_hungup;

	private LinearLayout ll_loading;
	private LinearLayout ll_voice_state;
	private LinearLayout full_control;
	private LinearLayout half_control1;
	private RelativeLayout half_control2;

	private ImageView half_to_full_screen;
	private ImageView full_to_half;

	/**
	 * Set true only when myHandler handles a successful login; play, record, talk, capture and
	 * sound all refuse with a toast while it is false.
	 */
	private boolean isLogin = false;
	/**
	 * One entry per slot, set to 1 by onReview and to 0 by stopChannel; slots are indexed by
	 * channelIndex, so channelIndex must stay below channelNum.
	 */
	private int[] ReviewState;
	/**
	 * Channel number shown in each slot, or -1 for a free slot.
	 */
	private int[] Channel;
	/**
	 * Intercom session handle; 0 means no session, and startTalk opens a new one only then.
	 */
	private long mlVoiceHandle = 0;
	/**
	 * Real-play handle per slot; 0 means none, and stopChannel calls onStopRealPlay only for
	 * values above 0.
	 */
	private long[] mplayhandles;

	/**
	 * Not assigned anywhere else in this class, so startTalk always sends its result message.
	 */
	private int mbConnectMode = 0;
	private int mSocketStyle = 0;
	/**
	 * Stream passed to ChnInfo.nStream: 1 by default, 0 when changeVideoStream asks for HD.
	 */
	private int miStreamType = 1;

	private RelativeLayout rl_sv;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Kept in step by onConfigurationChanged; back presses, taps on the video and setSVLayout all
	 * branch on it.
	 */
	private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

	private String cameraLoginName;
	private String cameraLoginPwd;
	private String cameraName;
	
	private int channelNum;
	private int channelIndex;

	/**
	 * Ip and TCPPort are filled in onCreate; the password, user name and Socketstyle are filled by
	 * the login thread.
	 */
	private DevInfo mDevInfo = new DevInfo();

	/**
	 * Message codes handled by myHandler; MSG_DEVICE_SHOW_LOADING carries its percentage in arg1.
	 */
	private final int MSG_DEVICE_LOGIN_SUCCESS = 0;
	private final int MSG_DEVICE_LOGIN_FAILED = 1;
	private final int MSG_DEVICE_START_PLAY = 2;
	private final int MSG_DEVICE_STOP_PLAY = 3;
	private final int MSG_DEVICE_START_RECORD = 4;
	private final int MSG_DEVICE_STOP_RECORD = 5;
	private final int MSG_DEVICE_START_TALK = 6;
	private final int MSG_DEVICE_STOP_TALK = 7;
	private final int MSG_DEVICE_SHOW_LOADING = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xm_monitor);
		// Keeps the display awake for as long as this window shows the video.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		context = this;

		// Views, listeners and login are set up only inside this branch, and every later step
		// reads the fields filled here.
		Intent intent = getIntent();
		if (intent != null) {
			MonitorInfo monitorInfo = intent.getParcelableExtra("monitorInfoEntity");
			cameraName = monitorInfo.getDeviceName();
			cameraLoginName = monitorInfo.getLoginName();
			cameraLoginPwd = monitorInfo.getDevicePwd();
			// ConnectType; //连接方式(0：ip直连；1：Dns方式；)
			if (monitorInfo.getConnectType() == 0) {
				// Type 0 takes the IP, any other value takes the DNS name; either way the value
				// later chooses the socket style and names the record and screenshot folders.
				mDevInfo.Ip = monitorInfo.getDeviceIp();
			} else {
				mDevInfo.Ip = monitorInfo.getDeviceDNS();
			}

			int port = monitorInfo.getPort();
			// A port of 0 falls back to 34567, so 0 gives 34567 and 8000 stays 8000.
			mDevInfo.TCPPort = (port == 0 ? 34567 : port);
			
			//通道数为1时通道号固定为0，否则使用传递过来的通道号
			channelNum = monitorInfo.getChannelNum();
			channelIndex = monitorInfo.getChannelIndex();
			// channelIndex indexes arrays of length channelNum, so forcing 0 keeps a one-channel
			// device in range.
			if(channelNum == 1) {
				channelIndex = 0;
			}

			// Measured once, in the orientation at start; setSVLayout swaps the two values for
			// landscape, so they are used as portrait sizes.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels;
			screenHeight = metric.heightPixels;

			// initEvents attaches listeners to the views found here, and loginDevice posts
			// messages whose handling touches those views, so this order is required.
			initViews();

			initEvents();

			loginDevice();
		}
	}

	/**
	 * Looks up every view once; all later methods use these fields without a null check.
	 */
	private void initViews() {
		// 1、普通竖屏状态下布局
		rl_layout_title = (RelativeLayout) findViewById(R.id.xm_layout_title);
		iv_back = (ImageView) findViewById(R.id.xm_iv_back);

		TextView tv_cameraName = (TextView) findViewById(R.id.xm_tv_cameraName);
		tv_cameraName.setText(cameraName);

		rl_sv = (RelativeLayout) findViewById(R.id.xm_rl_sv);

		sv = (MySurfaceView) findViewById(R.id.xm_sv);
		mDirection = (MyDirection) findViewById(R.id.xm_direction);

		// 2、全屏状态下布局
		// 语音状态提示布局
		ll_voice_state = (LinearLayout) findViewById(R.id.layout_voice_state);
		// 全屏控制控件
		full_control = (LinearLayout) findViewById(R.id.xm_full_control);
		full_sound = (ImageView) findViewById(R.id.full_sound);
		full_speak = (ImageView) findViewById(R.id.full_voice);
		full_screenshot = (ImageView) findViewById(R.id.full_screenshot);
		full_record = (ImageView) findViewById(R.id.full_record);
		full_hungup = (ImageView) findViewById(R.id.full_hungup);
		full_to_half = (ImageView) findViewById(R.id.full_to_half_screen);

		// 3、加载布局
		ll_loading = (LinearLayout) findViewById(R.id.xm_rl_headView);
		load_refresh = (ImageView) findViewById(R.id.xm_iv_refresh);
		progress_loading = (ProgressBar) findViewById(R.id.xm_progress_monitor);
		tv_connect = (TextView) findViewById(R.id.xm_tv_wait_for_connect);

		// 4、找到监控控制条1、2
		half_control1 = (LinearLayout) findViewById(R.id.half_control1);
		half_control2 = (RelativeLayout) findViewById(R.id.half_control2);
		half_sound = (ImageView) findViewById(R.id.half_sound);
		half_playback = (ImageView) findViewById(R.id.half_playback);
		half_to_full_screen = (ImageView) findViewById(R.id.half_to_full_screen);

		half_speak = (ImageView) findViewById(R.id.half_speak);
		half_record = (ImageView) findViewById(R.id.half_record);
		half_screenshot = (ImageView) findViewById(R.id.half_screenshot);

	}

	private boolean isExit;

	@Override
	public void onBackPressed() {
		// In landscape, back only returns to portrait; in portrait, the first press sets isExit
		// and shows a toast, a second press within 2000 ms finishes, and the delayed runnable
		// clears isExit after that window.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (!isExit) {
				isExit = true;
				Toast.makeText(context, getResources().getString(R.string.kr_press_again_to_exit_monitor), Toast.LENGTH_SHORT).show();
				myHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				this.finish();
			}
		}
	}

	private void initEvents() {
		
		// 根据通道号初始化回放状态数，每个通道一个状态，默认为0
		ReviewState = new int[channelNum];
		
		// 根据通道号初始化播放通道号，默认为-1
		Channel = new int[channelNum];

		mplayhandles = new long[channelNum];

		// -1 marks every slot as free until onReview fills one.
		Arrays.fill(Channel, -1);
		
		mNetSdk = NetSdk.getInstance();
		// The SDK is initialised here, before loginDevice can call onLoginDevNat.
		NetSdk.DevInit();
		// Called with false here; stopPlay calls it with true.
		mNetSdk.onStopAlarmMsg(false);

		mNetSdk.setOnAlarmListener(new NetSdk.OnAlarmListener() {

			@Override
			public void onAlarm(long loginid, int ichannel, int iEvent, int iStatus, int[] time) {
				Log.i(TAG, "报警事件回调--iEvent事件码 = " + iEvent);
			}
		});

		// 初始化显示

		sv.init(context, channelIndex);

		// A single tap on the video toggles the full-screen control bar, which
		// changeFullControlBar does only in landscape.
		sv.setOneCallBack(new MySurfaceView.MyOneCallBack() {
			@Override
			public void onClick(int i, MotionEvent event) {
				changeFullControlBar();
			}
		});

		// 初始化音对讲
		mVoiceIntercom = new VoiceIntercom(myHandler, getAudioParam(), context);

		// 初始化方向键
		mDirection.onInit(new int[] { R.drawable.up_selected, R.drawable.down_selected, R.drawable.left_selected, R.drawable.right_selected, R.drawable.left_up_selected,
				R.drawable.left_down_selected, R.drawable.right_up_selected, R.drawable.right_down_selected });

		sv.setWndTouchType(1);

		sv.setOnPTZScrollListener(new MySurfaceView.OnPTZScrollListener() {

			@Override
			public void onPTZScroll(int direction) {
				// Negative directions are ignored.
				if (direction < 0)
					return;
				// 滑动会有多次调用，只在第一次时发送转动命令
				if (!mbPTZ) {
					// The fourth argument is false here and true in onPTZStop; that flag is the
					// only difference between starting and ending the move.
					mNetSdk.PTZControl(GlobalData.mLoginId, channelIndex, direction, false, 4, 0, 0);
					mDirection.setVisibility(View.VISIBLE);
					mDirection.setDirection(direction);
					mbPTZ = true;
				}
			}
		});

		sv.setOnPTZStopListener(new MySurfaceView.OnPTZStopListener() {

			@Override
			public void onPTZStop(int direction) {
				// Resetting mbPTZ lets the next swipe send a new start command.
				mNetSdk.PTZControl(GlobalData.mLoginId, channelIndex, direction, true, 4, 0, 0);
				mDirection.setVisibility(View.INVISIBLE);
				mbPTZ = false;
			}
		});

		// 4、点击事件监听
		// 返回按钮
		iv_back.setOnClickListener(this);
		// 全屏状态挂断按钮
		full_hungup.setOnClickListener(this);

		// 半屏状态下声音图标
		half_sound.setOnClickListener(this);
		// 全屏状态下声音图标
		full_sound.setOnClickListener(this);

		// 显示刷新图片点击事件
		load_refresh.setOnClickListener(this);

		// 半屏对讲
		half_speak.setOnClickListener(this);
		// 全屏对讲
		full_speak.setOnClickListener(this);

		// 半屏录像
		half_record.setOnClickListener(this);
		// 全屏录像
		full_record.setOnClickListener(this);

		// 半屏截屏
		half_screenshot.setOnClickListener(this);
		// 全屏截屏
		full_screenshot.setOnClickListener(this);

		// 半屏切换成全屏监控
		half_to_full_screen.setOnClickListener(this);
		// 全屏切换成半屏
		full_to_half.setOnClickListener(this);
		// 回放事件
		half_playback.setOnClickListener(this);
	}

	private void loginDevice() {
		// Clearing the flag makes the next onStop release again after this login.
		isReleased = false;
		Message msg = Message.obtain(myHandler, MSG_DEVICE_SHOW_LOADING);
		// The loading panel shows 20% before the thread starts; login success moves it to 50% and
		// startPlay to 80%.
		msg.arg1 = 20;
		msg.sendToTarget();
		Thread th = new Thread() {
			@Override
			public void run() {

				// A null password becomes empty and a null user name becomes "admin"; the name is
				// sent as bytes.
				if (cameraLoginPwd == null)
					mDevInfo.PassWord = "";
				else
					mDevInfo.PassWord = cameraLoginPwd;
				if (cameraLoginName == null)
					mDevInfo.UserName = "admin".getBytes();
				else
					mDevInfo.UserName = cameraLoginName.getBytes();

				// 判断连接方式，即是否是Sn连接
				if (isSn(mDevInfo.Ip)) {
					mDevInfo.Socketstyle = 2;
				} else {
					mDevInfo.Socketstyle = 0;
				}

				mSocketStyle = mDevInfo.Socketstyle;

				int[] mLoginError = new int[1];

				// A login id of 0 means failure; the alarm setup below is called with the result
				// either way.
				GlobalData.mLoginId = mNetSdk.onLoginDevNat(channelIndex, mDevInfo, mLoginError, mSocketStyle);

				mNetSdk.SetupAlarmChan(GlobalData.mLoginId);
				mNetSdk.SetAlarmMessageCallBack();

				Log.i(TAG, "设备登录chnNum:" + mDevInfo.DigChannel);
				
				// Only the outcome is posted; the handler reads GlobalData.mLoginId again when it
				// runs.
				if (GlobalData.mLoginId != 0) {
					myHandler.sendEmptyMessage(MSG_DEVICE_LOGIN_SUCCESS);
				} else {
					myHandler.sendEmptyMessage(MSG_DEVICE_LOGIN_FAILED);
				}
			}
		};
		th.start();

	}

	/**
	 * The pattern is anchored at both ends, so a 17-character string or one with a dash fails.
	 */
	private static boolean isSn(String sn) {

		Pattern pt = Pattern.compile("^[A-Za-z0-9]{16}$");
		Matcher mc = pt.matcher(sn);
		return mc.matches();
	}

	/**
	 * Stops the current channel, stops complete video data, logs out and clears the play states.
	 * Zeroing mLoginId makes a second call skip onDevLogout.
	 */
	private void logoutDevice() {

		// 关闭登录的设备的所有视频显示，设置参数默认值
		stopChannel(channelIndex);
		mNetSdk.setReceiveCompleteVData(0, false);

		// 注销登录过的设备
		if (GlobalData.mLoginId != 0) {
			mNetSdk.onDevLogout(GlobalData.mLoginId);
			GlobalData.mLoginId = 0;
		}

		for (int i = 0; i < ReviewState.length; i++) {
			ReviewState[i] = 0;
		}

		isLogin = false;

	}

	private void startPlay() {
		// Without a login only a toast is shown and nothing is started.
		if (!isLogin) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.xm_device_is_initing), Toast.LENGTH_SHORT).show();
			return;
		}
		// What starts here is released when the screen stops, also after an earlier stop.
		isReleased = false;
		Message msg = Message.obtain(myHandler, MSG_DEVICE_SHOW_LOADING);
		// Shows 80% while the stream is opened on the worker thread.
		msg.arg1 = 80;
		msg.sendToTarget();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChnInfo chnInfo = new ChnInfo();
				chnInfo.nStream = miStreamType;// 0： 主码流，清晰
				// 1： 辅码流，一般否
				// 2： 第三码流
				// 3： 第四码流
				chnInfo.ChannelNo = channelIndex;// 播放通道
				// Stops any slot already showing the requested channel; onReview repeats this scan
				// before opening the stream.
				int position = 0;
				for (int channelNo : Channel) {
					if (channelNo == chnInfo.ChannelNo) {
						stopChannel(position);
					}
					position++;
				}
				// The stream is opened first, then audio output is switched on, drawing starts and
				// complete video data is enabled; START_PLAY then hides the loading panel.
				onReview(chnInfo);
				sv.setAudioCtrl(1);
				sv.onPlay();
				mNetSdk.setReceiveCompleteVData(0, true);
				Message.obtain(myHandler, MSG_DEVICE_START_PLAY).sendToTarget();
			}
		}).start();
	}

	/**
	 * Runs on worker threads. The handle returned by onRealPlay is stored in slot channelIndex,
	 * not in slot ChannelNo, so callers pass a ChnInfo whose ChannelNo equals channelIndex; the
	 * slot is then marked as showing that channel and playing.
	 */
	private void onReview(ChnInfo chnInfo) {

		int position = 0;
		for (int channelNo : Channel) {
			if (channelNo == chnInfo.ChannelNo) {
				Channel[position] = -1;
				ReviewState[position] = 0;
				stopChannel(position);
			}
			position++;
		}
		// The stream is requested before the buffer count and data callback are set, and the
		// callback is bound to the new handle.
		mplayhandles[channelIndex] = mNetSdk.onRealPlay(channelIndex, GlobalData.mLoginId, chnInfo);
		mNetSdk.SetVBufferCount(30);
		mNetSdk.setDataCallback(mplayhandles[channelIndex]);
		sv.initData();
		Channel[channelIndex] = chnInfo.ChannelNo;
		ReviewState[channelIndex] = 1;
	}

	private void stopPlay() {
		// STOP_PLAY makes myHandler show the refresh icon with isLoadingFailed false, so a tap on
		// it restarts play instead of logging in.
		Message.obtain(myHandler, MSG_DEVICE_STOP_PLAY).sendToTarget();
		stopChannel(channelIndex);
		mNetSdk.onStopAlarmMsg(true);
		ReviewState[channelIndex] = 0;
	}

	/**
	 * Does nothing when sv is null; otherwise stops drawing, frees the slot and stops the
	 * real-play handle once. An out-of-range position throws inside the try and is only printed.
	 */
	private void stopChannel(int position) {
		try {
			if (sv != null) {
				sv.onStop();
				ReviewState[position] = 0;
				Channel[position] = -1;
				if (mplayhandles[position] > 0) {
					mNetSdk.onStopRealPlay(mplayhandles[position]);
					mplayhandles[position] = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startRecord() {

		if (!isLogin) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.xm_device_is_initing), Toast.LENGTH_SHORT).show();
			return;
		}

		// Files go under XM_RECORD_ROOTPATH in a folder named from the device address and channel,
		// such as <Ip>_channel0 for channel 0.
		sv.initRecord(XMConfig.XM_RECORD_ROOTPATH + File.separator + mDevInfo.Ip + "_channel" + channelIndex);
		// Record state 3 is the state stopRecord requires, so starting is skipped while sv already
		// reports it.
		if (sv.getRecordState() != 3) {
			Message.obtain(myHandler, MSG_DEVICE_START_RECORD).sendToTarget();
			isRecording = true;
			isReleased = false;
			sv.onStartRecord();
		}
	}

	private void stopRecord() {
		if (!isLogin) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.xm_device_is_initing), Toast.LENGTH_SHORT).show();
			return;
		}
		// Only a recorder in state 3 is stopped; otherwise the call leaves isRecording unchanged.
		if (sv.getRecordState() == 3) {
			Message.obtain(myHandler, MSG_DEVICE_STOP_RECORD).sendToTarget();
			isRecording = false;
			sv.onStopRecord(true);
		}
	}

	//对讲状态标志位
	private boolean isTalking;
	private void startTalk() {
		if (!isLogin) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.xm_device_is_initing), Toast.LENGTH_SHORT).show();
			return;
		}
		// Runs on a worker thread. An existing voice handle is reused, and a handle of 0 after
		// StartVoiceComMR counts as failure; obj 1 means started, 2 means failed.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = myHandler.obtainMessage(MSG_DEVICE_START_TALK);

				// SDK开启语音对讲
				if (mlVoiceHandle == 0) {
					mlVoiceHandle = mNetSdk.StartVoiceComMR(GlobalData.mLoginId, 0);
				}
				if (mlVoiceHandle != 0) {
					// 开启底层采集编码
					msg.obj = 1;
					if (mVoiceIntercom.prepare()) {
						mVoiceIntercom.start(mlVoiceHandle);
					}
					isTalking = true;
					isReleased = false;
				} else {
					// 开启对讲失败
					msg.obj = 2;
				}

				// mbConnectMode stays 0 in this class, so the result is always posted.
				if (mbConnectMode == 0) {// 非SN工作模式，直接执行
					msg.sendToTarget();
				}
			}
		});
		th.start();

	}

	/**
	 * The UI message goes first, then local capture stops and is released, and last the SDK
	 * session closes; zeroing the handle lets the next startTalk open a new one.
	 */
	private void stopTalk() {
		isTalking = false;
		Message.obtain(myHandler, MSG_DEVICE_STOP_TALK).sendToTarget();
		mVoiceIntercom.stop();
		mVoiceIntercom.release();

		if (mlVoiceHandle != 0) {
			mNetSdk.StopVoiceCom(mlVoiceHandle);
			mlVoiceHandle = 0;
		}
	}

	// true本地抓拍，false设备端抓拍
	private void startCapture(boolean isLocal) {
		if (!isLogin) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.xm_device_is_initing), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The capture runs off the UI thread, and the toast goes through runOnUiThread because
			// toasts need the main thread.
			if (isLocal) {
				new Thread() {
					public void run() {
						// Screenshots go under XM_SCREENSHOT_ROOTPATH in the same
						// <Ip>_channel<index> folder name as recordings.
						sv.OnCapture(getApplicationContext(), XMConfig.XM_SCREENSHOT_ROOTPATH + File.separator + mDevInfo.Ip + "_channel" + channelIndex);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.kr_screenShot_success), Toast.LENGTH_SHORT).show();
							}
						});
					};
				}.start();
			} else {
				/* 远程截图 */
				byte[] buffer = new byte[256000];
				int[] picLen = new int[1];
				boolean bret = mNetSdk.H264DVRCatchPicInBuffer(GlobalData.mLoginId, 0, buffer, 0, picLen);
				if (bret) {
					Log.i(TAG, "远程截图成功");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/* 切换视频流显示（主--高清,辅--普通） */
	private void changeVideoStream(final boolean isHD) {
		if (!isLogin) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.xm_device_is_initing), Toast.LENGTH_SHORT).show();
			return;
		}
		// The current handle is stopped on the calling thread before the new stream is opened on a
		// worker thread.
		if (mplayhandles[channelIndex] > 0) {
			mNetSdk.onStopRealPlay(mplayhandles[channelIndex]);
		}
		if (isHD)
			miStreamType = 0;
		else
			miStreamType = 1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChnInfo chnInfo = new ChnInfo();
				chnInfo.nStream = miStreamType;
				chnInfo.ChannelNo = channelIndex;
				onReview(chnInfo);
				if (ReviewState[channelIndex] == 0) {
					Message.obtain(myHandler, MSG_DEVICE_START_PLAY).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created with no looper argument, so it binds to the thread that builds the activity, the UI
	 * thread; all view changes from worker threads go through here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_DEVICE_LOGIN_SUCCESS:

				// The login id is read again when the message is handled, because a disconnect may
				// have cleared it after the worker thread posted the message. A login that ends
				// after the screen was left is logged out again.
				if (isFinishing()) {
					logoutDevice();
				} else if (GlobalData.mLoginId != 0) {
					// Progress moves to 50% before startPlay raises it to 80%.
					updateProgress(50);
					isLogin = true;
					Log.i(TAG, "登录成功，共有通道：" + mDevInfo.ChanNum + ";当前通道数：" + channelIndex);
					mNetSdk.setOnDisConnectListener(new NetSdk.OnDisConnectListener() {

						@Override
						public void onDisConnect(int chnID, long lLoginID, byte[] pchDVRIP, long nDVRPort) {
							// A disconnect of the current login clears it and logs in again, which
							// shows 20% and restarts play on success; any other login only frees
							// slot chnID.
							if (lLoginID == GlobalData.mLoginId) {
								// 设备断开，重新登录
								stopChannel(channelIndex);
								GlobalData.mLoginId = 0;
								mNetSdk.setReceiveCompleteVData(0, false);
								isLogin = false;
								loginDevice();
							} else {
								stopChannel(chnID);
								ReviewState[chnID] = 0;
								Channel[chnID] = -1;
								Message.obtain(myHandler, MSG_DEVICE_STOP_PLAY).sendToTarget();
							}
						}
					});
					// Called after isLogin is set, because startPlay returns early without it.
					startPlay();
				}

				break;
			case MSG_DEVICE_LOGIN_FAILED:
				Log.i(TAG, "登录失败，显示刷新按钮");
				// With isLoadingFailed true, a tap on the refresh icon calls loginDevice again.
				showRefresh(true);
				break;
			case MSG_DEVICE_START_PLAY:
				if (ll_loading.getVisibility() == View.VISIBLE) {
					ll_loading.setVisibility(View.GONE);
				}
				
				//打印实时回放相关信息
				Log.i(TAG, "当前播放状态（0-停止，1-播放）=" + Arrays.toString(ReviewState));
				Log.i(TAG, "当前播放句柄（0-没有播放）=" + Arrays.toString(mplayhandles));
				Log.i(TAG, "当前预览通道号（-1默认）=" + Arrays.toString(Channel));
				
				break;
			case MSG_DEVICE_STOP_PLAY:
				showRefresh(false);
				break;
			case MSG_DEVICE_START_RECORD:
				half_record.setBackgroundResource(R.drawable.iv_record_half_pressed);// 半屏开始录像
				full_record.setBackgroundResource(R.drawable.iv_record_pressed);// 全屏开始录像
				Toast.makeText(context, getResources().getString(R.string.kr_record_start), Toast.LENGTH_SHORT).show();
				break;
			case MSG_DEVICE_STOP_RECORD:
				half_record.setBackgroundResource(R.drawable.iv_record_half_normal);// 半屏录像完成
				full_record.setBackgroundResource(R.drawable.iv_record_normal);// 全屏录像完成
				Toast.makeText(context, getResources().getString(R.string.kr_ysy_record_alread_save_to_sdcard), Toast.LENGTH_SHORT).show();
				break;
			case MSG_DEVICE_START_TALK:
				// obj is unboxed from the Integer set in startTalk; any value other than 1 shows
				// the failure toast.
				if ((Integer) msg.obj != 1) {// 开启对讲失败
					Toast.makeText(context, getResources().getString(R.string.kr_ysy_talk_failed), Toast.LENGTH_SHORT).show();
					break;
				}
				ll_voice_state.setVisibility(View.VISIBLE);
				half_speak.setBackgroundResource(R.drawable.portrait_speak_p);// 打开对讲图标
				full_speak.setBackgroundResource(R.drawable.ic_send_audio_p);// 打开对讲图标
				Toast.makeText(context, getResources().getString(R.string.kr_ysy_start_talk), Toast.LENGTH_SHORT).show();
				break;
			case MSG_DEVICE_STOP_TALK:
				ll_voice_state.setVisibility(View.GONE);
				half_speak.setBackgroundResource(R.drawable.portrait_speak);// 关闭对讲图标
				full_speak.setBackgroundResource(R.drawable.ic_send_audio);// 关闭对讲图标
				Toast.makeText(context, getResources().getString(R.string.kr_ysy_stop_talk), Toast.LENGTH_SHORT).show();
				break;
			case MSG_DEVICE_SHOW_LOADING:
				updateProgress(msg.arg1);
				break;
			}
		}
	};

	// 显示加载进度
	private void updateProgress(int progress) {
		if (ll_loading.getVisibility() == View.GONE) {
			ll_loading.setVisibility(View.VISIBLE);
		}
		load_refresh.setVisibility(View.GONE);
		progress_loading.setVisibility(View.VISIBLE);
		tv_connect.setVisibility(View.VISIBLE);
		tv_connect.setText(progress + "%");
	}

	/**
	 * Set by showRefresh; onClick uses it to choose between a new login and a new play.
	 */
	private boolean isLoadingFailed;

	/**
	 * Swaps the spinner for the refresh icon and shows the reload text.
	 */
	private void showRefresh(boolean isLoadFailed) {
		isLoadingFailed = isLoadFailed;
		if (ll_loading.getVisibility() == View.GONE) {
			ll_loading.setVisibility(View.VISIBLE);
		}
		progress_loading.setVisibility(View.GONE);
		load_refresh.setVisibility(View.VISIBLE);
		tv_connect.setVisibility(View.VISIBLE);
		tv_connect.setText(getResources().getString(R.string.xm_reloading));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the title and both half-screen bars and shows the full bar; portrait
		// does the reverse. The video area is resized afterwards.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
			rl_layout_title.setVisibility(View.GONE);
			half_control1.setVisibility(View.GONE);
			half_control2.setVisibility(View.GONE);
			full_control.setVisibility(View.VISIBLE);
		} else {
			currentOrientation = Configuration.ORIENTATION_PORTRAIT;
			rl_layout_title.setVisibility(View.VISIBLE);
			half_control1.setVisibility(View.VISIBLE);
			half_control2.setVisibility(View.VISIBLE);
			full_control.setVisibility(View.GONE);
		}

		setSVLayout();
	}

	// 改变sv满屏或缩小到上方
	private void setSVLayout() {
		// Landscape fills the screen from the swapped sizes, for example 1080 by 1920 stored gives
		// 1920 by 1080; portrait uses the full width and 9/16 of it, so 1080 gives 1080 by 607
		// after integer division.
		int mScreenWidth = 0;
		int mScreenHeight = 0;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mScreenWidth = screenHeight;
			mScreenHeight = screenWidth;
		} else {
			mScreenWidth = screenWidth;
			mScreenHeight = screenWidth * 9 / 16;
		}

		rl_sv.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight));
	}

	// 状态栏
	private void setScreenFullNoTitle(boolean option) {

		if (option) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	private void changeFullControlBar() {
		// Portrait taps are ignored, because the half-screen bars are always shown there.
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
			return;
		if (full_control.getVisibility() == View.VISIBLE) {
			full_control.setVisibility(View.GONE);
		} else {
			full_control.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 8000 Hz; the channel and sample values are passed unchanged to VoiceIntercom.
	 */
	private AudioParam getAudioParam() {
		AudioParam audioParam = new AudioParam();
		audioParam.mFrequency = 8000;
		audioParam.mChannel = 2;
		audioParam.mSampBit = 2;
		return audioParam;
	}

	// 监听监控界面中的按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_iv_back:
		case R.id.full_hungup:
			finish();
			break;
		case R.id.full_sound:
		case R.id.half_sound:
			
			if (!isLogin) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.xm_device_is_initing), Toast.LENGTH_SHORT).show();
				return;
			}
			// Sound is toggled only while no intercom session is open; taps during talk change
			// nothing.
			if (mlVoiceHandle == 0) {
				if (sv.getAudioState() == 0) {
					sv.setAudioCtrl(1);
					half_sound.setImageResource(R.drawable.selector_half_screen_voice_open);// 半屏语音图标
					full_sound.setBackgroundResource(R.drawable.m_voice_on);// 全屏语音图标
				} else {
					sv.setAudioCtrl(0);
					half_sound.setImageResource(R.drawable.selector_half_screen_voice_close);// 半屏语音图标
					full_sound.setBackgroundResource(R.drawable.m_voice_off);// 全屏语音图标
				}
			}
			break;
		case R.id.full_voice:
		case R.id.half_speak:
			if (isTalking) {
				stopTalk();
			} else {
				startTalk();
			}
			break;
		case R.id.full_screenshot:
		case R.id.half_screenshot:
			startCapture(true);
			break;
		case R.id.full_record:
		case R.id.half_record:
			if (isRecording) {
				stopRecord();
			} else {
				startRecord();
			}
			break;
		case R.id.full_to_half_screen:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.xm_iv_refresh:
			// After a login failure the refresh icon logs in again; otherwise it restarts play on
			// the existing login.
			if (isLoadingFailed) {
				// 登录失败情况下，重复登录
				loginDevice();
			} else {
				// 加载界面显示情况下重新监控
				startPlay();
			}
			break;
		case R.id.half_playback:
			// The device address is sent as "monitorSerial". Finishing this screen releases the
			// stream through onStop and logs out in onDestroy.
			Intent intent = new Intent(this, XMMonitorPlaybackListActivity.class);
			intent.putExtra("monitorName", cameraName);
			intent.putExtra("monitorSerial", mDevInfo.Ip);
			intent.putExtra("channelIndex", channelIndex);
			startActivity(intent);
			finish();
			break;
		case R.id.half_to_full_screen:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Runs on every stop, including moves to the background; play is not restarted here, so
		// the user taps the refresh icon that stopPlay shows.
		super.onStop();
		releaseResource();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Release runs before logoutDevice, so stopRecord's isLogin check still passes, and it
		// does nothing if onStop already released.
		releaseResource();

		logoutDevice();
	}

	/**
	 * Cleared by loginDevice, startPlay, startRecord and startTalk; set by releaseResource.
	 */
	private boolean isReleased;
	/**
	 * Set by startRecord and cleared by stopRecord; onClick uses it to choose between the two.
	 */
	private boolean isRecording;

	// 释放对讲、录像和播放资源
	private void releaseResource() {
		try {
			// The release runs once after each login or start of play, talk or recording, since
			// onStop and onDestroy both call it. isReleased is set even after an exception so a
			// failing release is not retried.
			if (!isReleased) {
				// 释放操作放前面，停止操作放后面
				if (isTalking) {
					// Talk stops before recording, and play stops last.
					stopTalk();
				}
				if (isRecording) {
					stopRecord();
				}
				stopPlay();
				isReleased = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isReleased = true;
		}
	}
}
