package com.selbenix.cloud.biz.ezviz.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.biz.ezviz.config.EzvizConfig;
import com.selbenix.cloud.biz.xm.adapter.PlaybackListAdapter;
import com.selbenix.cloud.biz.xm.entity.XMVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * 萤石设备的本地录像列表：EzvizMonitorActivity录在 EZVIZ_RECORD_ROOTPATH/时间_序列号.mp4，新的在前，点击用系统播放器打开
 */
public class EzvizMonitorPlaybackListActivity extends Activity implements Handler.Callback {
	/**
	 * Read from the intent extra monitorSerial. It is used both as the header text and as the
	 * filename suffix filter.
	 */
	private String monitorSerial;

	private RelativeLayout rl_loading;
	private PlaybackListAdapter listAdapter;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ezviz_playback_list);
		monitorSerial = getIntent().getStringExtra("monitorSerial");
		// Built in onCreate on the main thread, so handleMessage runs on the UI thread and can
		// touch views.
		mHandler = new Handler(this);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.header_img)).setImageResource(R.drawable.header_icon_ysy);
		((TextView) findViewById(R.id.contactName)).setText(getIntent().getStringExtra("monitorName"));
		((TextView) findViewById(R.id.contactNo)).setText(monitorSerial);
		rl_loading = (RelativeLayout) findViewById(R.id.layout_loading);
		// Stays visible until handleMessage runs, which happens once per onCreate, after the scan
		// thread finishes.
		rl_loading.setVisibility(View.VISIBLE);

		ListView lv_record = (ListView) findViewById(R.id.list_record);
		lv_record.setEmptyView(findViewById(R.id.tv_empty));
		listAdapter = new PlaybackListAdapter(this, new ArrayList<XMVideoInfo>());
		lv_record.setAdapter(listAdapter);
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(((XMVideoInfo) listAdapter.getItem(position)).getVideoPath())), "video/*");
					startActivity(intent);
				} catch (Exception e) {
					Log.e("TAG_萤石云", "打开系统自带播放器失败");
				}
			}
		});

		new Thread() {
			@Override
			public void run() {
				// list() returns null when the directory is missing or unreadable. In that case an
				// empty list is still posted, so the loading view always goes away.
				String[] names = new File(EzvizConfig.EZVIZ_RECORD_ROOTPATH).list();
				ArrayList<XMVideoInfo> list = new ArrayList<XMVideoInfo>();
				if (names != null) {
					// Names start with a fixed-width time, so reverse string order puts the newest
					// recording first.
					Arrays.sort(names, Collections.reverseOrder());
					for (String name : names) {
						// With serial ABC, T_ABC.mp4 matches, while T_XABC.mp4 does not because
						// the underscore must come right before the serial.
						if (name.endsWith("_" + monitorSerial + ".mp4")) {
							XMVideoInfo info = new XMVideoInfo();
							info.setVideoName(name);
							info.setVideoPath(EzvizConfig.EZVIZ_RECORD_ROOTPATH + File.separator + name);
							list.add(info);
						}
					}
				}
				// The list travels in msg.obj, and handleMessage casts it back. The what value of
				// 0 is not checked.
				Message.obtain(mHandler, 0, list).sendToTarget();
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		rl_loading.setVisibility(View.GONE);
		listAdapter.refreshList((ArrayList<XMVideoInfo>) msg.obj);
		return true;
	}
}
