/*
 * Queries a P2P camera for recordings on its SD card over a time range and lists the file names it
 * returns. A tap on a tab sets the range (one day, three days, one month, or a range picked in a
 * dialog), highlights that tab, clears the list and calls P2PHandler.getRecordFiles. The replies
 * come back as broadcasts, which the receiver handles: an ack can trigger a resend or a password
 * error, and the result action fills the list. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.selbenix.cloud.biz.gwell.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.core.P2PHandler;
import com.selbenix.cloud.R;
import com.selbenix.cloud.biz.gwell.config.GwellConfigs;
import com.selbenix.cloud.widget.wheelview.DateTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * N62设备SD卡上的录像列表：按最近一天、三天、一个月或自选的时间段向设备查询
 */
public class N62PlayBackListActivity extends Activity implements View.OnClickListener {

	/**
	 * Both come from the intent and are passed unchanged to every getRecordFiles call.
	 */
	private String deviceId, devicePwd;
	/**
	 * The last requested range, kept so the receiver can resend the same query when the ack
	 * reports a network error.
	 */
	private Date startDate, endDate;

	private View rl_loading;
	/**
	 * In order: one day, three days, one month, custom. search highlights only the tab that
	 * started the query.
	 */
	private TextView[] tabs;
	private ArrayAdapter<String> listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_n62_playback_list);
		deviceId = getIntent().getStringExtra("monitorInfo_deviceId");
		// 已经是P2PHandler.EntryPassword处理过的密码
		devicePwd = getIntent().getStringExtra("monitorInfo_devicePwd");

		findViewById(R.id.back_btn).setOnClickListener(this);
		((ImageView) findViewById(R.id.header_img)).setImageResource(R.drawable.header_icon_jw);
		((TextView) findViewById(R.id.contactName)).setText(getIntent().getStringExtra("monitorInfo_deviceName"));
		((TextView) findViewById(R.id.contactNo)).setText(deviceId);
		rl_loading = findViewById(R.id.layout_loading);

		ListView lv_record = (ListView) findViewById(R.id.list_record);
		lv_record.setEmptyView(findViewById(R.id.tv_empty));
		listAdapter = new ArrayAdapter<String>(this, R.layout.playback_list_item, R.id.rName, new ArrayList<String>());
		lv_record.setAdapter(listAdapter);

		tabs = new TextView[] { (TextView) findViewById(R.id.search_one_day), (TextView) findViewById(R.id.search_three_day),
				(TextView) findViewById(R.id.search_one_month), (TextView) findViewById(R.id.search_detail) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(GwellConfigs.ACK_RET_GET_PLAYBACK_FILES);
		filter.addAction(GwellConfigs.RET_GET_PLAYBACK_FILES);
		registerReceiver(mReceiver, filter);

		// Opens with a query for the last day, with the first tab highlighted.
		searchRecent(tabs[0], Calendar.DATE, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.search_one_day:
			searchRecent(v, Calendar.DATE, 1);
			break;
		case R.id.search_three_day:
			searchRecent(v, Calendar.DATE, 3);
			break;
		case R.id.search_one_month:
			searchRecent(v, Calendar.MONTH, 1);
			break;
		case R.id.search_detail:
			chooseTime(v);
			break;
		}
	}

	// 从现在往前一段时间
	private void searchRecent(View tab, int field, int amount) {
		// end is now. With DATE and 3, start is three calendar days earlier. With MONTH and 1,
		// start is the same day of the previous month, and Calendar clamps a day that month lacks,
		// for example the 31st becomes that month's last day.
		Calendar calendar = Calendar.getInstance();
		Date end = calendar.getTime();
		calendar.add(field, -amount);
		search(tab, calendar.getTime(), end);
	}

	private void chooseTime(final View tab) {
		DateTimePicker picker = new DateTimePicker(this, DateTimePicker.STYLE_YMDHM, getString(R.string.kr_search_time));
		picker.setTimeVisiable(true);
		picker.setOnDateSetListener(new DateTimePicker.onDateSetListener() {
			@Override
			public void onDateTimeConfirm(String startTime, String endTime) {
				// A bad start, a bad end, and an end not after the start each show their own
				// message and send no query. An equal start and end is rejected.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date start, end;
				try {
					start = format.parse(startTime);
				} catch (ParseException e) {
					Toast.makeText(N62PlayBackListActivity.this, R.string.kr_search_error1, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					end = format.parse(endTime);
				} catch (ParseException e) {
					Toast.makeText(N62PlayBackListActivity.this, R.string.kr_search_error2, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!end.after(start)) {
					Toast.makeText(N62PlayBackListActivity.this, R.string.kr_search_error3, Toast.LENGTH_SHORT).show();
					return;
				}
				// tab is the custom-range view, so that tab gets highlighted.
				search(tab, start, end);
			}

			// Only the start-and-end callback is used. Date-only confirm and cancel leave the
			// current list and range untouched.
			@Override
			public void onDateConfirm(String time) {
			}

			@Override
			public void onDateCancel(String time) {
			}
		});
		picker.show();
	}

	private void search(View tab, Date start, Date end) {
		for (TextView t : tabs) {
			t.setBackgroundResource(t == tab ? R.drawable.datepicker_bg_press : R.drawable.datepicker_bg);
		}
		startDate = start;
		endDate = end;
		// Cleared at once so names from the previous range do not show while the new reply is
		// pending.
		listAdapter.clear();
		rl_loading.setVisibility(View.VISIBLE);
		P2PHandler.getInstance().getRecordFiles(deviceId, devicePwd, start, end);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A network-error ack resends the stored range and leaves the loading view up. A
			// password error hides it and shows a message. Any other result value is ignored, and
			// the list waits for the result broadcast.
			if (GwellConfigs.ACK_RET_GET_PLAYBACK_FILES.equals(intent.getAction())) {
				int result = intent.getIntExtra("result", -1);
				if (result == GwellConfigs.ACK_NET_ERROR) {
					P2PHandler.getInstance().getRecordFiles(deviceId, devicePwd, startDate, endDate);
				} else if (result == GwellConfigs.ACK_PWD_ERROR) {
					rl_loading.setVisibility(View.GONE);
					Toast.makeText(N62PlayBackListActivity.this, R.string.N62_pw_incrrect, Toast.LENGTH_SHORT).show();
				}
			} else {
				// The only other registered action is RET_GET_PLAYBACK_FILES. Its names replace
				// the list in the order received. A null array leaves the list empty, so tv_empty
				// shows.
				rl_loading.setVisibility(View.GONE);
				listAdapter.clear();
				String[] names = intent.getStringArrayExtra("recordList");
				if (names != null) {
					for (String name : names) {
						listAdapter.add(name);
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver in onCreate. After this call, late replies no longer reach
		// views of a destroyed activity.
		unregisterReceiver(mReceiver);
	}
}
