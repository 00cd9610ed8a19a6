/*
 * Holds a judge's profile and progress values and lets Android pass them between components inside
 * a Parcel. writeToParcel writes the ten fields in a fixed order. The Parcel constructor, reached
 * through CREATOR.createFromParcel, reads them back in that same order. Apart from this round trip
 * the class is a plain getter/setter holder with no validation.
 */
package com.zaltatro.dto.sing.match;

import android.os.Parcel;
import android.os.Parcelable;

public class JudgeInfo implements Parcelable {

    private String nickname;
    private String headimg;
    private int experience;
    private int totalNum;
    /**
     * Kept as a String, so it travels through writeString and readString rather than the int calls
     * used for the numeric fields.
     */
    private String winRate;
    private String icon;

    private int judgeGrade;
    private int monthExp;
    private int judgeMedal;
    private String judgeMedalDay;

    public int getJudgeGrade() {
        return judgeGrade;
    }

    public void setJudgeGrade(int judgeGrade) {
        this.judgeGrade = judgeGrade;
    }

    public int getMonthExp() {
        return monthExp;
    }

    public void setMonthExp(int monthExp) {
        this.monthExp = monthExp;
    }

    public int getJudgeMedal() {
        return judgeMedal;
    }

    public void setJudgeMedal(int judgeMedal) {
        this.judgeMedal = judgeMedal;
    }

    public String getJudgeMedalDay() {
        return judgeMedalDay;
    }

    public void setJudgeMedalDay(String judgeMedalDay) {
        this.judgeMedalDay = judgeMedalDay;
    }

    public JudgeInfo() {

    }

    /**
     * Reads strings and ints in exactly the sequence writeToParcel writes them. Parcel values
     * carry no field names, so swapping two reads, or adding a field on only one side, shifts
     * every later value into the wrong field or the wrong type.
     */
    protected JudgeInfo(Parcel in) {
        nickname = in.readString();
        headimg = in.readString();
        experience = in.readInt();
        totalNum = in.readInt();
        winRate = in.readString();
        icon = in.readString();
        judgeGrade = in.readInt();
        monthExp = in.readInt();
        judgeMedal = in.readInt();
        judgeMedalDay = in.readString();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getWinRate() {
        return winRate;
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Android finds this public static field by its name CREATOR when it rebuilds JudgeInfo
     * objects from a Parcel. newArray supplies correctly typed arrays when an array of these
     * objects is unparcelled.
     */
    public static final Parcelable.Creator<JudgeInfo> CREATOR = new Creator<JudgeInfo>() {

        @Override
        public JudgeInfo createFromParcel(Parcel source) {
            return new JudgeInfo(source);
        }

        @Override
        public JudgeInfo[] newArray(int size) {
            return new JudgeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: nickname, headimg, experience, totalNum, winRate, icon,
        // judgeGrade, monthExp, judgeMedal, judgeMedalDay. Keep it identical to the reads in the
        // Parcel constructor. Null strings survive the round trip because writeString accepts null
        // and readString returns it.
        dest.writeString(nickname);
        dest.writeString(headimg);
        dest.writeInt(experience);
        dest.writeInt(totalNum);
        dest.writeString(winRate);
        dest.writeString(icon);
        dest.writeInt(judgeGrade);
        dest.writeInt(monthExp);
        dest.writeInt(judgeMedal);
        dest.writeString(judgeMedalDay);
    }
}
