/*
 * Describes the result of one PK between two players on a song, and can be written to and rebuilt
 * from an Android Parcel. writeToParcel writes the six fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Adding, removing or
 * reordering a field must change both methods together, or every later field is read from the
 * wrong position. Player 2's fields and songName have getters only, so outside a Parcel round trip
 * they stay null or 0.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class MyCompetitionResultEntity implements Parcelable {

    private long pkId;
    private PlayerBase playerBase1;
    private int p1SelectNum;
    private PlayerBase playerBase2;
    private int p2SelectNum;
    private String songName;

    public MyCompetitionResultEntity() {
    }

    protected MyCompetitionResultEntity(Parcel in) {
        pkId = in.readLong();
        // readParcelable needs a class loader that can find PlayerBase. It returns null when a
        // null player was written, so either player field may be null after unparceling.
        playerBase1 = in.readParcelable(PlayerBase.class.getClassLoader());
        p1SelectNum = in.readInt();
        playerBase2 = in.readParcelable(PlayerBase.class.getClassLoader());
        p2SelectNum = in.readInt();
        songName = in.readString();
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public PlayerBase getPlayerBase1() {
        return playerBase1;
    }

    public void setPlayerBase1(PlayerBase playerBase1) {
        this.playerBase1 = playerBase1;
    }

    public int getP1SelectNum() {
        return p1SelectNum;
    }

    public void setP1SelectNum(int p1SelectNum) {
        this.p1SelectNum = p1SelectNum;
    }

    /** The opponent. */
    public PlayerBase getPlayerBase2() {
        return playerBase2;
    }

    public int getP2SelectNum() {
        return p2SelectNum;
    }

    public String getSongName() {
        return songName;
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
        dest.writeLong(pkId);
        dest.writeParcelable(playerBase1, flags);
        dest.writeInt(p1SelectNum);
        dest.writeParcelable(playerBase2, flags);
        dest.writeInt(p2SelectNum);
        dest.writeString(songName);
    }

    public static final Creator<MyCompetitionResultEntity> CREATOR = new Creator<MyCompetitionResultEntity>() {
        @Override
        public MyCompetitionResultEntity createFromParcel(Parcel in) {
            return new MyCompetitionResultEntity(in);
        }

        @Override
        public MyCompetitionResultEntity[] newArray(int size) {
            return new MyCompetitionResultEntity[size];
        }
    };
}
