/*
 * Holds one device record as 25 string fields and carries it between Android components through
 * Parcel. Three constructors fill the fields: the no-argument one leaves every field null, the
 * full one takes all 25 values by position, and the six-argument one sets the main fields and
 * fills the rest with empty strings. The Parcel constructor and writeToParcel must walk the fields
 * in the same order, and CREATOR gives the platform its way to rebuild instances. Everything else
 * is plain getters and setters with no checks, plus a toString for logging.
 */
package com.selbenix.cloud.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for one device record; every field is a String, so an absent value is either
 * null or "" depending on which constructor built it.
 */
public class APPDeviceInfoEntity implements Parcelable{
	/**
	 * Field order here is the order used by the full constructor, the Parcel read, the Parcel
	 * write and toString. Keep all four aligned when adding or moving a field.
	 */
	private String id;
	private String account;
	private String ustate;
	private String mstate;
	private String name;
	private String creator;
	private String address;
	private String devtype;
	private String lowvoltage;
	private String fault;//故障
	/**
	 * The time fields are stored as received. Nothing in this class parses or compares them, so
	 * any format the caller supplies passes through unchanged.
	 */
	private String eventtime;
	private String faulttime;
	private String disfaulttime;
	private String lowvoltagetime;
	private String disalarmingtime;
	private String dispowerdowntime;
	private String powerdowntime;
	private String usertypeid;
	private String machinetypeid;
	private String location;
	private String installunit;
	private String remark;
	private String serialnumber;
	private String telephone;
	
	
	/**
	 * usertype is declared apart from the other fields, but it is 25th and last everywhere:
	 * constructor parameter, parcel read, parcel write and toString.
	 */
	private String usertype;
	
    /**
     * Leaves every field null. Parcel.writeString accepts null and readString returns it, so such
     * an instance still survives a parcel round trip.
     */
    public APPDeviceInfoEntity() {
        super();
    }

    /**
     * Reads 25 strings in exactly the order writeToParcel writes them. A field added, removed or
     * moved in only one of the two methods shifts every later value into the wrong field without
     * any error.
     */
    public APPDeviceInfoEntity(Parcel in) {
        // readString gives back null wherever writeString was given null. So a parcelled instance
        // from the no-argument constructor returns with nulls, and one from the six-argument
        // constructor returns with empty strings.
        this.id = in.readString();
        this.account = in.readString();
        this.ustate = in.readString();
        this.mstate = in.readString();
        this.name = in.readString();
        this.creator = in.readString();
        this.address = in.readString();
        this.devtype = in.readString();
        this.lowvoltage = in.readString();
        this.fault = in.readString();
        this.eventtime = in.readString();
        this.faulttime = in.readString();
        this.disfaulttime = in.readString();
        this.lowvoltagetime = in.readString();
        this.disalarmingtime = in.readString();
        this.dispowerdowntime = in.readString();
        this.powerdowntime = in.readString();
        this.usertypeid = in.readString();
        this.machinetypeid = in.readString();
        this.location = in.readString();
        this.installunit = in.readString();
        this.remark = in.readString();
        this.serialnumber = in.readString();
        this.telephone = in.readString();
        this.usertype = in.readString();
    }
	
	/**
	 * Parameters follow the field declaration order, and the six-argument constructor fills this
	 * list by position. Inserting a parameter here means updating that call too.
	 */
	public APPDeviceInfoEntity(String id, String account, String ustate, String mstate,
			String name, String creator, String address, String devtype,
			String lowvoltage, String fault, String eventtime,
			String faulttime, String disfaulttime, String lowvoltagetime,
			String disalarmingtime, String dispowerdowntime,
			String powerdowntime, String usertypeid, String machinetypeid,
			String location, String installunit, String remark,
			String serialnumber, String telephone, String usertype) {
		// Values are stored exactly as passed, null included. Strings are immutable, so no copy is
		// needed.
		this.id = id;
		this.account = account;
		this.ustate = ustate;
		this.mstate = mstate;
		this.name = name;
		this.creator = creator;
		this.address = address;
		this.devtype = devtype;
		this.lowvoltage = lowvoltage;
		this.fault = fault;
		this.eventtime = eventtime;
		this.faulttime = faulttime;
		this.disfaulttime = disfaulttime;
		this.lowvoltagetime = lowvoltagetime;
		this.disalarmingtime = disalarmingtime;
		this.dispowerdowntime = dispowerdowntime;
		this.powerdowntime = powerdowntime;
		this.usertypeid = usertypeid;
		this.machinetypeid = machinetypeid;
		this.location = location;
		this.installunit = installunit;
		this.remark = remark;
		this.serialnumber = serialnumber;
		this.telephone = telephone;
		this.usertype = usertype;
	}
	
