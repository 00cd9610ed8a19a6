/*
 * Converts a song record type value into the matching MainType id. Named record types map one to
 * one, -1 maps to NONE, and any other value falls back to NORMAL.
 */
package com.zaltatro.ktv.android.share;

import com.zaltatro.ktv.android.main.entity.MainType;
import com.zaltatro.ktv.android.record.entity.SongRecordType;

public class RecordTypeMapper {

    /**
     * The value is compared against each SongRecordType in turn and the first match wins. For
     * example, SongRecordType.GAME.getValue() returns MainType.GAME.getTypeId(), while an unknown
     * value such as 999 returns MainType.NORMAL.getTypeId().
     */
    public static int resolveMainTypeId(int curType) {
        int maintType;
        if (curType == SongRecordType.CHORUS.getValue()) {
            maintType = MainType.CHORUS.getTypeId();
        } else if (curType == SongRecordType.QINGCHANG.getValue()) {
            maintType = MainType.QINGCHANG.getTypeId();
        } else if (curType == SongRecordType.MATCH.getValue()) {
            maintType = MainType.MATCH.getTypeId();
        } else if (curType == SongRecordType.INVITE_SONG.getValue()) {
            maintType = MainType.INVITE_SONG.getTypeId();
        } else if (curType == SongRecordType.PART_RECORD.getValue()) {
            maintType = MainType.PART_RECORD.getTypeId();
        } else if (curType == SongRecordType.GAME.getValue()) {
            maintType = MainType.GAME.getTypeId();
        } else if (curType == SongRecordType.STARCHORUS.getValue()) {
            maintType = MainType.STARCHORUS.getTypeId();
        } else if (curType == -1) {
            maintType = MainType.NONE.getTypeId();
        } else {
            maintType = MainType.NORMAL.getTypeId();
        }

        return maintType;
    }
}
