package com.selbenix.cloud.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.p2p.core.P2PHandler;
import com.selbenix.cloud.AppStart;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.listener.DeviceCMDListener;
import com.selbenix.cloud.biz.gwell.listener.P2PListener;
import com.selbenix.cloud.biz.gwell.listener.SettingListener;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Online states of the monitor list: P2P friend status (N62) and Ezviz camera info come back to the list. */
@RunWith(RobolectricTestRunner.class)
public class MonitorFragmentTest {

	/** Hosts the fragment as MainActivity does; page requests are answered by the test. */
	public static class Host extends FragmentActivity implements DeviceCMDListener {
		public void getAllDeviceList(int pagesize, int pageindex) {
		}

		public void getMonitorList(int pagesize, int pageindex) {
		}

		public void getRecentLogList(int pagesize, int pageindex) {
		}

		public void switchPlaySound(boolean isChecked) {
		}

		public void logout() {
		}
	}

	private MonitorFragment fragment;
	private Adapter adapter;
	private int redraws;

	@Before
	public void setUp() throws Exception {
		AppStart.host();
		System.setProperty("p2p.N62-B.online", "0");
		System.setProperty("ezviz.EZ-B.online", "0");
		// what the camera sign-ins leave behind (N62InitBiz, MonitorsService)
		P2PHandler.getInstance().p2pInit(MyApplication.getInstance(), new P2PListener(), new SettingListener());
		EZOpenSDK.getInstance().setAccessToken("token");

		Host host = Robolectric.buildActivity(Host.class).setup().get();
		fragment = new MonitorFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		adapter = ((ListView) fragment.getView().findViewById(R.id.lv_monitor)).getAdapter();
	}

	@After
	public void tearDown() {
		System.clearProperty("p2p.N62-B.online");
		System.clearProperty("ezviz.EZ-B.online");
	}

	private static MonitorInfo monitor(String type, String id, int onOffStatus) {
		return new MonitorInfo(type, id, "", "", 1, 0, 0, id, "", "pwd", 0, onOffStatus);
	}

	/** The page MainActivity hands on; each state is the opposite of what the camera will report. */
	private void receivePage() {
		ArrayList<MonitorInfo> list = new ArrayList<MonitorInfo>();
		list.add(monitor("KR-N62", "N62-A", 0));
		list.add(monitor("KR-N62", "N62-B", 1));
		list.add(monitor("ezviz", "EZ-A", 0));
		list.add(monitor("ezviz", "EZ-B", 1));
		Bundle bundle = new Bundle();
		bundle.putInt("recordcount", 4);
		bundle.putInt("pagecount", 1);
		bundle.putInt("pagenum", 1);
		bundle.putParcelableArrayList("monitorList", list);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws++;
			}
		});
		fragment.didReceiveData(0, null, bundle);
	}

	/** Idles until the page and the status updates have redrawn the list that many times. */
	private void awaitRedraws(int count) throws InterruptedException {
		for (int i = 0; i < 500 && redraws < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, redraws);
	}

	private String state(int position) {
		return ((TextView) adapter.getView(position, null, null).findViewById(R.id.tv_online_state)).getText().toString();
	}

	@Test
	public void n62AndEzvizStatesReachTheList() throws Exception {
		receivePage();
		awaitRedraws(3);
		String online = fragment.getString(R.string.kr_online);
		String offline = fragment.getString(R.string.kr_offline);
		assertEquals(online, state(0));
		assertEquals(offline, state(1));
		assertEquals(online, state(2));
		assertEquals(offline, state(3));
	}

	@Test
	public void statusUpdateKeepsTheBrandFilter() throws Exception {
		Spinner spinner = (Spinner) fragment.getView().findViewById(R.id.spinner_on_off);
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		receivePage();
		awaitRedraws(2);
		assertEquals(2, adapter.getCount());
		assertEquals("KR-N62", ((MonitorInfo) adapter.getItem(1)).getDeviceType());
	}
}
