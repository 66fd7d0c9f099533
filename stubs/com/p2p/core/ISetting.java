package com.p2p.core;

/**
 * Stand-in for the P2P SDK's device-answer callbacks (the app's SettingListener implements them).
 * An ack carries a result code (9997 success, 9998 network error, 9999 password error); a ret
 * carries the device's answer.
 */
public interface ISetting {
	/** status[i] is the state of ids[i]: 1 online, 0 offline. */
	void vRetGetFriendStatus(String[] ids, int[] status);

	void vAckGetNpcSettings(int result);

	void vRetGetRecordType(int type);

	void vRetGetRemoteRecordSwitch(int state);

	void vAckGetSdCardCapacity(int result);

	void vRetGetSdCardCapacity(int totalCapacity, int remainCapacity, int state, int sdCardId);

	void vAckSetRecordType(int result);

	void vRetSetRecordType(int result);

	void vAckSetRemoteRecord(int result);

	void vRetSetRemoteRecord(int state);

	void vAckGetRecordFiles(int result);

	void vRetGetRecordFiles(String[] names);
}
