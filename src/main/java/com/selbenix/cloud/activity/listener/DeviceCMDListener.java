package com.selbenix.cloud.activity.listener;

/**
 * What the fragments of MainActivity ask of their host; the results come back through the
 * fragments' didReceiveData.
 */
public interface DeviceCMDListener {

	void getAllDeviceList(int pagesize, int pageindex);

	void getMonitorList(int pagesize, int pageindex);

	void getRecentLogList(int pagesize, int pageindex);

	void switchPush(boolean isChecked);

	void logout();
}
