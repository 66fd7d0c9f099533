/*
 * Shows one page of up to 50 reports, with previous/next arrows and a count of all records. Each
 * resume requests page 1 through the host activity's DeviceCMDListener and shows a blocking
 * progress dialog until didReceiveData arrives with the page or an error. didDataUpload adds
 * pushed reports to the front of the same list. Both callbacks only change reportList and set
 * isNeedToRefresh; a Timer started in onResume checks that flag every 3 seconds and hands a copy
 * of reportList to the adapter on the UI thread. onPause cancels that timer, so it relies on
 * onResume having run first.
 */
package com.selbenix.cloud.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.adapter.ReportListAdapter;
import com.selbenix.cloud.activity.control.ReportItenInfoActivity;
import com.selbenix.cloud.activity.control.SpecifiedUserReportActivity;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.activity.listener.DeviceCMDListener;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.SystenUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有报告的fragment
 */
public class ReportFragment extends Fragment implements View.OnClickListener {

	/**
	 * Application context, used for the toasts and for the search intent.
	 */
	private Context context;
	private DeviceCMDListener deviceCMDListener;
	private ImageView iv_refresh;
	private TextView tv_report_count;// 报告记录总数
	private ListView lv_report;
	private ReportListAdapter reportListAdapter;
	/**
	 * Newest-first working list, cut to 50 entries after every change; the adapter only ever
	 * receives copies of it.
	 */
	private ArrayList<ReportInfoEntity> reportList;
	private ProgressDialog progressDialog;
	private ImageView iv_previous, iv_next;
	private TextView tv_pagenum;
	private Button btn_search;

	/**
	 * These three hold the values from the last successful reply and are 0 before it, so initViews
	 * shows "0/0" with both arrows in their disabled image (0 <= 1 and 0 >= 0).
	 */
	private int recordcount;
	private int pagecount;
	private int pagenum;

