/*
 * Shows a live P2P video feed from one device and lets the user mute it, hold to talk, take
 * screenshots, toggle remote recording, open the playback list or switch between portrait and
 * full-screen landscape. onCreate reads the device from the launching intent, binds the views,
 * registers mReceiver and requests the device settings, and onResume then opens the P2P view and
 * places the call. Device replies arrive as broadcasts that mReceiver dispatches by action. Call
 * acceptance sizes the video area and readiness hides the waiting view. The record-type, SD card
 * and record-switch replies set canRecord and currenRecordSwitch, which the record buttons read.
 * The hang-up and back buttons, a quick second Back key press and Home all end in reject(), which
 * rejects the call once and finishes.
 */
package com.selbenix.cloud.biz.gwell.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.biz.gwell.config.GwellConfigs;
import com.selbenix.cloud.utils.ImageUtils;
import com.selbenix.cloud.utils.SettingManager;
import com.selbenix.cloud.utils.StringUtils;
import com.selbenix.cloud.widget.HeadView;

import java.util.List;

/**
 * N62监控界面
 */
public class N62MonitorActivity extends BaseMonitorActivity implements View.OnClickListener {

    /**
     * Time of the last Back press that showed the exit hint. It starts at 0, so the first press is
     * always more than 2000 ms later and only shows the hint.
     */
    private long exitTime;
    /**
     * isRegisted lets onDestroy unregister mReceiver only if regFilter actually ran, which it does
     * not when the device data is empty. isReject makes reject() act at most once.
     */
    private boolean isRegisted, isReject;
    /**
     * devicePwd holds the value returned by P2PHandler.EntryPassword rather than the password from
     * the intent, and that value is what every P2PHandler call and the playback intent receive.
     */
    private String userId, devicePwd, deviceId, deviceName;
    /**
     * currenRecordSwitch starts at 0 until RET_GET_REMOTE_RECORD_SWITCH or a record tap sets it.
     * currenRecordType stays -1 until RET_GET_RECORD_TYPE arrives. scrrenOrientation is kept by
     * hand from button taps and configuration changes, and it gates both the portrait resize on
     * P2P_ACCEPT and the tap-to-toggle of the landscape controls.
     */
    private int screenWidth, SDcardId, currenRecordSwitch, currenRecordType = -1, scrrenOrientation;

    //系统参数相关-----------------------------------//
    private boolean canRecord;//手动录像类型是否设置成功
    private AudioManager mAudioManager;// 音频管理器
    /**
     * Captured once in onCreate. Muting writes 0 to the stream but leaves this value alone, so
     * unmuting and onDestroy can return to it.
     */
    private int mCurrentVolume;// 当前音量
    private boolean mIsCloseVoice;// 是否关闭声音

    //视频等待界面-----------------------------------//
    private RelativeLayout rl_headView;
    /**
     * Part of the waiting view shown until P2P_READY; on P2P_REJECT its progress bar is hidden and
     * this text shows the error message.
     */
    private TextView tv_connect;
    private HeadView ivHead;
    private ProgressBar progress_monitor;

    //布局相关界面-----------------------------------//
    private TextView tv_name;
    private RelativeLayout rl_p2p;
    /**
     * Portrait controls inside half_control. onClick pairs each with its landscape twin in
     * full_control so both act the same, and record icons are always updated on both sets
     * together.
     */
    private ImageView iv_voice, iv_record, iv_screenshot, iv_speak, iv_playback, iv_full_screen, iv_half_screen;

    //全屏相关界面-----------------------------------//
    private RelativeLayout full_control;
    private ImageView close_voice, send_voice, record, screenshot, hungup;

