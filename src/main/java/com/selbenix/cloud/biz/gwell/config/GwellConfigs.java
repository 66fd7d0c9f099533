/*
 * Shared constants for the P2P monitoring code. They cover the broadcast action strings that
 * senders and receivers must match exactly, the login endpoint and password, message ids, and
 * numeric codes. The codes include the setting result, the ACK replies 9996–9999, and the
 * record-type and switch values.
 */
package com.selbenix.cloud.biz.gwell.config;

public class GwellConfigs {
	// P2P广播
	public static final String P2P_ACCEPT = "com.selbenix.P2P_ACCEPT";
	/**
	 * Receivers match actions by string value, so a receiver registered for one of these gets only
	 * intents built with the same constant.
	 */
	public static final String P2P_READY = "com.selbenix.P2P_READY";
	public static final String P2P_REJECT = "com.selbenix.P2P_REJECT";
	// login to p2p
	public static final String P2P_CONNECTED = "com.selbenix.P2P_CONNECTED";
	

	// 帐号登陆网络地址
	public static String CURRENT_SERVER = "https://api1.cloudlinks.cn/";
	/**
	 * This is concatenated once, when the class initialises. Later assignments to the non-final
	 * CURRENT_SERVER do not change LOGIN_URL.
	 */
	public static String LOGIN_URL = CURRENT_SERVER + "Users/LoginCheck.ashx";
	// 设置通道ID
	public static int DefenceMsgID = 1000;
	// 获取SDCard空余空间的消息ID
	public static int SDCardMsgID = 2000;
	// 监控账户登录密码
	public static String LOGIN_USER_PASSWORD = "YOUR_LOGIN_PASSWORD";
	// 设置用户的监控配置时，是否设置失败。 0：成功
	public static int DefenceSettingID = 0;
	// 消息的类别
	public static int MESG_TYPE_GET_SD_INFO = 0x50;
	
	// 返回获取的时间回放文件内容广播
	public static final String RET_GET_PLAYBACK_FILES = "com.selbenix.RET_GET_PLAYBACK_FILES";
	// 返回获取到的远程录像回放的文件列表广播
	public static final String ACK_RET_GET_PLAYBACK_FILES = "com.selbenix.ACK_GET_PLAYBACK_FILES";
	// 返回获取的SD卡容量信息内容广播
	public static final String RET_GET_SD_CARD_CAPACITY = "com.selbenix.RET_GET_SD_CARD_CAPACITY";
	// 返回获取的SD卡容量信息确认回复广播
	public static final String ACK_GET_SD_CARD_CAPACITY = "com.selbenix.ACK_GET_SD_CARD_CAPACITY";
	// 返回远程录像开关内容
	public static final String RET_GET_REMOTE_RECORD = "com.selbenix.RET_GET_REMOTE_RECORD_SWITCH";
	// 返回设置远程录像开关确认回复
	public static final String ACK_RET_SET_REMOTE_RECORD = "com.selbenix.ACK_SET_RECORD_SWITCH";
	// 返回设置远程录像开关内容
	public static final String RET_SET_REMOTE_RECORD = "com.selbenix.RET_SET_RECORD_SWITCH";
	// 获取录像类型的返回广播
	public static final String RET_GET_RECORD_TYPE = "com.selbenix.RET_GET_RECORD_TYPE";
	// 设置录像类型的返回广播
	public static final String RET_SET_RECORD_TYPE = "com.selbenix.RET_SET_RECORD_TYPE";
	// 返回设置录像类型确认回复
	public static final String ACK_RET_SET_RECORD_TYPE = "com.selbenix.ACK_SET_RECORD_TYPE";
	// 返回获取远端配置信息
	public static final String ACK_RET_GET_NPC_SETTINGS = "com.selbenix.ACK_GET_NPC_SETTINGS";
	
	// 手机管理员切换回放状态广播
	public static final String PLAYBACK_CHANGE_STATE = "com.selbenix.PLAYBACK_CHANGE_STATE";
	// 手机管理员切换回放进度广播
	public static final String PLAYBACK_CHANGE_SEEK = "com.selbenix.PLAYBACK_CHANGE_SEEK";
	
	// 设置成功
	public static final int SETTING_SUCCESS = 0;
	// 返回设备在线状态广播
	public static final String RET_GET_DEVICE_ONOFF_STATUS = "com.selbenix.RET_GET_DEVICE_ONOFF_STATUS";

	// 确认回复密码错误
	public static final int ACK_PWD_ERROR = 9999;
	// 确认回复网络错误
	public static final int ACK_NET_ERROR = 9998;
	// 确认回复成功 
	public static final int ACK_SUCCESS = 9997;
	// 回复没有配置该项权限
	public static final int ACK_INSUFFICIENT_PERMISSIONS = 9996;
	
	// 远程录像的类型
	public static final int RECORD_TYPE_MANUAL = 0;
	/**
	 * The record types are 0 manual, 1 alarm and 2 timer. Compare against these constants rather
	 * than the raw numbers.
	 */
	public static final int RECORD_TYPE_ALARM = 1;
	public static final int RECORD_TYPE_TIMER = 2;
	// 远程录像的开关
	public static final int RECORD_SWITCH_OFF = 0;
	/**
	 * The remote record switch uses 0 for off and 1 for on.
	 */
	public static final int RECORD_SWITCH_ON = 1;
	
}
