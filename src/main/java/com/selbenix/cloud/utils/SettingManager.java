/*
 * Keeps app settings in the "sp_setting" SharedPreferences file, reached through the single
 * instance that getInstance returns. Each setter writes its keys and commits synchronously. Each
 * getter returns a fixed default when its key is absent. Every new instance first stores the
 * serial from AndroidIdMaker, so getPhoneSerialNo normally reads that stored value.
 */
package com.selbenix.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingManager {

	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static SettingManager manager;
	private SharedPreferences 	  sp;

	private SettingManager(Context context) {
		// MODE_MULTI_PROCESS asks Android to reload the file when other processes of the app may
		// have changed it.
		sp = context.getSharedPreferences("sp_setting", 
				Context.MODE_MULTI_PROCESS);
		setPhoneSerialNo();
	}

	public static SettingManager getInstance(Context context){
		if(null == manager){
			manager = new SettingManager(context);
		}
		return manager;
	}
	//用户信息
	public void setManagerId(String managerId){
		sp.edit().putString("managerId", managerId).commit();
	}
	public String getManagerId(){
		return sp.getString("managerId", "");
	}	
	//IP和端口信息
	public void setServerParam(String IP, String port){
		sp.edit().putString("serverIP", IP).commit();
		// port must parse as a decimal integer; otherwise Integer.parseInt throws
		// NumberFormatException after the IP has already been committed.
		sp.edit().putInt("serverPort", Integer.parseInt(port)).commit();
	}
	public String getServerIP() {
		return sp.getString("serverIP", "203.0.113.38");
	}
	public int getServerPort() {
		return sp.getInt("serverPort", 2015);
	}	
	//登录账号和密码
	public void setUserInfo(String username, String pwd){
		sp.edit().putString("username", username).commit();
		sp.edit().putString("password", pwd).commit();
	}	
	public void setUserPwd(String pwd){
		sp.edit().putString("password", pwd).commit();
	}	
	public String getUsername(){
		return sp.getString("username", "");
	}	
	public String getUserPwd(){
		return sp.getString("password", "");
	}
	//用户名密码的记住选择
	public void setRemenberUserInfo(boolean isRemenber){
		sp.edit().putBoolean("isRemenber", isRemenber).commit();
	}
	public boolean getRemenberUserInfo(){
		return sp.getBoolean("isRemenber", false);
	}
	//推送状态
	public void setPushStatus(boolean isChecked){
		sp.edit().putBoolean("pushStatus", isChecked).commit();
	}
	public boolean getPushStatus() {
		// Push and alarm sound default to enabled until set, while remember-info and auto-login
		// default to false.
		return sp.getBoolean("pushStatus", true);
	}	
	//报警声音状态
	public void setSoundStatus(boolean isChecked){
		sp.edit().putBoolean("soundStatus", isChecked).commit();
	}
	public boolean getSoundStatus() {
		return sp.getBoolean("soundStatus", true);
	}	
	//当前时间
	public void setCurrentTime(long currentTime) {
		sp.edit().putLong("currentTime", currentTime).commit();
	}
	public long getCurrentTime() {
		return sp.getLong("currentTime", 0);
	}
	//推送的设备Id
	public void setRegistId(String registId) {
		sp.edit().putString("registId", registId).commit();
	}
	public String getRegistId() {
		return sp.getString("registId", "");
	}	
	//设置是否自动登录
	public void setAutoLogin(boolean autoLogin){
		sp.edit().putBoolean("autoLogin", autoLogin).commit();
	}
	public boolean getAutoLogin() {
		return sp.getBoolean("autoLogin", false);
	}
	//序列号登录
	public void setSerialNo(String serialNo){
		// Stored under key N62LoginNum; set/getN62UserId use the separate n62UserId key.
		sp.edit().putString("N62LoginNum", serialNo).commit();		
	}	
	public String getSerialNo() {
		return sp.getString("N62LoginNum", "");
	}
	/**
	 * 设置设备唯一串号
	 */
	private void setPhoneSerialNo(){
		sp.edit().putString("phoneSerialNo", AndroidIdMaker.getSerialNo()).commit();
	}	
	public String getPhoneSerialNo() {
		// If the key is missing, the serial is recomputed, matching what the constructor stores.
		return sp.getString("phoneSerialNo", AndroidIdMaker.getSerialNo());
	}
	//序列号登录后对应的ID
	public void setN62UserId(String n62UserId){
		sp.edit().putString("n62UserId", n62UserId).commit();		
	}	
	public String getN62UserId() {
		return sp.getString("n62UserId", "02252292");
	}	
	//EZVIZ的AccessToken
	public void setEzvizAccessToken(String accessToken, long accessTokenTime){
		sp.edit().putString("EzvizAccessToken", accessToken).commit();
		sp.edit().putLong("EzvizAccessTokenTime", accessTokenTime).commit();
	}	
	public String getEzvizAccessToken() {
		return sp.getString("EzvizAccessToken", "");
	}	
	public long getEzvizAccessTokenTime() {
		return sp.getLong("EzvizAccessTokenTime", 0);
	}	
}
