/*
 * Holds one part of a chorus recording (a type code, a part count, a song id, a finished flag and
 * a nickname, plus a role and a flag kind) and copies it across a Parcel. writeToParcel and
 * CREATOR handle the same five fields in the same order, so the two must change together, while
 * singRole and flagType live only in memory.
 */
package com.zaltatro.ktv.android.record.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ChorusRecordDepartEntity implements Parcelable {

	/**
	 * Rebuilds an entity field by field in the exact order writeToParcel wrote them; reordering
	 * one read would shift every later value.
	 */
	public static final Parcelable.Creator<ChorusRecordDepartEntity> CREATOR = new Parcelable.Creator<ChorusRecordDepartEntity>() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		public ChorusRecordDepartEntity createFromParcel(Parcel in) {
			ChorusRecordDepartEntity entry = new ChorusRecordDepartEntity();
			entry.chorusType = in.readInt();
			entry.partCount = in.readInt();
			entry.songId = in.readString();
			// Any stored int other than 1 reads back as false, which matches the 1 or 0 written
			// for finished.
			entry.finished =  (in.readInt()==1)? true:false;
			entry.nickname = in.readString();
			return entry;
		}

		public ChorusRecordDepartEntity[] newArray(int size) {
			return new ChorusRecordDepartEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(chorusType);
		dest.writeInt(partCount);
		dest.writeString(songId);
		// The boolean travels as an int: 1 for true and 0 for false.
		dest.writeInt(finished ? 1 : 0);
		dest.writeString(nickname);

	}

	private int chorusType;
	private int partCount;
	private String songId;
	private boolean finished;
	private String nickname;
	
	/**
	 * Not written to the parcel, so an entity rebuilt by CREATOR has this and flagType set to
	 * null.
	 */
	private SingRole singRole;
	private FlagType flagType;

	public ChorusRecordDepartEntity() {
		// When SupportConfig.hackEnabled is true this only prints the Hack class; it sets no
		// field.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public int getChorusType() {
		return chorusType;
	}

	public void setChorusType(int chorusType) {
		this.chorusType = chorusType;
	}

	public int getPartCount() {
		return partCount;
	}

	public void setPartCount(int partCount) {
		this.partCount = partCount;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public SingRole getSingRole() {
		return singRole;
	}

	public void setSingRole(SingRole singRole) {
		this.singRole = singRole;
	}

	public FlagType getFlagType() {
		return flagType;
	}

	public void setFlagType(FlagType flagType) {
		this.flagType = flagType;
	}

	public static enum SingRole {
		I_SING, // 部分独唱
		HE_SING, // 他独唱
		SHE_SING, // 她独唱
		IT_SING, // 重唱
		CHORUS_SING // 合唱
	}

	public static enum FlagType {
		NUM_FLAG, GENDER_FLAG;
	}
}
