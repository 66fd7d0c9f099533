/*
 * Carries one event report record, including owner, user and device identifiers, area, date and
 * time, serial number, a read marker, a flag and a host type, and makes it Parcelable so Android
 * can pass it between components. The full constructor, the Parcel constructor and writeToParcel
 * share one order that differs from the field declarations: eventlogId and isRead first, then the
 * other ten strings, then subSystem and userId. A new field must be added at the same position in
 * both parcel methods.
 */
package com.selbenix.cloud.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfoEntity implements Parcelable{
	
	    /**用户ID*/
		private int userId;
	    /**唯一记录编号*/
		private String eventlogId;
		/**所有者名字*/
		private String name;
	    /**mac地址*/
		private String mac;
	    /**所有者云账号*/
		private String account;
	    /**ip地址*/
		private String ip;
	    /**安防区域*/
		private String armAreaNum;
	    /**日期*/
		private String date;
	    /**时*/
		private String time;
	    /**别名*/
		private String address;
	    /**序列号*/
		private String sno;
		/**
		 * The read marker is kept as a String rather than a boolean, and its accessors are named
		 * getRead and setRead. Whatever string is stored travels through the parcel unchanged as
		 * the second string.
		 */
		private String isRead;
	public String getRead() {
			return isRead;
		}
		public void setRead(String isRead) {
			this.isRead = isRead;
		}

		/**标签*/
		private String flag;
	    /**主机类型*/
		private int subSystem;
		
		public String getEventlogId() {
			return eventlogId;
		}
		public void setEventlogId(String eventlogId) {
			this.eventlogId = eventlogId;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getMac() {
			return mac;
		}
		public void setMac(String mac) {
			this.mac = mac;
		}
		public String getAccount() {
			return account;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		public String getIp() {
			return ip;
		}
		public void setIp(String ip) {
			this.ip = ip;
		}
		public String getArmAreaNum() {
			return armAreaNum;
		}
		public void setArmAreaNum(String armAreaNum) {
			this.armAreaNum = armAreaNum;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getSno() {
			return sno;
		}
		public void setSno(String sno) {
			this.sno = sno;
		}
		public String getFlag() {
			return flag;
		}
		public void setFlag(String flag) {
			this.flag = flag;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public int getSubSystem() {
			return subSystem;
		}
		public void setSubSystem(int subSystem) {
			this.subSystem = subSystem;
		}
		public int getUserId() {
			return userId;
		}
		public void setUserId(int userId) {
			this.userId = userId;
		}

		@Override
		public String toString() {
			return "ReportInfoEntity [isRead="+isRead+

			",eventlogId=" + eventlogId + ",name="+name+", mac=" + mac
					+ ", account=" + account + ", ip=" + ip + ", armAreaNum="
					+ armAreaNum + ", date=" + date + ", time=" + time
					+ ", sno=" + sno + ", flag=" + flag + ", address="
					+ address + ", subSystem="
					+ subSystem + ", userId=" + userId + "]";
		}
		/**
		 * Leaves every String null and both ints zero, so the setters fill the record afterwards.
		 */
		public ReportInfoEntity() {
			super();
		}
		/**
		 * Parameter order follows the parcel order rather than the declarations: isRead comes
		 * second, and userId is the last argument even though it is declared first.
		 */
		public ReportInfoEntity(String eventlogId, String isRead,String name, String mac,
				String account,

				String ip, String armAreaNum, String date, String time,
				String sno, String flag, String address,
				int subSystem, int userId) {
			super();
			this.eventlogId = eventlogId;
			this.isRead =isRead;
			this.name = name;
			this.mac = mac;
			this.account = account;
			this.ip = ip;
			this.armAreaNum = armAreaNum;
			this.date = date;
			this.time = time;
			this.sno = sno;
			this.flag = flag;
			this.address = address;
			this.subSystem = subSystem;
			this.userId = userId;
		}
		
		/**
		 * Reads twelve strings then two ints, matching writeToParcel step for step. A reordered
		 * line here would put, for example, the mac string into name with no error.
		 */
		public ReportInfoEntity(Parcel in) {
			eventlogId = in.readString();
			isRead=in.readString();
			name = in.readString();
			mac = in.readString();
			account = in.readString();
			ip = in.readString();
			armAreaNum = in.readString();
			date = in.readString();
			time = in.readString();
			sno = in.readString();
			flag = in.readString();
			address = in.readString();
			subSystem = in.readInt();
			userId = in.readInt();
		}
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(eventlogId);
			dest.writeString(isRead);
			dest.writeString(name);
			dest.writeString(mac);
			dest.writeString(account);
			dest.writeString(ip);
			dest.writeString(armAreaNum);
			dest.writeString(date);
			dest.writeString(time);
			dest.writeString(sno);
			dest.writeString(flag);
			dest.writeString(address);
			// Both ints are written after all the strings, so subSystem is the thirteenth value in
			// the parcel and userId the fourteenth.
			dest.writeInt(subSystem);
			dest.writeInt(userId);

		}
        
		/**
		 * This field must stay public static final and named CREATOR for Android to unparcel the
		 * type. newArray returns an array of nulls of the requested size.
		 */
		public static final Parcelable.Creator<ReportInfoEntity> CREATOR = new Creator<ReportInfoEntity>() {
			@Override
			public ReportInfoEntity[] newArray(int size) {
				return new ReportInfoEntity[size];
			}

			@Override
			public ReportInfoEntity createFromParcel(Parcel in) {
				return new ReportInfoEntity(in);
			}
		};
		
			
		
	}
