/*
 * Settings screen with toggles for sound and push, three rows that open other activities, and a
 * logout button. initViews sets both toggles from SettingManager before initEvents attaches their
 * listeners, so the initial state triggers no toast or save. The sound toggle is saved through
 * SettingManager here, while the push toggle and logout are passed to the host activity through
 * DeviceCMDListener.
 */
package com.selbenix.cloud.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.acount.ChangePwdActivity;
import com.selbenix.cloud.activity.acount.ServerParamActivity;
import com.selbenix.cloud.activity.help.AboutUsActivity;
import com.selbenix.cloud.activity.listener.DeviceCMDListener;
import com.selbenix.cloud.utils.SettingManager;

public class SetFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private DeviceCMDListener deviceCMDListener;
	private RelativeLayout rl_set_server_param;// 参数设置
	private RelativeLayout rl_change_pwd, rl_about;
	private Button btn_logout;// 退出账号
	private ToggleButton tb_sound;// 声音提醒
	private ToggleButton tb_push;// 推送通知
	private SettingManager settingManager;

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
		View v = inflater.inflate(R.layout.fragment_system_set, null);
		// The activity context is used both for the toasts and for starting the settings
		// activities.
		context = getActivity();
		settingManager = SettingManager.getInstance(context);
		initViews(v);
		initEvents();
		return v;
	}

	private void initViews(View v) {
		rl_set_server_param = (RelativeLayout) v.findViewById(R.id.rl_set_server);
		rl_change_pwd = (RelativeLayout) v.findViewById(R.id.rl_change_pwd);
		rl_about = (RelativeLayout) v.findViewById(R.id.rl_about);
		btn_logout = (Button) v.findViewById(R.id.btn_logout);
		tb_sound = (ToggleButton) v.findViewById(R.id.tb_sound);
		tb_push = (ToggleButton) v.findViewById(R.id.tb_push);
		// Set before any listener exists, so restoring the saved state shows no toast and saves
		// nothing.
		tb_sound.setChecked(settingManager.getSoundStatus());
		tb_push.setChecked(settingManager.getPushStatus());
	}

	private void initEvents() {
		rl_set_server_param.setOnClickListener(this);
		rl_change_pwd.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		btn_logout.setOnClickListener(this);

		tb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Toast.makeText(context, context.getResources().getString(R.string.kr_start_sound),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.kr_stop_sound),
							Toast.LENGTH_SHORT).show();
				}
				// Sound preference is saved straight away on every change, after the toast.
				settingManager.setSoundStatus(isChecked);
			}
		});

		tb_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Toast.makeText(context, context.getResources().getString(R.string.kr_start_push),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.kr_stop_push), Toast.LENGTH_SHORT)
							.show();
				}
				// This fragment does not save the push state itself; it passes the new state to
				// the host through switchPush.
				deviceCMDListener.switchPush(isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_set_server:
			context.startActivity(new Intent(context, ServerParamActivity.class));
			break;
		case R.id.rl_change_pwd:
			context.startActivity(new Intent(context, ChangePwdActivity.class));
			break;
		case R.id.rl_about:
			context.startActivity(new Intent(context, AboutUsActivity.class));
			break;
		case R.id.btn_logout:
			// Logout is left entirely to the host activity.
			deviceCMDListener.logout();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to the activity once it is detached.
		deviceCMDListener = null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
