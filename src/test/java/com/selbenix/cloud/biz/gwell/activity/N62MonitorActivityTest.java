package com.selbenix.cloud.biz.gwell.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.p2p.core.P2PHandler;
import com.selbenix.cloud.AppStart;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.biz.gwell.listener.P2PListener;
import com.selbenix.cloud.biz.gwell.listener.SettingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** N62 live view: the P2P call through the project's listeners, and the record switch. */
@RunWith(RobolectricTestRunner.class)
public class N62MonitorActivityTest {

	/** Opens the screen as MonitorListAdapter does, after the N62 sign-in set up P2P (N62InitBiz). */
	private N62MonitorActivity open() throws Exception {
		AppStart.host();
		P2PHandler.getInstance().p2pInit(MyApplication.getInstance(), new P2PListener(), new SettingListener());
		Intent intent = new Intent(MyApplication.getInstance(), N62MonitorActivity.class);
		intent.putExtra("monitorInfoEntity", new MonitorInfo("KR-N62", "Gate", "", "", 1, 0, 0, "N62-C", "", "123", 0, 1));
		N62MonitorActivity activity = Robolectric.buildActivity(N62MonitorActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void callGetsReadyAndHidesTheWaitingView() throws Exception {
		N62MonitorActivity activity = open();
		assertEquals(View.GONE, activity.findViewById(R.id.rl_headView).getVisibility());
	}

	@Test
	public void cameraInManualRecordModeRecords() throws Exception {
		N62MonitorActivity activity = open();
		activity.findViewById(R.id.iv_record).performClick();
		assertEquals(activity.getString(R.string.kr_record_start), ShadowToast.getTextOfLatestToast());
	}
}
