package com.selbenix.cloud.utils;

import android.util.Base64;

public class Base64Utils {

	/**
	 * Base64 without line breaks, so the text can stand inside a JSON string as it is
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
