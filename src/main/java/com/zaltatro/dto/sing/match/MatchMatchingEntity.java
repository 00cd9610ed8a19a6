/*
 * Carries one PK pairing from the player's side: ids for the PK and for each side's opus, both
 * players, both scores, a judge count and a judge list. Every field is set and read on its own
 * with no checks. Nothing keeps judgeNum equal to the size of judgeList, and fields that are never
 * set stay 0 or null.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.ArrayList;

public class MatchMatchingEntity {

    private long pkId;
    private PlayerBase myInfo;
    private PlayerBase opponentInfo;
    private int myScore;
    private int opponentScore;
    private long myOpusId;
    private long opponentOpusId;
    private int judgeNum;
    /**
     * Typed as ArrayList rather than List, so setJudgeList accepts only ArrayList instances. The
     * getter returns the stored list itself, so a caller's changes to it show up here.
     */
    private ArrayList<PlayerBase> judgeList;

    public MatchMatchingEntity() {
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public PlayerBase getMyInfo() {
        return myInfo;
    }

    public void setMyInfo(PlayerBase myInfo) {
        this.myInfo = myInfo;
    }

    public PlayerBase getOpponentInfo() {
        return opponentInfo;
    }

    public void setOpponentInfo(PlayerBase opponentInfo) {
        this.opponentInfo = opponentInfo;
    }

    public int getMyScore() {
        return myScore;
    }

    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    public int getOpponentScore() {
        return opponentScore;
    }

    public void setOpponentScore(int opponentScore) {
        this.opponentScore = opponentScore;
    }

    public long getMyOpusId() {
        return myOpusId;
    }

    public void setMyOpusId(long myOpusId) {
        this.myOpusId = myOpusId;
    }

    public long getOpponentOpusId() {
        return opponentOpusId;
    }

    public void setOpponentOpusId(long opponentOpusId) {
        this.opponentOpusId = opponentOpusId;
    }

    public int getJudgeNum() {
        return judgeNum;
    }

    public void setJudgeNum(int judgeNum) {
        this.judgeNum = judgeNum;
    }

    public ArrayList<PlayerBase> getJudgeList() {
        return judgeList;
    }

    public void setJudgeList(ArrayList<PlayerBase> judgeList) {
        this.judgeList = judgeList;
    }
}
