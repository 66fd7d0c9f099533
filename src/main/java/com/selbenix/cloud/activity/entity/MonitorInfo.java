/*
 * Holds one monitoring device's connection settings, such as address, DNS, port, channel count and
 * selected channel, login credentials, connection type and on/off state, and lets Android pass
 * them between components as a Parcel. Values enter through the setters or the full constructor.
 * writeToParcel flattens them, and the Parcel constructor, reached through CREATOR, rebuilds a
 * copy. Both sides depend on the same field order, so the two methods must always be changed
 * together.
 */
package com.selbenix.cloud.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MonitorInfo implements Parcelable {

    private String deviceType;// 设备类型
    private String deviceName;// 设备别名
    private String deviceIp;// ip domain
    private String deviceDNS;// dns

    private int channelNum;// 通道数
    private int channelIndex;// 通道
    private int port;// 端口
    private String deviceId;// 设备唯一号
    private String loginName;// 登录名
    private String devicePwd;// 登录密码
    private int connectType;// 连接方式

    private int onOffStatus;// 开关状态
    
    /**
     * Leaves every String field null and every int zero, so callers fill the fields through the
     * setters before the object is parceled or used.
     */
    public MonitorInfo() {
	
    }

    public MonitorInfo(String deviceType, String deviceName, String deviceIp,
	    String deviceDNS, int channelNum, int channelIndex, int port,
	    String deviceId, String loginName, String devicePwd, int connectType,
	    int onOffStatus) {
	super();
	this.deviceType = deviceType;
	this.deviceName = deviceName;
	this.deviceIp = deviceIp;
	this.deviceDNS = deviceDNS;
	this.channelNum = channelNum;
	this.channelIndex = channelIndex;
	this.port = port;
	this.deviceId = deviceId;
	this.loginName = loginName;
	this.devicePwd = devicePwd;
	this.connectType = connectType;
	this.onOffStatus = onOffStatus;
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: four strings, three ints, three
     * strings, two ints. Reading in any other order puts values meant for one field into another,
     * for example the port landing in channelIndex, instead of failing cleanly.
     */
    public MonitorInfo(Parcel in) {
	deviceType = in.readString();
	deviceName = in.readString();
	deviceIp = in.readString();
	deviceDNS = in.readString();
	channelNum = in.readInt();
	channelIndex = in.readInt();
	port = in.readInt();
	deviceId = in.readString();
	loginName = in.readString();
	devicePwd = in.readString();
	connectType = in.readInt();
	onOffStatus = in.readInt();
    }
    
    
    
    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDeviceDNS() {
        return deviceDNS;
    }

    public void setDeviceDNS(String deviceDNS) {
        this.deviceDNS = deviceDNS;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getOnOffStatus() {
        return onOffStatus;
    }

    public void setOnOffStatus(int onOffStatus) {
        this.onOffStatus = onOffStatus;
    }

    @Override
    public String toString() {
	return "MonitorInfo [deviceType=" + deviceType + ", deviceName="
		+ deviceName + ", deviceIp=" + deviceIp + ", deviceDNS="
		+ deviceDNS + ", channelNum=" + channelNum + ", channelIndex="
		+ channelIndex + ", port=" + port + ", deviceId=" + deviceId
		+ ", loginName=" + loginName + ", devicePwd=" + devicePwd
		+ ", connectType=" + connectType + ", onOffStatus="
		+ onOffStatus + "]";
    }

    @Override
    public int describeContents() {
	// Returns 0 because the object carries only strings and ints and no file descriptors.
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	// Null strings are allowed here, because Parcel writes them as null and readString returns
	// null on the other side, so an unset field survives the round trip unchanged.
	dest.writeString(deviceType);
	dest.writeString(deviceName);
	dest.writeString(deviceIp);
	dest.writeString(deviceDNS);
	dest.writeInt(channelNum);
	dest.writeInt(channelIndex);
	dest.writeInt(port);
	dest.writeString(deviceId);
	dest.writeString(loginName);
	dest.writeString(devicePwd);
	dest.writeInt(connectType);
	dest.writeInt(onOffStatus);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so it must
     * keep that name. createFromParcel just hands the Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<MonitorInfo> CREATOR = new Creator<MonitorInfo>() {
	@Override
	public MonitorInfo[] newArray(int size) {
	    // The returned array has the requested length with every element null, for the caller to
	    // fill.
	    return new MonitorInfo[size];
	}

	@Override
	public MonitorInfo createFromParcel(Parcel in) {
	    return new MonitorInfo(in);
	}
    };
}
