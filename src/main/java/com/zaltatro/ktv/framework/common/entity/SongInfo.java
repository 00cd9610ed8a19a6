/*
 * Song record moved between screens as a Parcelable, with getters for every field and setters for
 * some of them. Fields without setters (singer id, best hash, record time, file size and the int
 * flags) are filled only through createFromParcel. getBestHash and isP2pSong derive values from
 * the stored fields. writeToParcel and CREATOR share one fixed field order.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A song of the catalogue as the record room, the downloads and the uploads carry it. Bundles hold
 * it as a Parcelable.
 */
public class SongInfo implements Parcelable {

    private int songId;
    private String songName;
    private int singerId;
    private String singerName;
    /**
     * hashKey is the fallback for getBestHash, so it should be set even when bestHash is.
     */
    private String hashKey;
    private String bestHash;
    /** Length of the song in seconds. */
    private int playTime;
    /** Length of the recording in ms. */
    private long songRecordTime;
    private long fileSize;
    private int scid;
    private int isHQ;
    private int isTranKrc;
    private int fromType;
    private int bitRate;
    private int hasPitch;

    public SongInfo() {
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getSingerId() {
        return singerId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }

    /**
     * The hash of the best accompaniment file; the plain hash when the song has no better one.
     */
    public String getBestHash() {
        // A null or empty bestHash falls back to hashKey; if both are null, the result is null.
        return TextUtils.isEmpty(bestHash) ? hashKey : bestHash;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public long getSongRecordTime() {
        return songRecordTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getScid() {
        return scid;
    }

    public int getIsHQ() {
        return isHQ;
    }

    public int getIsTranKrc() {
        return isTranKrc;
    }

    public int getFromType() {
        return fromType;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getHasPitch() {
        return hasPitch;
    }

    /**
     * A song without a catalogue id (one the user brought along) has no singer page or avatar.
     */
    public boolean isP2pSong() {
        // Zero counts too, so a freshly built SongInfo whose songId was never set is treated as
        // one of these.
        return songId <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel exactly. Parcel fields carry no names, so one
        // missing or swapped field shifts every read after it.
        dest.writeInt(songId);
        dest.writeString(songName);
        dest.writeInt(singerId);
        dest.writeString(singerName);
        dest.writeString(hashKey);
        dest.writeString(bestHash);
        dest.writeInt(playTime);
        // The two long fields are written with writeLong and must be read with readLong; reading
        // one as an int would put every later field out of step.
        dest.writeLong(songRecordTime);
        dest.writeLong(fileSize);
        dest.writeInt(scid);
        dest.writeInt(isHQ);
        dest.writeInt(isTranKrc);
        dest.writeInt(fromType);
        dest.writeInt(bitRate);
        dest.writeInt(hasPitch);
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel in) {
            SongInfo info = new SongInfo();
            info.songId = in.readInt();
            info.songName = in.readString();
            info.singerId = in.readInt();
            info.singerName = in.readString();
            info.hashKey = in.readString();
            // Read back raw, so an empty bestHash stays empty and getBestHash still falls back.
            info.bestHash = in.readString();
            info.playTime = in.readInt();
            info.songRecordTime = in.readLong();
            info.fileSize = in.readLong();
            info.scid = in.readInt();
            info.isHQ = in.readInt();
            info.isTranKrc = in.readInt();
            info.fromType = in.readInt();
            info.bitRate = in.readInt();
            info.hasPitch = in.readInt();
            return info;
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };
}