	/**
	 * Argument order differs from the full constructor: name comes second here, but it lands in
	 * the fifth slot of the delegated call. Fields not passed become "" rather than null.
	 */
	public APPDeviceInfoEntity(String account, String name, String ustate, String mstate,
			String address, String devtype) {
		// Slots are id, account, ustate, mstate, name, creator, address, devtype. The 17 empty
		// strings after devtype cover lowvoltage through usertype, 9 on the first line and 8 on
		// the second.
		this("", account, ustate, mstate, name, "", address, devtype,
		 "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "");
	}
	
	
	
	
	/**
	 * Accessors below do no conversion or validation. Each getter returns whatever the last setter
	 * or constructor stored, whether null or empty.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getUstate() {
		return ustate;
	}
	public void setUstate(String ustate) {
		this.ustate = ustate;
	}
	public String getMstate() {
		return mstate;
	}
	public void setMstate(String mstate) {
		this.mstate = mstate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDevtype() {
		return devtype;
	}
	public void setDevtype(String devtype) {
		this.devtype = devtype;
	}
	public String getLowvoltage() {
		return lowvoltage;
	}
	public void setLowvoltage(String lowvoltage) {
		this.lowvoltage = lowvoltage;
	}
	public String getFault() {
		return fault;
	}
	public void setFault(String fault) {
		this.fault = fault;
	}
	public String getEventtime() {
		return eventtime;
	}
	public void setEventtime(String eventtime) {
		this.eventtime = eventtime;
	}
	public String getFaulttime() {
		return faulttime;
	}
	public void setFaulttime(String faulttime) {
		this.faulttime = faulttime;
	}
	public String getDisfaulttime() {
		return disfaulttime;
	}
	public void setDisfaulttime(String disfaulttime) {
		this.disfaulttime = disfaulttime;
	}
	public String getLowvoltagetime() {
		return lowvoltagetime;
	}
	public void setLowvoltagetime(String lowvoltagetime) {
		this.lowvoltagetime = lowvoltagetime;
	}
	public String getDisalarmingtime() {
		return disalarmingtime;
	}
	public void setDisalarmingtime(String disalarmingtime) {
		this.disalarmingtime = disalarmingtime;
	}
	public String getDispowerdowntime() {
		return dispowerdowntime;
	}
	public void setDispowerdowntime(String dispowerdowntime) {
		this.dispowerdowntime = dispowerdowntime;
	}
	public String getPowerdowntime() {
		return powerdowntime;
	}
	public void setPowerdowntime(String powerdowntime) {
		this.powerdowntime = powerdowntime;
	}
	public String getUsertypeid() {
		return usertypeid;
	}
	public void setUsertypeid(String usertypeid) {
		this.usertypeid = usertypeid;
	}
	public String getMachinetypeid() {
		return machinetypeid;
	}
	public void setMachinetypeid(String machinetypeid) {
		this.machinetypeid = machinetypeid;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getInstallunit() {
		return installunit;
	}
	public void setInstallunit(String installunit) {
		this.installunit = installunit;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSerialnumber() {
		return serialnumber;
	}
	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getUsertype() {
		return this.usertype;
	}
	
	public void setUsertype(String usertype){
		this.usertype = usertype;
	}
	
	@Override
	public String toString() {
		// Lists all 25 fields in declaration order. A null field prints as the text null, while an
		// empty one prints nothing after its equals sign, so the two absent forms can be told
		// apart in logs.
		return "DeviceInfoEntity [id=" + id + ", account=" + account
				+ ", ustate=" + ustate + ", mstate=" + mstate + ", name="
				+ name + ", creator=" + creator + ", address=" + address
				+ ", devtype=" + devtype + ", lowvoltage=" + lowvoltage
				+ ", fault=" + fault + ", eventtime=" + eventtime
				+ ", faulttime=" + faulttime + ", disfaulttime=" + disfaulttime
				+ ", lowvoltagetime=" + lowvoltagetime + ", disalarmingtime="
				+ disalarmingtime + ", dispowerdowntime=" + dispowerdowntime
				+ ", powerdowntime=" + powerdowntime + ", usertypeid="
				+ usertypeid + ", machinetypeid=" + machinetypeid
				+ ", location=" + location + ", installunit=" + installunit
				+ ", remark=" + remark + ", serialnumber=" + serialnumber
				+ ", telephone=" + telephone + ", usertype=" + usertype + "]";
	}
	@Override
	public int describeContents() {
		// Zero because the parcel carries only strings and no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must stay identical to the Parcel constructor; usertype is written last, matching
		// its read.
		dest.writeString(this.id);
		// flags is never read. The same strings are written for every flag value.
		dest.writeString(this.account);
		dest.writeString(this.ustate);
		dest.writeString(this.mstate);
		dest.writeString(this.name);
		dest.writeString(this.creator);
		dest.writeString(this.address);
		dest.writeString(this.devtype);
		dest.writeString(this.lowvoltage);
		dest.writeString(this.fault);
		dest.writeString(this.eventtime);
		dest.writeString(this.faulttime);
		dest.writeString(this.disfaulttime);
		dest.writeString(this.lowvoltagetime);
		dest.writeString(this.disalarmingtime);
		dest.writeString(this.dispowerdowntime);
		dest.writeString(this.powerdowntime);
		dest.writeString(this.usertypeid);
		dest.writeString(this.machinetypeid);
		dest.writeString(this.location);
		dest.writeString(this.installunit);
		dest.writeString(this.remark);
		dest.writeString(this.serialnumber);
		dest.writeString(this.telephone);
		dest.writeString(this.usertype);
	}
	
	/**
	 * The platform finds this public static field by name when unparcelling, for example from
	 * Intent extras. Renaming it or making it non-static stops instances from being read back.
	 */
	public static final Parcelable.Creator<APPDeviceInfoEntity> CREATOR = new Creator<APPDeviceInfoEntity>() {

        @Override
        public APPDeviceInfoEntity createFromParcel(Parcel source) {
            // Each call consumes the next 25 strings from source and leaves the read position
            // after usertype, so entities written back to back are read in sequence.
            return new APPDeviceInfoEntity(source);
        }

        @Override
        public APPDeviceInfoEntity[] newArray(int size) {
            // Returns an array of nulls of the requested length; the platform fills it through
            // createFromParcel when reading typed arrays.
            return new APPDeviceInfoEntity[size];
        }

    };
	
}
