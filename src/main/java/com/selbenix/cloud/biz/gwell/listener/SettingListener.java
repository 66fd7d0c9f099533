/*
 * Turns P2P device setting and status callbacks into app-wide broadcasts, one action per callback.
 * Single integers go through send under the key "result" or "state", and richer replies build
 * their own intent. Receivers must read the same key the callback uses. N62PlayBackListActivity,
 * for example, reads "result" from the record-file ack and "recordList" from the file list.
 */
package com.selbenix.cloud.biz.gwell.listener;

import android.content.Intent;

import com.p2p.core.ISetting;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.biz.gwell.config.GwellConfigs;
import com.selbenix.cloud.utils.MySerializableMap;

import java.util.HashMap;

/**
 * 设备设置、状态查询的回调，转成广播
 */
public class SettingListener implements ISetting {

	/**
	 * Sent through the Application, so delivery does not depend on any activity being alive.
	 */
	private void send(String action, String key, int value) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		MyApplication.getInstance().sendBroadcast(intent);
	}

	@Override
	public void vRetGetFriendStatus(String[] ids, int[] status) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Pairs ids[i] with status[i]. status must be at least as long as ids, or an
		// ArrayIndexOutOfBoundsException is thrown. A repeated id keeps its last status.
		for (int i = 0; i < ids.length; i++) {
			map.put(ids[i], status[i]);
		}
		MySerializableMap statusMap = new MySerializableMap();
		statusMap.setMap(map);
		Intent intent = new Intent(GwellConfigs.RET_GET_DEVICE_ONOFF_STATUS);
		intent.putExtra("statusMap", statusMap);
		MyApplication.getInstance().sendBroadcast(intent);
	}

	@Override
	public void vAckGetNpcSettings(int result) {
		// Acks use the key "result". Callbacks that report a setting value, such as the record
		// type or remote-record state, use "state".
		send(GwellConfigs.ACK_RET_GET_NPC_SETTINGS, "result", result);
	}

	@Override
	public void vRetGetRecordType(int type) {
		send(GwellConfigs.RET_GET_RECORD_TYPE, "state", type);
	}

	@Override
	public void vRetGetRemoteRecordSwitch(int state) {
		send(GwellConfigs.RET_GET_REMOTE_RECORD, "state", state);
	}

	@Override
	public void vAckGetSdCardCapacity(int result) {
		send(GwellConfigs.ACK_GET_SD_CARD_CAPACITY, "result", result);
	}

	@Override
	public void vRetGetSdCardCapacity(int totalCapacity, int remainCapacity, int state, int sdCardId) {
		Intent intent = new Intent(GwellConfigs.RET_GET_SD_CARD_CAPACITY);
		intent.putExtra("total_capacity", totalCapacity);
		intent.putExtra("remain_capacity", remainCapacity);
		intent.putExtra("state", state);
		intent.putExtra("SDcardID", sdCardId);
		MyApplication.getInstance().sendBroadcast(intent);
	}

	@Override
	public void vAckSetRecordType(int result) {
		send(GwellConfigs.ACK_RET_SET_RECORD_TYPE, "result", result);
	}

	@Override
	public void vRetSetRecordType(int result) {
		send(GwellConfigs.RET_SET_RECORD_TYPE, "result", result);
	}

	@Override
	public void vAckSetRemoteRecord(int result) {
		send(GwellConfigs.ACK_RET_SET_REMOTE_RECORD, "result", result);
	}

	@Override
	public void vRetSetRemoteRecord(int state) {
		send(GwellConfigs.RET_SET_REMOTE_RECORD, "state", state);
	}

	@Override
	public void vAckGetRecordFiles(int result) {
		// The ack N62PlayBackListActivity checks for network and password errors before the file
		// list arrives.
		send(GwellConfigs.ACK_RET_GET_PLAYBACK_FILES, "result", result);
	}

	@Override
	public void vRetGetRecordFiles(String[] names) {
		Intent intent = new Intent(GwellConfigs.RET_GET_PLAYBACK_FILES);
		// The array goes out as received, null included; N62PlayBackListActivity treats null as an
		// empty list.
		intent.putExtra("recordList", names);
		MyApplication.getInstance().sendBroadcast(intent);
	}
}
