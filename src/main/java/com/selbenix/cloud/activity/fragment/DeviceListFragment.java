/*
 * Shows one 50-device page at a time, with previous/next paging, a manual refresh and a spinner
 * filter for all, online or offline devices. Requests go out through the host activity, which must
 * implement DeviceCMDListener; results come back when something calls didReceiveData, and live
 * status changes come in through didDataUpload. deviceList holds the last page received, tempList
 * holds the filtered subset shown by the adapter, and updateLv rebuilds tempList from deviceList
 * whenever the data or the filter changes. onAttach must set the listener before onCreateView
 * runs, because onCreateView requests page 1 straight away.
 */
package com.selbenix.cloud.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.adapter.DeviceListAdapter;
import com.selbenix.cloud.activity.control.DeviceItemInfoActivity;
import com.selbenix.cloud.activity.control.SpecifiedUserReportActivity;
import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.activity.listener.DeviceCMDListener;
import com.selbenix.cloud.utils.DialogManager;
import com.selbenix.cloud.utils.LogUtils;

import java.util.ArrayList;

/**
 * 设备列表
 */
public class DeviceListFragment extends Fragment implements View.OnClickListener {
	/**
	 * Total across all pages; shown in the header, while tv_user_count shows only the filtered
	 * count of the current page.
	 */
	private int recordcount;// 设备总数
	private int pagecount;// 多少页
	private int pagenum;// 当前页
	private TextView tv_head;
	private TextView tv_user_count;
	private ImageView iv_previous;
	private ImageView iv_next;
	private TextView tv_pagenum;
	private Context context;
	private ListView lv_user;
	private ArrayList<APPDeviceInfoEntity> deviceList;
	private ArrayList<APPDeviceInfoEntity> tempList;
	private DeviceListAdapter userListAdapter;
	private RelativeLayout rl_search;
	private DeviceCMDListener deviceCMDListener;
	/**
	 * Filter index, kept equal to the spinner position: 0 all, 1 online, 2 offline.
	 */
	private byte currentState;
	private Spinner spinner;
	private ArrayAdapter<String> spAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Set after a timeout reply so that the next reply is discarded.
	 */
	private boolean isDropPkg;
	private ImageView iv_refresh;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here with a ClassCastException,
			// before any view is built.
			deviceCMDListener = (DeviceCMDListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ "必须实现 DeviceCDMListener接口");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_device_list, null);
		context = MyApplication.getInstance();
		// 初始化集合
		deviceList = new ArrayList<APPDeviceInfoEntity>(50);
		tempList = new ArrayList<APPDeviceInfoEntity>(50);
		// Resets the filter to "all" on every view rebuild, matching the spinner's first item
		// shown by default.
		currentState = 0;
		initViews(v);
		initEvents();
		// 初始化数据
		initData(1);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The listener is released when the activity lets go of the fragment; a view rebuilt
		// before that still requests through it.
		deviceCMDListener = null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogManager.dismissDialog(progressDialog);
	}

	private void initViews(View v) {
		lv_user = (ListView) v.findViewById(R.id.lv_user);
		iv_refresh = (ImageView) v.findViewById(R.id.iv_refresh);
		tv_head = (TextView) v.findViewById(R.id.tv_head);
		tv_user_count = (TextView) v.findViewById(R.id.tv_user_count);
		iv_previous = (ImageView) v.findViewById(R.id.iv_previous);
		iv_next = (ImageView) v.findViewById(R.id.iv_next);
		tv_pagenum = (TextView) v.findViewById(R.id.tv_pagenum);
		rl_search = (RelativeLayout) v.findViewById(R.id.rl_search);
		spinner = (Spinner) v.findViewById(R.id.spinner_on_off);
		// 设置默认图片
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
		// The adapter starts with deviceList but later receives tempList through refreshData in
		// updateLv.
		userListAdapter = new DeviceListAdapter(getActivity(), deviceList);
		lv_user.setAdapter(userListAdapter);
		// 初始化spinner
		String[] mData = getActivity().getResources().getStringArray(
				R.array.user_state);
		spAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, mData);
		spAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spAdapter);
		// 初始化progressDialog
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(
				R.string.kr_loading_data));
		// The dialog cannot be dismissed by the user; in this class it is dismissed only in
		// didReceiveData and onDestroy.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private void initEvents() {
		iv_previous.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes tempList, the filtered list the adapter was last given; the
				// size check skips clicks while nothing has been loaded.
				if (tempList.size() > 0) {
					Intent intent = new Intent(context,
							DeviceItemInfoActivity.class);
					intent.putExtra("appEntity", tempList.get(position));
					getActivity().startActivity(intent);
				}
			}
		});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					// The currentState check skips rebuilding when the selection is unchanged,
					// such as the spinner's initial callback for position 0 while the state is
					// already 0.
					if (currentState != 0) {
						currentState = 0;
						updateLv(deviceList);
					}
				} else if (1 == position) {
					if (currentState != 1) {
						currentState = 1;
						updateLv(deviceList);
					}
				} else if (2 == position) {
					if (currentState != 2) {
						currentState = 2;
						updateLv(deviceList);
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
			// A refresh always reloads page 1, not the current page.
			initData(1);
			iv_refresh.setEnabled(false);
			// 防止频繁刷新，5秒后恢复可点击
			iv_refresh.postDelayed(new Runnable() {
				@Override
				public void run() {
					iv_refresh.setEnabled(true);
				}
			}, 5000);
			break;
		case R.id.iv_previous:
			// With pagenum 3 of 5, previous requests page 2 and next requests page 4; at page 1 or
			// page 5 a toast is shown instead.
			if (pagenum <= 1) {
				Toast.makeText(context,
						getResources().getString(R.string.kr_first_page),
						Toast.LENGTH_SHORT).show();
			} else {
				initData(pagenum - 1);
			}
			break;
		case R.id.iv_next:
			if (pagenum >= pagecount) {
				Toast.makeText(context,
						getResources().getString(R.string.kr_last_page),
						Toast.LENGTH_SHORT).show();
			} else {
				initData(pagenum + 1);
			}
			break;
		case R.id.rl_search:
			Intent intent = new Intent(context, SpecifiedUserReportActivity.class);
			// Passes index 0 to the search screen.
			intent.putExtra("fragmentIndex", 0);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param index
	 *            请求第几页
	 */
	private void initData(int index) {
		// Each request shows the blocking dialog until a reply arrives through didReceiveData.
		progressDialog.show();
		// Clearing the flag lets the reply to this new request through even if the previous
		// request timed out.
		isDropPkg = false;
		// The page size of 50 is fixed here.
		deviceCMDListener.getAllDeviceList(50, index);
	}

	/**
	 * 获取在线设备列表
	 * 
	 * @param allList
	 * @return 在线设备列表
	 */
	private ArrayList<APPDeviceInfoEntity> getOnlineList(
			ArrayList<APPDeviceInfoEntity> allList) {
		ArrayList<APPDeviceInfoEntity> onlinelist = new ArrayList<APPDeviceInfoEntity>();
		// Only the exact string "online" matches, so a device in any other state appears only
		// under the "all" filter; each device's mstate must be non-null.
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).getMstate().equals("online")) {
				onlinelist.add(allList.get(i));
			}
		}
		return onlinelist;
	}

	/**
	 * 获取离线设备列表
	 * 
	 * @param allList
	 * @return 离线设备列表
	 */
	private ArrayList<APPDeviceInfoEntity> getOfflineList(
			ArrayList<APPDeviceInfoEntity> allList) {
		ArrayList<APPDeviceInfoEntity> offlinelist = new ArrayList<APPDeviceInfoEntity>();
		// Example: states online, offline and something else give 3 under "all", 1 here and 1
		// under "online".
		for (int i = 0; i < allList.size(); i++) {
			if (allList.get(i).getMstate().equals("offline")) {
				offlinelist.add(allList.get(i));
			}
		}
		return offlinelist;
	}

	public void didReceiveData(int errcode, String errmsg, Bundle bundle) {
		// The dialog is dismissed before the errcode check, so it closes on dropped, failed and
		// timed-out replies too.
		progressDialog.dismiss();
		LogUtils.i("TAG10 deviceFragment 收到设备数据回调", "错误码：" + errcode + "--错误信息："
				+ errmsg);
		// After a timeout (errcode 2) the next callback before a new request is discarded once and
		// the flag is cleared, so a reply that arrives late does not overwrite the page. The dialog
		// is dismissed in every case.
		if (isDropPkg) {
			isDropPkg = false;
			Log.i("TAG10 deviceFragment 收到回调", "设备列表--丢包;");
		} else {
			switch (errcode) {
			case 0:
				recordcount = bundle.getInt("recordcount");
				pagecount = bundle.getInt("pagecount");
				pagenum = bundle.getInt("pagenum");
				// Replaces the page list as a whole; tempList is then rebuilt from it with the
				// current filter kept.
				deviceList = bundle.getParcelableArrayList("devicelist");
				updateLv(deviceList);
				if (pagenum <= 1) {
					iv_previous
							.setImageResource(R.drawable.icon_previous_pressed);
				} else {
					iv_previous.setImageResource(R.drawable.previous_selector);
				}
				if (pagenum >= pagecount) {
					iv_next.setImageResource(R.drawable.icon_next_pressed);
				} else {
					iv_next.setImageResource(R.drawable.next_selector);
				}
				// Example: pagenum 2 and pagecount 5 give the label "2/5" and enable both arrows.
				tv_pagenum.setText(pagenum + "/" + pagecount);
				tv_head.setText(getResources().getString(R.string.kr_device_list)
						+ "(" + recordcount + ")");
				break;
			case 1:
				Toast.makeText(
						context,
						getResources().getString(R.string.kr_loading_data_failed)
								+ ":" + errmsg, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(
						context,
						getResources().getString(R.string.kr_loading_data_timeout),
						Toast.LENGTH_SHORT).show();
				// A failure with errcode 1 sets no drop flag, so only a timeout causes the next
				// reply to be discarded.
				isDropPkg = true;
				break;
			}
		}
	}

	/**
	 * 收到设备上传的数据
	 * 
	 * @param reportInfoEntity
	 *            服务器推到手机端的信息封装
	 */
	public void didDataUpload(ReportInfoEntity reportInfoEntity) {
		// Only the current page is searched, so a report for a device on another page changes
		// nothing.
		APPDeviceInfoEntity entity = findDeviceByAccount(reportInfoEntity
				.getAccount());
		if (entity != null) {
			// Codes 441 and 401 change ustate (401 depends on the flag, e or r, compared
			// case-insensitively), while 998 and 997 change mstate; any other code changes no
			// field but still refreshes the list.
			if (reportInfoEntity.getSno().equals("441")) {
				entity.setUstate("stay");
			} else if (reportInfoEntity.getSno().equals("401")
					&& reportInfoEntity.getFlag().equalsIgnoreCase("e")) {
				entity.setUstate("disalarming");
			} else if (reportInfoEntity.getSno().equals("401")
					&& reportInfoEntity.getFlag().equalsIgnoreCase("r")) {
				entity.setUstate("alarming");
			} else if (reportInfoEntity.getSno().equals("998")) {
				entity.setMstate("online");
			} else if (reportInfoEntity.getSno().equals("997")) {
				entity.setMstate("offline");
			}
			// tempList holds references to the same entity objects, and updateLv rebuilds it, so
			// the change shows under the current filter (for example, a device going offline
			// leaves the "online" view).
			updateLv(deviceList);
		}
	}

	private APPDeviceInfoEntity findDeviceByAccount(String account) {
		for (APPDeviceInfoEntity entity : deviceList) {
			// account must be non-null; the first match is returned when several entities share an
			// account.
			if (account.equals(entity.getAccount())) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * 更新listView
	 * 
	 * @param deviceList
	 *            当前页的设备列表
	 */
	private void updateLv(ArrayList<APPDeviceInfoEntity> deviceList) {
		// tempList is cleared and refilled in place rather than replaced, so the reference used by
		// the item click handler stays the same list.
		tempList.clear();
		// 如果当前显示所有设备状态
		if (currentState == 0) {
			tempList.addAll(deviceList);
			tv_user_count.setText(getResources().getString(
					R.string.kr_all_device)
					+ "(" + tempList.size() + ")");
		} else if (1 == currentState) {
			tempList.addAll(getOnlineList(deviceList));
			tv_user_count.setText(getResources().getString(
					R.string.kr_online_device)
					+ "(" + tempList.size() + ")");
		} else if (2 == currentState) {
			tempList.addAll(getOfflineList(deviceList));
			tv_user_count.setText(getResources().getString(
					R.string.kr_offline_device)
					+ "(" + tempList.size() + ")");
		}
		// The adapter receives the filtered list, so the visible rows and tv_user_count always
		// describe the same subset.
		userListAdapter.refreshData(tempList);
	}
}