	// 每3秒钟检查一次是否有新报告数据，如果有新数据要刷新页面
	private Timer myRefreshTimer;
	private TimerTask myTask;
	// 是否有新数据需要刷新列表
	private boolean isNeedToRefresh;
	private boolean isDropPkg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement DeviceCMDListener; a failed cast is rethrown as a
			// ClassCastException with a message.
			deviceCMDListener = (DeviceCMDListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + "必须实现 DeviceCDMListener接口");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_report_list, null);
		context = MyApplication.getInstance();
		// Capacity 51 leaves room for the one entry didDataUpload inserts before trimming back to
		// 50.
		reportList = new ArrayList<ReportInfoEntity>(51);
		initViews(v);
		initEvents();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData(1);
		initTask();
		// The task first runs 3000 ms after resume and then every 3000 ms. A new Timer and task
		// are built on every resume because onPause cancels both, and a cancelled Timer cannot be
		// scheduled again.
		myRefreshTimer.schedule(myTask, 3000, 3000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears any pending refresh so a flag set earlier does not push data into the adapter
		// after the view is torn down.
		isNeedToRefresh = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to the activity once it is detached.
		deviceCMDListener = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Assumes onResume created the timer and task; both are nulled here and rebuilt on the
		// next resume.
		myRefreshTimer.cancel();
		myRefreshTimer = null;
		myTask.cancel();
		myTask = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 释放内存
		SystenUtils.fixInputMethodManagerLeak(getActivity());
	}

	/**
	 * 初始化数据
	 */
	private void initData(int pageIndex) {
		// Cleared before the request so the timer does not redraw the old list while the new page
		// is loading.
		isNeedToRefresh = false;
		// Asks for pages of 50 reports; the reply comes back through didReceiveData, which is also
		// what dismisses the non-cancellable dialog.
		deviceCMDListener.getRecentLogList(50, pageIndex);
		progressDialog.show();
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View v) {
		iv_refresh = (ImageView) v.findViewById(R.id.iv_refresh);
		tv_report_count = (TextView) v.findViewById(R.id.tv_report_count);
		lv_report = (ListView) v.findViewById(R.id.lv_report);
		iv_previous = (ImageView) v.findViewById(R.id.iv_previous);
		iv_next = (ImageView) v.findViewById(R.id.iv_next);
		tv_pagenum = (TextView) v.findViewById(R.id.tv_pagenum);
		btn_search = (Button) v.findViewById(R.id.btn_search);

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

		// The adapter gets a copy, so later callback changes to reportList stay hidden until the
		// timer task refreshes it.
		reportListAdapter = new ReportListAdapter(getActivity(), new ArrayList<ReportInfoEntity>(reportList));
		lv_report.setAdapter(reportListAdapter);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.kr_loading_data));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		iv_previous.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the adapter's copy, the rows shown, which reportList may have
				// moved past until the next refresh.
				ReportInfoEntity reportInfoEntity = (ReportInfoEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), ReportItenInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("reportInfoEntity", reportInfoEntity);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
	}

	private void initTask() {
		myRefreshTimer = new Timer();
		myTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's background thread, so the adapter update is posted to the UI
				// thread and the flag is cleared there.
				if (isNeedToRefresh) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							reportListAdapter.refreshData(new ArrayList<ReportInfoEntity>(reportList));
							isNeedToRefresh = false;
						}
					});
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_refresh:
			initData(1);
			break;
		case R.id.iv_previous:
			// Paging is bounded by the last reply: with pagenum 3 and pagecount 3, next only shows
			// a toast, while previous requests page 2.
			if (pagenum <= 1) {
				Toast.makeText(context, getResources().getString(R.string.kr_first_page), Toast.LENGTH_SHORT).show();
				return;
			}
			initData(pagenum - 1);
			break;
		case R.id.iv_next:
			if (pagenum >= pagecount) {
				Toast.makeText(context, getResources().getString(R.string.kr_last_page), Toast.LENGTH_SHORT).show();
				return;
			}
			initData(pagenum + 1);
			break;
		case R.id.btn_search:
			Intent intent = new Intent(context, SpecifiedUserReportActivity.class);
			// Opens the search screen with fragmentIndex 2 as its extra.
			intent.putExtra("fragmentIndex", 2);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 查询报告的回调
	 */
	public void didReceiveData(int errorCode, String msg, Bundle bundle) {
		LogUtils.i("TAG10 ReportFragment 收到所有报告数据", "收到回调");
		// Dismissed first so the dialog closes whatever errorCode arrives; codes other than 0, 1
		// and 2 do nothing else.
		progressDialog.dismiss();
		switch (errorCode) {
		case 0:
			recordcount = bundle.getInt("recordcount");
			pagecount = bundle.getInt("pagecount");
			pagenum = bundle.getInt("pagenum");
			ArrayList<ReportInfoEntity> temp = bundle.getParcelableArrayList("reportlist");
			reportList.clear();
			reportList.addAll(temp);
			// Keeps at most 50 entries by removing from the end: with 53 received, indexes 52, 51
			// and 50 are removed.
			if (reportList.size() >= 50) {
				for (int i = reportList.size() - 1; i >= 50; i--) {
					reportList.remove(i);
				}
			}
			// Same arrow rule as initViews, now using the values just received.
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
			tv_report_count.setText(getResources().getString(R.string.kr_account_report) + "(" + recordcount + ")");

			// The new page becomes visible within about 3 seconds, when the timer task next runs.
			isNeedToRefresh = true;
			break;
		case 1:
			Toast.makeText(context, getResources().getString(R.string.kr_loading_data_failed) + ":" + msg,
					Toast.LENGTH_SHORT).show();
			isNeedToRefresh = false;
			break;
		case 2:
			Toast.makeText(context, getResources().getString(R.string.kr_loading_data_timeout), Toast.LENGTH_SHORT)
					.show();
			isDropPkg = true;
			isNeedToRefresh = false;
			break;
		}
	}

	/**
	 * 新报告数据上报的回调
	 */
	public void didDataUpload(ReportInfoEntity reportInfoEntity) {
		LogUtils.i("TAG10 ReportFragment 数据上报", "收到回调");
		// Newest report goes first; at 50 entries the add makes 51 and the loop removes index 50,
		// the oldest.
		reportList.add(0, reportInfoEntity);
		if (reportList.size() >= 50) {
			for (int i = reportList.size() - 1; i >= 50; i--) {
				reportList.remove(i);
			}
		}
		if (!isNeedToRefresh) {
			isNeedToRefresh = true;
		}
	}
}
