package com.xm;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the XM device SDK (no device network, no video). After DevInit a login answers a
 * new login id for a device with an address (a serial-number device also needs the SDK UUID set,
 * a TCP/IP device a port); otherwise 0. Play, talk, PTZ and remote pictures answer for a live
 * login; a remote picture is a small black JPEG.
 */
public class NetSdk {
	private static NetSdk instance;
	private static boolean inited;
	private String uuid;
	private long nextHandle = 1;
	private final Set<Long> logins = new HashSet<Long>();
	private boolean alarmStopped, receiveVData;
	private OnAlarmListener alarmListener;
	private OnDisConnectListener disConnectListener;

	public interface OnAlarmListener {
		void onAlarm(long loginid, int ichannel, int iEvent, int iStatus, int[] time);
	}

	public interface OnDisConnectListener {
		void onDisConnect(int chnID, long lLoginID, byte[] pchDVRIP, long nDVRPort);
	}

	public static synchronized NetSdk getInstance() {
		if (instance == null) {
			instance = new NetSdk();
		}
		return instance;
	}

	public static void DevInit() {
		inited = true;
	}

	public void SetUUid(String uuid) {
		this.uuid = uuid;
	}

	public void onStopAlarmMsg(boolean stop) {
		alarmStopped = stop;
	}

	public void setOnAlarmListener(OnAlarmListener listener) {
		alarmListener = listener;
	}

	public void setOnDisConnectListener(OnDisConnectListener listener) {
		disConnectListener = listener;
	}

	private synchronized boolean isLogin(long loginId) {
		return logins.contains(loginId);
	}

	private synchronized long newHandle() {
		return nextHandle++;
	}

	public synchronized long onLoginDevNat(int channel, DevInfo info, int[] error, int socketStyle) {
		if (!inited || info.Ip == null || info.Ip.length() == 0 || (socketStyle == 2 && uuid == null)
				|| (socketStyle == 0 && info.TCPPort <= 0)) {
			error[0] = -1;
			return 0;
		}
		long id = newHandle();
		logins.add(id);
		info.ChanNum = Math.max(info.ChanNum, channel + 1);
		return id;
	}

	public synchronized boolean onDevLogout(long loginId) {
		return logins.remove(loginId);
	}

	/** Alarms of the device are only passed on while alarm messages are on (none come here). */
	public boolean SetupAlarmChan(long loginId) {
		return isLogin(loginId);
	}

	public boolean SetAlarmMessageCallBack() {
		return alarmListener != null && !alarmStopped;
	}

	public void setReceiveCompleteVData(int channel, boolean receive) {
		receiveVData = receive;
	}

	public long onRealPlay(int channel, long loginId, ChnInfo info) {
		return isLogin(loginId) ? newHandle() : 0;
	}

	/** No video is decoded here, so there is nothing to buffer or hand on. */
	public void SetVBufferCount(int count) {
	}

	public void setDataCallback(long playHandle) {
	}

	public boolean onStopRealPlay(long playHandle) {
		return playHandle > 0;
	}

	public boolean PTZControl(long loginId, int channel, int command, boolean stop, int speed, int param1, int param2) {
		return isLogin(loginId);
	}

	public long StartVoiceComMR(long loginId, int mode) {
		return isLogin(loginId) ? newHandle() : 0;
	}

	public boolean StopVoiceCom(long voiceHandle) {
		return voiceHandle > 0;
	}

	public boolean H264DVRCatchPicInBuffer(long loginId, int channel, byte[] buffer, int type, int[] length) {
		if (!isLogin(loginId)) {
			return false;
		}
		Bitmap bmp = Bitmap.createBitmap(352, 288, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLACK);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
		if (out.size() > buffer.length) {
			return false;
		}
		System.arraycopy(out.toByteArray(), 0, buffer, 0, out.size());
		length[0] = out.size();
		return true;
	}
}
