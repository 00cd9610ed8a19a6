/*
 * Holds a player's id, nickname, head image, sex and three int flags, and can be sent through an
 * Android Parcel. writeToParcel and the Parcel constructor walk the seven fields in one fixed
 * order, with ints and Strings interleaved. CREATOR ties the two together, so Parcel readers can
 * rebuild the object.
 */
package com.zaltatro.dto.sing.scommon;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The public face of a player. sex is 1 for male and 0 for female; isStar, isFx and showFxIcon are
 * flags read through FeatureFlags.
 */
public class PlayerBase implements Parcelable {

	private int playerId;
	private String nickname;
	private String headImg;
	private int sex;
	private int isStar;
	private int isFx;
	private int showFxIcon;

	public PlayerBase() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field on
	 * one side only misaligns every field after it. Unlike the public constructor, it does not run
	 * the hackEnabled check.
	 */
	protected PlayerBase(Parcel in) {
		playerId = in.readInt();
		nickname = in.readString();
		headImg = in.readString();
		sex = in.readInt();
		isStar = in.readInt();
		isFx = in.readInt();
		showFxIcon = in.readInt();
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getIsStar() {
		return isStar;
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}

	public int getIsFx() {
		return isFx;
	}

	public void setIsFx(int isFx) {
		this.isFx = isFx;
	}

	public int getShowFxIcon() {
		return showFxIcon;
	}

	public void setShowFxIcon(int showFxIcon) {
		this.showFxIcon = showFxIcon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playerId);
		dest.writeString(nickname);
		dest.writeString(headImg);
		dest.writeInt(sex);
		dest.writeInt(isStar);
		dest.writeInt(isFx);
		dest.writeInt(showFxIcon);
	}

	/**
	 * Parcel readers use this to rebuild a PlayerBase through the protected constructor; newArray
	 * only allocates an array of the given size, filled with nulls.
	 */
	public static final Creator<PlayerBase> CREATOR = new Creator<PlayerBase>() {
		@Override
		public PlayerBase createFromParcel(Parcel in) {
			return new PlayerBase(in);
		}

		@Override
		public PlayerBase[] newArray(int size) {
			return new PlayerBase[size];
		}
	};
}
