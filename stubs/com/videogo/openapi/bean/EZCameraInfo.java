package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Stand-in for the Ezviz SDK's camera description (Parcelable and Serializable).
 * Online status 1 is online; share status 1 is the owner's camera.
 */
public class EZCameraInfo implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	private String cameraId;
	private String deviceSerial;
	private String deviceName;
	private int onlineStatus;
	private int shareStatus = 1;
	private int videoLevel;

	public EZCameraInfo(String cameraId, String deviceSerial, String deviceName, int onlineStatus) {
		this.cameraId = cameraId;
		this.deviceSerial = deviceSerial;
		this.deviceName = deviceName;
		this.onlineStatus = onlineStatus;
	}

	public String getCameraId() {
		return cameraId;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public int getShareStatus() {
		return shareStatus;
	}

	public void setShareStatus(int shareStatus) {
		this.shareStatus = shareStatus;
	}

	public void setVideoLevel(int videoLevel) {
		this.videoLevel = videoLevel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cameraId);
		dest.writeString(deviceSerial);
		dest.writeString(deviceName);
		dest.writeInt(onlineStatus);
		dest.writeInt(shareStatus);
		dest.writeInt(videoLevel);
	}

	public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
		public EZCameraInfo createFromParcel(Parcel in) {
			EZCameraInfo info = new EZCameraInfo(in.readString(), in.readString(), in.readString(), in.readInt());
			info.shareStatus = in.readInt();
			info.videoLevel = in.readInt();
			return info;
		}

		public EZCameraInfo[] newArray(int size) {
			return new EZCameraInfo[size];
		}
	};
}
