/*
 * Splash screen that shows the logo, using the English variant when the locale language ends in
 * "en". After 3000 ms it opens MainActivity with an auto-login marker if auto-login is stored,
 * otherwise LoginActivity, and then finishes itself. Meanwhile it starts Baidu push when push type
 * 0 is selected and push is not yet enabled, and runs a silent update check at most once per
 * 86400000 ms. JPush pause/resume statistics are reported only under push type 1.
 */
package com.selbenix.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushManager;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.acount.LoginActivity;
import com.selbenix.cloud.activity.control.MainActivity;

public class FlushActivity extends BaseActivity {
	/**
	 * Kept as a field so onDestroy can remove the pending navigation.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_flush);
		ImageView iv_logo = (ImageView) this.findViewById(R.id.iv_flush_logo);
		if (this.getResources().getConfiguration().locale.getLanguage()
				.endsWith("en")) {
			iv_logo.setImageResource(R.drawable.flush_logo_en);
		}

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (settingManager.getAutoLogin()) {
					Intent intent = new Intent(FlushActivity.this,
							MainActivity.class);
					// MainActivity tells an automatic login apart from a manual one by this action
					// together with the extra below.
					intent.setAction("com.selbenix.cloud.AutoLoginType");// 根据这个类型判断
					intent.putExtra("AutoLoginType", true);
					startActivity(intent);
				} else {
					startActivity(new Intent(FlushActivity.this,
							LoginActivity.class));
				}
				FlushActivity.this.finish();
			}
		}, 3000);

		// 初始化百度推送 (push type 0 = Baidu, login type 0 = API key)
		if (MyApplication.currentPushType == 0
				&& !PushManager.isPushEnabled(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					0,
					"YOUR_BAIDU_PUSH_API_KEY");
		}
		// silent update check at most once a day
		if (System.currentTimeMillis()-settingManager.getCurrentTime()>=86400000L){
			BDAutoUpdateSDK.silenceUpdateAction(getApplicationContext());
			// Recording the time starts the next window; for example, a check at time T means
			// launches before T plus 24 hours skip it.
			settingManager.setCurrentTime(System.currentTimeMillis());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.currentPushType == 1) {
			// 极光推送统计
			JPushInterface.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (MyApplication.currentPushType == 1) {
			// 极光推送统计
			JPushInterface.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before its 3000 ms opens nothing.
		handler.removeCallbacksAndMessages(null);
	}
}
