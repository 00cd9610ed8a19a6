package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class MyCompetitionResultEntity implements Parcelable {

    private long pkId;
    private PlayerBase playerBase1;
    private int p1SelectNum;

    public MyCompetitionResultEntity() {
    }

    protected MyCompetitionResultEntity(Parcel in) {
        pkId = in.readLong();
        playerBase1 = in.readParcelable(PlayerBase.class.getClassLoader());
        p1SelectNum = in.readInt();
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
