package com.zaltatro.ktv.framework.service;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.dao.LocalSongDao;

import java.util.List;

/**
 * The background part's access to the local song store. A song id here is the row id of a
 * recording in the store.
 */
public class BackgroundServiceUtil {

    private static LocalSongDao dao() {
        return new LocalSongDao(KGCommonApplication.getContext());
    }

    /** Keeps the chorus opus whose accompaniment was downloaded; nothing for null. */
    public static void syncChorusOpusInfo(ChorusOpus opus) {
        if (opus != null) {
            dao().saveChorusOpus(opus);
        }
    }

    public static List<ChorusOpus> queryDownloadedChorusOpusList() {
        return dao().getDownloadedChorusOpusList();
    }

    /** All recordings on the device. */
    public static List<LocalSongInfo> queryAllSong() {
        return dao().getAllSongs();
    }

    public static void insertOpusHashAndVoiceHashInfo(long songId, String opusHash, String voiceHash, int fileSize) {
        dao().updateUploadInfo(songId, opusHash, voiceHash, fileSize);
    }

    public static void insertOpusId(long songId, long opusId) {
        dao().updateOpusId(songId, opusId);
    }

    public static void updateLocalSongInviteId(long songId, long inviteId, int status) {
        dao().updateInvite(songId, inviteId, status);
    }

    public static void updateRecordType(long songId, int recordType) {
        dao().updateRecordType(songId, recordType);
    }

    /** The newest recording saved under filePath, or null. */
    public static LocalSongInfo getLatestSongInfo(Context context, String filePath) {
        return new LocalSongDao(context).getLatestSongInfo(filePath);
    }
}
