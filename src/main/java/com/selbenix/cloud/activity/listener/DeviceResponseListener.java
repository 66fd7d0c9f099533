package com.selbenix.cloud.activity.listener;

import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;

import java.util.ArrayList;

/**
 * What ParseData hands on for each decoded reply of the alarm server. All calls but
 * didSuperServerParamSetError come on the parse thread. The list replies also carry count and
 * index from the frame head, so a list sent in several frames can be joined.
 */
public interface DeviceResponseListener {

	/**
	 * 0 connected, 1 wrong server parameters, 2 three reconnects failed, 3 try the last good
	 * parameters
	 */
	void didSuperServerParamSetError(int type);

	void didSuperEventResponse(ReportInfoEntity reportInfoEntity);

	void didSuperHeatBeatResponse(String time);

	void didSuperLogin(int code, String msg, String managerid);

	void didSuperGetAllDecides_APP(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount, int count, int index,
			ArrayList<APPDeviceInfoEntity> list);

	void didSuperGetSpecifiedDecides_APP(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount, int count, int index,
			ArrayList<APPDeviceInfoEntity> list);

	/**
	 * type: 0 arm, 1 disarm, 2 stay
	 */
	void didSuperSetDeviceCMD(int type, int code, String msg);

	void didSuperSetUserPwd(int code, String msg);

	void didSuperGetRecentLogList(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount, int count, int index,
			ArrayList<ReportInfoEntity> list);

	void didSuperGetSpecifiedUserLogList(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount, int count, int index,
			ArrayList<ReportInfoEntity> list);

	void didSuperSendCIDToServer(int code, String msg, int isPush);

	void didSuperModifyEventlogState(int code, String msg, String eventlogId,
			String handleEventPhoneId, String eventState);

	void didSuperGetMonitorList(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount, int count, int index,
			ArrayList<MonitorInfo> list);

	void didSuperGetSpecifiedMonitorList(int code, String msg, int pagecount,
			int pagesize, int pagenum, int recordcount, int count, int index,
			ArrayList<MonitorInfo> list);
}
