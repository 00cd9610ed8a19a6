/*
 * Describes a chorus opus and can be written to and rebuilt from an Android Parcel. It holds the
 * opus ids, name and hash, the song, two players, the vocal track hash and size, pitch and
 * sentence-score strings, and a sound-effects int. writeToParcel and the Parcel constructor,
 * reached through CREATOR, handle the thirteen fields in one shared order. Any change to the
 * fields must be made in both at the same position, because a Parcel has no field names and a
 * mismatch shifts every later read. The no-argument constructor only prints Hack.class when
 * SupportConfig.hackEnabled is true.
 */
package com.zaltatro.dto.sing.opus;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class ChorusOpusInfo implements Parcelable {

	private long opusId;
	private long opusParentId;
	private String opusName;
	private String opusHash;
	private int songId;
	private String songHash;
	private PlayerBase player;
	private PlayerBase chorusPlayer;
	private String vocalOpusHash;
	private int vocalOpusSize;
	private String pitch;
	private String sentenceScore;
	/**
	 * Held as an int here, whereas SOpusStatus stores soundEffects as a String, so copying between
	 * the two needs a conversion.
	 */
	private int soundEffects;

	public ChorusOpusInfo() {
		// Runs only when SupportConfig.hackEnabled is true, and then prints the Hack class to
		// standard output. The Parcel constructor does not run this.
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	protected ChorusOpusInfo(Parcel in) {
		// Reads opusId first because writeToParcel writes it first. Each long, string and int read
		// must match the write calls type for type.
		opusId = in.readLong();
		opusParentId = in.readLong();
		opusName = in.readString();
		opusHash = in.readString();
		songId = in.readInt();
		songHash = in.readString();
		// Both players are read with PlayerBase's class loader, and a null written for either
		// comes back as null.
		player = in.readParcelable(PlayerBase.class.getClassLoader());
		chorusPlayer = in.readParcelable(PlayerBase.class.getClassLoader());
		vocalOpusHash = in.readString();
		vocalOpusSize = in.readInt();
		pitch = in.readString();
		sentenceScore = in.readString();
		soundEffects = in.readInt();
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public long getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(long opusParentId) {
		this.opusParentId = opusParentId;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public PlayerBase getPlayer() {
		return player;
	}

	public void setPlayer(PlayerBase player) {
		this.player = player;
	}

	public PlayerBase getChorusPlayer() {
		return chorusPlayer;
	}

	public void setChorusPlayer(PlayerBase chorusPlayer) {
		this.chorusPlayer = chorusPlayer;
	}

	public String getVocalOpusHash() {
		return vocalOpusHash;
	}

	public void setVocalOpusHash(String vocalOpusHash) {
		this.vocalOpusHash = vocalOpusHash;
	}

	public int getVocalOpusSize() {
		return vocalOpusSize;
	}

	public void setVocalOpusSize(int vocalOpusSize) {
		this.vocalOpusSize = vocalOpusSize;
	}

	public String getPitch() {
		return pitch;
	}

	public void setPitch(String pitch) {
		this.pitch = pitch;
	}

	public String getSentenceScore() {
		return sentenceScore;
	}

	public void setSentenceScore(String sentenceScore) {
		this.sentenceScore = sentenceScore;
	}

	public int getSoundEffects() {
		return soundEffects;
	}

	public void setSoundEffects(int soundEffects) {
		this.soundEffects = soundEffects;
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
		dest.writeLong(opusId);
		dest.writeLong(opusParentId);
		dest.writeString(opusName);
		dest.writeString(opusHash);
		dest.writeInt(songId);
		dest.writeString(songHash);
		dest.writeParcelable(player, flags);
		dest.writeParcelable(chorusPlayer, flags);
		dest.writeString(vocalOpusHash);
		dest.writeInt(vocalOpusSize);
		dest.writeString(pitch);
		dest.writeString(sentenceScore);
		dest.writeInt(soundEffects);
	}

	public static final Creator<ChorusOpusInfo> CREATOR = new Creator<ChorusOpusInfo>() {
		@Override
		public ChorusOpusInfo createFromParcel(Parcel in) {
			return new ChorusOpusInfo(in);
		}

		@Override
		public ChorusOpusInfo[] newArray(int size) {
			return new ChorusOpusInfo[size];
		}
	};
}
