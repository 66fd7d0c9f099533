/*
 * Requests an access token by posting the app key and secret as JSON through the shared Volley
 * queue under TAG. The reply is passed to the caller's VolleyCallBack: onSuccess with the data
 * object, or onError with a message.
 */
package com.selbenix.cloud.biz.ezviz.biz;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.biz.ezviz.config.EzvizConfig;
import com.selbenix.cloud.utils.MyJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 萤石云初始化：获取AccessToken
 */
public class EzvizInitBiz {
	/** 请求的tag，MonitorsService销毁时用它取消 */
	public static final String TAG = "TAG_EzvizInitBiz";

	public interface VolleyCallBack {
		/**
		 * @param data 含 accessToken 的对象
		 */
		void onSuccess(JSONObject data);

		void onError(String errorMsg);
	}

	/**
	 * 用appKey和appSecret向EzvizConfig.ACCESS_TOKEN_URL获取AccessToken，结果在主线程回调
	 */
	public static void getEzvizAccessToken(final VolleyCallBack callBack) {
		JSONObject body = new JSONObject();
		try {
			body.put("appKey", EzvizConfig.APP_KEY);
			body.put("appSecret", EzvizConfig.APP_SECRET);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyJsonObjectRequest request = new MyJsonObjectRequest(EzvizConfig.ACCESS_TOKEN_URL, body.toString(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "获取AccessToken回复 = " + response);
						JSONObject data = response.optJSONObject("data");
						// optString also turns a numeric 200 into the text "200", so either form
						// passes. A reply with code 200 but no data object still goes to onError.
						if ("200".equals(response.optString("code")) && data != null) {
							callBack.onSuccess(data);
						} else {
							// For code C and message M the error text is C:M. A missing field
							// becomes empty, so a reply without code gives :M.
							callBack.onError(response.optString("code") + ":" + response.optString("msg"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callBack.onError(String.valueOf(error));
					}
				});
		MyApplication.getInstance().addToRequestQueue(request, TAG);
	}
}
