package com.selbenix.cloud.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbenix.cloud.Cameras;
import com.selbenix.cloud.Screens;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.biz.ezviz.activity.EzvizMonitorActivity;
import com.selbenix.cloud.biz.gwell.activity.N62MonitorActivity;
import com.selbenix.cloud.biz.xm.activity.XMMonitorActivity;
import com.videogo.openapi.bean.EZCameraInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The monitor tab of the main screen with the alarm server's monitors of user admin (page 1: six
 * each of N62, Ezviz and XM, two DaHua; page 2: DaHua, HikVision, uniview, JOVISION and an unknown
 * type).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorFragmentTest {
	private MonitorFragment fragment;
	private ListAdapter adapter;
	private final int[] redraws = new int[1];

	@Before
	public void setUp() throws Exception {
		// what the cameras will answer: the second N62 and the second Ezviz camera are offline
		System.setProperty("p2p.3100002.online", "0");
		System.setProperty("ezviz.Q41000104.online", "0");
		fragment = Cameras.monitorTab();
		adapter = Cameras.adapter(fragment);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
	}

	@After
	public void tearDown() {
		System.clearProperty("p2p.3100002.online");
		System.clearProperty("ezviz.Q41000104.online");
	}

	private MonitorInfo item(int position) {
		return (MonitorInfo) adapter.getItem(position);
	}

	private String text(int position, int id) {
		ListView list = (ListView) fragment.getView().findViewById(R.id.lv_monitor);
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	private String view(int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	private void click(int id) {
		fragment.getView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the brand filter entry; returns how many rows show. */
	private int filter(int position) {
		((Spinner) fragment.getView().findViewById(R.id.spinner_on_off)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return adapter.getCount();
	}

	/** Opens the page and waits for its list and the status updates (one per brand asked). */
	private void page(int id, final int updates) throws Exception {
		redraws[0] = 0;
		click(id);
		Screens.until("the redraws", () -> redraws[0] == 1 + updates);
	}

	@Test
	public void firstPageShowsTheCamerasStatesAndPlayOpensTheBrandsScreen() throws Exception {
		assertEquals("1/2", view(R.id.tv_pagenum));
		assertEquals(20, adapter.getCount());
		assertEquals("(" + fragment.getString(R.string.kr_monitor_N62) + ")Lobby camera 1", text(0, R.id.tv_name));
		String online = fragment.getString(R.string.kr_online);
		String offline = fragment.getString(R.string.kr_offline);
		assertEquals(online, text(0, R.id.tv_online_state));
		assertEquals(offline, text(1, R.id.tv_online_state));
		assertEquals(online, text(6, R.id.tv_online_state));
		assertEquals(offline, text(7, R.id.tv_online_state));

		Intent n62 = Cameras.play(fragment, 0);
		assertEquals(N62MonitorActivity.class.getName(), n62.getComponent().getClassName());
		assertEquals("3100001", ((MonitorInfo) n62.getParcelableExtra("monitorInfoEntity")).getDeviceId());
		Intent ezviz = Cameras.play(fragment, 6);
		assertEquals(EzvizMonitorActivity.class.getName(), ezviz.getComponent().getClassName());
		assertEquals("Q41000091", ((EZCameraInfo) ezviz.getParcelableExtra("cameraInfoEntity")).getDeviceSerial());
		assertEquals(XMMonitorActivity.class.getName(), Cameras.play(fragment, 13).getComponent().getClassName());
		// Gate camera 18 names channel 4 of a 4-channel device
		assertNull(Cameras.play(fragment, 17));
		assertEquals(fragment.getString(R.string.kr_xm_server_channelnum_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pagesAndTheEightBrandFilters() throws Exception {
		click(R.id.iv_previous);
		assertEquals(fragment.getString(R.string.kr_first_page), ShadowToast.getTextOfLatestToast());
		page(R.id.iv_next, 0);
		assertEquals("2/2", view(R.id.tv_pagenum));
		assertEquals(10, adapter.getCount());
		click(R.id.iv_next);
		assertEquals(fragment.getString(R.string.kr_last_page), ShadowToast.getTextOfLatestToast());
		// DaHua, HikVision, uniview, JOVISION and the unknown type play nothing
		for (int position : new int[] { 0, 1, 4, 6, 8 }) {
			ShadowToast.reset();
			assertNull(Cameras.play(fragment, position));
			assertEquals(fragment.getString(R.string.kr_monitor_not_support), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(1, filter(4));
		assertEquals(3, filter(5));
		assertEquals(2, filter(6));
		assertEquals(2, filter(7));
		assertEquals(0, filter(1));

		// back on page 1 the N62 filter holds, also after the N62 states came in
		page(R.id.iv_previous, 1);
		assertEquals("1/2", view(R.id.tv_pagenum));
		assertEquals(6, adapter.getCount());
		assertEquals("KR-N62", item(5).getDeviceType());
		assertEquals(fragment.getString(R.string.kr_monitor_N62) + "(6)", view(R.id.tv_monitor_count));
		assertEquals(6, filter(2));
		assertEquals("ezviz", item(0).getDeviceType());
		assertEquals(6, filter(3));
		assertEquals(20, filter(0));
	}
}
