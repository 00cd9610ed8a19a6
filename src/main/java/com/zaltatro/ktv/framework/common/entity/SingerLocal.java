/*
 * Parcelable holder of a singer's id and name; writeToParcel and CREATOR move the two fields in
 * the same order.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The singer a singer page is opened for.
 */
public class SingerLocal implements Parcelable {

    public int singerId;
    public String singerName;

    /**
     * CREATOR builds instances through this constructor and then fills the public fields directly.
     */
    public SingerLocal() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id must be written before the name, because createFromParcel reads them back in that
        // order.
        dest.writeInt(singerId);
        dest.writeString(singerName);
    }

    public static final Creator<SingerLocal> CREATOR = new Creator<SingerLocal>() {
        @Override
        public SingerLocal createFromParcel(Parcel in) {
            SingerLocal singer = new SingerLocal();
            singer.singerId = in.readInt();
            singer.singerName = in.readString();
            return singer;
        }

        @Override
        public SingerLocal[] newArray(int size) {
            // Required by Parcelable for typed arrays; its slots start out null.
            return new SingerLocal[size];
        }
    };
}
