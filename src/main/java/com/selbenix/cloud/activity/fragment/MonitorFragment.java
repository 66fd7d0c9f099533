/*
 * Shows one page of monitoring devices, lets a spinner filter that page by brand, and keeps each
 * device's online status up to date. Asking for a page goes to the host activity through
 * DeviceCMDListener while a progress dialog is shown, and didReceiveData handles the reply: it
 * stores the page in monitorList, updates the paging arrows and counts, redraws through updateLv,
 * then queries N62 and ezviz status. Status answers arrive as broadcasts, which mHandler passes to
 * a two-thread pool where MyRefreshThread writes them into the shared MonitorInfo objects and
 * posts message 0 so updateLv runs through mHandler again. monitorList is read and written from
 * both the main thread and pool threads, so each access locks on the list itself.
 */
package com.selbenix.cloud.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.core.P2PHandler;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.adapter.MonitorListAdapter;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.listener.DeviceCMDListener;
import com.selbenix.cloud.biz.ezviz.biz.MyGetCameraInfoAsyncTask;
import com.selbenix.cloud.utils.DialogManager;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.MySerializableMap;
import com.selbenix.cloud.utils.StringUtils;
import com.selbenix.cloud.utils.SystenUtils;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host activity must implement DeviceCMDListener, and onAttach checks this before any view
 * exists, since every page request goes through it.
 */
public class MonitorFragment extends Fragment implements View.OnClickListener {

	private Context context;

	private TextView tv_monitor_count;
	private TextView tv_pagenum;

	private ListView lv_monitor;
	private ImageView  iv_previous, iv_next,iv_refresh;
	private Spinner spinner;
	
	// 数据
	private ArrayList<MonitorInfo> monitorList;
	/**
	 * Holds the filtered rows while a brand filter is active. It is the same instance each time;
	 * updateLv clears and refills it, and the adapter is given this list rather than a new one.
	 */
	private ArrayList<MonitorInfo> tempList;
	private MonitorListAdapter monitorListAdapter;
	private ArrayAdapter<String> spAdapter;

	/**
	 * Taken from the last successful reply. Before that all three are 0, so initViews shows "0/0"
	 * and both arrows show their pressed image (0 <= 1 and 0 >= 0).
	 */
	private int recordcount, pagecount, pagenum;
	private ProgressDialog progressDialog;

	/**
	 * Set by a timeout reply, cleared by the next callback or by a new request in initData.
	 */
	private boolean isDropPkg; // 数据包丢包
	private DeviceCMDListener deviceCMDListener;
	/**
	 * Holds the spinner position, 0 to 7, and updateLv has one case for each. Only 0, 1 and 2
	 * trigger status queries in getDeviceOnOffStatus.
	 */
	private byte currentState; // 当前控制状态 0 所有设备 1 N62 2 ezviz 
															
	
	private MonitorStatusReceiver statusReceiver;
	/**
	 * Only a receiver that was actually registered is unregistered in onDestroyView.
	 */
	private boolean isRegisted;
	
	/**
	 * Created in onCreateView, shut down and set to null in onDestroyView; mHandler checks for
	 * null so broadcasts that arrive later are dropped.
	 */
	private ExecutorService pool;

