package com.p2p.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Stand-in for the P2P SDK's entry point (no P2P network, no video). p2pConnect has the cloud's P2P
 * server (CONNECT_URL, a run sets it) check the account's verify codes. Every request is answered,
 * on the main thread, through the IP2P / ISetting listeners handed to p2pInit, as a device that
 * answers would; before p2pInit nothing answers. A call is taken only from the connected account
 * with the device's password. A device's state comes from the system properties "p2p.ID.online"
 * (1 online, the default; 0 offline), "p2p.ID.password" (none: any password),
 * "p2p.ID.recordType" (0 manual, the default; 1 alarm; 2 timer) and "p2p.ID.sdcard" (1 card
 * present, the default; 0 none); record type and record switch then change as they are set.
 */
public class P2PHandler {
	private static final int ACK_SUCCESS = 9997;
	private static P2PHandler instance;
	/** the cloud's P2P server */
	public static String CONNECT_URL;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IP2P p2pListener;
	private ISetting settingListener;
	/** id -> {record type, record switch} */
	private final Map<String, int[]> records = new HashMap<String, int[]>();
	/** The device of the current call (BaseMonitorActivity names its screenshots after it). */
	String callId;
	private volatile String connectedUser;

	public static synchronized P2PHandler getInstance() {
		if (instance == null) {
			instance = new P2PHandler();
		}
		return instance;
	}

	private static boolean is(String id, String key) {
		return Integer.getInteger("p2p." + id + "." + key, 1) == 1;
	}

	private synchronized int[] record(String id) {
		int[] r = records.get(id);
		if (r == null) {
			r = new int[] { Integer.getInteger("p2p." + id + ".recordType", 0), 0 };
			records.put(id, r);
		}
		return r;
	}

	/** Runs an answer of the device on the main thread, if a listener is there to hear it. */
	private void answer(final Runnable r) {
		handler.post(new Runnable() {
			public void run() {
				if (p2pListener != null && settingListener != null) {
					r.run();
				}
			}
		});
	}

	public void p2pInit(Context context, IP2P p2p, ISetting setting) {
		p2pListener = p2p;
		settingListener = setting;
	}

	/**
	 * Connects the signed-in account; its verify codes come from the cloud sign-in. The server is
	 * asked on a thread of its own, as the app calls this on the main thread.
	 */
	public boolean p2pConnect(final String userId, final int code1, final int code2) {
		final boolean[] ok = new boolean[1];
		Thread server = new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(CONNECT_URL).openConnection();
					connection.setDoOutput(true);
					connection.getOutputStream().write(("User=" + URLEncoder.encode(userId, "UTF-8")
							+ "&Code1=" + code1 + "&Code2=" + code2).getBytes("UTF-8"));
					Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
					ok[0] = "0".equals(new JSONObject(reply.next()).optString("error_code"));
				} catch (Exception e) {
					ok[0] = false;
				}
			}
		};
		server.start();
		try {
			server.join(10000);
		} catch (InterruptedException e) {
			return false;
		}
		connectedUser = ok[0] && p2pListener != null ? userId : null;
		return connectedUser != null;
	}

	/** The device password is carried as it is. */
	public String EntryPassword(String password) {
		return password;
	}

	public void getFriendStatus(final String[] ids) {
		final int[] status = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			status[i] = is(ids[i], "online") ? 1 : 0;
		}
		answer(() -> settingListener.vRetGetFriendStatus(ids, status));
	}

	public void call(String userId, String password, boolean isOutCall, int callType, String callId,
			String ipFlag, String pushMsg, int videoMode, String headerId) {
		this.callId = callId;
		String devicePassword = System.getProperty("p2p." + callId + ".password");
		final boolean online = is(callId, "online");
		final boolean taken = userId != null && userId.equals(connectedUser)
				&& (devicePassword == null || devicePassword.equals(password));
		answer(() -> {
			if (online && taken) {
				p2pListener.vAccept(1, 1);
				p2pListener.vReady();
			} else {
				p2pListener.vReject(online ? IP2P.REJECT_REFUSED : IP2P.REJECT_OFFLINE);
			}
		});
	}

	public void reject() {
		callId = null;
	}

	/** There is no sound to play in this stand-in. */
	public void openAudioAndStartPlaying(int mode) {
	}

	public void getNpcSettings(String id, String password) {
		final int[] r = record(id);
		answer(() -> {
			settingListener.vAckGetNpcSettings(ACK_SUCCESS);
			settingListener.vRetGetRecordType(r[0]);
			settingListener.vRetGetRemoteRecordSwitch(r[1]);
		});
	}

	public void getSdCardCapacity(String id, String password, String data) {
		final boolean card = is(id, "sdcard");
		answer(() -> {
			settingListener.vAckGetSdCardCapacity(ACK_SUCCESS);
			// a card of 8 GB, half free; bit 4 of the id marks an SD card (not USB)
			settingListener.vRetGetSdCardCapacity(card ? 8192 : 0, card ? 4096 : 0, card ? 1 : 0, 0x10);
		});
	}

	public void setRecordType(String id, String password, final int type) {
		record(id)[0] = type;
		answer(() -> {
			settingListener.vAckSetRecordType(ACK_SUCCESS);
			settingListener.vRetSetRecordType(0);
		});
	}

	public void setRemoteRecord(String id, String password, final int onOff) {
		record(id)[1] = onOff;
		answer(() -> {
			settingListener.vAckSetRemoteRecord(ACK_SUCCESS);
			settingListener.vRetSetRemoteRecord(onOff);
		});
	}

	/**
	 * The device's recordings between the two times: one an hour up to now, newest first, at most
	 * 100; none without a card.
	 */
	public void getRecordFiles(String id, String password, Date startDate, Date endDate) {
		final List<String> names = new ArrayList<String>();
		if (is(id, "sdcard")) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
			long hour = 3600000L;
			long t = Math.min(endDate.getTime(), System.currentTimeMillis()) / hour * hour;
			for (; t >= startDate.getTime() && names.size() < 100; t -= hour) {
				names.add("disc1/" + format.format(new Date(t)) + ".av");
			}
		}
		answer(() -> {
			settingListener.vAckGetRecordFiles(ACK_SUCCESS);
			settingListener.vRetGetRecordFiles(names.toArray(new String[names.size()]));
		});
	}
}
