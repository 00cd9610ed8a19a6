/*
 * Carries one status record made of several int codes, a mobile number string and a remaining
 * time, and can be passed through an Android Parcel. writeToParcel writes the seven fields in a
 * fixed order, and the Parcel constructor reads them back in that same order. CREATOR is the entry
 * point Parcel uses to rebuild single instances and arrays.
 */
package com.zaltatro.dto.sing.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class CheckStatusInfo implements Parcelable {
    private int status;

    private String mobileNum;

    private int mobileStatus;

    private int passwordStatus;

    private int cardStatus;

    private int alipayStatus;

    private int remainTime;

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getAlipayStatus() {
        return alipayStatus;
    }

    public void setAlipayStatus(int alipayStatus) {
        this.alipayStatus = alipayStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public int getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(int mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public int getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordStatus(int passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is status, mobileNum, mobileStatus, passwordStatus, cardStatus,
     * alipayStatus, remainTime, so the stream is one int, one string, then five ints. Any change
     * to this order must be matched in CheckStatusInfo(Parcel), or values would land in the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        // writeString accepts null and readString returns null for it, so an unset mobile number
        // survives the round trip.
        dest.writeString(this.mobileNum);
        dest.writeInt(this.mobileStatus);
        dest.writeInt(this.passwordStatus);
        dest.writeInt(this.cardStatus);
        dest.writeInt(this.alipayStatus);
        dest.writeInt(this.remainTime);
    }

    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is true, and the int fields stay 0
     * and mobileNum null.
     */
    public CheckStatusInfo() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}

	/**
	 * Reads each field in exactly the order writeToParcel wrote it. The constructor is protected,
	 * so code outside the package and subclasses reaches it through CREATOR.
	 */
	protected CheckStatusInfo(Parcel in) {
        this.status = in.readInt();
        this.mobileNum = in.readString();
        this.mobileStatus = in.readInt();
        this.passwordStatus = in.readInt();
        this.cardStatus = in.readInt();
        this.alipayStatus = in.readInt();
        this.remainTime = in.readInt();
    }

    /**
     * Parcel finds this through a public static field that must be named CREATOR. Its instance
     * initializer runs once, when the field is set during class initialization.
     */
    public static final Creator<CheckStatusInfo> CREATOR = new Creator<CheckStatusInfo>() {
        {
            if (SupportConfig.hackEnabled){
                System.out.println(Hack.class);
            }
        }

        public CheckStatusInfo createFromParcel(Parcel source) {
            return new CheckStatusInfo(source);
        }

        // Returns an array of the given size with every slot null, which Parcel uses when reading
        // a typed array.
        public CheckStatusInfo[] newArray(int size) {
            return new CheckStatusInfo[size];
        }
    };
}
