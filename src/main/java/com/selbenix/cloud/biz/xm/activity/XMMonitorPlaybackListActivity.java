/*
 * Lists the locally saved .mp4 recordings for one device channel and opens a chosen one in the
 * system video player. onCreate reads the device name, serial and channel index from the launching
 * intent, creates the Handler, builds the views and then starts a background thread. That thread
 * walks the channel's recording folder into the shared list and posts message 0 when done.
 * handleMessage, running on the thread that created the Handler, then hides the loading view and
 * refreshes the adapter.
 */
package com.selbenix.cloud.biz.xm.activity;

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
import com.selbenix.cloud.biz.xm.adapter.PlaybackListAdapter;
import com.selbenix.cloud.biz.xm.config.XMConfig;
import com.selbenix.cloud.biz.xm.entity.XMVideoInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class XMMonitorPlaybackListActivity extends Activity implements Handler.Callback{
	private String monitorName;
	private String monitorSerial;
	private int channelIndex;
	
	private RelativeLayout rl_loading;
	private ListView lv_record;

	private PlaybackListAdapter listAdapter;
	/**
	 * The adapter, the scan thread and the click handler all share this list. The thread fills it,
	 * and the UI refreshes only once message 0 arrives.
	 */
	private ArrayList<XMVideoInfo> list=new ArrayList<XMVideoInfo>();
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ezviz_playback_list);
		Intent intent=getIntent();
		if(intent==null){
			finish();
			return;
		}
		monitorName=intent.getStringExtra("monitorName");
		monitorSerial=intent.getStringExtra("monitorSerial");
		channelIndex=intent.getIntExtra("channelIndex", 0);
		
		// The Handler is created on the main thread before initData starts the scan, so the thread
		// has a target and handleMessage runs on the main thread.
		mHandler=new Handler(this);

		initViews();
		initData();
	}

	private void initViews() {
		ImageView iv_back=(ImageView)findViewById(R.id.back_btn);
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView iv_header=(ImageView)findViewById(R.id.header_img);
		iv_header.setImageResource(R.drawable.header_icon_xm);
		TextView tv_monitorName=(TextView)findViewById(R.id.contactName);
		TextView tv_monitorSerial=(TextView)findViewById(R.id.contactNo);
		tv_monitorName.setText(monitorName);
		tv_monitorSerial.setText(monitorSerial);
		
		rl_loading=(RelativeLayout)findViewById(R.id.layout_loading);
		// Stays visible until handleMessage receives message 0.
		rl_loading.setVisibility(View.VISIBLE);
		
		TextView tv_empty=(TextView)findViewById(R.id.tv_empty);
		lv_record=(ListView)findViewById(R.id.list_record);
		// tv_empty shows whenever the list has no rows, for example when the folder does not
		// exist.
		lv_record.setEmptyView(tv_empty);
		listAdapter=new PlaybackListAdapter(this, list);
		lv_record.setAdapter(listAdapter);
		
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// position indexes the same list the adapter was built from, so the row and
					// the file match.
					Uri uri = Uri.fromFile(new File(list.get(position).getVideoPath()));
					intent.setDataAndType(uri, "video/*");
					startActivity(intent);
				}catch(Exception e){
					Log.e("TAG_雄迈", "打开系统自带播放器失败");
					e.printStackTrace();
				}
			}
		});
	}

	
	private void initData() {
		new Thread(){
			@Override
			public void run() {
				try{
					// For serial "AB12" on channel 0, the folder is
					// XM_RECORD_ROOTPATH/AB12_channel0.
					String dirPath=XMConfig.XM_RECORD_ROOTPATH+File.separator+monitorSerial+"_channel"+channelIndex;
					File file=new File(dirPath);
					getVideoFile(list, file);
					mHandler.sendEmptyMessage(0);
				}catch(Exception e){
					Log.e("TAG_萤石云", "查询本地视频异常");
				}
			}
		}.start();
		
	}
	private void getVideoFile(final ArrayList<XMVideoInfo> list, File file) {
		// listFiles is used only for the side effects of the filter, and its returned array is
		// ignored. When the path is not a directory, listFiles returns null without calling
		// accept, so the list stays empty.
		file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				boolean flag=false;
				if (file.isDirectory()) {
					// Subfolders are walked recursively and kept out of the result.
					getVideoFile(list, file);
					return false;
				}
				String fileName = file.getName();
				// "clip.MP4" yields ".MP4" and matches, since the compare ignores case.
				// "a.mp4.tmp" yields ".tmp" and is skipped. A name without a dot is skipped.
				int idx = fileName.lastIndexOf('.');
				if (idx == -1)
					return false;
				String suffix = fileName.substring(idx);
				if (suffix.equalsIgnoreCase(".mp4")){
					XMVideoInfo videoInfo = new XMVideoInfo();
					videoInfo.setVideoName(file.getName());
					videoInfo.setVideoPath(file.getAbsolutePath());
					list.add(videoInfo);
					flag=true;
				}
				else if (file.isDirectory()) {
					getVideoFile(list, file);
				}
				return flag;
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			rl_loading.setVisibility(View.GONE);
			listAdapter.refreshList(list);
			break;
		}
		return false;
	}

}
