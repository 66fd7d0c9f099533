/*
 * Shows a live camera stream from EZOpenSDK on a SurfaceView, with controls for sound, two-way
 * talk, screenshots, local recording, a pan-tilt popup, and switching between a portrait
 * half-screen layout and a landscape full-screen layout. The camera comes in as a Parcelable
 * intent extra. startRealPlay then, on a worker thread, creates the player, fetches device info
 * once, attaches mHandler and the surface, and starts the stream. Player results return as
 * Messages to handleMessage on the main thread, which drives the status overlay and mStatus.
 * mStatus is the shared state that gates nearly every button: 1 while a start is under way, 3 once
 * playing, 2 after a stop, and 4 after a stop from onStop or screen-off. onResume restarts
 * playback from 0, 4 or 5. stopRealPlay always ends a running local recording before the player is
 * stopped and released.
 */
package com.selbenix.cloud.biz.ezviz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hik.streamconvert.StreamConvertCB;
import com.selbenix.cloud.R;
import com.selbenix.cloud.biz.ezviz.config.EzvizConfig;
import com.selbenix.cloud.biz.ezviz.utils.AudioPlayUtil;
import com.selbenix.cloud.biz.ezviz.utils.EZUtils;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 萤石云监控界面
 */
public class EzvizMonitorActivity extends Activity implements SurfaceHolder.Callback, Handler.Callback, View.OnClickListener {
	private static final String TAG = "TAG_萤石云监控界面";
	private ImageView iv_back;//返回键
	private RelativeLayout layout_title;//标题栏
	private TextView tv_cameraName;//标题内容(设备名)
	private LinearLayout ysy_ll_page;

	private RelativeLayout half_SV;//半屏播放
	private SurfaceView mRealPlaySv = null;
	private SurfaceHolder mRealPlaySh = null;
	private CustomTouchListener mRealPlayTouchListener = null;
	/**
	 * Scale at which the current pinch direction began, or 0 when no zoom is tracked; startZoom
	 * sets it and stopZoom clears it.
	 */
	private float mZoomScale = 0.0f;
	/**
	 * Last scale applied by setPlayScaleUI, starting at 1 (unzoomed); a repeat call with the same
	 * scale skips the label and layout work.
	 */
	private float mPlayScale = 1.0f;
	private TextView mRealPlayRatioTv;//视频播放倍数显示

	private RelativeLayout full_control;//全屏的控制层(底部按键)
	private ImageView full_close_voice;//全屏声音
	private ImageView full_send_voice;//全屏对讲按键
	private ImageView full_record;//全屏录像按键
	private ImageView full_screenshot;//全屏截图按键
	private ImageView full_hungup;//全屏挂断按键
	private ImageView full_to_half_screen;//全屏转半屏按键		
	private LinearLayout layout_voice_state;//对讲状态

	private LinearLayout half_control;//半屏控制层
	private ImageView half_iv_voice;//半屏声音
	private ImageView half_iv_playback;//播放回放
	private ImageView half_to_full_screen;//半屏转全屏
	
	private LinearLayout half_rl_control;//清晰度控制层
	private ImageButton half_ib_ptz;//云台
	private ImageButton half_ib_record;//录像
	private ImageButton half_ib_speak;//对讲
	private ImageButton half_ib_screenshot;//截图
	
	private LinearLayout half_rl_head;//头像和描述层
	private TextView half_tv_head_connect;//当前设备状态信息
	private ImageView half_iv_refresh;//刷新
	private ProgressBar half_progress_monitor;//进度条
	
	private AudioPlayUtil mAudioPlayUtil = null;

	private RealPlayBroadcastReceiver mBroadcastReceiver = null;
	/**
	 * True from startVoiceTalk until talk stops or fails; onClick uses it to toggle talk on or
	 * off.
	 */
	private boolean mIsOnTalk = false;

	private EZPlayer mEZPlayer = null;
	private EZOpenSDK mEZOpenSDK = EZOpenSDK.getInstance();

	/**
	 * Updated only by setVideoLevelMode: the requested level on success, VIDEO_LEVEL_FLUNET on
	 * failure.
	 */
	private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
	/**
	 * Null until the first start fetches it on the player thread, then kept for later starts;
	 * initUI and the PTZ button check it for null.
	 */
	private EZDeviceInfo mDeviceInfo = null;
	private EZCameraInfo mCameraInfo = null;

	private LinearLayout mPtzControlLy;
	private PopupWindow pop_PTZ;

	/**
	 * Playback state: 0 initially, 1 while a start is under way, 2 after stopRealPlay, 3 after
	 * message 102, 4 after a stop in onStop or on screen-off.
	 */
	private int mStatus = 0;
	/** Set by the retry after a wrong password, cleared when playing succeeds. */
	private boolean mPwdRetried = false;
	private LocalInfo mLocalInfo = null;
	private Handler mHandler = null;
	/**
	 * Set by hand in onClick when the full-screen buttons rotate the screen; layout, label
	 * margins, control bar toggling and onResume all read it.
	 */
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	public static final float BIG_SCREEN_RATIO = (float) 1.6;
	private boolean isExit;//是否准备退出播放，用于在双击返回时判断
	/**
	 * Set only when message 107 arrives and cleared in stopRealPlayRecord; the record buttons
	 * toggle on it and stopRealPlayRecord does nothing while it is false.
	 */
	private boolean mIsRecording = false;

	/**
	 * Opened lazily by the first recorded chunk (or the next, if it cannot be opened). It is
	 * closed and nulled in stopRealPlayRecord, so each recording gets its own file.
	 */
	private FileOutputStream mOs = null;//保存到手机上的流
	/** 页面可见区域，用于计算云台窗口高度 */
	private Rect mPageRect = null;
	/**
	 * 录像保存回调
	 */
	private StreamConvertCB.OutputDataCB mLocalRecordCb = new StreamConvertCB.OutputDataCB() {
		@Override
		public void onOutputData(byte[] data, int len, int type, byte[] user) {
			// The file is named when the first chunk arrives, so the time in the name is when data
			// first came in, not when the button was pressed.
			if (mOs == null) {
				Calendar ca = Calendar.getInstance();
				int year = ca.get(Calendar.YEAR);//获取年份
				// Calendar.MONTH counts from 0, hence month + 1 in the format below; index 2
				// prints as "03" through %02d.
				int month = ca.get(Calendar.MONTH);//获取月份
				int day = ca.get(Calendar.DATE);//获取日
				int minute = ca.get(Calendar.MINUTE);//分
				int hour = ca.get(Calendar.HOUR_OF_DAY);//小时
				int second = ca.get(Calendar.SECOND);//秒
				String path = EzvizConfig.EZVIZ_RECORD_ROOTPATH;
				// Name pattern is year-month-day_hour:minute:second_serial under the record root,
				// with every field but the year zero-padded to two digits.
				path += String.format("/%04d-%02d-%02d_%02d:%02d:%02d_%s", year, month + 1, day, hour, minute, second, mCameraInfo.getDeviceSerial());
				path += ".mp4";

				try {
					File file = new File(path);
					// A failed mkdirs is only logged; opening the stream then throws, and the
					// catch drops this chunk.
					if (!file.getParentFile().exists()) {
						if (!file.getParentFile().mkdirs()) {
							Log.e(TAG, "萤石云 录像文件夹创建失败");
						}
					}
					if (!file.exists()) {
						file.createNewFile();
					}
					// FileOutputStream on an existing file truncates it, so a name collision
					// within the same second overwrites the earlier file.
					mOs = new FileOutputStream(file);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

			}
			try {
				// Only the first len bytes of data belong to this chunk; a failed write is logged
				// and later chunks are still written.
				mOs.write(data, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ezviz_monitor);

		// Keeps the display awake while this window is shown, so the screen does not time out
		// during a long stream.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//addFlags：为当前窗口添加指定的Flag标签

		// Registers a layout listener before the views are bound; the visible-frame rectangle it
		// captures sizes the PTZ popup later.
		getStatuBarInfo();

		mAudioPlayUtil = AudioPlayUtil.getInstance(getApplication());

		mLocalInfo = LocalInfo.getInstance();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen size is cached in the shared LocalInfo at creation; setRealPlaySvLayout and
		// openPTZPopupWindow read these cached values later, even after a rotation.
		mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);

		// 计算底部NavigationBar的高度
		mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));

		// Created on the main thread, so every player message is handled by handleMessage on the
		// UI thread.
		mHandler = new Handler(this);

		mBroadcastReceiver = new RealPlayBroadcastReceiver();
		IntentFilter filter = new IntentFilter();//IntentFilter 这个类用来处理Intent broadcast action
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// ACTION_SCREEN_OFF can only be received by a receiver registered at runtime; onDestroy
		// unregisters it.
		registerReceiver(mBroadcastReceiver, filter);

		//获取摄像头传过来的数据
		initData();
		// initData has already called finish() when the extra is missing; returning skips
		// initView, which reads mCameraInfo directly.
		if (mCameraInfo == null)
			return;
		//初始化控间
		initView();
	}