	/**
	 * 当Fragment与Activity发生关联时调用
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Any failure of the cast is rethrown as ClassCastException, which stops attaching to a
		// host that cannot serve page requests.
		try {
			deviceCMDListener =(DeviceCMDListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + "必须实现 DeviceCDMListener接口");
		}
	}

	/**
	 * 为Fragment加载布局时调用
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_monitor_list, null);
		// The application context is used for Toasts, so a Toast does not keep a reference to the
		// activity.
		context = MyApplication.getInstance();
		// 51 is only the starting capacity; both lists grow as needed.
		monitorList = new ArrayList<MonitorInfo>(51);
		tempList = new ArrayList<MonitorInfo>(51);
		currentState = 0;
		// Two workers, so at most two status broadcasts are processed at the same time.
		pool = Executors.newFixedThreadPool(2);
		initViews(v);
		initEvents();
		// Must come after initViews, because initData shows the progressDialog that initViews
		// creates.
		initData(1);
		registMonitorStatusReceiver();
		return v;
	}

	/**
	 * 当Activity中的onResume()方法返回时调用
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 当Fragment中的布局被移除时调用
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (isRegisted && statusReceiver != null) {
			getActivity().unregisterReceiver(statusReceiver);
		}
		// shutdownNow interrupts running refresh tasks and discards queued ones.
		pool.shutdownNow();
		pool = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		deviceCMDListener = null;
	}

	/**
	 * 退出当前Fragment时调用
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 当Fragment被销毁时调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogManager.dismissDialog(progressDialog);
//         手动释放输入法指向的View
		SystenUtils.fixInputMethodManagerLeak(getActivity());
	}

	/**
	 * Requests the page at pageIndex (1-based), 20 records per page. This must not be called after
	 * onDetach, where deviceCMDListener is cleared.
	 */
	private void initData(int pageIndex) {
		// Starting a new request clears a pending drop, so the first callback after this is
		// processed and not discarded.
		isDropPkg = false;
		// Page size is fixed at 20; pageIndex starts at 1.
		deviceCMDListener.getMonitorList(20, pageIndex);
		progressDialog.show();
	}

