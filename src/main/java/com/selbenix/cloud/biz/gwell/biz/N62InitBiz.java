/*
 * Signs a device-bound monitoring account in to the remote user service and, once it is signed in,
 * starts the P2P layer. login() runs LoginTask, whose background step hashes the fixed password
 * and POSTs it through loginWithAccount and doPost. Its onPostExecute reads the JSON reply, stores
 * the user id, initialises and connects P2PHandler and broadcasts the outcome. When the reply says
 * the user does not exist, regist() runs RegisterTask with the same id and password, and some
 * registration codes call login() again, so the two tasks hand control back and forth until one of
 * them stops on another code.
 */
package com.selbenix.cloud.biz.gwell.biz;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.p2p.core.P2PHandler;
import com.p2p.core.network.NetManager;
import com.p2p.core.network.RegisterResult;
import com.p2p.core.utils.MD5;
import com.p2p.core.utils.MyUtils;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.biz.gwell.config.GwellConfigs;
import com.selbenix.cloud.biz.gwell.listener.P2PListener;
import com.selbenix.cloud.biz.gwell.listener.SettingListener;
import com.selbenix.cloud.utils.AndroidIdMaker;
import com.selbenix.cloud.utils.SettingManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class N62InitBiz {

	/**
	 * Used for the device id, settings, NetManager and P2P init, and held for this object's
	 * lifetime.
	 */
	private Context context;

	public N62InitBiz(Context context) {
		this.context = context;
	}

	public void login() {
		// The username is the device's unique id, the same value regist() sends as Email, so the
		// account that registration creates is the one this login asks for.
		String username = AndroidIdMaker.getUniqueId(context);
		String password = GwellConfigs.LOGIN_USER_PASSWORD;
		new LoginTask(username, password).execute();
	}

	public void regist() {
		new RegisterTask("1", AndroidIdMaker.getUniqueId(context),
				null,
				"",
				GwellConfigs.LOGIN_USER_PASSWORD,
				GwellConfigs.LOGIN_USER_PASSWORD,
				null,
				"1").execute();
	}

	/**
	 * The network call runs in doInBackground, and the reply is handled back on the UI thread in
	 * onPostExecute, where P2P init and the broadcast happen.
	 */
	class LoginTask extends AsyncTask<Object, Integer, String> {

		private String username;
		private String password;

		public LoginTask(String username, String password) {
			this.username = username;
			this.password = password;
		}

		@Override
		protected String doInBackground(Object... params) {
			return loginWithAccount(username, password);
		}

		@Override
		protected void onPostExecute(String response) {
			try {
				JSONObject json = new JSONObject(response);
				String error_code = json.getString("error_code");
				if (error_code.equals("0")) { // 登录成功需要启动P2P
					Log.i("TAG_gwell账号登录", "登录成功");
					String rCode1 = json.getString("P2PVerifyCode1");
					String rCode2 = json.getString("P2PVerifyCode2");
					String userId = json.getString("UserID");
					try{
						// Clears the sign bit that loginWithAccount sets and prefixes "0". For
						// example, "-2147483000" becomes 648 and then "0648". A non-numeric id
						// keeps its raw value.
						userId = "0" + (String.valueOf(Integer.parseInt(userId) & 0x7fffffff));
					}catch(Exception e){
						Log.i("TAG","N62的账号的八位数字账号userid转换异常");
						e.printStackTrace();
					}
					// This is stored before connecting, so the id is saved even when p2pConnect
					// returns false.
					SettingManager.getInstance(context).setN62UserId(userId);

					// p2pInit must run before p2pConnect, and the two listeners receive the P2P
					// events that follow.
					P2PHandler.getInstance().p2pInit(context,
							new P2PListener(), new SettingListener());

					// The verify codes must parse as ints. A non-numeric code throws into the
					// outer catch, and then nothing is broadcast.
					boolean isConnected = P2PHandler.getInstance().p2pConnect(userId,
							Integer.parseInt(rCode1), Integer.parseInt(rCode2));

					Intent loginIntent = new Intent(GwellConfigs.P2P_CONNECTED);
					// Receivers read the boolean "login_result" under action P2P_CONNECTED. It is
					// sent for every error_code "0", whether the connect succeeded or not.
					loginIntent.putExtra("login_result", isConnected);
					MyApplication.getInstance().sendBroadcast(loginIntent);

				} else if (error_code.equals("2")) { // 用户不存在需要注册
					Log.i("TAG N62 BIZ", "监控账户不存在，去注册：username=" + username);
					// Starts registration; codes 0, 7 and 23 in its reply call login() again.
					regist();
				} else if (error_code.equals("3")) {
					Log.i("TAG N62 BIZ", "监控账户密码被修改了？");
				} else {
					Log.i("TAG N62 BIZ", "监控账户登录失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过用户名和密码以POST方式访问服务器
	 * @param username
	 * @param password
	 * @return
	 */
	private String loginWithAccount(String username, String password) {
		String user = "";
		if (MyUtils.isNumeric(username)) {
			// A numeric username gets its sign bit set: "648" becomes 648 | 0x80000000 =
			// -2147483000, sent as that decimal string.
			user = String.valueOf(Integer.parseInt(username) | 0x80000000);
		} else {
			user = username;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		MD5 md5 = new MD5();
		params.add(new BasicNameValuePair("User", user));
		// Only the MD5 of the password is sent, never the plain text.
		params.add(new BasicNameValuePair("Pwd", md5.getMD5ofStr(password)));
		params.add(new BasicNameValuePair("VersionFlag", "1"));
		params.add(new BasicNameValuePair("AppOS", "3"));
		params.add(new BasicNameValuePair("AppVersion", "3014666"));

		// Returns null whenever doPost gets no 200 reply.
		return doPost(params, GwellConfigs.LOGIN_URL);
	}

	/**
	 * POST方式访问网络
	 * @param nvps
	 * @param url
	 * @return
	 */
	private String doPost(List<NameValuePair> nvps, String url) {
		// Stays null unless the status is 200, and the callers get that null back.
		String result = null;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpEntity httpEntity = new UrlEncodedFormEntity(nvps,
					HTTP.UTF_8);

			httpPost.setEntity(httpEntity);
			// 设置请求和响应超时
			client.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
			client.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 10000);
			/* 请求服务器 */
			HttpResponse response = client.execute(httpPost);
			// The body of a non-200 reply is discarded.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				/* 读返回数据 */
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			} else {
				Log.i("TAG_gwell账号登录_post请求结果", "请求回复失败 = " + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭连接，也释放未读的回复
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Each field holds one constructor argument, so case 998 can build an identical task. The
	 * fields go to NetManager.register in constructor order.
	 */
	class RegisterTask extends AsyncTask<Object, Void, Object> {
		private String VersionFlag;//版本控制
		private String Email;//邮箱
		private String CountryCode;//国家区号
		private String PhoneNO;//电话号码
		private String Pwd;//密码
		private String RePwd;//重复密码
		private String VerifyCode;//验证码
		private String IgnoreSafeWarning;//忽略安全警告
		/**
		 * @param VersionFlag         版本控制
		 * @param Email               邮箱
		 * @param CountryCode         国家代码
		 * @param PhoneNO             电话号码
		 * @param Pwd                 密码
		 * @param RePwd               重复密码
		 * @param VerifyCode          验证码
		 * @param IgnoreSafeWarning   忽略安全警告
		 */
		public RegisterTask(String VersionFlag,String Email,String CountryCode,String PhoneNO,String Pwd,String RePwd,String VerifyCode,String IgnoreSafeWarning) {
			this.VersionFlag = VersionFlag;
			this.Email = Email;
			this.CountryCode = CountryCode;
			this.PhoneNO = PhoneNO;
			this.Pwd = Pwd;
			this.RePwd = RePwd;
			this.VerifyCode = VerifyCode;
			this.IgnoreSafeWarning = IgnoreSafeWarning;
		}

		@Override
		protected Object doInBackground(Object... params) {
			NetManager netMgr = NetManager.getInstance(context);
			return netMgr.register(VersionFlag, Email, CountryCode, PhoneNO, Pwd, RePwd, VerifyCode, IgnoreSafeWarning);
		}

		@Override
		protected void onPostExecute(Object response) {
			// The cast assumes doInBackground returned a JSONObject, and error_code must parse as
			// an int in the switch.
			RegisterResult result = NetManager.createRegisterResult((JSONObject) response);
			switch (Integer.parseInt(result.error_code)) {
			case 0: // 注册成功 
				Log.i("TAG N62 BIZ", "监控账户注册成功");
				// Registration succeeded, so the same id and password can now log in.
				login();
				break;
			case 4: // 账户格式错误
				Log.i("TAG N62 BIZ", "监控账户格式错误");
				break;
			case 7:
				// Code 7 also goes back to login.
				login();
				break;
			case 10: // 密码错误
				Log.i("TAG N62 BIZ", "监控账户密码错误");
				break;
			case 23:
				// Code 23 also goes back to login.
				login();
				break;
			case 998:
				// 再次注册。
					new RegisterTask(VersionFlag, Email, CountryCode, PhoneNO, Pwd,	RePwd, VerifyCode, IgnoreSafeWarning).execute();
				break;

			default:
				Log.i("TAG N62 BIZ", "监控账户注册失败，网络或者服务器问题");
				break;
			}
		}
	}

}
