/*
 * Holds one take for the upload queue: the fixed identity from the constructor, the mix and effect
 * settings, and the upload state that the worker writes while it runs. The upload-facing getters
 * map onto these fields, so getUploadId and getUploadRecordId both come from songId, getUploadKey
 * from name, getUploadSize from opusSize and getUploadTime from createTime. The retry fields
 * (delay, retryCount, startTime, createTime) are set through setters.
 */
package com.zaltatro.ktv.android.common.upload;

import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * A take in the upload queue: the files and the convert settings, and how its upload goes.
 */
public class UploadEntity {

    /** Row id of the take in the local song store. */
    private long songId;

    /** The opus name. */
    private String name;

    /** The take ("X.m4a"); the convert writes X_done.m4a and X_voice.m4a. */
    private String filePath;

    /** Null for an a-cappella take. */
    private SongInfo songInfo;

    /**
     * Path of the separated voice track; UploadFileInfo gives a path ending in "_voice.m4a" file
     * type 1 and any other path type 0.
     */
    private String voiceFilePath;

    /** The song mode given to the convert: 0 plain, SongMode, DuetFileType, SoloFileType; 9 adds lyric effects. */
    private int fileType;

    /** The SongRecordType value of the take. */
    private int songType;

    /** Volume of the accompaniment in the mix, 0 to 100. */
    private int originalVolume = 100;

    /** Volume of the voice in the mix, 0 to 100. */
    private int voiceSize = 100;

    /** Pitch shift. */
    private int uploadProtocol;

    /** Timbre. */
    private int convertor;

    /** Playback speed. */
    private float duration = 1f;

    /** Tempo. */
    private float effectStart = 1f;

    /** Echo delay. */
    private int effectEnd;

    /** Reverb decay. */
    private int effectTime;

    /** Voice effect. */
    private int soundTime;

    /**
     * Passed through unchanged; this class only stores it for getRecordParam.
     */
    private RecordParam recordParam;

    /** 1: convert only, the upload waits for the user_opus_upload broadcast. */
    private int uploadMode;

    /** Average sentence score. */
    private String score = "";

    /**
     * Starts as "", like score, so the getter returns null only if a caller sets null.
     */
    private String sentenceScore = "";

    /**
     * Stored as given and handed back unchanged by getChannelId.
     */
    private int channelId;

    /** The chorus opus that a joined take belongs to. */
    private long opusParentId;

    /**
     * Set and read through setAccompanied and isAccompanied.
     */
    private boolean accompanied;

    /** 1 for a take of a part of the song. */
    private int partRecordType;

    private long inviteId;

    private int inviteType;

    private int inviteStatus;

    private int highTide;

    /** Upload only: no share, no retry. */
    private boolean noRetry;

    private String lyricPath;

    private String audioPath;

    private long effectStartTime;

    private long effectEndTime;

    /**
     * Hash of the main file, kept beside voiceHash for the voice file.
     */
    private String opusHash;

    private String voiceHash;

    /**
     * Returned by getUploadSize, which keeps it apart from fileSize.
     */
    private long opusSize;

    /** 1 uploading, 3 done, 4 failed, 5 deleted. */
    private int status;

    /**
     * Progress of the current attempt, read and written by the worker.
     */
    private float percent;

    /**
     * Size of the file on disk, kept apart from opusSize.
     */
    private long fileSize;

    /** The expected ms of the next block. */
    private int progressState;

    private String errorMsg;

    /**
     * Paired with errorMsg to describe the last failure.
     */
    private int errorCode;

    private float volume;

    /** Ms to wait before the next attempt. */
    private long delay;

    /** Attempts so far. */
    private int retryCount;

    /** Of the latest attempt. */
    private long startTime;

    /** Of the first attempt. */
    private long createTime;

    /**
     * songId, name, filePath and songInfo can be given only here, because no setter changes them,
     * so an entity keeps the same ids for its whole time in the queue.
     */
    public UploadEntity(long songId, String name, String filePath, SongInfo songInfo) {
        this.songId = songId;
        this.name = name;
        this.filePath = filePath;
        this.songInfo = songInfo;
    }

    /**
     * songId as a decimal string, so songId 42 gives "42"; this is the same value that
     * getUploadRecordId returns as a long.
     */
    public String getUploadId() {
        return String.valueOf(songId);
    }

    /**
     * The opus name is the key; two takes with the same name give the same key even though their
     * ids differ.
     */
    public String getUploadKey() {
        return name;
    }

    /**
     * The opus size, not fileSize.
     */
    public long getUploadSize() {
        return opusSize;
    }

    /**
     * The time of the first attempt, so retries do not move it; startTime holds the latest
     * attempt.
     */
    public long getUploadTime() {
        return createTime;
    }

    /**
     * Same value as getSongId.
     */
    public long getUploadRecordId() {
        return songId;
    }

    public long getSongId() {
        return songId;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getSongType() {
        return songType;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public int getOriginalVolume() {
        return originalVolume;
    }

    public void setOriginalVolume(int originalVolume) {
        this.originalVolume = originalVolume;
    }

    public int getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(int voiceSize) {
        this.voiceSize = voiceSize;
    }

    public int getUploadProtocol() {
        return uploadProtocol;
    }

    public int getConvertor() {
        return convertor;
    }

    public float getDuration() {
        return duration;
    }

    public float getEffectStart() {
        return effectStart;
    }

    public int getEffectEnd() {
        return effectEnd;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public int getSoundTime() {
        return soundTime;
    }

    public void setSoundTime(int soundTime) {
        this.soundTime = soundTime;
    }

    public RecordParam getRecordParam() {
        return recordParam;
    }

    public void setRecordParam(RecordParam recordParam) {
        this.recordParam = recordParam;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSentenceScore() {
        return sentenceScore;
    }

    public void setSentenceScore(String sentenceScore) {
        this.sentenceScore = sentenceScore;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public long getOpusParentId() {
        return opusParentId;
    }

    public void setOpusParentId(long opusParentId) {
        this.opusParentId = opusParentId;
    }

    public boolean isAccompanied() {
        return accompanied;
    }

    public void setAccompanied(boolean accompanied) {
        this.accompanied = accompanied;
    }

    public int getPartRecordType() {
        return partRecordType;
    }

    public void setPartRecordType(int partRecordType) {
        this.partRecordType = partRecordType;
    }

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

    public int getInviteType() {
        return inviteType;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public int getHighTide() {
        return highTide;
    }

    public boolean isNoRetry() {
        return noRetry;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public long getEffectStartTime() {
        return effectStartTime;
    }

    public long getEffectEndTime() {
        return effectEndTime;
    }

    public String getOpusHash() {
        return opusHash;
    }

    public void setOpusHash(String opusHash) {
        this.opusHash = opusHash;
    }

    public String getVoiceHash() {
        return voiceHash;
    }

    public void setVoiceHash(String voiceHash) {
        this.voiceHash = voiceHash;
    }

    public void setOpusSize(long opusSize) {
        this.opusSize = opusSize;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes the values listed on the field; 5 marks a deleted take.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Expected ms of the next block; before any block has been timed, the default 524288-byte
     * block at 100 bytes per ms makes UploadConfig.getTotalPercent give 524288 / 100 = 5242 in
     * integer division.
     */
    public void setProgressState(int progressState) {
        this.progressState = progressState;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getDelay() {
        return delay;
    }

    /**
     * The wait before the next attempt in ms, set together with retryCount when an attempt fails.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Set again on each attempt, while createTime stays at the first one.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
