package com.p2p.core.network;

import android.content.Context;

import com.p2p.core.utils.MD5;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Stand-in for the P2P SDK's account registration with the camera cloud: it checks the form
 * (4 account missing, 10 the two passwords differ or are empty) and posts it to REGISTER_URL
 * (the cloud's sign-in stand-in on this machine), whose error code it hands back (0 registered,
 * 7 already registered; -1 when the cloud cannot be reached).
 */
public class NetManager {
	private static NetManager instance;
	/** where registrations go; a run sets it */
	public static String REGISTER_URL;

	public static synchronized NetManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	public Object register(String VersionFlag, String Email, String CountryCode, String PhoneNO,
			String Pwd, String RePwd, String VerifyCode, String IgnoreSafeWarning) {
		String code = "0";
		if ((Email == null || Email.length() == 0) && (PhoneNO == null || PhoneNO.length() == 0)) {
			code = "4";
		} else if (Pwd == null || Pwd.length() == 0 || !Pwd.equals(RePwd)) {
			code = "10";
		}
		try {
			if (!"0".equals(code)) {
				return new JSONObject().put("error_code", code);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(REGISTER_URL).openConnection();
			connection.setDoOutput(true);
			String account = Email == null || Email.length() == 0 ? PhoneNO : Email;
			connection.getOutputStream().write(("Email=" + URLEncoder.encode(account, "UTF-8")
					+ "&Pwd=" + new MD5().getMD5ofStr(Pwd)).getBytes("UTF-8"));
			Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(reply.next());
		} catch (Exception e) {
			return null;
		}
	}

	/** A missing answer reads as code -1 (no network). */
	public static RegisterResult createRegisterResult(JSONObject json) {
		RegisterResult result = new RegisterResult();
		result.error_code = json == null ? "-1" : json.optString("error_code", "-1");
		return result;
	}
}
