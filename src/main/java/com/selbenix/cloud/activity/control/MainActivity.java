/*
 * Hosts the app's four tabs (device list, monitor, reports, settings), swapping one fragment into
 * a container whenever a RadioGroup tab is checked. The fragments send their requests through the
 * DeviceCMDListener methods, which forward them to the shared TCP client service and schedule a
 * 20-second timeout message. Result callbacks are posted as messages to a single Handler, which
 * cancels the pending timeout and passes a status code (0 success, 1 failure, 2 timeout) to
 * whichever fragment is showing. The currentFragment index is the shared state that decides
 * routing, so results for a tab that is no longer visible are dropped. On an auto-login intent,
 * onCreate also starts a TCP login whose success registers the push id and whose timeout offers to
 * return to the login screen.
 */
package com.selbenix.cloud.activity.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.BaseActivity;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.acount.LoginActivity;
import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.activity.fragment.DeviceListFragment;
import com.selbenix.cloud.activity.fragment.MonitorFragment;
import com.selbenix.cloud.activity.fragment.ReportFragment;
import com.selbenix.cloud.activity.fragment.SetFragment;
import com.selbenix.cloud.activity.listener.DeviceCMDListener;
import com.selbenix.cloud.utils.DialogManager;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.StringUtils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, DeviceCMDListener {
	private RadioButton rb_device, rb_monitor, rb_report, rb_set;
	private RadioGroup rg_tab;

	// 主界面需要加载的四个fragment
	private DeviceListFragment deviceListFragment;
	private MonitorFragment monitorFragment;
	private ReportFragment reportFragment;
	private SetFragment setFragment;

	private FragmentManager manager;
	/**
	 * Every handler case and every result callback checks this index, so it must be updated
	 * together with each replaceFrag call or results will reach the wrong tab or be dropped.
	 */
	private byte currentFragment; // 正在显示的fragment，0：设备列表；1：视频监控；2：日志列表；3：设置列表

	private AlertDialog logoutDialog;
	// 标签抖动动画
	private Animation shake_anim;

	/**
	 * Constants travel as Message.what via ordinal() and are mapped back with values()[what], so
	 * anything posted to handler must use one of these ordinals; that lookup runs before the try
	 * block.
	 */
	private enum Handler_key {
		RECEIVE_REPORT_SUCCESS, RECEIVE_REPORT_FAILED, RECEIVE_REPORT_TIMEOUT, RECEIVE_DATA_SUCCESS, RECEIVE_DATA_FAILED, RECEIVE_DATA_TIMEOUT, RECEIVE_MONITOR_SUCCESS, RECEIVE_MONITOR_FAILED, RECEIVE_MONITOR_TIMEOUT, SET_CMD_SUCCESS, SET_CMD_FAILED, STATE_CHANGED, LOGIN_TIMEOUT, LOGIN_SUCCESS
	}

	/**
	 * Each request posts a TIMEOUT message 20 s ahead, and SUCCESS or FAILED removes it, so
	 * normally only one outcome reaches the fragment; e.g. a device list requested at t=0 and
	 * answered at t=3 s removes the t=20 s timeout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Handler_key key = Handler_key.values()[msg.what];
			try {
				switch (key) {
				// 接收日志报告处理
				case RECEIVE_REPORT_SUCCESS: // 接收成功
					handler.removeMessages(Handler_key.RECEIVE_REPORT_TIMEOUT
							.ordinal());
					// didReceiveData takes the status code first: 0 with a Bundle on success, 1
					// with an error string, 2 with nothing on timeout; the monitor and device
					// cases use the same convention.
					if (2 == currentFragment)// 日志
						reportFragment.didReceiveData(0, null,
								(Bundle) msg.obj);

					break;

				case RECEIVE_REPORT_FAILED: // 接收失败
					handler.removeMessages(Handler_key.RECEIVE_REPORT_TIMEOUT
							.ordinal());
					if (2 == currentFragment)// 日志
						reportFragment.didReceiveData(1, (String) msg.obj, null);
					break;

				// Nothing to cancel here; this case runs only if neither success nor failure
				// arrived within the 20 s.
				case RECEIVE_REPORT_TIMEOUT: // 接收超时
					if (2 == currentFragment)// 日志
						reportFragment.didReceiveData(2, null, null);
					break;

				// 主页面设备列表处理
				case RECEIVE_DATA_SUCCESS: // 接收成功
					handler.removeMessages(Handler_key.RECEIVE_DATA_TIMEOUT
							.ordinal());
					if (currentFragment == 0) {
						deviceListFragment.didReceiveData(0, null,
								(Bundle) msg.obj);// 通知设备列表fragment获取成功;
					}
					break;

				case RECEIVE_DATA_FAILED: // 接收失败
					handler.removeMessages(Handler_key.RECEIVE_DATA_TIMEOUT
							.ordinal());
					if (currentFragment == 0) {
						deviceListFragment
								.didReceiveData(1, (String) msg.obj, null);// 通知主页面fragment获取设备列表解析失败
					}

					break;

				case RECEIVE_DATA_TIMEOUT: // 接收超时
					if (currentFragment == 0) {
						deviceListFragment.didReceiveData(2, null, null);
					}
					break;
					
				case RECEIVE_MONITOR_SUCCESS://监控列表获取成功
					handler.removeMessages(Handler_key.RECEIVE_MONITOR_TIMEOUT
							.ordinal());
					if (1 == currentFragment) 
						monitorFragment.didReceiveData(0, null,(Bundle) msg.obj);// 通知monitorFragment获取成功;
					break;
					
				case RECEIVE_MONITOR_FAILED:// 监控列表获取失败
					handler.removeMessages(Handler_key.RECEIVE_MONITOR_TIMEOUT
							.ordinal());
					if (1 == currentFragment)
						monitorFragment.didReceiveData(1, (String) msg.obj, null);// 通知monitorFragment获取失败;
					break;
					
				case RECEIVE_MONITOR_TIMEOUT://监控列表获取超时
					if (1 == currentFragment)
						monitorFragment.didReceiveData(2, null, null);// 通知monitorFragment获取超时;
					break;
					
				// Server-pushed events only update the device list or report tabs; on the monitor
				// or settings tab they are dropped.
				case STATE_CHANGED:
					if (currentFragment == 0) {
						deviceListFragment
								.didDataUpload((ReportInfoEntity) msg.obj);
					} else if (2 == currentFragment)// 日志
					{
						reportFragment.didDataUpload((ReportInfoEntity) msg.obj);
					}
					break;

				// Reached when no successful didLogin arrived within 20 s of the auto-login; the
				// dialog is kept in logoutDialog so onDestroy can dismiss it, and confirming opens
				// LoginActivity and finishes this activity.
				case LOGIN_TIMEOUT:
					logoutDialog = DialogManager
							.getChooseDialog(
									MainActivity.this,
									getResources().getString(
											R.string.kr_auto_login_error),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											startActivity(new Intent(
													MainActivity.this,
													LoginActivity.class));
											dialog.dismiss();
											MainActivity.this.finish();

										}
									});
					logoutDialog.show();
					break;

				case LOGIN_SUCCESS:// 自动登录成功
					// Stops the pending login-timeout dialog before storing the new manager id.
					handler.removeMessages(Handler_key.LOGIN_TIMEOUT.ordinal());
					settingManager.setManagerId((String) msg.obj);
					// 发送push给服务器
					if (StringUtils.isEmpty(settingManager.getRegistId())) {
						Log.i("TAG_MainActivity_push",
								"用户自动登录,push_RegistId = 空");
					} else {
						Log.i("TAG Mainactivity_push", "用户自动登录,push完成，即将发送CID,推送 = "
								+ settingManager.getPushStatus());
						// 发送CID
						MyApplication.tcpClientService.sendCIDToService((String) msg.obj, settingManager.getUsername(),
								settingManager.getRegistId(),
								settingManager.getPushStatus());
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_main);
		try {
			// Auto-login starts only when both the intent action matches and the AutoLoginType
			// extra is true; the catch keeps onCreate going if the login call throws, for example
			// when tcpClientService is null.
			if (getIntent() != null && getIntent().getAction() != null
					&& getIntent().getAction().equals("com.selbenix.cloud.AutoLoginType")
					&& getIntent().getBooleanExtra("AutoLoginType", false)) {
				// 自动登录,使用tcp协议
				MyApplication.tcpClientService
						.login(settingManager.getUsername(),
								settingManager.getUserPwd());
				handler.sendEmptyMessageDelayed(
						Handler_key.LOGIN_TIMEOUT.ordinal(), 20 * 1000);
			}
		} catch (Exception e) {
			Log.e("TAG_MainActivity", "防止摄像头crash后，APP重新执行到这里时报空指针");
			e.printStackTrace();
		}

		// Must be assigned before initViews, because initViews calls replaceFrag, which uses
		// manager.
		manager = getSupportFragmentManager();
		initViews();
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);//设置控制音频流
		Log.i("TAG_mainactivity", "onCreate,可获取的最大内存(Mb)="+ (Runtime.getRuntime().maxMemory()) / 1024 / 1024);//Android可获取的最大内存
	}

	private void initViews() {
		rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		rb_device = (RadioButton) findViewById(R.id.rb_device);
		rb_monitor = (RadioButton) findViewById(R.id.rb_monitor);
		rb_report = (RadioButton) findViewById(R.id.rb_report);
		rb_set = (RadioButton) findViewById(R.id.rb_set);
		// Each fragment is created once and reused; every tab switch puts the same instance back
		// into the container.
		deviceListFragment = new DeviceListFragment();
		monitorFragment = new MonitorFragment();
		reportFragment = new ReportFragment();
		setFragment = new SetFragment();
		replaceFrag(deviceListFragment); //默认显示deviceListFragment
		currentFragment = 0;
		// 获取标签抖动动画
		shake_anim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_shake);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("TAG Mainactivity", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending timeouts and results so none run after destruction, which would call
		// fragments or show a dialog on a dead activity.
		handler.removeCallbacksAndMessages(null);
		DialogManager.dismissDialog(logoutDialog);
		// 清除动画
		rb_device.clearAnimation();
		rb_report.clearAnimation();
		rb_monitor.clearAnimation();
		rb_set.clearAnimation();
		Log.i("TAG Mainactivity", "onDestroy");
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case replaces the fragment and then moves currentFragment, so a request from the
		// previous tab that answers later is ignored by the index checks.
		switch (checkedId) {
		case R.id.rb_device:
			replaceFrag(deviceListFragment);
			currentFragment = 0;
			shake_anim.reset();//开始动画前，先清除可能存在的动画
			rb_device.startAnimation(shake_anim);// 设备界面抖动动画
			break;
		case R.id.rb_monitor:
			replaceFrag(monitorFragment);
			currentFragment = 1;
			rb_monitor.startAnimation(shake_anim);
			break;

		case R.id.rb_report:
			replaceFrag(reportFragment);
			currentFragment = 2;
			rb_report.startAnimation(shake_anim);
			break;
		case R.id.rb_set:
				replaceFrag(setFragment);
				currentFragment = 3;
				rb_set.startAnimation(shake_anim);
			break;
		default:
			break;
		}
	}

	/**
	 * Fades the container from the old fragment to the new one; the transaction is not added to
	 * the back stack, so Back goes to exit() instead of the previous tab.
	 */
	private void replaceFrag(Fragment fragment) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.replace(R.id.frag_container, fragment);
		ft.commit();
	}

	/**
	 * 获取所有设备列表(分页)
	 */
	@Override
	public void getAllDeviceList(int pagesize, int pageindex) {
		// If the service is null no request is sent and no timeout is scheduled, so the fragment
		// gets no result at all; the monitor and report requests below behave the same way.
		if (MyApplication.tcpClientService != null) {
			MyApplication.tcpClientService.getAllDeviceList(
					settingManager.getManagerId(), pagesize, pageindex);// 获取所有设备
			// If this method is called again before a reply, a second timeout is queued, and a
			// single reply removes both because removeMessages matches by what.
			handler.sendEmptyMessageDelayed(
					Handler_key.RECEIVE_DATA_TIMEOUT.ordinal(), 20 * 1000);// 超时设定
		}
	}
	
	/**
	 * 获取监控列表
	 */
	@Override
	public void getMonitorList(int pagesize, int pageindex) {
		if (MyApplication.tcpClientService != null) {
			// The monitor request sends the username along with the manager id.
			MyApplication.tcpClientService.getMonitorList(
					settingManager.getManagerId(), settingManager.getUsername(), pagesize, pageindex);// 获取监控列表
			handler.sendEmptyMessageDelayed(
					Handler_key.RECEIVE_MONITOR_TIMEOUT.ordinal(), 20 * 1000);// 超时设定
		}		
	}

	/**
	 * 获取日志报告(分页)
	 */
	@Override
	public void getRecentLogList(int pagesize, int pageindex) {
		if (MyApplication.tcpClientService != null) {
			// Same request-plus-timeout pattern as the device list, answered through
			// didGetRecentLogList.
			MyApplication.tcpClientService.getRecentLogList(
					settingManager.getManagerId(), settingManager.getUsername(), pagesize, pageindex);// 获取日志列表
			handler.sendEmptyMessageDelayed(
					Handler_key.RECEIVE_REPORT_TIMEOUT.ordinal(), 20 * 1000);// 超时设定
		}
	}

	/**
	 * 接收并处理设备列表
	 */
	@Override
	public void didGetAllDecides_APP(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount,
			ArrayList<APPDeviceInfoEntity> list) {
		// Results for a tab that is not showing are only logged, and their pending timeout stays
		// queued but is dropped by the handler's index check.
		if (currentFragment != 0) {
			Log.i("TAG09 mainActivity", "收到设备列表回调--不是  设备fragment，不用处理");
		} else if (code == 0) {// 解析数据无误
			LogUtils.i("TAG09 mainActivity设备列表收到数据，解析结束", "总数据量："
					+ recordcount + ";每页最大数据量：" + pagesize + ";总页数："
					+ pagecount + ";当前所在页：" + pagenum);
			// The Bundle keys must match those the fragment reads; e.g. code 0 with recordcount
			// 45, pagesize 20 gives pagecount 3, all passed on unchanged.
			Bundle bundle = new Bundle();
			bundle.putInt("recordcount", recordcount);
			bundle.putInt("pagesize", pagesize);
			bundle.putInt("pagecount", pagecount);
			bundle.putInt("pagenum", pagenum);
			bundle.putParcelableArrayList("devicelist", list);
			Message.obtain(handler, Handler_key.RECEIVE_DATA_SUCCESS.ordinal(),
					bundle).sendToTarget();
		} else {
			LogUtils.i("TAG09 mainActivity 接收数据有误，解析结束", "错误信息：" + msg);
			Message.obtain(handler, Handler_key.RECEIVE_DATA_FAILED.ordinal(),
					msg).sendToTarget();
		}
	}

	/**
	 * 接收并处理监控列表
	 */
	@Override
	public void didGetMonitorList(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount, int count, int index,
			ArrayList<MonitorInfo> list) {
		// Same routing as the device list, with the list stored under "monitorList" for tab index
		// 1.
		if (1 != currentFragment) {
			Log.i("TAG09 mainActivity", "收到监控列表回调--不是  监控fragment，不用处理");
		} else if (code == 0) {// 解析数据无误
			LogUtils.i("TAG09 mainactivity收到获取监控列表回调", "总数据量：" + recordcount
					+ ";每页最大数据量：" + pagesize + ";总页数：" + pagecount + ";当前所在页："
					+ pagenum);
			Bundle bundle = new Bundle();
			bundle.putInt("recordcount", recordcount);
			bundle.putInt("pagesize", pagesize);
			bundle.putInt("pagecount", pagecount);
			bundle.putInt("pagenum", pagenum);
			bundle.putParcelableArrayList("monitorList", list);
			Message.obtain(handler,
					Handler_key.RECEIVE_MONITOR_SUCCESS.ordinal(), bundle)
					.sendToTarget();
		} else {
			LogUtils.i("TAG09 mainactivity收到获取监控列表回调错误", "错误信息："
					+ msg);
			Message.obtain(handler, Handler_key.RECEIVE_MONITOR_FAILED.ordinal(),
					msg).sendToTarget();
		}
	}

	/**
	 * 接收并处理日志列表
	 */
	@Override
	public void didGetRecentLogList(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount,
			ArrayList<ReportInfoEntity> list) {
		// Same routing for the report tab (index 2), with the list stored under "reportlist".
		if (2 != currentFragment) {
			Log.i("TAG09 mainActivity", "收到日志记录回调--不是  日志fragment，不用处理");
		} else if (code == 0) {// 解析数据无误
			LogUtils.i("TAG09 mainactivity收到获取报告信息回调", "总数据量：" + recordcount
					+ ";每页最大数据量：" + pagesize + ";总页数：" + pagecount + ";当前所在页："
					+ pagenum);
			Bundle bundle = new Bundle();
			bundle.putInt("recordcount", recordcount);
			bundle.putInt("pagesize", pagesize);
			bundle.putInt("pagecount", pagecount);
			bundle.putInt("pagenum", pagenum);
			bundle.putParcelableArrayList("reportlist", list);
			Message.obtain(handler,
					Handler_key.RECEIVE_REPORT_SUCCESS.ordinal(), bundle)
					.sendToTarget();
		} else {
			LogUtils.i("TAG09 mainactivity收到获取报告信息回调错误", "错误信息：" + msg);
			Message.obtain(handler, Handler_key.RECEIVE_REPORT_FAILED.ordinal(),
					msg).sendToTarget();
		}
	}

	/**
	 * 服务器推送事件上报,通知当前fragment更新数据
	 */
	@Override
	public void didEventResponse(ReportInfoEntity reportInfoEntity) {
		LogUtils.i("TAG09 事件上报", "服务器推送事件更新数据");
		// Posted whatever tab is showing; the STATE_CHANGED case decides which fragment, if any,
		// receives it.
		Message.obtain(handler, Handler_key.STATE_CHANGED.ordinal(),
				reportInfoEntity).sendToTarget();
	}


	/**
	 * 自动登录结果回调
	 */
	@Override
	public void didLogin(int code, String msg, String managerid) {
		LogUtils.i("TAG09 自动登录", "错误码=" + code + "；错误信息=" + msg);
		// A non-zero code posts nothing, so the still-pending LOGIN_TIMEOUT is what shows the
		// failure dialog after 20 s.
		if (code == 0) {
			Message.obtain(handler, Handler_key.LOGIN_SUCCESS.ordinal(),
					managerid).sendToTarget();
		}
	}

	@Override
	public void switchPush(boolean isChecked) {
		Log.i("TAG Mainactivity_push", "用户切换推送开关，将发送到服务器，推送 = "
				+ isChecked);
		// 发送CID
		if (MyApplication.tcpClientService != null) {
			// Uses the manager id stored at login; LOGIN_SUCCESS sends the same value taken
			// straight from the message.
			MyApplication.tcpClientService.sendCIDToService(
					settingManager.getManagerId(), settingManager.getUsername(),
					settingManager.getRegistId(), isChecked);
		}

	}

	@Override
	public void logout() {
		// On confirm, push is switched off first while the manager id is still stored, auto-login
		// is cleared so the next launch does not log in again, then the login screen opens and
		// this activity finishes.
		DialogManager.getChooseDialog(this, getResources()
				.getString(R.string.kr_confirm_logout),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switchPush(false);
						settingManager.setAutoLogin(false);// 取消自动登录
						startActivity(new Intent(MainActivity.this,
								LoginActivity.class));
						dialog.dismiss();
						MainActivity.this.finish();
					}
				}).show();
	}
}
