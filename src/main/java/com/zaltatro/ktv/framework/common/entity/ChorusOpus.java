/*
 * Plain holder for one downloaded chorus opus, filled field by field through setters. Only the
 * opus id, opus name and nickname can be read back through getters. The class does no checking or
 * conversion of its own.
 */
package com.zaltatro.ktv.framework.common.entity;

/**
 * A chorus opus whose accompaniment (and vocal part) the user downloaded to sing along. The local
 * song store keeps one row per opus id; its columns are these fields.
 */
public class ChorusOpus {

    /**
     * The only numeric field with a getter; it identifies the row.
     */
    private long opusId;
    private String songHash;
    private String opusName;
    /**
     * opusHash and vocalOpusHash are stored as two separate strings, and nothing here ties either
     * one to songHash.
     */
    private String opusHash;
    private long songId;
    private String vocalOpusHash;
    /**
     * The two sizes are plain longs; nothing here compares them with the files their hashes name.
     */
    private long voiceFileSize;
    private long songFileSize;
    private long opusParentId;
    private long createTime;
    /** 1 once the accompaniment download of this opus finished. */
    private int downloadStatus;
    /**
     * Of the player fields, only nickname is exposed for reading; playerId, sex and headImg are
     * only stored.
     */
    private long playerId;
    private String nickname;
    private int sex;
    private String headImg;
    /**
     * pitch and sentenceScore are kept as strings and are not parsed here.
     */
    private String pitch;
    /**
     * scid, isHQ, isTranKrc, fromType, bitRate and hasPitch have the same names and int types as
     * the matching fields of SongInfo.
     */
    private int scid;
    private int isHQ;
    private int isTranKrc;
    private int fromType;
    private int bitRate;
    private int hasPitch;
    private String sentenceScore;
    private int soundEffects;

    /**
     * Every setter stores its value as given, so nulls, empty strings and negative ids pass
     * through unchanged.
     */
    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public long getOpusId() {
        return opusId;
    }

    public String getOpusName() {
        return opusName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setOpusName(String opusName) {
        this.opusName = opusName;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public void setVocalOpusHash(String vocalOpusHash) {
        this.vocalOpusHash = vocalOpusHash;
    }

    public void setVoiceFileSize(long voiceFileSize) {
        this.voiceFileSize = voiceFileSize;
    }

    public void setSongFileSize(long songFileSize) {
        this.songFileSize = songFileSize;
    }

    public void setOpusParentId(long opusParentId) {
        this.opusParentId = opusParentId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public void setIsHQ(int isHQ) {
        this.isHQ = isHQ;
    }

    public void setIsTranKrc(int isTranKrc) {
        this.isTranKrc = isTranKrc;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setHasPitch(int hasPitch) {
        this.hasPitch = hasPitch;
    }

    public void setSentenceScore(String sentenceScore) {
        this.sentenceScore = sentenceScore;
    }

    public void setSoundEffects(int soundEffects) {
        this.soundEffects = soundEffects;
    }
}
