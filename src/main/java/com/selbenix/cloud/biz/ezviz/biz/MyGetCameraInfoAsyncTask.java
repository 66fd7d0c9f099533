/*
 * Looks up camera details for each monitor on AsyncTask's background thread, one EZOpenSDK
 * getCameraInfo call per device ID. When the loop ends, it broadcasts whatever was found, in an
 * intent with action GET_CAMERA_INFO_ACTION.
 */
package com.selbenix.cloud.biz.ezviz.biz;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.biz.ezviz.config.EzvizConfig;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台向萤石云查询摄像机信息(设备ID即序列号)，查到的以 EzvizConfig.GET_CAMERA_INFO_ACTION 广播出去
 */
public class MyGetCameraInfoAsyncTask extends AsyncTask<Void, Void, ArrayList<EZCameraInfo>> {

	private List<MonitorInfo> monitorList;

	public MyGetCameraInfoAsyncTask(List<MonitorInfo> monitorList) {
		// The list is copied, so changes the caller makes after creating the task do not affect
		// the loop.
		this.monitorList = new ArrayList<MonitorInfo>(monitorList);
	}

	@Override
	protected ArrayList<EZCameraInfo> doInBackground(Void... params) {
		ArrayList<EZCameraInfo> list = new ArrayList<EZCameraInfo>();
		for (MonitorInfo info : monitorList) {
			try {
				list.add(EZOpenSDK.getInstance().getCameraInfo(info.getDeviceId()));
			} catch (BaseException e) {
				// A failed device is logged and skipped. The result can therefore be shorter than
				// monitorList, and positions no longer line up with it.
				Log.e("TAG_萤石云", "获取摄像机信息失败 " + info.getDeviceId() + ":" + e.getMessage());
			}
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<EZCameraInfo> result) {
		// Runs on the main thread and broadcasts even an empty list, so receivers always get a
		// reply per task.
		Intent intent = new Intent(EzvizConfig.GET_CAMERA_INFO_ACTION);
		intent.putParcelableArrayListExtra("cameraInfoListMap", result);
		MyApplication.getInstance().sendBroadcast(intent);
	}
}
