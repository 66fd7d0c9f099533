/*
 * Reads phone identifiers from system settings and build properties.
 */
package com.selbenix.cloud.utils;

import java.util.UUID;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Ids of this phone.
 */
public class AndroidIdMaker {

	/**
	 * 硬件序列号
	 */
	@SuppressWarnings("deprecation")
	public static String getSerialNo() {
		return Build.SERIAL;
	}

	/**
	 * 本机稳定的唯一标识，不是纯数字
	 */
	public static String getUniqueId(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Hashes the three joined values into a name-based UUID, drops the hyphens and keeps 15
		// hex digits after a leading "a", giving 16 characters that repeat while the inputs stay
		// the same.
		return "a" + UUID.nameUUIDFromBytes(
				(androidId + getSerialNo() + Build.MODEL).getBytes()).toString()
				.replace("-", "").substring(0, 15);
	}
}
