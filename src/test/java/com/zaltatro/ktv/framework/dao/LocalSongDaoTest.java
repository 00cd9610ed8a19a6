/*
 * Exercises LocalSongDao together with the static BackgroundServiceUtil and KtvServiceUtil helpers
 * over one store: recordings go in through the DAO and are then read, counted and updated through
 * the helpers. Robolectric gives each test a fresh application, so counts start from an empty
 * store. recording builds rows from JSON with Gson, and chorus builds ChorusOpus rows with a given
 * download status.
 */
package com.zaltatro.ktv.framework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalSongDaoTest {

    /**
     * Every recording shares song 7, volume rate 0.5 and chorus ratio 0.25. Only the user, file
     * and createTime vary.
     */
    private static LocalSongInfo recording(int userId, String file, long createTime) {
        return new Gson().fromJson("{\"userId\":" + userId + ",\"songId\":7,\"songName\":\"Song\",\"recordFile\":\""
                + file + "\",\"recordVolumeRate\":0.5,\"chorusVoiceRatio\":0.25,\"createTime\":" + createTime + "}",
                LocalSongInfo.class);
    }

    private static ChorusOpus chorus(long opusId, int status) {
        ChorusOpus opus = new ChorusOpus();
        opus.setOpusId(opusId);
        opus.setOpusName("opus " + opusId);
        opus.setDownloadStatus(status);
        return opus;
    }

    @Test
    public void listsAndCountsRecordingsAndDownloadedChorusOpuses() {
        LocalSongDao dao = new LocalSongDao(RuntimeEnvironment.getApplication());
        dao.insertLocalSong(recording(1, "/a.m4a", 100));
        dao.insertLocalSong(recording(1, "/b.m4a", 300));
        dao.insertLocalSong(recording(2, "/c.m4a", 200));

        assertEquals(2, dao.getLocalSongList(1).size());
        // The newer take (createTime 300) comes first, so the list runs newest first here.
        assertEquals("/b.m4a", dao.getLocalSongList(1).get(0).getRecordFile());
        assertEquals(0.5f, dao.getLocalSongList(1).get(0).getRecordVolumeRate(), 0f);
        assertEquals(0.25, dao.getLocalSongList(1).get(0).getChorusVoiceRatio(), 0);
        assertEquals(0, dao.getLocalSongList(3).size());
        // This counts the rows of every user, 3, where the per-user list had 2.
        assertEquals(3, BackgroundServiceUtil.queryAllSong().size());

        // Syncing the same opus again replaces its row; only finished downloads count.
        BackgroundServiceUtil.syncChorusOpusInfo(chorus(11, 1));
        BackgroundServiceUtil.syncChorusOpusInfo(chorus(11, 1));
        BackgroundServiceUtil.syncChorusOpusInfo(chorus(12, 0));
        // A null opus is accepted and adds no row.
        BackgroundServiceUtil.syncChorusOpusInfo(null);
        assertEquals(1, BackgroundServiceUtil.queryDownloadedChorusOpusList().size());
    }

    @Test
    public void uploadResultsAreWrittenToTheirRecording() {
        LocalSongDao dao = new LocalSongDao(RuntimeEnvironment.getApplication());
        // Inserts return row ids. Two takes share one file, so the lookups below must tell them
        // apart.
        long older = dao.insertLocalSong(recording(1, "/take.m4a", 100));
        long id = dao.insertLocalSong(recording(1, "/take.m4a", 200));

        BackgroundServiceUtil.insertOpusHashAndVoiceHashInfo(id, "OPUSHASH", "VOICEHASH", 4096);
        // An opus id above the int range checks that it is kept as a long.
        BackgroundServiceUtil.insertOpusId(id, 987654321012L);
        BackgroundServiceUtil.updateLocalSongInviteId(id, 55L, 2);
        BackgroundServiceUtil.updateRecordType(id, 0);

        // The assertions expect the take with createTime 200, the row just updated.
        LocalSongInfo latest = BackgroundServiceUtil.getLatestSongInfo(RuntimeEnvironment.getApplication(), "/take.m4a");
        assertEquals(id, latest.getId());
        assertEquals("OPUSHASH", latest.getFileHash());
        assertEquals("VOICEHASH", latest.getVoiceFileHash());
        assertEquals(987654321012L, latest.getOpusId());
        assertEquals(55L, latest.getInviteId());
        assertEquals(2, latest.getInviteStatus());
        // Index 1 is the older take. Its null hash shows the updates touched only the row with the
        // given id.
        LocalSongInfo first = dao.getLocalSongList(1).get(1);
        assertEquals(older, first.getId());
        assertNull(first.getFileHash());

        latest.updateVolume("0.8", true);
        // A file with a recording row counts as a KTV opus, and one never recorded does not.
        assertTrue(KtvServiceUtil.isKtvOpusFile("/take.m4a"));
        assertFalse(KtvServiceUtil.isKtvOpusFile("/imported.mp3"));
        // No row for the file gives null, not an exception.
        assertNull(BackgroundServiceUtil.getLatestSongInfo(RuntimeEnvironment.getApplication(), "/none.m4a"));
    }
}
