/*
 * Fixed defaults for reaching XM devices (port 34567, user admin) and the external-storage folders
 * where XM recordings and screenshots are kept.
 */
package com.selbenix.cloud.biz.xm.config;

import android.os.Environment;

import java.io.File;

public class XMConfig {
    public static final String ANDROID_SDK_UUID = "YOUR_XM_SDK_UUID";
	public static final String DEVICE_PORT_DEFAULT = "34567";
	public static final String DEVICE_USERNAME_DEFAULT = "admin";
	public static final String DEVICE_USERPWD_DEFAULT = "";
	
	/**
	 * Resolved once, when the class is first loaded; both folders share the KRCloud/Record parent
	 * under external storage.
	 */
	public static final String XM_RECORD_ROOTPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "KRCloud" + File.separator + "Record" + File.separator + "XMRecord";
	public static final String XM_SCREENSHOT_ROOTPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "KRCloud" + File.separator + "Record" + File.separator + "XMScreenshot";
}
