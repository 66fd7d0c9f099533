package com.videogo.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Stand-in for the Ezviz SDK's UI helpers: long centred toasts; an error code other than 0 is
 * shown after the text as " (code)".
 */
public class Utils {
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, int resId, int errCode) {
		showToast(context, getErrorTip(context, resId, errCode));
	}

	public static String getErrorTip(Context context, int resId, int errCode) {
		String text = context.getString(resId);
		return errCode == 0 ? text : text + " (" + errCode + ")";
	}
}
