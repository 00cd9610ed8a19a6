/*
 * Carries a player id and a PK score as a Parcelable with no setters, so outside the Parcel
 * constructor both stay 0.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player's PK match figures.
 */
public class UserMatchInfo implements Parcelable {

    private int playerId;
    private int pkScore;

    public UserMatchInfo() {
    }

    protected UserMatchInfo(Parcel in) {
        playerId = in.readInt();
        pkScore = in.readInt();
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getPkScore() {
        return pkScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write playerId and then pkScore, the order in which the Parcel constructor reads
        // them. Swapping only one side would silently exchange the two ints.
        dest.writeInt(playerId);
        dest.writeInt(pkScore);
    }

    public static final Creator<UserMatchInfo> CREATOR = new Creator<UserMatchInfo>() {
        @Override
        public UserMatchInfo createFromParcel(Parcel in) {
            return new UserMatchInfo(in);
        }

        @Override
        public UserMatchInfo[] newArray(int size) {
            return new UserMatchInfo[size];
        }
    };
}
