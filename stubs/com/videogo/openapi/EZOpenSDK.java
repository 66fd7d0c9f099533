package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Stand-in for the Ezviz open SDK (no camera cloud, no video). Once an access token is set it
 * answers for any device serial (a camera's id is its serial); the camera's state comes from the
 * system properties "ezviz.SERIAL.online" (1 online, the default; 0 offline) and
 * "ezviz.SERIAL.ptz" (1 PTZ, zoom and talk supported, the default; 0 none), "ezviz.SERIAL.password" (1
 * the app's video password is right, the default; 0 wrong) and "ezviz.SERIAL.info" (an error code
 * the device info request fails with; none by default).
 * Without a token every request fails with code 10002 (token expired).
 */
public class EZOpenSDK {
	private static final EZOpenSDK instance = new EZOpenSDK();
	private static String appKey;
	private String accessToken;

	public static EZOpenSDK getInstance() {
		return instance;
	}

	public static void initLib(Application application, String key, String loadLibraryPath) {
		appKey = key;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	static boolean is(String serial, String key) {
		return Integer.getInteger("ezviz." + serial + "." + key, 1) == 1;
	}

	private void checkToken() throws BaseException {
		if (appKey == null || accessToken == null || accessToken.length() == 0) {
			throw new BaseException("no access token", 10002);
		}
	}

	public EZCameraInfo getCameraInfo(String deviceSerial) throws BaseException {
		checkToken();
		return new EZCameraInfo(deviceSerial, deviceSerial, deviceSerial, is(deviceSerial, "online") ? 1 : 0);
	}

	public EZDeviceInfo getDeviceInfo(String cameraId) throws BaseException {
		checkToken();
		Integer failure = Integer.getInteger("ezviz." + cameraId + ".info");
		if (failure != null) {
			throw new BaseException("no device info", failure);
		}
		boolean ptz = is(cameraId, "ptz");
		return new EZDeviceInfo(ptz, ptz, ptz);
	}

	/** null without a token. */
	public EZPlayer createPlayer(Context context, String cameraId) {
		try {
			checkToken();
		} catch (BaseException e) {
			return null;
		}
		return new EZPlayer(cameraId);
	}

	/** 0 if the camera turns, -1 if it has no PTZ. */
	public int controlPTZ(String cameraId, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) {
		return is(cameraId, "ptz") ? 0 : -1;
	}

	public void releasePlayer(EZPlayer player) {
		if (player != null) {
			player.stopLocalRecord();
			player.stopRealPlay();
		}
	}
}
