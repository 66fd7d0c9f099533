/*
 * Shows the details of one selected report event and lets the user mark it as handled over the
 * shared TCP client service. The entity is read from the launching intent in initData, which also
 * moves an unread event to pending; initViews fills the text views from it, and initEvents wires
 * the back button and the confirm-to-handle checkbox. A confirm sends the new state and starts a
 * timeout; the service's status callback and that timeout both go through one handler, which
 * updates the status view and dismisses the progress dialog.
 */
package com.selbenix.cloud.activity.control;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.BaseActivity;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.config.Event;
import com.selbenix.cloud.utils.DialogManager;

public class ReportItenInfoActivity extends BaseActivity {
	// 初始化控件
	private ImageView iv_back;
	/**
	 * Filled once in initViews and updated later only from the handler.
	 */
	private TextView tv_name, tv_account, tv_time;
	private TextView tv_area, tv_desc, tv_status;
	private TextView tv_address;
	private CheckBox cb_status;
	private ReportInfoEntity reportInfoEntity;
	// 加载dialog
	private ProgressDialog progressDialog;

	/**
	 * Read flag of the event as it arrived ("N" unread, "P" pending, anything else shown as
	 * handled); it is not updated after the server replies.
	 */
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_info);

		initData();
		initViews();
		initEvents();
	}

	private void initData() {
		// 取出选中的报告信息
		reportInfoEntity = getIntent().getExtras().getParcelable("reportInfoEntity");
		// The intent must carry a parcelable under "reportInfoEntity" and its read flag must be
		// non-null, or this method throws before any view is set up.
		status = reportInfoEntity.getRead();
		// 未读事件 (N) 通知服务器改为待处理 (P)
		if (status.equals("N") && MyApplication.tcpClientService != null) {
			// Only unread events are moved to pending, and only if the service is running; the
			// local status stays "N", which initViews still shows as pending.
			MyApplication.tcpClientService.modifyEventlogState(settingManager.getManagerId(),
					settingManager.getUsername(), reportInfoEntity.getEventlogId(), "P");

		}

	}

	private void initViews() {
		// 初始化控件
		iv_back = (ImageView) findViewById(R.id.report_info_iv_back);
		tv_name = (TextView) findViewById(R.id.tv_report_name);
		tv_account = (TextView) findViewById(R.id.tv_report_account);
		tv_time = (TextView) findViewById(R.id.tv_report_time);
		tv_area = (TextView) findViewById(R.id.tv_report_area);
		tv_desc = (TextView) findViewById(R.id.tv_report_description);
		tv_address = (TextView) findViewById(R.id.tv_report_address);
		tv_status = (TextView) findViewById(R.id.tv_report_status);
		cb_status = (CheckBox) findViewById(R.id.cb_report_status);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.kr_loading_data));

		// 初始化数据
		tv_name.setText(reportInfoEntity.getName());
		tv_account.setText(reportInfoEntity.getAccount());
		tv_time.setText(reportInfoEntity.getDate() + " " + reportInfoEntity.getTime());
		tv_area.setText(reportInfoEntity.getArmAreaNum());
		// 根据sno显示事件
		if (reportInfoEntity.getSno().equals("401")) {
			// For sno "401" the flag is matched without regard to case; a flag other than e or r
			// leaves the description empty.
			if (reportInfoEntity.getFlag().equalsIgnoreCase("e")) {
				tv_desc.setText(getResources().getString(R.string.ev_user_disarm));
			} else if (reportInfoEntity.getFlag().equalsIgnoreCase("r")) {
				tv_desc.setText(getResources().getString(R.string.ev_user_arm));
			}

		} else if (reportInfoEntity.getSno().equals("441")) {
			tv_desc.setText(getResources().getString(R.string.ev_leftbehindalarming2));
		} else {
			// 根据触发事件和触发类型拼接成事件描述字符串
			int descId = Event.findEventDescBySno(reportInfoEntity.getSno());
			// The looked-up description must contain one format argument, which receives the
			// recovery text only when the flag is exactly lowercase "r", otherwise the occurrence
			// text.
			String msg = String.format(getResources().getString(descId),
					reportInfoEntity.getFlag().equals("r") ? getResources().getString(R.string.kr_event_recovery)
							: getResources().getString(R.string.kr_event_occurrence));
			tv_desc.setText(msg);
		}

		tv_address.setText(reportInfoEntity.getAddress());
		// 判断处理状态
		if (status.equals("N") || status.equals("P")) {
			// Both unread and pending events show the pending label and expose the checkbox for
			// handling.
			tv_status.setText(getResources().getString(R.string.kr_report_info_status_preHannle));
			cb_status.setVisibility(View.VISIBLE);
		} else {
			tv_status.setText(getResources().getString(R.string.kr_report_info_status_Hannled));
			cb_status.setVisibility(View.INVISIBLE);
		}

	}

	private void initEvents() {
		// 按返回键
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置选中监听
		cb_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 选中就弹出对话框
				if (isChecked) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(ReportItenInfoActivity.this);
					dialog.setTitle(getResources().getString(R.string.kr_report_info_handle_status))
							.setMessage(getResources().getString(R.string.kr_report_info_handle_status_tip));
					dialog.setNegativeButton(getResources().getString(R.string.kr_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialog.setPositiveButton(getResources().getString(R.string.kr_confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// With no service running the positive button does nothing, so
									// the dialog stays open and no request or timeout is started.
									if (MyApplication.tcpClientService != null) {
										MyApplication.tcpClientService.modifyEventlogState(settingManager.getManagerId(),
												settingManager.getUsername(), reportInfoEntity.getEventlogId(), "Y");
										progressDialog.show();
										// Queues a timeout of 10 × 1000 = 10000 ms; a status
										// callback arriving first removes it, otherwise the
										// timeout case hides the progress dialog and shows a
										// timeout message.
										handler.sendEmptyMessageDelayed(Handler_key.CHANGE_STATUS_TIMEOUT.ordinal(),
												10 * 1000);
										dialog.dismiss();
									}
								}
							});
					dialog.create().show();

				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending timeout or status message so the handler does not touch views after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
		DialogManager.dismissDialog(progressDialog);
	}

	@Override
	public void didModifyEventStatus(int code, String msg, String eventlogId, String handleEventPhoneId,
			String eventState) {
		Log.i("TAG09_ReportItemInfoActivity",
				"处理事件状态回调：" + (code == 0 ? "成功" : "失败,错误信息=" + msg));
		Bundle bundle = new Bundle();
		bundle.putInt("code", code);
		bundle.putString("msg", msg);
		bundle.putString("eventState", eventState);
		// Hands the result to the handler as a Bundle so the views are updated on the thread that
		// created the handler rather than the caller's thread.
		Message.obtain(handler, Handler_key.CHANGE_STATUS.ordinal(), bundle).sendToTarget();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Converts msg.what back with the enum's ordinal, so senders must use ordinal() and
			// the constant order must not change.
			switch (Handler_key.values()[msg.what]) {
			case CHANGE_STATUS:
				// 已收到回调，取消超时提示
				removeMessages(Handler_key.CHANGE_STATUS_TIMEOUT.ordinal());
				progressDialog.dismiss();
				Bundle bundle = (Bundle) msg.obj;
				if (bundle.getInt("code") == 0) {
					// On success only state "Y" marks the event handled and hides the checkbox;
					// any other state puts the pending label and checkbox back.
					if (bundle.getString("eventState").equals("Y")) {
						tv_status.setText(getResources().getString(R.string.kr_report_info_status_Hannled));
						cb_status.setVisibility(View.INVISIBLE);
						Toast.makeText(ReportItenInfoActivity.this,
								getResources().getString(R.string.kr_report_info_handle_status_success),
								Toast.LENGTH_SHORT).show();
					} else {
						tv_status.setText(getResources().getString(R.string.kr_report_info_status_preHannle));
						cb_status.setVisibility(View.VISIBLE);
					}
				} else {

					Toast.makeText(ReportItenInfoActivity.this,
							getString(R.string.kr_report_info_handle_status_failed) + bundle.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}

				break;
			// Reached only when no status callback arrived within the 10000 ms window.
			case CHANGE_STATUS_TIMEOUT:
				progressDialog.dismiss();
				Toast.makeText(ReportItenInfoActivity.this, getString(R.string.kr_loading_data_timeout),
						Toast.LENGTH_SHORT).show();

				break;

			}

		};
	};

	/**
	 * Ordinals 0 and 1 serve as message codes for the handler.
	 */
	private enum Handler_key {
		CHANGE_STATUS, CHANGE_STATUS_TIMEOUT
	}
}