	/**
	 * 获取摄像头传过来的数据
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The caller must supply a Parcelable EZCameraInfo under "cameraInfoEntity"; without
			// it the activity closes.
			mCameraInfo = intent.getParcelableExtra("cameraInfoEntity");

		}
		if (mCameraInfo == null) {
			Toast.makeText(this, getResources().getString(R.string.kr_ysy_fill_info_prompt), Toast.LENGTH_SHORT).show();
			Log.i("TAG_萤石云", "服务器传过来的设备参数为空");
			finish();
		}
	}

	/**
	 * 初始化控间
	 */
	private void initView() {
		//标题
		layout_title = (RelativeLayout) findViewById(R.id.ysy_layout_title);
		iv_back = (ImageView) findViewById(R.id.ysy_iv_back);
		tv_cameraName = (TextView) findViewById(R.id.ysy_tv_cameraName);

		//播放控间
		half_SV = (RelativeLayout) findViewById(R.id.ysy_realplay_play_rl);
		mRealPlaySv = (SurfaceView) findViewById(R.id.ysy_realplay_sv);
		mRealPlayRatioTv = (TextView) findViewById(R.id.ysy_realplay_ratio_tv);

		//全屏控间
		full_control = (RelativeLayout) findViewById(R.id.ysy_control_bottom);
		full_close_voice = (ImageView) findViewById(R.id.ysy_close_voice);
		full_send_voice = (ImageView) findViewById(R.id.ysy_send_voice);
		full_record = (ImageView) findViewById(R.id.ysy_record);
		full_screenshot = (ImageView) findViewById(R.id.ysy_screenshot);
		full_hungup = (ImageView) findViewById(R.id.ysy_hungup);
		full_to_half_screen = (ImageView) findViewById(R.id.ysy_full_to_half_button);
		layout_voice_state = (LinearLayout) findViewById(R.id.ysy_layout_voice_state);

		//半屏控间
		half_control = (LinearLayout) findViewById(R.id.ysy_l_control);
		half_iv_voice = (ImageView) findViewById(R.id.ysy_iv_voice);
		half_iv_playback = (ImageView) findViewById(R.id.ysy_iv_playback);
		half_to_full_screen = (ImageView) findViewById(R.id.ysy_half_to_full_button);

		half_rl_control = (LinearLayout) findViewById(R.id.ysy_rl_control);
		half_ib_ptz = (ImageButton) findViewById(R.id.ptz_control_ib_ptz);
		half_ib_record  = (ImageButton) findViewById(R.id.ptz_control_ib_record);
		half_ib_speak  = (ImageButton) findViewById(R.id.ptz_control_ib_talk);
		half_ib_screenshot  = (ImageButton) findViewById(R.id.ptz_control_ib_screenshot);

		half_rl_head = (LinearLayout) findViewById(R.id.ysy_rl_headView);
		half_tv_head_connect = (TextView) findViewById(R.id.ysy_tv_wait_for_connect);
		half_iv_refresh = (ImageView) findViewById(R.id.ysy_iv_refresh);
		half_progress_monitor = (ProgressBar) findViewById(R.id.ysy_progress_monitor);

		// mCameraInfo is non-null here because onCreate returns before initView when it is null.
		tv_cameraName.setText(mCameraInfo.getDeviceName());	
		// Surface callbacks keep mRealPlaySh current; startRealPlay passes that holder to the
		// player.
		mRealPlaySv.getHolder().addCallback(this);
		mRealPlayTouchListener = new CustomTouchListener() {

			@Override
			public boolean canZoom(float scale) {
				// Pinch gestures are accepted only while playing (status 3).
				return mStatus == 3;
			}

			@Override
			public boolean canDrag(int direction) {
				boolean ret = false;
				if (mStatus == 3 && (mEZPlayer != null)) {
					// Directions 0 to 3 all come down to the device's PTZ flag; any other
					// direction, or a state other than playing, refuses the drag.
					if (direction == 0 || 1 == direction) {
						//设备是否支持PTZ(云台)控制
						ret = mDeviceInfo.isSupportPTZ();
					} else if (2 == direction || 3 == direction) {
						ret = mDeviceInfo.isSupportPTZ();
					}
				}

				return ret;
			}

			//点击视频区发生的事件的消息
			@Override
			public void onSingleClick() {
				onRealPlaySvClick();
			}

			@Override
			public void onDoubleClick(MotionEvent e) {

			}

			//放大时的回调
			@Override
			public void onZoom(float scale) {//放大
				Log.i(TAG, "开始缩放:" + scale);
				// Zoom state is tracked only when a player exists and the device reports zoom
				// support.
				if ((mEZPlayer == null) || !mDeviceInfo.isSupportZoom())
					return;
				startZoom(scale);
			}

			@Override
			public void onDrag(int direction, float distance, float rate) {
				Log.i(TAG, "开始拖动放大的画面:" + direction);
				if (mEZPlayer != null) {
					startDrag(direction, distance, rate);
				}
			}

			//滑动操作结束
			@Override
			public void onEnd(int modle) {//结束
				// A gesture end clears the drag state first, then the zoom state under the same
				// zoom-support condition as onZoom.
				Log.i(TAG, "动作结束:" + modle);
				if (mEZPlayer != null)
					stopDrag(false);
				if (mEZPlayer == null || !mDeviceInfo.isSupportZoom())
					return;
				stopZoom();
			}


			@Override
			public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
				Log.i(TAG, "onZoomChange:" + scale);

				// The picture is scaled locally through setDisplayRegion only when there is no
				// player or the device lacks zoom support, and only while playing.
				if (mEZPlayer == null || !mDeviceInfo.isSupportZoom()) {
					if (mStatus == 3) {
						// Scales just above 1 are raised to 1.1, so 1.04 shows as "1.1X" rather
						// than being cut to "1.0X".
						if (scale > 1 && scale < 1.1f) {
							scale = 1.1f;
						}
						setPlayScaleUI(scale, oRect, curRect);
					}
				}
			}
		};

