/*
 * Lets a signed-in user change the account password. The confirm button checks the three fields
 * locally, sends the change request through the shared TCP client service, shows a non-cancelable
 * progress dialog and schedules a 20-second timeout message. The server's reply arrives in
 * didSetUserPwd, which only posts a coded message to the activity's Handler, so all UI work
 * happens in handleMessage on the UI thread. The new password waits in a field between the click
 * and the reply, so it is stored only after a success reply.
 */
package com.selbenix.cloud.activity.acount;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.BaseActivity;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.utils.DialogManager;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.StringUtils;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener
{
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_confirm_pwd;
	private Button btn_confirm;
	private ImageView iv_back;

	/**
	 * Set on each confirm click and read only when a success reply is handled, where it becomes
	 * the stored password.
	 */
	private String new_pwd;
	private ProgressDialog progressDialog;
	/**
	 * Milliseconds to wait for a reply before the timeout message fires: 20 * 1000 = 20000, so 20
	 * seconds.
	 */
	private long TIMEOUT = 20 * 1000;

	/**
	 * Each constant's ordinal is used as Message.what, and handleMessage maps it back with
	 * values()[what].
	 */
	private enum Handler_key
	{
		RECEIVE_DATA_SUCCESS, RECEIVE_DATA_FAILED, RECEIVE_DATA_TIMEOUT
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);

		initViews();
		initEvents();
	}

	private void initViews()
	{
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		iv_back = (ImageView) findViewById(R.id.pwd_iv_back);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.kr_loading_data));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private void initEvents()
	{
		btn_confirm.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pwd_iv_back:
			finish();
			break;

		case R.id.btn_confirm:
			String old_pwd = et_old_pwd.getText().toString().trim();
			new_pwd = et_new_pwd.getText().toString().trim();
			String confirm_pwd = et_confirm_pwd.getText().toString().trim();
			// The fields are trimmed first, so input of only spaces reaches this check as an empty
			// string.
			if (StringUtils.isEmpty(old_pwd) || StringUtils.isEmpty(new_pwd) || StringUtils.isEmpty(confirm_pwd))
			{
				Toast.makeText(this, getResources().getString(R.string.kr_pwd_can_not_be_null), Toast.LENGTH_SHORT).show();
				return;
			}
			// The old password is compared with the locally stored one, so a wrong old password is
			// rejected without contacting the server.
			if (!old_pwd.equals(settingManager.getUserPwd()))
			{
				Toast.makeText(this, getResources().getString(R.string.kr_old_pwd_error), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!new_pwd.equals(confirm_pwd))
			{
				Toast.makeText(this, getResources().getString(R.string.kr_pwd_not_same), Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is shown, then the request is sent, then the timeout is scheduled;
			// whichever message the handler receives first dismisses the dialog.
			progressDialog.show();
			MyApplication.tcpClientService.setUserPwd(settingManager.getManagerId(), settingManager.getUsername(), old_pwd, new_pwd);
			handler.sendEmptyMessageDelayed(Handler_key.RECEIVE_DATA_TIMEOUT.ordinal(), TIMEOUT);
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Handler_key handler_key = Handler_key.values()[msg.what];
			// Dismissed before the switch, so every outcome, timeout included, closes the dialog.
			progressDialog.dismiss();
			switch (handler_key)
			{
			case RECEIVE_DATA_SUCCESS:// 收到回复
				// Cancelling the pending timeout stops a second, timeout toast from appearing
				// after the reply was already handled.
				handler.removeMessages(Handler_key.RECEIVE_DATA_TIMEOUT.ordinal());
				// The stored password changes only here, so a failed or timed-out request leaves
				// the old one in place.
				settingManager.setUserPwd(new_pwd);
				Toast.makeText(ChangePwdActivity.this, getResources().getString(R.string.kr_pwd_set_success), Toast.LENGTH_SHORT).show();
				break;
			case RECEIVE_DATA_FAILED: // 失败
				handler.removeMessages(Handler_key.RECEIVE_DATA_TIMEOUT.ordinal());
				// msg.obj carries the error text that didSetUserPwd passed along.
				Toast.makeText(ChangePwdActivity.this, getResources().getString(R.string.kr_pwd_set_failed) + ":" + (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case RECEIVE_DATA_TIMEOUT: // 超时
				Toast.makeText(ChangePwdActivity.this, getResources().getString(R.string.kr_loading_data_timeout), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Code 0 posts a success message; any other code posts a failure message with msg as its obj
	 * for the toast.
	 */
	@Override
	public void didSetUserPwd(int code, String msg)
	{
		LogUtils.i("TAG09 更改密码回调", "错误信息=" + msg);
		if (code == 0)
			Message.obtain(handler, Handler_key.RECEIVE_DATA_SUCCESS.ordinal()).sendToTarget();
		else
			Message.obtain(handler, Handler_key.RECEIVE_DATA_FAILED.ordinal(), msg).sendToTarget();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the queued reply and the pending timeout, so the handler cannot touch the dialog
		// or show toasts after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		DialogManager.dismissDialog(progressDialog);
	}
}
