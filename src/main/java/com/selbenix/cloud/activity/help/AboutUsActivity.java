/*
 * Shows a back button that closes the screen and writes the app's versionName, read from the
 * PackageManager, into a text view.
 */
package com.selbenix.cloud.activity.help;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.BaseActivity;

/**
 * 关于我们：显示应用的版本名
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		findViewById(R.id.about_iv_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// The lookup is for this app's own package, but NameNotFoundException is checked and must
		// be caught. If it is thrown, the text view keeps its layout default.
		try {
			tv_version.setText(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
