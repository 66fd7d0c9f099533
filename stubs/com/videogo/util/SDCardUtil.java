package com.videogo.util;

import android.os.Environment;

/**
 * Stand-in for the Ezviz SDK's external storage checks.
 */
public class SDCardUtil {
	public static boolean isSDCardUseable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes. */
	public static long getSDCardRemainSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
