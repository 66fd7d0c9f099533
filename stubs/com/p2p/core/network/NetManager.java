package com.p2p.core.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the P2P SDK's account registration with the camera cloud (no cloud here): it
 * checks the form as the cloud would and answers with its error code (0 registered, 4 account
 * missing, 10 the two passwords differ or are empty).
 */
public class NetManager {
	private static NetManager instance;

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
			return new JSONObject().put("error_code", code);
		} catch (JSONException e) {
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
