/*
 * Signs the user in. The login button sends the entered username and password through the shared
 * TCP client service and starts a 20-second timeout; the server's answer comes back through
 * didLogin, which posts a coded message to the activity's Handler. On success the Handler saves
 * the manager id, the credentials and the remember/auto-login choice, sends the push registration
 * id if one exists, and opens MainActivity. A timeout sets isDropPkg, so the late reply to that
 * attempt is discarded rather than acted on. The form is prefilled from saved settings, with the
 * password included only when credentials were remembered.
 */
package com.selbenix.cloud.activity.acount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.BaseActivity;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.control.MainActivity;
import com.selbenix.cloud.utils.DialogManager;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.NetworkUtils;
import com.selbenix.cloud.utils.StringUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private Context context;
	private EditText etName;
	private EditText etPsw;
	private Button btnLogin;
	private Button btnSetServerParam;
	private CheckBox btnRemenberPwd;
	private String username;
	private String pwd;

	/**
	 * True after a timeout. didLogin then ignores the next reply and resets the flag, and each new
	 * login click clears it as well.
	 */
	private boolean isDropPkg;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		initView();
		initData();
	}

	private void initView()
	{
		etName = (EditText) findViewById(R.id.etName);
		etPsw = (EditText) findViewById(R.id.etPsw);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnSetServerParam = (Button) findViewById(R.id.btn_set_server);
		btnRemenberPwd = (CheckBox) findViewById(R.id.btn_remenber_pwd);

		// 已记住用户信息，填好用户名和密码
		if (settingManager.getRemenberUserInfo())
		{
			etName.setText(settingManager.getUsername());
			etPsw.setText(settingManager.getUserPwd());
			etName.clearFocus();
			etPsw.requestFocus();
			// Puts the cursor at the end of the prefilled password.
			etPsw.setSelection(settingManager.getUserPwd().length());
			btnRemenberPwd.setChecked(true);
		}
		else
		// 未记住用户信息，只填好用户名
		{
			if (!StringUtils.isEmpty(settingManager.getUsername()))
			{
				etName.setText(settingManager.getUsername());
				etName.clearFocus();
				etPsw.requestFocus();
			}
		}

		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.kr_login_wait));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	private void initData()
	{
		btnLogin.setOnClickListener(this);
		btnSetServerParam.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		// The network check runs before the switch, so without a connection even the
		// server-settings button only shows this toast.
		if (!NetworkUtils.isNetworkConnected(this))
		{
			Toast.makeText(this, getResources().getString(R.string.kr_network_is_not_connect), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId())
		{
		case R.id.btnLogin:// 登陆
			// The dialog is shown before the fields are validated and dismissed again if either
			// field is empty.
			dialog.show();
			username = etName.getText().toString().trim();
			pwd = etPsw.getText().toString().trim();
			if (StringUtils.isEmpty(username) || StringUtils.isEmpty(pwd))
			{
				dialog.dismiss();
				Toast.makeText(this, getResources().getString(R.string.kr_user_info_can_not_be_null), Toast.LENGTH_SHORT).show();
				return;
			}
			// the reply to this login is taken, whatever became of a timed-out one
			isDropPkg = false;
			MyApplication.tcpClientService.login(username, pwd);
			// The timeout is 20000 ms; a handled reply removes this message before it fires.
			handler.sendEmptyMessageDelayed(Handler_key.LOGIN_TIMEOUT.ordinal(), 20000);
			break;
		case R.id.btn_set_server:// 设置服务器参数
			Intent intent = new Intent(this, ServerParamActivity.class);
			startActivity(intent);
			break;
		}
	}

	private enum Handler_key
	{
		/**
		 * Ordinals serve as Message.what (LOGIN_TIMEOUT is 0, LOGIN_SUCCESS is 1, and so on), and
		 * handleMessage maps them back through values().
		 */
		LOGIN_TIMEOUT, LOGIN_SUCCESS, LOGIN_USERNAME_NOT_EXISTS, LOGIN_PWD_ERROR
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Handler_key handler_key = Handler_key.values()[msg.what];
			switch (handler_key)
			{
			case LOGIN_TIMEOUT:// 超时
				dialog.dismiss();
				// Marks the outstanding request, so its eventual reply is dropped in didLogin
				// instead of logging in after the user saw a timeout.
				isDropPkg = true;
				Toast.makeText(context, getResources().getString(R.string.kr_login_timeout), Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_SUCCESS:
				dialog.dismiss();
				handler.removeMessages(Handler_key.LOGIN_TIMEOUT.ordinal());
				// 保存用户信息
				settingManager.setManagerId((String) msg.obj);
				settingManager.setUserInfo(username, pwd);
				// The same checkbox drives both remembering the credentials and auto-login.
				settingManager.setRemenberUserInfo(btnRemenberPwd.isChecked());
				settingManager.setAutoLogin(btnRemenberPwd.isChecked());

				// 用户已登录,上传CID
				if (StringUtils.isEmpty(settingManager.getRegistId())) {
					Log.i("TAG Push", "用户已登录，push 还没初始化完成，RegistId = 空");
				} else {
					Log.i("TAG LoginActivity_push", "用户已登录,推送绑定完成，即将发送CID,推送状态 = "
							+ settingManager.getPushStatus());
					MyApplication.tcpClientService.sendCIDToService((String) msg.obj, username, settingManager.getRegistId(), settingManager.getPushStatus());
				}
				
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing this activity means back from MainActivity does not return to the
				// login form.
				finish();
				break;
			case LOGIN_USERNAME_NOT_EXISTS:
				dialog.dismiss();
				handler.removeMessages(Handler_key.LOGIN_TIMEOUT.ordinal());
				Toast.makeText(context, getResources().getString(R.string.kr_login_failed_user_not_exist), Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_PWD_ERROR:
				dialog.dismiss();
				handler.removeMessages(Handler_key.LOGIN_TIMEOUT.ordinal());
				Toast.makeText(context, getResources().getString(R.string.kr_login_failed_pwd_error), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void didLogin(int code, String msg, String managerid)
	{
		LogUtils.i("TAG09 登陆界面回调,解析结束", "错误码=" + code + "；错误信息=" + msg);
		// A reply that arrives after its timeout is skipped once, and the flag is reset so the
		// next reply is handled normally.
		if (isDropPkg)
		{
			LogUtils.i("TAG09 登陆界面回调,解析结束,超时", "丢包");
			isDropPkg = false;
		}
		else
		{
			// Code 0 is success with managerid, 1 is an unknown user and 2 is a wrong password.
			// Any other code posts nothing, so the dialog stays up until the timeout fires.
			if (code == 0)
				Message.obtain(handler, Handler_key.LOGIN_SUCCESS.ordinal(), managerid).sendToTarget();
			else if (code == 1)
				Message.obtain(handler, Handler_key.LOGIN_USERNAME_NOT_EXISTS.ordinal(), msg).sendToTarget();
			else if (code == 2)
				Message.obtain(handler, Handler_key.LOGIN_PWD_ERROR.ordinal(), msg).sendToTarget();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back runs the base activity's exit() instead of the default finish.
		exit();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Removes the pending timeout and any queued reply, so the handler does not act on a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		DialogManager.dismissDialog(dialog);
	}
}