    //半屏相关界面-----------------------------------//
    private RelativeLayout back, layout_title;
    private LinearLayout half_control, layout_voice_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n62_monitor);
        // The keyguard and lock-screen flags let the feed appear over a locked device; the next
        // flags wake the screen and keep it on during the call.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getIntent() != null && getIntent().getExtras() != null) {
            //获取从上一个界面传过来的参数
            MonitorInfo monitorInfo = getIntent().getExtras().getParcelable("monitorInfoEntity");
            deviceId = monitorInfo.getDeviceId();
            // The password is passed through EntryPassword once here; the result is what is tested
            // for emptiness below and handed to every later device call.
            devicePwd = P2PHandler.getInstance().EntryPassword(monitorInfo.getDevicePwd());
            deviceName = monitorInfo.getDeviceName();
            // Caller id used by call() in initP2P.
            userId = SettingManager.getInstance(this).getN62UserId();
        }
        // With an empty id or password nothing is set up, including the receiver. Calling finish()
        // from onCreate skips onResume, so initP2P never places a call with missing data.
        if (!StringUtils.isEmpty(deviceId) && !StringUtils.isEmpty(devicePwd)) {
            initComponent();
            // screenWidth must be known before any P2P_ACCEPT arrives, which is why it is read
            // before regFilter registers the receiver.
            getScreenWithHeigh();
            regFilter();
            setHeaderImage();
            //初始化声音
            if (mAudioManager == null)
                mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The screen is treated as portrait at start, so a P2P_ACCEPT resizes the video area
            // until the user goes full screen.
            scrrenOrientation = Configuration.ORIENTATION_PORTRAIT;
            Log.i("TAG_00", "先读取NPC设备信息");
            // Requests the device settings; the ACK_GET_NPC_SETTINGS handler re-sends this request
            // on a network error.
            P2PHandler.getInstance().getNpcSettings(deviceId, devicePwd);
        } else {
            Toast.makeText(this, getResources().getString(R.string.kr_device_not_exists), Toast.LENGTH_SHORT).show();
            Log.i("TAG_N62", "服务器传过来的设备参数为空");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen looks up the view
        // and places the call again.
        initP2P();
    }

    /**
     * Binds every view and listener. It must run before regFilter, because mReceiver touches these
     * views as soon as broadcasts arrive.
     */
    private void initComponent() {
        //视频等待界面
        rl_headView = (RelativeLayout) this.findViewById(R.id.rl_headView);
        tv_connect = (TextView) this.findViewById(R.id.tv_wait_for_connect);
        ivHead = (HeadView) this.findViewById(R.id.hv_head);
        progress_monitor = (ProgressBar) this.findViewById(R.id.progress_monitor);

        layout_title = (RelativeLayout) this.findViewById(R.id.layout_title);//公共顶部控件
        back = (RelativeLayout) this.findViewById(R.id.back_btn);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        rl_p2p = (RelativeLayout) this.findViewById(R.id.rl_p2p);

        //底部控件布局
        full_control = (RelativeLayout) this.findViewById(R.id.control_bottom);
        close_voice = (ImageView) this.findViewById(R.id.close_voice);// 开关声音
        send_voice = (ImageView) this.findViewById(R.id.send_voice);// 发送对方声音
        record = (ImageView) this.findViewById(R.id.record);// 录像
        screenshot = (ImageView) this.findViewById(R.id.screenshot);// 截屏
        hungup = (ImageView) this.findViewById(R.id.hungup);// 挂断
        iv_half_screen = (ImageView) this.findViewById(R.id.iv_half_screen);// 半屏展示
        layout_voice_state = (LinearLayout) this.findViewById(R.id.layout_voice_state);// 音频状态

        half_control = (LinearLayout) this.findViewById(R.id.l_control);
        iv_voice = (ImageView) this.findViewById(R.id.iv_voice);// 开关声音
        iv_playback = (ImageView) this.findViewById(R.id.iv_playback);// 回放
        iv_record = (ImageView) this.findViewById(R.id.iv_record);// 录像
        iv_full_screen = (ImageView) this.findViewById(R.id.iv_full_screen);// 全屏展示
        iv_speak = (ImageView) this.findViewById(R.id.iv_speak);// 发送对方声音
        iv_screenshot = (ImageView) this.findViewById(R.id.iv_screenshot);// 截屏

        //先赋值
        tv_name.setText(deviceName);
        //设置响应事件
        back.setOnClickListener(this);
        close_voice.setOnClickListener(this);
        screenshot.setOnClickListener(this);
        record.setOnClickListener(this);
        hungup.setOnClickListener(this);
        iv_half_screen.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        iv_playback.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        iv_screenshot.setOnClickListener(this);
        //按住说话
        iv_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layout_voice_state.setVisibility(View.VISIBLE);
                        iv_speak.setBackgroundResource(R.drawable.portrait_speak_p);
                        Log.i("TAG_lina", "01初始化控件时候--按下--开");
                        setMute(false);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        layout_voice_state.setVisibility(View.GONE);
                        iv_speak.setBackgroundResource(R.drawable.portrait_speak);
                        Log.i("TAG_lina", "01初始化控件时候--抬起--关");
                        setMute(true);
                        return true;
                }
                return false;
            }
        });
        // Same press-to-talk behaviour for the landscape button, with its own pressed and normal
        // icons.
        send_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layout_voice_state.setVisibility(View.VISIBLE);
                        send_voice.setBackgroundResource(R.drawable.ic_send_audio_p);
                        setMute(false);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        layout_voice_state.setVisibility(View.GONE);
                        send_voice.setBackgroundResource(R.drawable.ic_send_audio);
                        setMute(true);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Listens for the call-state actions and the device reply actions dispatched in mReceiver. The
     * registration lasts until onDestroy.
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selbenix.P2P_REJECT");
        filter.addAction("com.selbenix.P2P_ACCEPT");
        filter.addAction("com.selbenix.P2P_READY");
        filter.addAction("com.selbenix.ACK_GET_SD_CARD_CAPACITY");
        filter.addAction("com.selbenix.RET_GET_SD_CARD_CAPACITY");
        filter.addAction("com.selbenix.ACK_SET_RECORD_TYPE");
        filter.addAction("com.selbenix.RET_SET_RECORD_TYPE");
        filter.addAction("com.selbenix.ACK_SET_RECORD_SWITCH");
        filter.addAction("com.selbenix.RET_SET_RECORD_SWITCH");
        filter.addAction("com.selbenix.ACK_GET_NPC_SETTINGS");
        filter.addAction("com.selbenix.RET_GET_RECORD_TYPE");
        filter.addAction("com.selbenix.RET_GET_REMOTE_RECORD_SWITCH");
        registerReceiver(mReceiver, filter);
        isRegisted = true;
    }

    /**
     * Dispatches on the action. ACK_ replies report request status: ACK_PWD_ERROR only logs,
     * ACK_NET_ERROR re-sends the same request, and other results do nothing. RET_ replies carry
     * values. Recording setup chains through here: RET_GET_RECORD_TYPE; then, for a non-manual
     * type, RET_GET_SD_CARD_CAPACITY; then setRecordType to manual; then RET_SET_RECORD_TYPE,
     * which decides canRecord.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selbenix.P2P_ACCEPT")) {
                // type[0] and type[1] go into static P2PView fields, which onConfigurationChanged
                // reads again when returning to portrait; fewer than two values are ignored.
                int[] type = intent.getIntArrayExtra("type");
                if (type == null || type.length < 2) {
                    return;
                }
                P2PView.type = type[0];
                P2PView.scale = type[1];
                int height;
                // Type 1 with scale 0 gets a 4:3 area and anything else 16:9. With screenWidth
                // 1080 that is 1080*3/4 = 810 or 1080*9/16 = 607 pixels, since integer division
                // drops the .5.
                if (P2PView.type == 1 && P2PView.scale == 0) {
                    height = screenWidth * 3 / 4;
                    setIsLand(true);
                } else {
                    height = screenWidth * 9 / 16;
                    setIsLand(false);
                }
                // In landscape rl_p2p already fills the parent, so only portrait is resized here.
                if (scrrenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    parames.height = height;
                    rl_p2p.setLayoutParams(parames);
                }
            } else if (intent.getAction().equals("com.selbenix.P2P_READY")) {
                hideHeadView();
                // Once the stream is ready the waiting view is removed and the view is told to
                // match the current orientation.
                pView.updateScreenOrientation();
            } else if (intent.getAction().equals("com.selbenix.P2P_REJECT")) {
                String errorMsg = intent.getStringExtra("errorMsg");
                Log.i("TAG03_MonitorActivity", "监控挂断，原因是 = " + errorMsg);
                // The error text is shown only while the waiting view is still visible; after the
                // video is up a reject is only logged.
                if (rl_headView.getVisibility() == View.VISIBLE) {
                    progress_monitor.setVisibility(View.GONE);
                    tv_connect.setText(errorMsg);
                }
            } else if (intent.getAction().equals("com.selbenix.ACK_GET_SD_CARD_CAPACITY")) {//获取SD卡容量后的回应
                int result = intent.getIntExtra("result", -1);
                if (result == GwellConfigs.ACK_PWD_ERROR) {
                    Log.i("TAG_02", "获取SD卡信息，密码验证错误，有人改设备密码了");
                } else if (result == GwellConfigs.ACK_NET_ERROR) {
                    Log.i("TAG_02", "获取SD卡信息，网络验证错误，重新获取");
                    P2PHandler.getInstance().getSdCardCapacity(deviceId, devicePwd, "");
                }
            } else if (intent.getAction().equals("com.selbenix.RET_GET_SD_CARD_CAPACITY")) {//发送获取SD卡之后返回的信息处理
                int total_capacity = intent.getIntExtra("total_capacity", -1);
                int remain_capacity = intent.getIntExtra("remain_capacity", -1);
                int state = intent.getIntExtra("state", -1);
                // Kept in a field, but only read within this branch.
                SDcardId = intent.getIntExtra("SDcardID", -1);
                // The id is left-padded with zeros to eight binary digits, and character 3, the
                // fourth from the left, picks the SD card or USB log line. For example, SDcardID
                // 16 gives 10000, padded to 00010000, so the character is '1'. Ids wider than
                // eight bits are not padded, so the index counts from their highest bit; the
                // default -1 becomes 32 ones and reads '1'.
                String id = Integer.toBinaryString(SDcardId);
                while (id.length() < 8) {
                    id = "0" + id;
                }
                char sdCardBit = id.charAt(3);
                // State 1 is treated as storage present, and only then is the record type set to
                // manual. Otherwise canRecord keeps its earlier value and the user is told there
                // is no card.
                if (state == 1) {
                    if (sdCardBit == '1') {
                        Log.i("TAG_02 SD卡信息", "SD卡--ID = +" + id + ";总容量 = " + String.valueOf(total_capacity) + "M;还剩余 = " + String.valueOf(remain_capacity) + "M");
                    } else if (sdCardBit == '0') {
                        Log.i("TAG_02 SD信息", "USB--总容量 = " + String.valueOf(total_capacity) + "M;还剩余 = " + String.valueOf(remain_capacity) + "M");
                    }
                    Log.i("TAG_02", "SD卡存在,即将设置录像类型为手动录像模式");
                    P2PHandler.getInstance().setRecordType(deviceId, devicePwd, GwellConfigs.RECORD_TYPE_MANUAL);
                } else {
                    Log.i("TAG_02 SD卡", "SD卡不存在");
                    Toast.makeText(N62MonitorActivity.this, getResources().getString(R.string.kr_sdcard_not_exists), Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals("com.selbenix.ACK_SET_RECORD_TYPE")) {//设置录像类型后返回
                int result = intent.getIntExtra("result", -1);
                if (result == GwellConfigs.ACK_PWD_ERROR) {
                    Log.i("TAG_03", "设置录像类型，密码验证错误，有人改设备密码了");
                } else if (result == GwellConfigs.ACK_NET_ERROR) {
                    Log.i("TAG_03", "设置录像类型，网络验证错误，重新设置");
                    // Re-sends the manual record type after a network error; a password error
                    // leaves canRecord as it was.
                    P2PHandler.getInstance().setRecordType(deviceId, devicePwd, GwellConfigs.RECORD_TYPE_MANUAL);
                }
            } else if (intent.getAction().equals("com.selbenix.RET_SET_RECORD_TYPE")) {
                //设置手动录像类型回调
                int result = intent.getIntExtra("result", -1);
                // Any result other than SETTING_SUCCESS, including a missing one, disables the
                // record buttons.
                if (result == GwellConfigs.SETTING_SUCCESS) {
                    Log.i("TAG_03", "设置手动录像类型OK");
                    canRecord = true;
                } else {
                    Log.i("TAG_03", "手动录像类型设置失败");
                    canRecord = false;
                }
            } else if (intent.getAction().equals("com.selbenix.RET_SET_RECORD_SWITCH")) {//设置当前远程录像开关状态回调
                // The switch reply is only logged; the icons were already flipped in onClick.
                int state = intent.getIntExtra("state", -1);
                Log.i("TAG_04", "设置自动录像开关  state = " + state);
            } else if (intent.getAction().equals("com.selbenix.ACK_SET_RECORD_SWITCH")) {
                int result = intent.getIntExtra("result", -1);
                if (result == GwellConfigs.ACK_PWD_ERROR) {
                    Log.i("TAG_04", "设置录像开关，密码验证错误，有人改设备密码了");
                } else if (result == GwellConfigs.ACK_NET_ERROR) {
                    Log.i("TAG_04", "设置录像开关，网络验证错误，重新设置");
                    // Re-sends currenRecordSwitch, which onClick flipped before the first send, so
                    // the retry repeats the state the user asked for.
                    P2PHandler.getInstance().setRemoteRecord(deviceId, devicePwd, currenRecordSwitch);
                }
            } else if (intent.getAction().equals("com.selbenix.RET_GET_RECORD_TYPE")) {//获取录像类型
                int state = intent.getIntExtra("state", -1);
                Log.i("TAG_01", "获取--录像类型 type(0是手动，1是报警录像，2是定时录像) = " + state);
                // A non-manual type here starts the SD card query that leads to setting manual
                // mode.
                updateRecordType(state);
            } else if (intent.getAction().equals("com.selbenix.RET_GET_REMOTE_RECORD_SWITCH")) {//获取远程录像开关状态
                int state = intent.getIntExtra("state", -1);
                Log.i("TAG_01", "获取--自动录像开关状态 state（0关，1开） = " + state);
                // Syncs the record icons with the device's current switch state.
                updateRecordSwitch(state);
            } else if (intent.getAction().equals("com.selbenix.ACK_GET_NPC_SETTINGS")) {
                int result = intent.getIntExtra("result", -1);
                if (result == GwellConfigs.ACK_PWD_ERROR) {
                    Log.i("TAG_01", "获取--NPC基本信息，密码验证错误，有人改设备密码了");
                } else if (result == GwellConfigs.ACK_NET_ERROR) {
                    Log.i("TAG_01", "获取--NPC基本信息，网络验证错误，重新获取");
                    P2PHandler.getInstance().getNpcSettings(deviceId, devicePwd);
                }
            }
        }
    };

    /**
     * pView, declared in the base class, must be looked up before initP2PView uses it.
     * setMute(true) sets the same state the talk buttons return to on release, before audio starts
     * and the call is placed with userId, devicePwd and deviceId.
     */
    private void initP2P() {
        pView = (P2PView) this.findViewById(R.id.pview);
        initP2PView(7);
        setMute(true);
        P2PHandler.getInstance().openAudioAndStartPlaying(1);
        P2PHandler.getInstance().call(userId, devicePwd, true, 1, deviceId, "", "", 2, deviceId);
    }

    private void getScreenWithHeigh() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read once, in whatever orientation onCreate runs, and reused for every later height
        // calculation.
        screenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）
    }

    /**
     * Each portrait control and its landscape twin share a case, so both trigger the same action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.hungup:
                releaseResource();
                break;
            case R.id.iv_voice:
            case R.id.close_voice:
                // A saved volume of 0 is raised to 1, so unmuting always gives audible sound. The
                // flag 0 shows no volume panel.
                if (mIsCloseVoice) {// 打开声音
                    mIsCloseVoice = false;
                    iv_voice.setImageResource(R.drawable.selector_half_screen_voice_open);
                    close_voice.setBackgroundResource(R.drawable.m_voice_on);
                    if (mCurrentVolume == 0) {
                        mCurrentVolume = 1;
                    }
                    if (mAudioManager != null)
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
                } else {// 关闭声音
                    // Muting leaves mCurrentVolume unchanged, so unmute here or onDestroy can
                    // restore it.
                    mIsCloseVoice = true;

                    iv_voice.setImageResource(R.drawable.selector_half_screen_voice_close);
                    close_voice.setBackgroundResource(R.drawable.m_voice_off);
                    if (mAudioManager != null)
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
                break;
            case R.id.screenshot:
            case R.id.iv_screenshot:
                captureScreen(-1);
                break;
            case R.id.record:
            case R.id.iv_record:
                // canRecord stays false until the device reports manual type or a successful
                // manual-type setting.
                if (canRecord == false) {
                    Toast.makeText(this, getResources().getString(R.string.kr_record_error), Toast.LENGTH_SHORT).show();
                } else {
                    // The switch and both icons flip before the device answers. switchRecord then
                    // sends the new state, and nothing in the ACK or RET handling reverts the
                    // icons.
                    if (currenRecordSwitch == GwellConfigs.RECORD_SWITCH_ON) {
                        currenRecordSwitch = GwellConfigs.RECORD_SWITCH_OFF;
                        iv_record.setImageResource(R.drawable.iv_record_half_normal);
                        record.setImageResource(R.drawable.iv_record_normal);
                    } else {
                        currenRecordSwitch = GwellConfigs.RECORD_SWITCH_ON;
                        iv_record.setImageResource(R.drawable.iv_record_half_pressed);
                        record.setImageResource(R.drawable.iv_record_pressed);
                    }
                    switchRecord();
                }
                break;
            case R.id.iv_half_screen:
                // scrrenOrientation changes at once; the layout itself is switched in
                // onConfigurationChanged once the rotation happens.
                scrrenOrientation = Configuration.ORIENTATION_PORTRAIT;
                N62MonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_playback:
                // The playback list receives the EntryPassword result, not the original password.
                // finish() closes this screen after the list is started.
                Intent intent = new Intent(this, N62PlayBackListActivity.class);
                intent.putExtra("monitorInfo_deviceId", deviceId);
                intent.putExtra("monitorInfo_devicePwd", devicePwd);
                intent.putExtra("monitorInfo_deviceName", deviceName);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_full_screen:
                scrrenOrientation = Configuration.ORIENTATION_LANDSCAPE;
                N62MonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    //开始或停止录像
    private void switchRecord() {
        // The toast text and the value sent both follow currenRecordSwitch as already flipped by
        // onClick.
        Toast.makeText(this,
                currenRecordSwitch == GwellConfigs.RECORD_SWITCH_ON ? getResources().getString(R.string.kr_record_start) : getResources().getString(R.string.kr_record_end), Toast.LENGTH_SHORT)
                .show();
        if (currenRecordSwitch == GwellConfigs.RECORD_SWITCH_ON) {//打开
            P2PHandler.getInstance().setRemoteRecord(deviceId, devicePwd, GwellConfigs.RECORD_SWITCH_ON);
        } else {//关闭
            P2PHandler.getInstance().setRemoteRecord(deviceId, devicePwd, GwellConfigs.RECORD_SWITCH_OFF);
        }
    }

    //更新录像当前录像类型，0是手动录像，1是报警录像
    private void updateRecordType(int type) {
        // Any type other than manual triggers the SD card query, whose reply sets the device to
        // manual. A manual type enables the record buttons at once.
        currenRecordType = type;
        if (currenRecordType != GwellConfigs.RECORD_TYPE_MANUAL) {//不是手动录像模式，根据逻辑还要先获取一下SD卡信息
            Log.i("TAG_01", "当前不是自动录像模式，先获取SD卡信息");
            P2PHandler.getInstance().getSdCardCapacity(deviceId, devicePwd, "");
        } else {
            canRecord = true;
        }
    }

    //更新当前远程录像开关状态
    private void updateRecordSwitch(int state) {
        // Any state other than RECORD_SWITCH_ON is stored as RECORD_SWITCH_OFF, and both portrait
        // and landscape icons follow.
        if (state == GwellConfigs.RECORD_SWITCH_ON) {
            currenRecordSwitch = GwellConfigs.RECORD_SWITCH_ON;
            iv_record.setImageResource(R.drawable.iv_record_half_pressed);
            record.setImageResource(R.drawable.iv_record_pressed);
        } else {
            currenRecordSwitch = GwellConfigs.RECORD_SWITCH_OFF;
            iv_record.setImageResource(R.drawable.iv_record_half_normal);
            record.setImageResource(R.drawable.iv_record_normal);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the title and portrait controls are hidden, the overlay controls are shown
        // and rl_p2p fills the parent. isFullScreen is set so the portrait branch knows halfScreen
        // is needed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            scrrenOrientation = Configuration.ORIENTATION_LANDSCAPE;
            // 去除title布局
            layout_title.setVisibility(View.GONE);
            // 半屏控制布局隐藏
            half_control.setVisibility(View.GONE);
            // 全屏控制布局显示
            full_control.setVisibility(View.VISIBLE);
            // 全屏
            pView.fullScreen();
            isFullScreen = true;
            LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rl_p2p.setLayoutParams(parames);
        } else {// 竖屏
            scrrenOrientation = Configuration.ORIENTATION_PORTRAIT;
            // 显示title布局
            layout_title.setVisibility(View.VISIBLE);
            // 显示半屏控制布局
            half_control.setVisibility(View.VISIBLE);
            // 隐藏全屏控制布局
            full_control.setVisibility(View.GONE);
            // 半屏
            if (isFullScreen) {
                isFullScreen = false;
                pView.halfScreen();
            }
            // Same sizing as the P2P_ACCEPT handler, using the static type and scale stored there.
            // For example, type 1 with scale 0 on a 720 px width gives 720*3/4 = 540 pixels.
            if (P2PView.type == 1) {
                if (P2PView.scale == 0) {
                    int heigh = screenWidth * 3 / 4;
                    LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    parames.height = heigh;
                    rl_p2p.setLayoutParams(parames);
                } else {
                    int heigh = screenWidth * 9 / 16;
                    LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    parames.height = heigh;
                    rl_p2p.setLayoutParams(parames);
                }
            } else {
                int height = screenWidth * 9 / 16;
                LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                parames.height = height;
                rl_p2p.setLayoutParams(parames);
            }
        }
    }

    @Override
    protected void onP2PViewSingleTap() {
        // A single tap on the video toggles the landscape overlay controls.
        changeControl();
    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess, int prePoint) {
        if (isSuccess) {// 截屏成功
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.kr_screenShot_success), Toast.LENGTH_SHORT).show();
            // Copies the first path returned for this device to the gallery. An empty list skips
            // the copy, but the success toast has already shown.
            List<String> pictrues = ImageUtils.getScreenShotImagePath(deviceId, 1);
            if (pictrues.size() > 0) {
                ImageUtils.saveImgToGallery(pictrues.get(0));
            }
        } else {// 截屏失败
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.kr_screenShot_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private void changeControl() {
        // Taps in portrait do nothing; the portrait controls are always shown.
        if (scrrenOrientation != Configuration.ORIENTATION_PORTRAIT) {
            // The overlay stays VISIBLE while the 100 ms fade runs and becomes GONE only in
            // onAnimationEnd.
            if (full_control.getVisibility() == View.VISIBLE) {//要隐藏
                Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                anim.setDuration(100);
                full_control.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        full_control.setVisibility(View.GONE);
                    }
                });
            } else {
                // Made visible and raised above the video before fading in over 100 ms.
                full_control.setVisibility(View.VISIBLE);
                full_control.bringToFront();
                Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                anim.setDuration(100);
                full_control.startAnimation(anim);
            }
        }
    }

    private void hideHeadView() {
        rl_headView.setVisibility(View.GONE);
    }

    private void setHeaderImage() {
        // Loads the device's header image into the waiting view.
        ivHead.updateImage(deviceId, 1);
    }

    private void reject() {
        // The guard makes the hang-up button, the back button, a second Back press and Home reject
        // the call only once, even if several fire.
        if (!isReject) {
            isReject = true;
            P2PHandler.getInstance().reject();
            finish();
        }
    }

    @Override
    public void onHomePressed() {
        super.onHomePressed();
        // Leaving with Home rejects the call and finishes this screen after the base handling.
        reject();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of Back is handled. A press more than 2000 ms after the last hint shows
        // the hint and restarts the window; a press within it rejects and finishes. For example, a
        // hint at 10000 ms and a press at 11500 ms differ by 1500, so the call ends. Returning
        // true stops the default Back from closing the screen without rejecting.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, getResources().getString(R.string.kr_press_again_to_exit_monitor), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                releaseResource();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if regFilter ran, which the empty-device path in onCreate skips.
        if (isRegisted) {
            isRegisted = false;
            unregisterReceiver(mReceiver);
        }
        // If the user left the stream muted, its volume goes back to the value saved at start or
        // the last unmute.
        if (mIsCloseVoice && mAudioManager != null)// 恢复关闭声音前的音量
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        mAudioManager = null;
    }

    /**
     * Shared exit path for the hang-up button, the back button and the confirmed Back key.
     */
    private void releaseResource() {
        reject();
    }
}
