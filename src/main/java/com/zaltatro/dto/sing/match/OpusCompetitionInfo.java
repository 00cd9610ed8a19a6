/*
 * Holds the competition side of an opus: an int flag isCompOpus, an int result, two players and a
 * select count for each. Fields are set and read one at a time with no checks. The meaning of the
 * int codes is not fixed here.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class OpusCompetitionInfo {

    private int isCompOpus;
    private int result;
    private PlayerBase playerBase1;
    private PlayerBase playerBase2;
    /**
     * p1SelectNum pairs with playerBase1 and p2SelectNum with playerBase2 only by name. Nothing
     * ties a count to its player if the sides are swapped.
     */
    private int p1SelectNum;
    private int p2SelectNum;

    public OpusCompetitionInfo() {
    }

    public int getIsCompOpus() {
        return isCompOpus;
    }

    public void setIsCompOpus(int isCompOpus) {
        this.isCompOpus = isCompOpus;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public PlayerBase getPlayerBase1() {
        return playerBase1;
    }

    public void setPlayerBase1(PlayerBase playerBase1) {
        this.playerBase1 = playerBase1;
    }

    public PlayerBase getPlayerBase2() {
        return playerBase2;
    }

    public void setPlayerBase2(PlayerBase playerBase2) {
        this.playerBase2 = playerBase2;
    }

    public int getP1SelectNum() {
        return p1SelectNum;
    }

    public void setP1SelectNum(int p1SelectNum) {
        this.p1SelectNum = p1SelectNum;
    }

    public int getP2SelectNum() {
        return p2SelectNum;
    }

    public void setP2SelectNum(int p2SelectNum) {
        this.p2SelectNum = p2SelectNum;
    }
}
