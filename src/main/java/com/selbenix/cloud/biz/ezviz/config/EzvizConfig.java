/*
 * Holds the camera cloud constants: the app credentials, the token address, the camera-info
 * broadcast action, and the directories for recordings and screenshots.
 */
package com.selbenix.cloud.biz.ezviz.config;

import android.os.Environment;

import java.io.File;

public class EzvizConfig {
	/**
	 * EzvizInitBiz.getEzvizAccessToken sends these two values as the appKey and appSecret fields
	 * of its request body.
	 */
	public static final String APP_KEY = "YOUR_EZVIZ_APP_KEY";
	public static final String APP_SECRET = "YOUR_EZVIZ_APP_SECRET";

	/**
	 * 获取AccessToken的地址，POST {"appKey","appSecret"}，回复 {"code":"200","msg",..,"data":{"accessToken",..}}
	 */
	public static String ACCESS_TOKEN_URL = "https://open.ys7.com/api/lapp/token/get";

	/**
	 * 查询到摄像机信息后的广播，带 "cameraInfoListMap"(ArrayList<EZCameraInfo>)
	 */
	public static final String GET_CAMERA_INFO_ACTION = "com.selbenix.ezvizconfig.getcamerainfo_action";

	/**
	 * 录像和截图的目录，与雄迈的同在Record下
	 */
	public static final String EZVIZ_RECORD_ROOTPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "KRCloud" + File.separator + "Record" + File.separator + "EzvizRecord";
	/**
	 * Both roots are resolved once, at class load, from the external storage directory. Nothing
	 * here creates the directories; EZUtils.generateCaptureFilePath creates the one it is given.
	 */
	public static final String EZVIZ_SCREENSHOT_ROOTPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "KRCloud" + File.separator + "Record" + File.separator + "EzvizScreenshot";
}
