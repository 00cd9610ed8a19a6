package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

public class UserMatchInfo implements Parcelable {

    public UserMatchInfo() {
    }

    protected UserMatchInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
