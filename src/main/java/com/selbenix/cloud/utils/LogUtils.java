/*
 * Writes info-level log messages only while SelbenixConfig.isReleased is false.
 */
package com.selbenix.cloud.utils;

import android.util.Log;

import com.selbenix.cloud.config.SelbenixConfig;

public class LogUtils {
	
	public static void i(String tag, String msg){
		if(!SelbenixConfig.isReleased)
			Log.i(tag, msg);
	}

}
