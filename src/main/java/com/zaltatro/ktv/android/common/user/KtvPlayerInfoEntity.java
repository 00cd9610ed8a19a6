/*
 * Carries a player's profile across a Parcel. writeToParcel writes the fifteen fields in one fixed
 * order, and the Parcel constructor reads them back in exactly that order, so the two lists have
 * to change together.
 */
package com.zaltatro.ktv.android.common.user;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * A player's profile as the zone page shows it. Sex 1 is male.
 */
public class KtvPlayerInfoEntity implements Parcelable {

	public int playerId;
	public String nickname;
	public String headImg;
	public int sex;
	public String province;
	public String city;
	public String signature;
	public int vipType;
	public int musicVipType;
	public int starLevel;
	public int fansCount;
	public int followCount;
	public int starFlag;
	public int fxFlag;
	public int fxAnchorFlag;

	/**
	 * Leaves every field at 0 or null; the print runs only when SupportConfig.hackEnabled is set
	 * and does not touch the entity.
	 */
	public KtvPlayerInfoEntity() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Each read has to match the write at the same position, because a field added to only one
	 * side shifts every later read; a string would then be read where an int was written.
	 */
	protected KtvPlayerInfoEntity(Parcel in) {
		playerId = in.readInt();
		nickname = in.readString();
		headImg = in.readString();
		sex = in.readInt();
		province = in.readString();
		city = in.readString();
		signature = in.readString();
		vipType = in.readInt();
		musicVipType = in.readInt();
		starLevel = in.readInt();
		fansCount = in.readInt();
		followCount = in.readInt();
		starFlag = in.readInt();
		fxFlag = in.readInt();
		fxAnchorFlag = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playerId);
		dest.writeString(nickname);
		dest.writeString(headImg);
		dest.writeInt(sex);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(signature);
		dest.writeInt(vipType);
		dest.writeInt(musicVipType);
		dest.writeInt(starLevel);
		dest.writeInt(fansCount);
		dest.writeInt(followCount);
		dest.writeInt(starFlag);
		dest.writeInt(fxFlag);
		dest.writeInt(fxAnchorFlag);
	}

	/**
	 * 0 because the content holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild the entity; newArray
	 * returns an array of the requested size filled with nulls.
	 */
	public static final Creator<KtvPlayerInfoEntity> CREATOR = new Creator<KtvPlayerInfoEntity>() {
		@Override
		public KtvPlayerInfoEntity createFromParcel(Parcel in) {
			return new KtvPlayerInfoEntity(in);
		}

		@Override
		public KtvPlayerInfoEntity[] newArray(int size) {
			return new KtvPlayerInfoEntity[size];
		}
	};
}
