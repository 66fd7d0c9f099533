/*
 * Turns P2P call events into app-wide broadcasts, so screens learn of them through broadcast
 * receivers.
 */
package com.selbenix.cloud.biz.gwell.listener;

import android.content.Intent;

import com.p2p.core.IP2P;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.biz.gwell.config.GwellConfigs;

/**
 * P2P呼叫的回调，转成广播
 */
public class P2PListener implements IP2P {

	@Override
	public void vAccept(int type, int scale) {
		Intent intent = new Intent(GwellConfigs.P2P_ACCEPT);
		// Both values travel in one int array under "type": index 0 is type and index 1 is scale.
		intent.putExtra("type", new int[] { type, scale });
		MyApplication.getInstance().sendBroadcast(intent);
	}

	@Override
	public void vReady() {
		MyApplication.getInstance().sendBroadcast(new Intent(GwellConfigs.P2P_READY));
	}

	@Override
	public void vReject(int reasonCode) {
		Intent intent = new Intent(GwellConfigs.P2P_REJECT);
		// Only REJECT_OFFLINE maps to the offline text. Every other reason code shows the generic
		// connection-failure text.
		intent.putExtra("errorMsg", MyApplication.getInstance().getString(
				reasonCode == REJECT_OFFLINE ? R.string.N62_offline : R.string.N62_conn_fail));
		MyApplication.getInstance().sendBroadcast(intent);
	}
}
