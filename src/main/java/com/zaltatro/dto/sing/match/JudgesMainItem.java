/*
 * Describes one head-to-head pairing of two works on a shared song. The two sides sit in parallel
 * numbered fields (opusId1/2, opusHash1/2, headMask1/2, playerBase1/2, voteRate1/2, and the p1/p2
 * star and relation values), alongside song details and voting totals. Every setter stores its
 * value as given, with no checks across fields. isSelect and selectedPid hold a selection state
 * that starts as false and 0.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

public class JudgesMainItem {

    /**
     * Stays 0 until setPkId is called; nothing here ensures it is unique across items.
     */
    private int pkId;
    private int p1StarNum;
    private int p2StarNum;
    private int p1Relation;
    private int p2Relation;
    private String songHash;
    private String opusHash1;
    private String opusHash2;
    private String headMask1;
    private String headMask2;
    /**
     * Read through isSelect() and written through setIsSelect(). Bean-style mappers that strip the
     * "is" prefix may see the property as "select", so keep the field, getter and setter names in
     * step when renaming any of them.
     */
    private boolean isSelect;
    /**
     * Not tied to playerBase1 or playerBase2 by this class; it holds whatever id the caller sets,
     * and 0 otherwise.
     */
    private int selectedPid;
    private String albumURL;
    private int songId;
    private String singerName;
    private int playTime;
    /**
     * Defaults to 0 and is not linked to the item's position in a JudgesMainItemList. Whoever
     * builds the list must set it.
     */
    private int index;
    private int opusId1;
    private int opusId2;
    private PlayerBase playerBase1;
    private PlayerBase playerBase2;
    private String songName;
    private int supportRate;
    /**
     * Floats, unlike the int supportRate, so they can hold fractional values. Nothing here
     * requires voteRate1 and voteRate2 to add up to any total.
     */
    private float voteRate1;
    private float voteRate2;
    /**
     * Set independently of the vote rates; the class never derives one value from the other.
     */
    private int voterNum;

    public JudgesMainItem() {
        // Assigning false repeats the Java default for a boolean field, so the selection starts
        // cleared either way.
        isSelect = false;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public int getP1StarNum() {
        return p1StarNum;
    }

    public void setP1StarNum(int p1StarNum) {
        this.p1StarNum = p1StarNum;
    }

    public int getP2StarNum() {
        return p2StarNum;
    }

    public void setP2StarNum(int p2StarNum) {
        this.p2StarNum = p2StarNum;
    }

    public String getOpusHash1() {
        return opusHash1;
    }

    public void setOpusHash1(String opusHash1) {
        this.opusHash1 = opusHash1;
    }

    public String getOpusHash2() {
        return opusHash2;
    }

    public void setOpusHash2(String opusHash2) {
        this.opusHash2 = opusHash2;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Named setIsSelect, not setSelect, so it pairs with the isSelect() getter only by hand;
     * renaming one side breaks the pairing.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getSelectedPid() {
        return selectedPid;
    }

    public void setSelectedPid(int selectedPid) {
        this.selectedPid = selectedPid;
    }

    public int getP1Relation() {
        return p1Relation;
    }

    public void setP1Relation(int p1Relation) {
        this.p1Relation = p1Relation;
    }

    public int getP2Relation() {
        return p2Relation;
    }

    public void setP2Relation(int p2Relation) {
        this.p2Relation = p2Relation;
    }

    public String getAlbumURL() {
        return albumURL;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSongHash() {
        return songHash;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOpusId1() {
        return opusId1;
    }

    public void setOpusId1(int opusId1) {
        this.opusId1 = opusId1;
    }

    public int getOpusId2() {
        return opusId2;
    }

    public void setOpusId2(int opusId2) {
        this.opusId2 = opusId2;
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

    public int getSupportRate() {
        return supportRate;
    }

    public void setSupportRate(int supportRate) {
        this.supportRate = supportRate;
    }

    public float getVoteRate1() {
        return voteRate1;
    }

    public void setVoteRate1(float voteRate1) {
        this.voteRate1 = voteRate1;
    }

    public float getVoteRate2() {
        return voteRate2;
    }

    public void setVoteRate2(float voteRate2) {
        this.voteRate2 = voteRate2;
    }

    public int getVoterNum() {
        return voterNum;
    }

    public void setVoterNum(int voterNum) {
        this.voterNum = voterNum;
    }

    public String getHeadMask1() {
        return headMask1;
    }

    public void setHeadMask1(String headMask1) {
        this.headMask1 = headMask1;
    }

    public String getHeadMask2() {
        return headMask2;
    }

    public void setHeadMask2(String headMask2) {
        this.headMask2 = headMask2;
    }
}