		// The listener reports pinch, drag and single taps on the video area to the callbacks
		// above.
		mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);

		iv_back.setOnClickListener(this);

		full_close_voice.setOnClickListener(this);
		full_send_voice.setOnClickListener(this);
		full_record.setOnClickListener(this);
		full_screenshot.setOnClickListener(this);
		full_hungup.setOnClickListener(this);
		full_to_half_screen.setOnClickListener(this);

		half_iv_refresh.setOnClickListener(this);
		half_iv_voice.setOnClickListener(this);//半屏声音
		half_iv_playback.setOnClickListener(this);//播放回放
		half_to_full_screen.setOnClickListener(this);//半屏转全屏
		half_ib_ptz.setOnClickListener(this);
		half_ib_speak.setOnClickListener(this);
		half_ib_screenshot.setOnClickListener(this);
		half_ib_record.setOnClickListener(this);

		// Sizes the video area for the current orientation and resets the picture scale to 1.
		setRealPlaySvLayout();
	}

	/**
	 * 获取   状态信息
	 */
	private void getStatuBarInfo() {
		ysy_ll_page = (LinearLayout) findViewById(R.id.ysy_ll_page);
		ViewTreeObserver viewTreeObserver = ysy_ll_page.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Only the first layout pass is measured; later passes keep that first rectangle.
				if (mPageRect == null) {
					mPageRect = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(mPageRect);
				}
			}
		});
	}

	/**
	 * 改变画面分辨比
	 * 
	 * @param scale
	 * @param oRect
	 * @param curRect
	 */
	private void setPlayScaleUI(float scale, CustomRect oRect, CustomRect curRect) {
		// Scale 1 means unzoomed: the label is hidden and region display is turned off, and all of
		// it is skipped when the scale is already 1.
		if (scale == 1.0f) {
			if (mPlayScale == scale)
				return;
			mRealPlayRatioTv.setVisibility(View.GONE);
			try {
				if (mEZPlayer != null)
					mEZPlayer.setDisplayRegion(false, null, null);
			} catch (BaseException e) {
				e.printStackTrace();
			}
		} else {
			// Same scale as last time means only the visible region moved, as in a drag, so only
			// the region is pushed to the player.
			if (mPlayScale == scale) {
				try {
					if (mEZPlayer != null)
						mEZPlayer.setDisplayRegion(true, oRect, curRect);
				} catch (BaseException e) {
					e.printStackTrace();
				}
				return;
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRealPlayRatioTv.getLayoutParams();
			// Label offset depends on the layout: 10 dp from the top-left corner in portrait, 70
			// dp across and 20 dp down in landscape.
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				lp.setMargins(Utils.dip2px(this, 10), Utils.dip2px(this, 10), 0, 0);
			} else {
				lp.setMargins(Utils.dip2px(this, 70), Utils.dip2px(this, 20), 0, 0);
			}
			mRealPlayRatioTv.setLayoutParams(lp);
			String sacleStr = String.valueOf(scale);
			// The label keeps the first three characters of the float text: 2.345 gives "2.3X" and
			// 3.0 gives "3.0X".
			mRealPlayRatioTv.setText(sacleStr.subSequence(0, Math.min(3, sacleStr.length())) + "X");
			mRealPlayRatioTv.setVisibility(View.VISIBLE);
			// Changing the zoom hides the landscape control bar; in portrait changeFullControl
			// does nothing.
			changeFullControl(true);
			try {
				if (mEZPlayer != null)
					mEZPlayer.setDisplayRegion(true, oRect, curRect);
			} catch (BaseException e) {
				e.printStackTrace();
			}
		}
		mPlayScale = scale;
	}

	/**
	 * 设置视频监控控件的宽高
	 */
	private void setRealPlaySvLayout() {
		int width;
		int height;
		LinearLayout.LayoutParams lp;
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			width = mLocalInfo.getScreenWidth();
			// Portrait keeps a 16:9 box from the screen width: 1080 px wide gives 607 px high
			// (607.5 truncated).
			height = (int) (width * 0.5625f);//固定16:9的模式
		} else {
			// Landscape swaps the cached width and height, so the video fills the rotated screen.
			width = mLocalInfo.getScreenHeight(); // 全屏时计算高度的方式
			height = mLocalInfo.getScreenWidth();
		}
		lp = new LinearLayout.LayoutParams(width, height);
		half_SV.setLayoutParams(lp);
		// Tells the touch listener it may scale up to 4x within a rectangle the size of the video
		// area.
		mRealPlayTouchListener.setSacaleRect((float) 4.0, 0, 0, width, height);
		setPlayScaleUI(1.0f, null, null);
	}

	/**
	 * 非横屏时隐藏软键盘、刷新UI并恢复播放
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// In landscape the whole resume step is skipped and playback is left as it is.
		if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
			// After 200 ms, a new main-thread handler hides any soft keyboard attached to the
			// video surface's window.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (mRealPlaySv != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mRealPlaySv.getWindowToken(), 0);
					}
				}
			}, 200);

			// Refreshes the sound icons and the enabled state of the talk and PTZ buttons before
			// the online check.
			initUI();
			// An online status other than 1 counts as offline. Playback is stopped unless it is
			// already stopped, then the failure text is shown.
			if ((mCameraInfo != null) && (mCameraInfo.getOnlineStatus() != 1)) {
				if (mStatus != 2) {
					stopRealPlay();
				}
				setRealPlayFailUI(getResources().getString(R.string.kr_device_offline));
				Log.e(TAG, "onResume 设备不在线");
			} else {
				// Playback restarts only from the idle states; a start under way (1) or a running
				// stream (3) is left alone, and 2 waits for the refresh button.
				if ((mStatus == 0) || (mStatus == 4) || (mStatus == 5)) {
					startRealPlay();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 刷新UI
	 */
	private void initUI() {
		if (mCameraInfo != null) {
			// Both layouts' sound icons follow the saved sound preference.
			if (mLocalInfo.isSoundOpen()) {
				half_iv_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
				full_close_voice.setBackgroundResource(R.drawable.m_voice_on);
			} else {
				half_iv_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
				full_close_voice.setBackgroundResource(R.drawable.m_voice_off);
			}

			if (mDeviceInfo != null) {
				// Talk needs both device support and online status 1; while mDeviceInfo is null
				// the talk buttons keep their current state.
				if (mDeviceInfo.isSupportTalk() && (mCameraInfo.getOnlineStatus() == 1)) {
					half_ib_speak.setEnabled(true);
					full_send_voice.setEnabled(true);
				} else {
					half_ib_speak.setEnabled(false);
					full_send_voice.setEnabled(false);
				}
			}

			// A null mDeviceInfo leaves the PTZ button enabled; onClick checks support again
			// before opening the popup.
			if (mDeviceInfo != null && !mDeviceInfo.isSupportPTZ()) {
				half_ib_ptz.setEnabled(false);
			} else {
				half_ib_ptz.setEnabled(true);
			}
		}
	}
	/**
	 * 开始播放
	 */
	private void startRealPlay() {
		Log.i(TAG,"开始播放");
		// A start already under way or a running stream makes a second call return here.
		if ((mStatus == 1) || (mStatus == 3)) return;
		if (!ConnectionDetector.isNetworkAvailable(EzvizMonitorActivity.this)) {
			Utils.showToast(EzvizMonitorActivity.this, getResources().getString(R.string.kr_network_error));
		} else {
			// Set before the thread starts, so a repeat call before the player reports back hits
			// the guard above.
			mStatus = 1;
			if (mCameraInfo != null) {
				final String cameraId = mCameraInfo.getCameraId();
				Runnable run = new Runnable() {
					public void run() {
						// This worker thread creates the player, fetches device info when it is
						// not yet cached, and starts the stream; the results arrive later as
						// messages on mHandler.
						mEZPlayer = mEZOpenSDK.createPlayer(EzvizMonitorActivity.this, cameraId);
						if (mEZPlayer == null) return;

						if (mDeviceInfo == null) {
							try {
								mDeviceInfo = mEZOpenSDK.getDeviceInfo(cameraId);
							} catch (BaseException e) {
								e.printStackTrace();
								// A device-info failure goes out as message 103 with the SDK error
								// code in arg1, so it takes the same path as a playback failure.
								Message.obtain(mHandler, 103, e.getErrorCode(), 0).sendToTarget();
								return;
							}
						}

						// The handler and surface are attached before startRealPlay, so progress
						// and result messages reach handleMessage.
						mEZPlayer.setHandler(mHandler);
						// mRealPlaySh may still be null if the surface is not created yet;
						// surfaceCreated passes the holder to the player when it arrives.
						mEZPlayer.setSurfaceHold(mRealPlaySh);
						mEZPlayer.startRealPlay();
					}
				};
				Thread thr = new Thread(run);
				thr.start();
			}
		}
	}

	/**
	 * 停止播放
	 */
	private void stopRealPlay() {
		Log.i(TAG,"停止播放");
		// Status 2 is set first, so startRealPlay is allowed again afterwards and the overlay
		// switches to its stopped look.
		mStatus = 2;
		setRealPlayStopUI();
		if (mEZPlayer != null) {
			// A running local recording is finished while the player still exists, because
			// stopRealPlayRecord calls stopLocalRecord on it.
			stopRealPlayRecord();
			mEZPlayer.stopRealPlay();
			mEZOpenSDK.releasePlayer(mEZPlayer);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mCameraInfo != null) {
			closePTZPopupWindow();
			// A stream that is still active is stopped and marked 4, so onResume restarts it; an
			// already stopped stream only refreshes the overlay.
			if (mStatus != 2) {
				stopRealPlay();
				mStatus = 4;
			} else {
				setRealPlayStopUI();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler reference is cleared before the player is released; releasePlayer runs
		// inside a try whose exceptions are ignored, so a failing release does not escape
		// onDestroy.
		mHandler = null;
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
		try {
			mEZOpenSDK.releasePlayer(mEZPlayer);
			mEZPlayer = null;
			mEZOpenSDK = null;
		} catch (Exception e) {
		}
	}
	private void setRealPlayStopRecordUI() {
		half_ib_record.setImageResource(R.drawable.play_video_selector);
		full_record.setImageResource(R.drawable.iv_record_normal);
	}

	private void setRealPlayStartRecordUI() {
		half_ib_record.setImageResource(R.drawable.play_video_sel);
		full_record.setImageResource(R.drawable.iv_record_pressed);
	}

	private void setRealPlayStopUI() {
		// Stopped look: the overlay shows with no text, spinner or refresh button, and any PTZ
		// popup is closed.
		half_rl_head.setVisibility(View.VISIBLE);
		half_iv_refresh.setVisibility(View.GONE);
		half_progress_monitor.setVisibility(View.GONE);
		half_tv_head_connect.setVisibility(View.GONE);
		closePTZPopupWindow();
	}

	private void setRealPlayPlayUI() {
		half_rl_head.setVisibility(View.GONE);
	}

	private void setRealPlayFailUI(String msg) {
		// Failure look: the message and the refresh button show and the spinner is hidden; the
		// refresh button calls reTryplay.
		if (half_rl_head.getVisibility() == View.GONE)
			half_rl_head.setVisibility(View.VISIBLE);
		half_iv_refresh.setVisibility(View.VISIBLE);
		half_progress_monitor.setVisibility(View.GONE);
		half_tv_head_connect.setVisibility(View.VISIBLE);
		half_tv_head_connect.setText(msg);
		closePTZPopupWindow();
	}

	/**
	 * Loading look: spinner plus a waiting text, which updateLoadingProgress then replaces with
	 * percentages.
	 */
	private void setRealPlayLoadingUI() {
		if (half_rl_head.getVisibility() == View.GONE)
			half_rl_head.setVisibility(View.VISIBLE);
		half_iv_refresh.setVisibility(View.GONE);
		half_progress_monitor.setVisibility(View.VISIBLE);
		half_tv_head_connect.setVisibility(View.VISIBLE);
		half_tv_head_connect.setText(getResources().getString(R.string.kr_progress_wait));
	}

	/**
	 * 显示云台控制窗口
	 * 
	 * @param parent
	 */
	private void openPTZPopupWindow(View parent) {
		// Any earlier popup is closed first, since closePTZPopupWindow clears mIsOnPtz, and only
		// then is the flag set and the picture zoom reset to 1.
		closePTZPopupWindow();
		mIsOnPtz = true;
		//还原画面缩放
		setPlayScaleUI(1.0f, null, null);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.popup_ptz_control, null, true);

		mPtzControlLy = (LinearLayout) layout.findViewById(R.id.popup_ptz_control_ll);
		ImageButton btn_close = (ImageButton) layout.findViewById(R.id.popup_ptz_close);
		ImageButton btn_top = (ImageButton) layout.findViewById(R.id.ptz_top_btn);
		ImageButton btn_bottom = (ImageButton) layout.findViewById(R.id.ptz_bottom_btn);
		ImageButton btn_left = (ImageButton) layout.findViewById(R.id.ptz_left_btn);
		ImageButton btn_right = (ImageButton) layout.findViewById(R.id.ptz_right_btn);
		ImageButton btn_flip = (ImageButton) layout.findViewById(R.id.ptz_flip_btn);

		btn_close.setOnClickListener(this);
		btn_flip.setOnClickListener(this);
		// The direction buttons use touch rather than click, so holding a button moves the camera
		// and releasing it stops the move.
		btn_top.setOnTouchListener(mOnTouchListener);
		btn_bottom.setOnTouchListener(mOnTouchListener);
		btn_left.setOnTouchListener(mOnTouchListener);
		btn_right.setOnTouchListener(mOnTouchListener);

		// 云台控制窗口高度
		int ptz_control_height = (mLocalInfo.getScreenHeight() - layout_title.getHeight() - half_SV.getHeight() - (mPageRect != null ? mPageRect.top : mLocalInfo.getNavigationBarHeight()));
		pop_PTZ = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ptz_control_height, true);
		// With a background set and the popup focusable and outside-touchable, a touch outside it
		// or the back key dismisses it.
		pop_PTZ.setBackgroundDrawable(new BitmapDrawable());
		pop_PTZ.setAnimationStyle(R.style.popwindowUpAnim);
		pop_PTZ.setFocusable(true);
		pop_PTZ.setOutsideTouchable(true);

		pop_PTZ.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Dismissal clears both fields first, so the closePTZPopupWindow call inside only resets
		// mIsOnPtz and does not dismiss a second time.
		pop_PTZ.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pop_PTZ = null;
				mPtzControlLy = null;
				closePTZPopupWindow();
			}
		});
		pop_PTZ.update();
	}

	private boolean mIsOnPtz;

	private void closePTZPopupWindow() {
		// Dismiss is skipped while the activity is finishing and any exception from it is ignored;
		// the fields are cleared in both cases.
		mIsOnPtz = false;
		if (pop_PTZ != null) {
			if (!isFinishing()) {
				try {
					pop_PTZ.dismiss();
				} catch (Exception e) {
				}
			}
			pop_PTZ = null;
			mPtzControlLy = null;
		}
	}

	public void startDrag(int direction, float distance, float rate) {
		// A drag only hides the landscape control bar.
		if (mEZPlayer != null)
			changeFullControl(true);
	}

	public void stopDrag(boolean ispreviewLive) {

	}

	/**
	 * 开始放大
	 * 
	 * @param scale
	 */
	private void startZoom(float scale) {//放大
		if (mEZPlayer != null) {
			changeFullControl(true);
			// Trace: from 0, scale 1.5 stores 1.5; a later 1.8 keeps 1.5 (same direction); then
			// 0.8 flips the direction, clears it and stores 0.8.
			boolean preZoomIn = mZoomScale > 1.01;
			boolean isZoomIn = scale > 1.01;
			if (mZoomScale == 0.0f || (preZoomIn == isZoomIn)) {
			} else {
				mZoomScale = 0.0f;
			}
			// A scale of 0 never replaces the stored value.
			if (scale == 0.0f) {
			} else {
				if ((mZoomScale == 0.0f) || (preZoomIn != isZoomIn)) {
					mZoomScale = scale;
				}
			}
		}
	}

	private void stopZoom() {
		if (mEZPlayer != null) {
			// Nothing happens when no zoom is tracked; otherwise the tracked scale is cleared for
			// the next gesture.
			if (mZoomScale == 0.0f)
				return;
			mZoomScale = 0.0f;
		}
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			// Holds the controlPTZ result for logging only; it stays -1 for a view with none of
			// the four ids.
			int res = -1;
			// ACTION_DOWN starts moving, ACTION_UP stops, and ACTION_MOVE is ignored.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.ptz_top_btn:
					// Each press highlights the pad in the pressed direction and sends a START for
					// it with the last argument 3; the matching STOP goes out on ACTION_UP.
					mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
					res = mEZOpenSDK.controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART, 3);
					Log.i(TAG, "PTZ --> top 开始= " + res);
					break;
				case R.id.ptz_left_btn:
					mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel);
					res = mEZOpenSDK.controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART, 3);
					Log.i(TAG, "PTZ --> left 开始= " + res);
					break;
				case R.id.ptz_right_btn:
					mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel);
					res = mEZOpenSDK.controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART, 3);
					Log.i(TAG, "PTZ --> right 开始= " + res);
					break;
				case R.id.ptz_bottom_btn:
					mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel);
					res = mEZOpenSDK.controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART, 3);
					Log.i(TAG, "PTZ --> bottom 开始= " + res);
					break;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves return early. Any action other than down, move and up sends nothing, and
				// false lets the button go on with its own touch handling.
				return false;
			case MotionEvent.ACTION_UP:
				// Release restores the neutral pad background whichever direction was held.
				mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
				switch (v.getId()) {
				case R.id.ptz_top_btn:
					res = mEZOpenSDK.controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP, 3);
					Log.i(TAG, "PTZ --> top 结束= " + res);
					break;
				case R.id.ptz_left_btn:
					res = mEZOpenSDK.controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP, 3);
					Log.i(TAG, "PTZ --> left 结束= " + res);
					break;
				case R.id.ptz_right_btn:
					res = mEZOpenSDK.controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP, 3);
					Log.i(TAG, "PTZ --> right 结束= " + res);
					break;
				case R.id.ptz_bottom_btn:
					res = mEZOpenSDK.controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP, 3);
					Log.i(TAG, "PTZ --> bottom 结束= " + res);
					break;
				}
			}
			return false;
		}
	};

	/**
	 * 重新播放
	 */
	private void reTryplay() {
		// Status 2 is set first so the guard in startRealPlay, which ignores 1 and 3, lets this
		// start through.
		mStatus = 2;
		setRealPlayLoadingUI();
		startRealPlay();
	}

	private void updateLoadingProgress(int rate) {
		// The percent is written only while the status text is showing: message 126 writes "60%".
		if (half_tv_head_connect.getVisibility() == View.VISIBLE)
			half_tv_head_connect.setText(rate + "%");
	}

	/**
	 * 转屏
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 设置无标题栏全屏
	 */
	private void setScreenFullNoTitle(boolean isFullScreen) {
		// Full screen adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; the other branch removes
		// both.
		if (isFullScreen) {
			// 设置全屏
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

	/**
	 * 显示通用控制条
	 */
	private void onRealPlaySvClick() {
		changeFullControl(false);
	}

	/**
	 * 横屏时的底部控制条：isHide为true(缩放、拖动中)时隐藏，为false(点击画面、开始对讲)时显示或隐藏；竖屏时不变
	 */
	private void changeFullControl(boolean isHide) {
		// Portrait has no bottom bar to toggle, so only landscape changes it.
		if (mOrientation != Configuration.ORIENTATION_LANDSCAPE)
			return;
		// isHide forces the bar hidden; otherwise it flips: visible becomes gone and gone becomes
		// visible.
		if (isHide || full_control.getVisibility() == View.VISIBLE) {
			full_control.setVisibility(View.GONE);
		} else {
			full_control.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			// A player created before the surface existed gets the new holder here.
			mEZPlayer.setSurfaceHold(holder);
		}
		mRealPlaySh = holder;

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			// The player drops the surface before it goes away; mRealPlaySh is cleared so a later
			// start does not use a stale holder.
			mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh = null;
	}

	//重写中posback键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {//如果点击的是返回键
				//退出
				if (!isExit) {//如果不是退出(返回键)
					Toast.makeText(EzvizMonitorActivity.this, getResources().getString(R.string.kr_press_again_to_exit_monitor), Toast.LENGTH_SHORT).show();
					isExit = true;
					// Posted on mHandler, so the flag clears 2000 ms later and a press after that
					// starts the warning again.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							isExit = false;
						}
					}, 2000L);
				} else {
					releaseResource();
					finish();
				}
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * 接收到的消息处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Messages that arrive after finish() are dropped, so a closing screen is not updated.
		if (isFinishing()) {
			return false;
		}

		switch (msg.what) {

		// Load progress runs 20% (100), 40% (125), 60% (126), 80% (127), then 100% on success
		// (102).
		case 102://播放成功
			updateLoadingProgress(100);
			handlePlaySuccess(msg);
			break;
		case 103://播放失败
			handlePlayFail(msg.arg1, msg.arg2);
			break;
		// 111 and 112 both go to the password handling.
		case 111:
		case 112://密码错误
			handlePlayPwdError();
			break;
		case 113://语音对讲成功
			handleVoiceTalkSucceed();
			break;
		case 114:
			Log.i("TAG", "对讲失败");
			handleVoiceTalkFailed(msg.arg1, (String) msg.obj, msg.arg2);
			break;
		case 115://停止语音对讲
			handleVoiceTalkStoped();
			break;
		case 105://变更视频模式成功
			handleSetVedioModeSuccess();
			break;
		case 106://变更视频模式失败
			handleSetVedioModeFail(msg.arg1);
			break;
		case 108:
			Log.i("TAG", "开始录像失败");
			handleRecordFail(msg.arg1);
			break;
		case 107:
			handleRecordSuccess((String) msg.obj);
			break;
		case 124:
			Log.i("TAG", "云台控制失败");
			handlePtzControlFail(msg);
			break;
		case 100://获取相机信息成功
			updateLoadingProgress(20);
			handleGetCameraInfoSuccess();
			break;
		case 125:
			updateLoadingProgress(40);
			break;
		case 126:
			updateLoadingProgress(60);
			break;
		case 127:
			updateLoadingProgress(80);
			break;

		default:
			break;
		}
		return false;
	}

	private void handleGetCameraInfoSuccess() {
		initUI();
	}

	private void handlePlaySuccess(Message msg) {
		// Status 3 unlocks the sound, talk, screenshot, record and PTZ buttons and the zoom
		// gestures.
		mStatus = 3;
		mPwdRetried = false;
		setRealPlayPlayUI();
	}

	private void handlePlayPwdError() {
		// Only the log text depends on the share status; the handling below is the same for both.
		if ((mCameraInfo != null) && (mCameraInfo.getShareStatus() == 1)) {
			Log.e("TAG", "当前账号是设备所有者，用户输入密码错误");
		} else {
			Log.e("TAG", "当前设备是分享设备--密码错误");
		}
		// After stopping, the state is 2. Playback is retried once; a password that fails again
		// shows the failure text with the refresh button.
		stopRealPlay();
		if ((mCameraInfo != null) && (mStatus != 1) && (mStatus != 3)) {
			if (!ConnectionDetector.isNetworkAvailable(EzvizMonitorActivity.this)) {
				Utils.showToast(EzvizMonitorActivity.this, getResources().getString(R.string.kr_network_error));
			} else if (!mPwdRetried) {
				// Only the first wrong-password error after a success retries; mPwdRetried stays
				// set until message 102, so a second error shows the failure text.
				mPwdRetried = true;
				mStatus = 1;
				reTryplay();
			} else {
				setRealPlayFailUI(getResources().getString(R.string.N62_pw_incrrect));
			}
		}
	}

	private void handlePlayFail(int status, int retryCount) {
		String txt = null;
		Log.e(TAG, "播放失败，错误码:" + status + "--重试次数 = " + retryCount);
		// Playback is stopped before the code is mapped, so each branch starts from status 2 with
		// the stopped overlay.
		stopRealPlay();
		switch (status) {
		case 380121:
		case 340404:
		case 400003:
			Log.e(TAG, "超过同时在线人数上限，需要重新登录");
			txt = getResources().getString(R.string.kr_ysy_no_permission);
			// Share status is set to 0 on the shared camera object, which changes the 340411 and
			// password branches on a later failure.
			if (mCameraInfo != null)
				mCameraInfo.setShareStatus(0);
			break;
		//-------------------解决token相关异常   start-------------------
		case 20005:
		case 10011:
			// Cases that only log leave txt null, so the overlay stays in its stopped look with no
			// refresh button.
			Log.e(TAG, "验证码错误，需要开通萤石云服务--可以忽略");
			break;
		case 120031:
			Log.e(TAG, "请在萤石客户端关闭终端绑定");
			txt = getResources().getString(R.string.kr_ysy_terminal_bind);
			break;
		case 340409:
		case 330409:
			Log.e(TAG, "设备开启了隐私保护功能");
			txt = getResources().getString(R.string.kr_ysy_device_protect);
			break;
		case 340411:
			// 340411 picks its text by share status: 1 gets the share-time text, anything else the
			// no-permission text.
			if ((mCameraInfo != null) && (mCameraInfo.getShareStatus() == 1)) {
				Log.e(TAG, "设备分享时间结束");
				txt = getResources().getString(R.string.kr_ysy_device_share_time_over);
			} else {
				Log.e(TAG, "无权限预览，请在PC端进行授权");
				txt = getResources().getString(R.string.kr_ysy_device_share_no_permission);
			}
			break;
		case 340454:
			Log.e(TAG, "设备分享时间结束，请重新授权分享");
			txt = getResources().getString(R.string.kr_ysy_device_share_time_over);
			break;
		case 2009://连接超时
			Log.e(TAG, "连接超时");
			txt = getResources().getString(R.string.kr_ysy_connect_timeout);
			break;
		case 330002:
		case 330001:
			// These codes are handled by the password path, which retries once, then shows its
			// own failure text. Returning skips the failure UI here.
			handlePlayPwdError();
			return;
		case 10002:
		case 10003:
		case 380128:
		case 340412:
		case 380253:
		case 20004:
			Log.e(TAG, "Token过期,APP重新启动后会重新获取");
			break;
		//-------------------解决token相关异常   end---------------------
		case 400028:
			Log.e(TAG, "设备密码为空");
			txt = getResources().getString(R.string.kr_ysy_device_pwd_is_null);
			break;
		case 400011:
			Log.e(TAG, "视频加密密码为空");
			break;
		case 340544:
			Log.e(TAG, "没有视频源");
			txt = getResources().getString(R.string.kr_ysy_no_video_resource);
			break;
		case 330005:
		case 340410:
		case 340005:
		case 380045:
		case 330426:
			Log.e(TAG, "超过同时在线人数上限，需要重新登录");
			txt = getResources().getString(R.string.kr_ysy_overOnlineNumLimit);
			break;
		case 2003:
			Log.e(TAG, "超过同时在线人数上限，需要重新登录");
			txt = getResources().getString(R.string.kr_ysy_no_permission);
			if (mCameraInfo != null)
				mCameraInfo.setShareStatus(0);
			break;
		default:
			// Unlisted codes get a generic failure text built by Utils.getErrorTip from the code.
			txt = Utils.getErrorTip(EzvizMonitorActivity.this, R.string.kr_ysy_play_failed, status);
			break;
		}

		// A null or empty text skips the failure look.
		if (!TextUtils.isEmpty(txt))
			setRealPlayFailUI(txt);
	}

	private void handleSetVedioModeSuccess() {
		setVideoLevelUI();
		// After a successful level change, an active stream is restarted: stop, wait 500 ms on
		// this thread, start again.
		if (mStatus == 3) {
			stopRealPlay();
			SystemClock.sleep(500);
			startRealPlay();
		}
	}

	private void handleSetVedioModeFail(int errorCode) {
		setVideoLevelUI();
		Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_set_video_level_failed, errorCode);
	}

	private void handleVoiceTalkSucceed() {//对讲成功
		// Talk success shows the talk indicator and switches both talk buttons to their active
		// images.
		layout_voice_state.setVisibility(View.VISIBLE);
		half_ib_speak.setEnabled(true);
		full_send_voice.setEnabled(true);
		half_ib_speak.setBackgroundResource(R.drawable.play_talk_sel);
		full_send_voice.setBackgroundResource(R.drawable.ic_send_audio_p);
	}

	private void handleVoiceTalkFailed(int status, String msg, int retryCount) {
		layout_voice_state.setVisibility(View.GONE);
		// Failure hides the indicator and restores sound through handleVoiceTalkStoped before the
		// toast for the code.
		handleVoiceTalkStoped();

		switch (status) {
		case 361010:
		case 380077:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_can_not_talk_same_time);
			break;
		case 360002:
		case 360001:
		case 361001:
		case 361002:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_connect_timeout, status);
			break;
		case 361012:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_no_permission);
			break;
		case 360013:
		case 361013:
		case 380127:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_device_protect);
			break;
		case 382101:
		case 382102:
		case 382103:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_network_error, status);
			break;
		default:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_talk_failed, status);
			break;
		}
	}

	private void handleVoiceTalkStoped() {
		if (mIsOnTalk) {
			mIsOnTalk = false;
		}

		// Sound follows the saved preference again, but only while playing with a player;
		// startVoiceTalk muted it.
		if ((mStatus == 3) && (mEZPlayer != null)) {
			if (mLocalInfo.isSoundOpen()) {
				mEZPlayer.openSound();
			} else {
				mEZPlayer.closeSound();
			}
		}
	}

	private void handleRecordSuccess(String recordFilePath) {//录像成功
		// The start is acknowledged only while camera info exists; that is where mIsRecording
		// becomes true.
		if (mCameraInfo != null) {
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_record_start);
			mIsRecording = true;
			setRealPlayStartRecordUI();
		}
	}

	private void handleRecordFail(int errCode) {
		Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_record_failed, errCode);
		// Only a recording already marked as started is stopped; a failed start leaves the state
		// untouched.
		if (mIsRecording)
			stopRealPlayRecord();
	}

	private void handlePtzControlFail(Message msg) {
		switch (msg.arg1) {
		case 380503:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_invalid_position, msg.arg1);
			break;
		case 380501:
		case 380505:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_sound_localization, msg.arg1);
			break;
		case 380502:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_track, msg.arg1);
			break;
		case 380504:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_current_position, msg.arg1);
			break;
		case 380500:
		case 380506:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_busy, msg.arg1);
			break;
		case 380511:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_privacying, msg.arg1);
			break;
		case 380510:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_preset_exceed_maxnum, msg.arg1);
			break;
		case 380508:
		case 380507:
		case 380512:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_operation_too_frequently, msg.arg1);
			break;
		// These two codes show no toast.
		case 380513:
		case 380509:
			break;
		case 380514:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_mirroring, msg.arg1);
			break;
		case 380515:
			// The four limit toasts show no error code, unlike the other PTZ toasts.
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_up_limit);
			break;
		case 380516:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_down_limit);
			break;
		case 380517:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_left_limit);
			break;
		case 380518:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_right_limit);
			break;
		default:
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_ptz_failed);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back arrow and hang-up both stop playback and close the popup through releaseResource
		// before finishing.
		case R.id.ysy_iv_back:
		case R.id.ysy_hungup:
			releaseResource();
			finish();
			break;
		case R.id.ysy_close_voice://关闭声音
		case R.id.ysy_iv_voice:
			// Sound changes are refused until the stream plays; the same guard protects talk,
			// screenshot, record and PTZ.
			if (mStatus != 3) {
				Utils.showToast(EzvizMonitorActivity.this, getResources().getString(R.string.kr_ysy_video_is_cache));
				return;
			}
			// The preference in LocalInfo is flipped and both icons updated, then setRealPlaySound
			// applies it to the player.
			if (mLocalInfo.isSoundOpen()) {
				mLocalInfo.setSoundOpen(false);
				half_iv_voice.setImageResource(R.drawable.selector_half_screen_voice_close);//半屏
				full_close_voice.setBackgroundResource(R.drawable.m_voice_off);//全屏
			} else {
				mLocalInfo.setSoundOpen(true);
				half_iv_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
				full_close_voice.setBackgroundResource(R.drawable.m_voice_on);
			}
			setRealPlaySound();
			break;
		case R.id.ysy_send_voice://对讲
		case R.id.ptz_control_ib_talk:
			if (mStatus != 3) {
				Utils.showToast(EzvizMonitorActivity.this, getResources().getString(R.string.kr_ysy_video_is_cache));
				return;
			}
			// One button both starts and stops talk, chosen by mIsOnTalk.
			if (mIsOnTalk) {
				stopVoiceTalk();
			} else {
				startVoiceTalk();
			}
			break;
		case R.id.ysy_screenshot://截屏
		case R.id.ptz_control_ib_screenshot:
			if (mStatus != 3) {
				Utils.showToast(EzvizMonitorActivity.this, getResources().getString(R.string.kr_ysy_video_is_cache));
				return;
			}
			startCapturePic();
			break;
		case R.id.ysy_record://录像
		case R.id.ptz_control_ib_record:
			if (mStatus != 3) {
				Utils.showToast(EzvizMonitorActivity.this, getResources().getString(R.string.kr_ysy_video_is_cache));
				return;
			}
			// One button both starts and stops recording, chosen by mIsRecording.
			if (mIsRecording) {
				stopRealPlayRecord();
			} else {
				startRealPlayRecord();
			}
			break;

		case R.id.ysy_full_to_half_button://全屏转半屏
			// Back to portrait: mOrientation is set by hand, the title and half-screen controls
			// return, the bottom bar hides, and the video is resized.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 保持Activity 处于竖向
			mOrientation = Configuration.ORIENTATION_PORTRAIT;
			layout_title.setVisibility(View.VISIBLE);
			half_control.setVisibility(View.VISIBLE);
			half_rl_control.setVisibility(View.VISIBLE);
			full_control.setVisibility(View.GONE);
			setRealPlaySvLayout();
			break;
		case R.id.ysy_iv_refresh:
			reTryplay();
			break;
		case R.id.ysy_iv_playback://设备回放
			// Opens the playback list with the device name and serial; this screen finishes, so
			// onStop and onDestroy stop and release the stream.
			Intent intent = new Intent(EzvizMonitorActivity.this, EzvizMonitorPlaybackListActivity.class);
			intent.putExtra("monitorName", mCameraInfo.getDeviceName());
			intent.putExtra("monitorSerial", mCameraInfo.getDeviceSerial());
			startActivity(intent);
			finish();
			break;

		case R.id.ysy_half_to_full_button://半屏转全屏
			// To landscape: the title and half-screen controls hide, any PTZ popup closes, the
			// bottom bar shows, and the video is resized to fill the screen.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mOrientation = Configuration.ORIENTATION_LANDSCAPE;
			layout_title.setVisibility(View.GONE);
			half_control.setVisibility(View.GONE);
			//隐藏云台等控制按键
			half_rl_control.setVisibility(View.GONE);
			if (mIsOnPtz)
				closePTZPopupWindow();
			full_control.setVisibility(View.VISIBLE);
			setRealPlaySvLayout();
			break;
		case R.id.ptz_control_ib_ptz:
			if (mStatus != 3) {
				Utils.showToast(EzvizMonitorActivity.this, getResources().getString(R.string.kr_ysy_video_is_cache));
				return;
			}
			// Device info missing or without PTZ support blocks the popup with a toast.
			if ((mDeviceInfo == null) || !mDeviceInfo.isSupportPTZ()) {
				Utils.showToast(EzvizMonitorActivity.this, getResources().getString(R.string.kr_ysy_not_support_ptz));
				return;
			}
			// The popup is anchored to the page root and shown at its bottom.
			openPTZPopupWindow(ysy_ll_page);
			break;
		case R.id.popup_ptz_close:
			closePTZPopupWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置声音的开或关
	 */
	private void setRealPlaySound() {
		if (mEZPlayer != null) {
			// Applies the saved sound preference to the player; without a player only the
			// preference changes.
			if (mLocalInfo.isSoundOpen()) {
				mEZPlayer.openSound();
			} else {
				mEZPlayer.closeSound();
			}
		}
	}

	private void startVoiceTalk() {//对讲的开始
		if (mCameraInfo != null) {
			// Talk is gated on the half-screen talk button's enabled state, which initUI sets from
			// device support and online status.
			if (half_ib_speak.isEnabled()) {
				mIsOnTalk = true;
				Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_start_talk);
				// Starting talk toggles the landscape bar and mutes playback sound; the result
				// returns as message 113 or 114.
				changeFullControl(false);
				if (mEZPlayer != null)
					mEZPlayer.closeSound();
				mEZPlayer.startVoiceTalk();
			} else {
				Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_not_support_talk);
			}
		}
	}

	private void stopVoiceTalk() {//对讲的停止
		if ((mCameraInfo != null) && (mEZPlayer != null)) {
			// Stopping talk resets the indicator and button images, then handleVoiceTalkStoped
			// restores playback sound.
			mEZPlayer.stopVoiceTalk();
			layout_voice_state.setVisibility(View.GONE);
			half_ib_speak.setBackgroundResource(R.drawable.play_talk_selector);
			full_send_voice.setBackgroundResource(R.drawable.ic_send_audio);
			handleVoiceTalkStoped();
		}
	}

	/**
	 * 设置图像清晰度显示
	 */
	private void setVideoLevelUI() {

	}
	/**
	 * 设置视频
	 * @param level
	 */
	private void setVideoLevelMode(final EZConstants.EZVideoLevel level) {
		// Without a network only a toast is shown and the level is not changed.
		if (!ConnectionDetector.isNetworkAvailable(EzvizMonitorActivity.this)) {
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_network_error);
			return;
		}
		if (mEZPlayer != null) {
			Thread thr = new Thread(new Runnable() {
				public void run() {
					try {
						// On success the level is stored and 105 posted; on BaseException the mode
						// falls back to VIDEO_LEVEL_FLUNET and 106 is posted.
						mEZPlayer.setVideoLevel(level);
						mCurrentQulityMode = level;
						Message.obtain(mHandler, 105).sendToTarget();
						mCameraInfo.setVideoLevel(level.getVideoLevel());
					} catch (BaseException e) {
						mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
						e.printStackTrace();
						Message.obtain(mHandler, 106).sendToTarget();
					}
				}
			});
			thr.start();
		}
	}

	private void startCapturePic() {//开始图片截屏

		// A screenshot needs usable storage with at least 10485760 bytes, that is 10 MiB, free.
		if (!SDCardUtil.isSDCardUseable()) {
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_SDcard_disuse);
			return;
		}

		if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_SDcard_low_memory);
			return;
		}
		if (mEZPlayer != null) {
			//获取图片
			new Thread() {
				public void run() {
					// The frame is captured and saved on a worker thread; the capture sound plays
					// once a frame is obtained.
					Bitmap bmp = mEZPlayer.capturePicture();
					if (bmp != null) {
						try {
							mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
							String rootPath = EzvizConfig.EZVIZ_SCREENSHOT_ROOTPATH;
							String path = EZUtils.generateCaptureFilePath(rootPath, mCameraInfo.getCameraId(), mCameraInfo.getDeviceSerial());
							String thumnailPath = EZUtils.generateThumbnailFilePath(path);
							// If either generated path is empty, the bitmap is recycled and
							// nothing is saved.
							if (TextUtils.isEmpty(path) || TextUtils.isEmpty(thumnailPath)) {
								bmp.recycle();
								bmp = null;
								return;
							}
							path += ".jpg";
							thumnailPath += ".jpg";
							EZUtils.saveCapturePictrue(path, thumnailPath, bmp);
							// The saved file is passed to MediaScanner as jpg, and the success
							// toast is posted to the UI thread because this runs on the worker
							// thread.
							new MediaScanner(EzvizMonitorActivity.this).scanFile(path, "jpg");
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(EzvizMonitorActivity.this, getResources().getString(R.string.kr_screenShot_success), Toast.LENGTH_SHORT).show();
								}
							});
						} catch (InnerException e) {
							e.printStackTrace();
						} finally {
							// The bitmap is recycled in every path after the save attempt,
							// including when saving throws InnerException.
							if (bmp != null) {
								bmp.recycle();
								bmp = null;
							}
						}
					}
					super.run();
				};
			}.start();
		}

	}
	/**
	 * 开始录像
	 */
	private void startRealPlayRecord() {

		if (!SDCardUtil.isSDCardUseable()) {
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_SDcard_disuse);
			return;
		}

		// Recording needs usable storage with at least 20971520 bytes, that is 20 MiB, free.
		if (SDCardUtil.getSDCardRemainSize() < 20971520L) {
			Utils.showToast(EzvizMonitorActivity.this, R.string.kr_ysy_SDcard_low_memory);
			return;
		}
		if (mEZPlayer != null) {
			new Thread() {
				public void run() {
					super.run();
					// A frame captured at record start is saved only as a thumbnail (null main
					// path); the thumbnail and the generated path are then passed to MediaScanner.
					Bitmap bmp = mEZPlayer.capturePicture();
					if (bmp != null) {
						try {
							String rootPath = EzvizConfig.EZVIZ_SCREENSHOT_ROOTPATH;
							String path = EZUtils.generateCaptureFilePath(rootPath, mCameraInfo.getCameraId(), mCameraInfo.getDeviceSerial());
							String thumnailPath = EZUtils.generateThumbnailFilePath(path);
							if (TextUtils.isEmpty(path) || TextUtils.isEmpty(thumnailPath)) {
								bmp.recycle();
								bmp = null;
								return;
							}
							path += ".jpg";
							thumnailPath += ".jpg";
							EZUtils.saveCapturePictrue(null, thumnailPath, bmp);
							final MediaScanner mMediaScanner = new MediaScanner(EzvizMonitorActivity.this);
							mMediaScanner.scanFile(thumnailPath, "jpg");
							mMediaScanner.scanFile(path, "jpg");
							mMediaScanner.scanFile(path, "mp4");
						} catch (InnerException e) {
							e.printStackTrace();
						} finally {
							if (bmp != null) {
								bmp.recycle();
								bmp = null;
							}
						}

					}
				};
			}.start();
			// On the calling thread, the record sound plays and local recording starts with
			// mLocalRecordCb, which writes chunks to mOs; mIsRecording is set later by message
			// 107.
			mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
			mEZPlayer.startLocalRecord(mLocalRecordCb);
		}
	}
	
	/**
	 * 结束录像
	 */
	private void stopRealPlayRecord() {
		if (mEZPlayer != null && mIsRecording) {
			// Nothing was saved when no record file could be opened.
			Utils.showToast(EzvizMonitorActivity.this, getResources().getString(mOs != null ? R.string.kr_ysy_record_alread_save_to_sdcard : R.string.kr_ysy_record_failed));
			setRealPlayStopRecordUI();
			mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
			// The player's local record is stopped before the stream is closed; close errors are
			// ignored and mOs is nulled either way.
			mEZPlayer.stopLocalRecord();
			if (mOs != null) {
				try {
					mOs.close();
				} catch (Exception e) {

				} finally {
					mOs = null;
				}
			}

			// Cleared last, so the record buttons start a new recording on the next press.
			mIsRecording = false;
		}

	}

	/**
	 * 释放资源
	 */
	private void releaseResource() {
		// Closes the popup and stops playback unless it is already stopped; used before finishing
		// from the back key, back arrow and hang-up.
		closePTZPopupWindow();
		if (mStatus != 2) {
			stopRealPlay();
		}
	}

	/**
	 * 监听SCREEN_OFF广播
	 */
	private class RealPlayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Screen-off stops a live stream and marks it 4, so the next onResume in portrait
			// restarts it.
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				closePTZPopupWindow();
				if (mStatus != 2) {
					stopRealPlay();
					mStatus = 4;
				}
			}
		}
	}

}
