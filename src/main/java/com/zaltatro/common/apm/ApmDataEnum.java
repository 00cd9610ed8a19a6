/*
 * Names the operations that ApmManager times. Its EnumMap holds at most one open measurement per
 * constant, so a second start of the same operation replaces the first.
 */
package com.zaltatro.common.apm;

/**
 * The operations the app times and records (see ApmManager).
 */
public enum ApmDataEnum {
    JUDGES_BUFFER,
    JUDGES_PLAY,
    JUDGES_VOTE,
    KTV_FRIEND_DYNAMIC,
    KTV_HOT_SINGERS,
    KTV_HUNDRED_SONGS,
    KTV_JUDGES_MAIN,
    KTV_MERGE_SEGMENT,
    KTV_NEW_SONGS,
    KTV_RECHARGE,
    KTV_RECORD_TRANSFORM,
    KTV_SELECT_SONG,
    KTV_SINGER_SONGS,
    KTV_TOP_HOT_SONGS,
    KTV_UPLOAD_OPUS,
    LBS_GIFT_LIST,
    LBS_WEALTH_RANK,
    OPUS_BLOCK_UPLOAD,
    OPUS_CONVERT,
    OPUS_UPLOAD,
    SEND_GIFT,
    ZONE_HOME_CREATE
}
