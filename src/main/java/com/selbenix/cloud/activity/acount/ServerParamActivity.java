/*
 * Edits the server IP and port that the TCP client uses. Tapping either row opens an input dialog
 * that writes into the matching TextView. Confirm validates the shown values, calls initTCP with
 * them and shows a progress dialog. The result comes back through didServerParamSetError, which
 * posts to the Handler; the shown values are saved to settings only on success. Error types 1, 2
 * and 3 each open a different dialog, and type 3 also restores the saved values and offers a
 * reconnect with them.
 */
package com.selbenix.cloud.activity.acount;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.BaseActivity;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.utils.DialogManager;
import com.selbenix.cloud.utils.DidDialog;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.StringUtils;

public class ServerParamActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView iv_back;
	private Button btn_confirm;
	private TextView tv_ip;
	private TextView tv_port;
	private LinearLayout ll_ip;
	private LinearLayout ll_port;
	private Dialog ipDialog;
	private Dialog portDialog;
	private Dialog ipErrorDialog;
	private Dialog restartDialog;
	private Dialog configDialog;
	private ProgressDialog progressDialog;

	/**
	 * The ordinals are used as Message.what and mapped back with values()[what] in handleMessage.
	 */
	private enum Handler_key
	{
		SET_SERVER_PARAM_SUCCESS, SET_SERVER_PARAM_ERROR,
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_param);
		initViews();
		initEvents();
	}

	private void initViews()
	{
		iv_back = (ImageView) findViewById(R.id.server_iv_back);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tv_ip = (TextView) findViewById(R.id.tv_ip);
		tv_port = (TextView) findViewById(R.id.tv_port);
		ll_ip = (LinearLayout) findViewById(R.id.ll_server_ip);
		ll_port = (LinearLayout) findViewById(R.id.ll_server_port);

		// The rows start with the saved values, so confirming without edits reconnects with the
		// current setup.
		tv_ip.setText(settingManager.getServerIP());
		tv_port.setText(settingManager.getServerPort() + "");

		// 主机IP
		ipDialog = DialogManager.getEditNumDialog(this, getResources().getString(R.string.kr_input_server_ip), 1, new DidDialog()
		{

			@Override
			public void didConfirm(String editStr, DialogInterface dialog)
			{
				// Confirming only updates the TextView; nothing is saved to settings until the
				// server reports success.
				tv_ip.setText(editStr);
				dialog.dismiss();
			}
		});

		// 服务器端口
		portDialog = DialogManager.getEditNumDialog(this, getResources().getString(R.string.kr_input_server_port), 0, new DidDialog()
		{

			@Override
			public void didConfirm(String editStr, DialogInterface dialog)
			{
				tv_port.setText(editStr);
				dialog.dismiss();
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(getResources().getString(R.string.kr_tips));
		progressDialog.setMessage(getResources().getString(R.string.kr_seting_server_param));

		ipErrorDialog = DialogManager.getTipsDialog(this, getResources().getString(R.string.kr_server_ip_error));

		restartDialog = DialogManager.getTipsDialog(this, getResources().getString(R.string.kr_socket_error));

		// Shown for error type 3. Choosing it calls initTCP again with the saved settings, passing
		// false where the confirm button passes true.
		configDialog = DialogManager.getChooseDialog(this, getResources().getString(R.string.kr_socket_error_config), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				MyApplication.tcpClientService.initTCP(settingManager.getServerIP(), settingManager.getServerPort(), false);
				dialog.dismiss();
			}
		});
	}

	private void initEvents()
	{
		iv_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		ll_ip.setOnClickListener(this);
		ll_port.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_confirm:
			String ip = tv_ip.getText().toString().trim();
			String port = tv_port.getText().toString().trim();
			// Checks run in order: empty IP, then empty port, then IPv4 format. The first one that
			// fails shows its toast and stops the request.
			if (StringUtils.isEmpty(ip))
			{
				Toast.makeText(this, getResources().getString(R.string.kr_ip_can_not_be_null), Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isEmpty(port))
			{
				Toast.makeText(this, getResources().getString(R.string.kr_port_can_not_be_null), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StringUtils.isIpv4(ip))
			{
				Toast.makeText(this, getResources().getString(R.string.kr_ip_error), Toast.LENGTH_SHORT).show();
				return;
			}

			// initTCP is called before the dialog is shown; the dialog is not cancelable, so it
			// stays up until the handler receives a result.
			MyApplication.tcpClientService.initTCP(ip, Integer.parseInt(port), true);
			progressDialog.show();
			break;
		case R.id.server_iv_back:// 点击返回
			finish();
			break;
		case R.id.ll_server_ip: // 点击设置主机ip地址
			ipDialog.show();
			break;
		case R.id.ll_server_port: // 点击设置主机port
			portDialog.show();
			break;
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Handler_key handler_key = Handler_key.values()[msg.what];
			// Dismissed before the switch, so both outcomes close the progress dialog.
			progressDialog.dismiss();
			switch (handler_key)
			{
			case SET_SERVER_PARAM_SUCCESS:
				// The values saved are read back from the TextViews when the reply arrives, not
				// carried with the request.
				String ip = tv_ip.getText().toString().trim();
				String port = tv_port.getText().toString().trim();
				settingManager.setServerParam(ip, port);
				Toast.makeText(ServerParamActivity.this, getResources().getString(R.string.kr_set_server_param_success), Toast.LENGTH_SHORT).show();
				break;
			case SET_SERVER_PARAM_ERROR:
				// msg.obj is the boxed int type from didServerParamSetError. Type 1 shows the IP
				// error tip, 2 shows the socket error tip, and 3 resets the rows and offers a
				// reconnect. Any other nonzero type shows only the toast below.
				if (1 == (int) msg.obj)
					ipErrorDialog.show();
				else if (2 == (int) msg.obj)
					restartDialog.show();
				else if (3 == (int) msg.obj)
				{
					tv_ip.setText(settingManager.getServerIP());
					tv_port.setText(settingManager.getServerPort() + "");
					configDialog.show();
				}
				Toast.makeText(ServerParamActivity.this, getResources().getString(R.string.kr_set_server_param_error), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Reports both outcomes: type 0 posts success, and any other type is passed as obj for the
	 * error branch.
	 */
	@Override
	public void didServerParamSetError(int type)
	{
		LogUtils.i("TAG09 服务器参数设置界面 接收回调", type == 0 ? "成功" : "失败");
		if (type == 0)
			Message.obtain(handler, Handler_key.SET_SERVER_PARAM_SUCCESS.ordinal()).sendToTarget();
		else
			Message.obtain(handler, Handler_key.SET_SERVER_PARAM_ERROR.ordinal(), type).sendToTarget();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		// Hands every dialog built in initViews to DialogManager for dismissal, after pending
		// handler messages are cleared.
		DialogManager.dismissDialog(ipDialog, portDialog, ipErrorDialog, restartDialog, configDialog, progressDialog);
	}

}
