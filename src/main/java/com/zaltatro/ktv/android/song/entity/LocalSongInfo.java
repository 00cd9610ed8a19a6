/*
 * Holds the values of one stored recording: the song, the record file, the audio settings, any
 * invitation, scores, and upload results. Most fields have only a getter, and a few only a setter.
 * updateVolume is the one method that writes to storage, through LocalSongDao, keyed by the id
 * field.
 */
package com.zaltatro.ktv.android.song.entity;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

/**
 * A recording kept on the device: one row of the local song store (LocalSongDao), whose columns
 * are these fields.
 */
public class LocalSongInfo {

    /** The row id in the local song store. */
    private int id;
    /**
     * Has a setter but no getter in this class.
     */
    private int userId;
    private int songId;
    private String songName;
    private String singerName;
    private String songHash;
    private String recordFile;
    /** Hash of the uploaded opus; empty until the upload. */
    private String fileHash;
    private int fileSize;
    private long opusId;
    private int audioEffect;
    private int voiceChange;
    private int recordVolume;
    private int playVolume;
    private float recordVolumeRate;
    private float playVolumeRate;
    private int voiceMove;
    private int accompanyTone;
    private long inviteId;
    private String invitePlayerName;
    private int invitePlayerSex;
    private String inviteGiftName;
    private long inviteAwardKCoin;
    private int invitePlayerId;
    private int inviteStatus;
    private String lyricId;
    private int adjust;
    /**
     * recordStart and recordEnd are set as a pair by their setters and read by their getters.
     * Nothing here checks their order.
     */
    private long recordStart;
    private long recordEnd;
    private int opusType;
    private String voiceFileHash;
    private int voiceFileSize;
    private double chorusVoiceRatio;
    private String averageScore;
    private int snippetFlag;
    private int opusSource;
    private int recordComplete;
    private int partlyRecord;
    private String pkData;
    private String pkVolumeRate;
    private String sentenceScore;
    /**
     * Has a setter but no getter in this class.
     */
    private int recordType;
    /** Volume ratio of voice to accompaniment, kept for sharing. */
    private String volume;
    /**
     * Has a setter but no getter in this class.
     */
    private long createTime;

    /**
     * The constructor sets no field, so a new object holds 0, 0f, 0.0 or null until setters run.
     * Its only action prints the Hack class, and only when SupportConfig.hackEnabled is true.
     */
    public LocalSongInfo() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * id has no setter here. An object made with the constructor keeps id 0.
     */
    public int getId() {
        return id;
    }

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getSongHash() {
        return songHash;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public String getFileHash() {
        return fileHash;
    }

    public long getOpusId() {
        return opusId;
    }

    public int getAudioEffect() {
        return audioEffect;
    }

    public int getVoiceChange() {
        return voiceChange;
    }

    public int getRecordVolume() {
        return recordVolume;
    }

    public int getPlayVolume() {
        return playVolume;
    }

    public float getRecordVolumeRate() {
        return recordVolumeRate;
    }

    public float getPlayVolumeRate() {
        return playVolumeRate;
    }

    public int getVoiceMove() {
        return voiceMove;
    }

    public int getAccompanyTone() {
        return accompanyTone;
    }

    public long getInviteId() {
        return inviteId;
    }

    public String getInvitePlayerName() {
        return invitePlayerName;
    }

    public int getInvitePlayerSex() {
        return invitePlayerSex;
    }

    public String getInviteGiftName() {
        return inviteGiftName;
    }

    public long getInviteAwardKCoin() {
        return inviteAwardKCoin;
    }

    public int getInvitePlayerId() {
        return invitePlayerId;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public String getLyricId() {
        return lyricId;
    }

    public int getAdjust() {
        return adjust;
    }

    public long getRecordStart() {
        return recordStart;
    }

    public long getRecordEnd() {
        return recordEnd;
    }

    public int getOpusType() {
        return opusType;
    }

    public String getVoiceFileHash() {
        return voiceFileHash;
    }

    public int getVoiceFileSize() {
        return voiceFileSize;
    }

    public double getChorusVoiceRatio() {
        return chorusVoiceRatio;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public int getSnippetFlag() {
        return snippetFlag;
    }

    public int getOpusSource() {
        return opusSource;
    }

    public int getRecordComplete() {
        return recordComplete;
    }

    public int getPartlyRecord() {
        return partlyRecord;
    }

    public String getPkData() {
        return pkData;
    }

    public String getPkVolumeRate() {
        return pkVolumeRate;
    }

    public String getSentenceScore() {
        return sentenceScore;
    }

    /**
     * Each setter stores its value as given. None of them checks for null or a range, and none
     * writes to the store.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongHash(String songHash) {
        this.songHash = songHash;
    }

    public void setRecordFile(String recordFile) {
        this.recordFile = recordFile;
    }

    /**
     * Taken as is; a start after the end is not rejected.
     */
    public void setRecordStart(long recordStart) {
        this.recordStart = recordStart;
    }

    public void setRecordEnd(long recordEnd) {
        this.recordEnd = recordEnd;
    }

    public void setAverageScore(String averageScore) {
        this.averageScore = averageScore;
    }

    public void setSentenceScore(String sentenceScore) {
        this.sentenceScore = sentenceScore;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Sets the volume ratio of this recording and, when save is true, writes it to the store.
     */
    public void updateVolume(String volume, boolean save) {
        // The field changes even when save is false, so the object and the store can differ until
        // a later call with save true.
        this.volume = volume;
        if (save) {
            // Uses id as the key of the row to update, so the object must carry its stored row's
            // id. An object whose id is still 0 targets row id 0.
            new LocalSongDao(KGCommonApplication.getContext()).updateVolume(id, volume);
        }
    }
}