	private void initViews(View v) {
		iv_refresh=(ImageView) v.findViewById(R.id.iv_refresh);
		tv_monitor_count = (TextView) v.findViewById(R.id.tv_monitor_count);
		lv_monitor = (ListView) v.findViewById(R.id.lv_monitor);

		iv_previous = (ImageView) v.findViewById(R.id.iv_previous);
		iv_next = (ImageView) v.findViewById(R.id.iv_next);
		tv_pagenum = (TextView) v.findViewById(R.id.tv_pagenum);

		spinner=(Spinner)v.findViewById(R.id.spinner_on_off);
		
		// Same arrow rule as in didReceiveData; on first creation it runs with pagenum and
		// pagecount still 0.
		if (pagenum <= 1) {
			iv_previous.setImageResource(R.drawable.icon_previous_pressed);
		} else {
			iv_previous.setImageResource(R.drawable.previous_selector);
		}
		if (pagenum >= pagecount) {
			iv_next.setImageResource(R.drawable.icon_next_pressed);
		} else {
			iv_next.setImageResource(R.drawable.next_selector);
		}

		tv_pagenum.setText(pagenum + "/" + pagecount);
		// The adapter starts on monitorList itself, which didReceiveData later refills in place.
		monitorListAdapter = new MonitorListAdapter(getActivity(), monitorList);
		lv_monitor.setAdapter(monitorListAdapter);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.kr_loading_data));
		// The dialog cannot be dismissed by the user; only didReceiveData closes it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// Spinner position i sets currentState to i, so the order of this array must match the
		// brand cases in updateLv.
		String[] mData = getActivity().getResources().getStringArray(
				R.array.monitor_brand);
		spAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, mData);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spAdapter);
	}

	private void initEvents() {
		iv_previous.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						
						
						// Each branch redraws only when the state actually changes. The spinner's
						// first selection at position 0 matches the starting state, so nothing is
						// redrawn; positions above 7 are ignored.
						if(position==0){
							if (currentState!=0) {
								currentState=0;
								// Filters the page already loaded; no new request and no status
								// query is made.
								updateLv();
							}
						}else if(1==position){
							if (currentState!=1) {
								currentState=1;
								updateLv();
							}
						}else if(2==position){
							if (currentState!=2) {
								currentState=2;
								updateLv();
							}
						}else if(3==position){
							if (currentState!=3) {
								currentState=3;
								updateLv();
							}
						}else if(4==position){
							if (currentState!=4) {
								currentState=4;
								updateLv();
							}
						}else if(5==position){
							if (currentState!=5) {
								currentState=5;
								updateLv();
							}
						}else if(6==position){
							if (currentState!=6) {
								currentState=6;
								updateLv();
							}
						}else if(7==position){
							if (currentState!=7) {
								currentState=7;
								updateLv();
							}
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_refresh:
			// Refresh always goes back to page 1, whatever page is shown.
			initData(1);
			break;
		case R.id.iv_previous:
			// Example: on page 1, or before any reply when pagenum is 0, this shows the first-page
			// Toast and sends nothing.
			if (pagenum <= 1) {
				Toast.makeText(context, getResources().getString(R.string.kr_first_page),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				initData(pagenum - 1);
			}
			break;
		case R.id.iv_next:
			// Example: pagenum 3 of pagecount 3 shows the last-page Toast; before any reply 0 >= 0
			// also blocks.
			if (pagenum >= pagecount) {
				Toast.makeText(context, getResources().getString(R.string.kr_last_page),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				initData(pagenum + 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every callback closes the progress dialog. After a timeout (errorCode 2), the next callback
	 * before a new request is treated as the late answer to the timed-out request: it is discarded
	 * once and the flag is cleared.
	 */
	public void didReceiveData(int errorCode, String msg, final Bundle bundle) {
		LogUtils.i("TAG10 MonitorFragment 收到监控列表数据", "收到回调");
		// Dismissed before the drop check, so a discarded reply still closes the dialog.
		progressDialog.dismiss();
		if (isDropPkg) {
			isDropPkg = false;
			Log.i("TAG10 MonitorFragment 收到回调，超时", "监控列表--丢包");
			return;
		}
		switch (errorCode) {
		case 0:
			recordcount = bundle.getInt("recordcount");
			pagecount = bundle.getInt("pagecount");
			 pagenum = bundle.getInt("pagenum");
			
			ArrayList<MonitorInfo> temp = bundle
					.getParcelableArrayList("monitorList");
			
			// The list is cleared and refilled in place, not replaced. The adapter and the refresh
			// tasks keep using this same monitorList instance, so the tasks read it under its lock.
			synchronized (monitorList) {
				monitorList.clear();
				monitorList.addAll(temp);
			}
			if (pagenum <= 1) {
				iv_previous.setImageResource(R.drawable.icon_previous_pressed);
			} else {
				iv_previous.setImageResource(R.drawable.previous_selector);
			}
			if (pagenum >= pagecount) {
				iv_next.setImageResource(R.drawable.icon_next_pressed);
			} else {
				iv_next.setImageResource(R.drawable.next_selector);
			}
			tv_pagenum.setText(pagenum + "/" + pagecount);
			// This shows recordcount, the total across all pages; updateLv right after sets the
			// text again for the active filter.
			tv_monitor_count.setText(getResources().getString(R.string.kr_account_monitor)
					+ "(" + recordcount + ")");
			updateLv();
			monitorListAdapter.refreshEzvizCameraInfoMap(false, null);
			// Status is queried for the brand being shown, or for N62 and ezviz together when
			// showing all.
			getDeviceOnOffStatus();
			break;
		case 1:
			Toast.makeText(context,
					getResources().getString(R.string.kr_loading_data_failed) + ":" + msg,
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(context, getResources().getString(R.string.kr_loading_data_timeout),
					Toast.LENGTH_SHORT).show();
			// Example: a request for page 2 times out, the flag is set, and the late page-2 reply
			// is dismissed and dropped; the callback after that is handled normally.
			isDropPkg = true;
			break;
		default:
			break;
		}
	}
	
	
	// 更新监控列表
		private void updateLv(){
			// In state 0 tempList stays empty and the adapter gets monitorList directly.
			tempList.clear();
			switch (currentState) {
			case 0:
				
				tv_monitor_count.setText(getResources().getString(R.string.kr_account_monitor)
						+ "(" + recordcount + ")");
				// Example: recordcount 45 and a page of 20 containing 3 N62 devices show "(45)"
				// here but "(3)" in case 1, since filters count only the current page.
				monitorListAdapter.refreshData(monitorList);
				break;
			case 1:
				tempList.addAll(findMonitorDeviceByType("KR-N62"));
				tv_monitor_count.setText(getResources().getString(R.string.kr_monitor_N62)
						+ "(" + tempList.size() + ")");
				monitorListAdapter.refreshData(tempList);
				break;
			case 2:
				tempList.addAll(findMonitorDeviceByType("ezviz"));
				tv_monitor_count.setText(getResources().getString(R.string.kr_monitor_ezviz)
						+ "(" + tempList.size() + ")");
				monitorListAdapter.refreshData(tempList);
				break;
			case 3:
				tempList.addAll(findMonitorDeviceByType("XM"));
				tv_monitor_count.setText(getResources().getString(R.string.kr_monitor_XM)
						+ "(" + tempList.size() + ")");
				monitorListAdapter.refreshData(tempList);
				break;
			case 4:
				tempList.addAll(findMonitorDeviceByType("DaHua"));
				tv_monitor_count.setText(getResources().getString(R.string.kr_monitor_DaHua)
						+ "(" + tempList.size() + ")");
				monitorListAdapter.refreshData(tempList);
				break;
			case 5:
				tempList.addAll(findMonitorDeviceByType("HikVision"));
				tv_monitor_count.setText(getResources().getString(R.string.kr_monitor_HikVision)
						+ "(" + tempList.size() + ")");
				monitorListAdapter.refreshData(tempList);
				break;
			case 6:
				tempList.addAll(findMonitorDeviceByType("uniview"));
				tv_monitor_count.setText(getResources().getString(R.string.kr_monitor_uniview)
						+ "(" + tempList.size() + ")");
				monitorListAdapter.refreshData(tempList);
				break;
			case 7:
				tempList.addAll(findMonitorDeviceByType("JOVISION"));
				tv_monitor_count.setText(getResources().getString(R.string.kr_monitor_JOVISION)
						+ "(" + tempList.size() + ")");
				monitorListAdapter.refreshData(tempList);
				break;
			default:
				break;
			}
		}
		
		// 获取设备在线状态
		private void getDeviceOnOffStatus() {
			switch (currentState) {
			case 0:
				getN62OnOffStatus();
				getEzvizOnOffStatus();
				break;
			case 1:
				getN62OnOffStatus();
				break;
			case 2:
				getEzvizOnOffStatus();
				break;
			default:
				break;
			}
		}
		
		// 获取萤石设备的在线状态
		private void getEzvizOnOffStatus() {
			// The returned list holds the same MonitorInfo objects as monitorList, so status
			// written into them later shows in the adapter.
			ArrayList<MonitorInfo> ezvizList = findMonitorDeviceByType("ezviz");
			if (ezvizList.size() != 0) {
				// Started only when the current page has at least one ezviz device.
				new MyGetCameraInfoAsyncTask(ezvizList).execute();
			}
		}
		
		// 查询N62的在线状态
		private void getN62OnOffStatus() {
			ArrayList<MonitorInfo> N62List = findMonitorDeviceByType("KR-N62");
			if (N62List.size() != 0) {
				// Device ids are collected in page order into an array for a single status query.
				String[] N62Devices = new String[N62List.size()];
				for (int i = 0; i < N62List.size(); i++) {
					N62Devices[i] = N62List.get(i).getDeviceId();
				}
				P2PHandler.getInstance().getFriendStatus(N62Devices);
			}
		}
		
		// 从完整监控列表中查找当前类型(如ezviz\N62等)的设备列表
		private ArrayList<MonitorInfo> findMonitorDeviceByType(String deviceType) {
			// Matching uses equals on the exact, case-sensitive type string; a device with a null
			// type never matches. The result is a new list sharing the page's MonitorInfo objects.
			ArrayList<MonitorInfo> list = new ArrayList<MonitorInfo>();
			// Held for the whole scan because pool threads call this method as well as the main
			// thread.
			synchronized (monitorList) {
				for (int i = 0; i < monitorList.size(); i++) {
					if (deviceType.equals(monitorList.get(i).getDeviceType())) {
						list.add(monitorList.get(i));
					}
				}
			}
			return list;
		}
		
		private void registMonitorStatusReceiver() {
			statusReceiver=new MonitorStatusReceiver();
			IntentFilter filter = new IntentFilter();
			// These two actions are the only ones MyRefreshThread handles; any other intent is
			// ignored there.
			filter.addAction("com.selbenix.RET_GET_DEVICE_ONOFF_STATUS");
			filter.addAction("com.selbenix.ezvizconfig.getcamerainfo_action");
			getActivity().registerReceiver(statusReceiver, filter);
			isRegisted = true;
		}
		
		/**
		 * onReceive runs on the main thread and only posts the intent as message 1 to mHandler,
		 * which hands it to the pool.
		 */
		class MonitorStatusReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				// 交给线程池处理
				Message.obtain(mHandler, 1,intent).sendToTarget();
			}
			
		}

		/**
		 * Created with the fragment, so it runs on that thread's looper. Message 1 queues pool
		 * work and message 0 redraws the list.
		 */
		private Handler mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// When the fragment is hidden or detached the redraw is skipped; the status
					// stays in the MonitorInfo objects and appears on the next updateLv.
					if (isVisible()) {
						updateLv();
					}
					break;
				case 1:
					// After onDestroyView the pool is null and the broadcast is dropped.
					if (pool!=null) {
						pool.execute(new MyRefreshThread((Intent)msg.obj));
						}
					break;
				default:
					break;
				}
			}
			
		};
		
		/**
		 * Used only as a Runnable submitted to the pool, so run() executes on a pool worker, not
		 * as a separate thread.
		 */
		private class MyRefreshThread extends Thread {
			private Intent intent;
			public MyRefreshThread(Intent intent){
				this.intent=intent;
			}
			
			@Override
			public void run() {
				
				if (intent == null||StringUtils.isEmpty(intent.getAction())) {
					return;
				}
				String action = intent.getAction();
				if ("com.selbenix.RET_GET_DEVICE_ONOFF_STATUS".equals(action)) {
					HashMap<String, Object> map = ((MySerializableMap) intent
							.getSerializableExtra("statusMap")).getMap();
					// Early returns here and below skip posting message 0, so an empty answer
					// leaves the list as drawn.
					if (map == null || map.size() == 0) {
						return;
					}
					ArrayList<MonitorInfo> N62List = findMonitorDeviceByType("KR-N62");
					for (int i = 0; i < N62List.size(); i++) {
						MonitorInfo info = N62List.get(i);
						// The map is keyed by device id; each N62 device on the page gets the
						// value stored under its id.
						info.setOnOffStatus((Integer) map.get(info.getDeviceId()));
					}
				} else if ("com.selbenix.ezvizconfig.getcamerainfo_action"
						.equals(action)) {
					ArrayList<EZCameraInfo> ezCameraInfoList = intent
							.getParcelableArrayListExtra("cameraInfoListMap");
					if (ezCameraInfoList == null || ezCameraInfoList.size() == 0) {
						return;
					}
					// Cameras are indexed by serial and matched against MonitorInfo device ids;
					// null entries are skipped and a repeated serial keeps the last camera.
					HashMap<String, EZCameraInfo> map = new HashMap<String, EZCameraInfo>();
					for (int i = 0; i < ezCameraInfoList.size(); i++) {
						EZCameraInfo ezCameraInfo = ezCameraInfoList.get(i);
						if (ezCameraInfo != null) {
							map.put(ezCameraInfo.getDeviceSerial(), ezCameraInfo);
						}
					}
					ArrayList<MonitorInfo> ezvizList = findMonitorDeviceByType("ezviz");
					for (int i = 0; i < ezvizList.size(); i++) {
						MonitorInfo info = ezvizList.get(i);
						EZCameraInfo cameraInfo = map.get(info.getDeviceId());
						if (cameraInfo != null) {
							info.setOnOffStatus(cameraInfo.getOnlineStatus());
						}
					}
					// The adapter also receives the serial-to-camera map, with true as the first
					// argument, after the statuses are written.
					monitorListAdapter.refreshEzvizCameraInfoMap(true, map);
				}
				// 通知主线程刷新列表
				Message.obtain(mHandler, 0).sendToTarget();
			}
			
		}

}
