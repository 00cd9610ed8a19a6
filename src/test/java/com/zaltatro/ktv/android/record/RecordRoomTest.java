/*
 * Drives the record room as a user would, under Robolectric. Each test starts KtvServer with a
 * reset store, signs in player 20001, sets up the device and builds the main activity, then opens
 * a RecordFragment through FragmentRouter or a link and clicks its views. The helpers advance the
 * main looper in 20 ms steps together with real sleeps, so recording, download and upload threads
 * make real progress while UI callbacks fire, and waitFor polls a condition the same way. Tests
 * seed server tables and local lyric or song files before the room opens, then check the saved
 * take, server rows, prefs, toasts, dialogs and popups.
 */
package com.zaltatro.ktv.android.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zaltatro.ktv.android.Screens.top;
import static com.zaltatro.ktv.android.Screens.find;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.app.StartApp;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.RecordServiceProxy;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The record room as a user drives it, against the stand-in server and the device stand-in
 * (NativeAudioEngine records a tone of the real elapsed time).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.DeviceSleep.class)
public class RecordRoomTest {

    /** A song whose lyric has short lines: at 100, 400, 700 and 1000 ms, 250 ms each. */
    static final String LYRIC = "[ti:hrec]\n[100,250]<0,250,0>一句\n[400,250]<0,250,0>二句\n"
            + "[700,250]<0,250,0>三句\n[1000,250]<0,250,0>四句\n";

    /**
     * Assertions read and seed this server's store directly, so tables such as opuses, uploads and
     * invitations are the check that a flow reached the server.
     */
    KtvServer server;
    /**
     * openLink replaces this controller, so tearDown always destroys whichever host activity is
     * current.
     */
    org.robolectric.android.controller.ActivityController<KtvMainActivity> controller;
    KtvMainActivity activity;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The store is reset before any seeding, so each test starts from the store's initial
        // rows; later tests rely on seeded rows such as invitation 1 and opus 30041.
        server = KtvServer.start();
        server.store.reset();
        // The player id read from this property is what the server records; opus assertions expect
        // playerId 20001.
        System.setProperty("ktv.player.id", "20001");
        AccountService.signIn();
        StartApp.setUpDevice();
        // setup() takes the activity through create, start and resume, so fragments can be routed
        // onto it at once.
        controller = Robolectric.buildActivity(KtvMainActivity.class, new Intent(app, KtvMainActivity.class)).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity goes down before the upload threads are stopped, so nothing new is started
        // against a live page.
        controller.pause().stop().destroy();
        // the upload workers of this test's application stop
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof com.zaltatro.ktv.android.common.upload.UploadWorker) {
                ((com.zaltatro.ktv.android.common.upload.UploadWorker) thread).setRunning(false);
                thread.interrupt();
            }
        }
        // The property and the sign-in are undone here because setUp sets both again for every
        // test.
        System.clearProperty("ktv.player.id");
        AccountService.signOut();
    }

    // ---- helpers ----

    /** Runs the main looper and its clock along with real time for ms. */
    static void run(long ms) throws InterruptedException {
        // Time moves in 20 ms steps, so a length that is not a multiple of 20 rounds up: run(30)
        // runs two steps, 40 ms. Each step advances the looper clock and sleeps the same real
        // time, because the audio engine records a tone as long as the real elapsed time.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs until the condition holds (at most 20 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 tries of run(20) give the 20 s limit; the condition is checked before each step, so
        // one that already holds returns without running the looper. An exception thrown by the
        // condition ends the wait at once.
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return;
            }
            run(20);
        }
        throw new AssertionError("timed out");
    }

    static SongInfo song(String hash) {
        SongInfo song = new SongInfo();
        // Song id 1001 and play time 180 s reappear in the assertions: the error report's krcid
        // and the "00:00 / 03:00" time text.
        song.setSongId(1001);
        song.setSongName("夏夜");
        song.setSingerName("林一");
        song.setHashKey(hash);
        song.setPlayTime(180);
        return song;
    }

    /** The lyric of the song as the lyric download keeps it. */
    void putLyric(String hash, String lyric) throws Exception {
        // The file must exist before the room opens, since the room reads its lyric from this
        // cache path and the test never waits for a download.
        File file = new File(app.getCacheDir(), "lyric/" + hash + ".krc");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(lyric.getBytes("UTF-8"));
        }
    }

    /** A song file of the server (an accompaniment or a vocal): a tone of its own. */
    void putSongFile(String hash, int size) {
        byte[] data = new byte[size];
        // Samples are 16-bit little-endian, low byte first; for an odd size the last byte stays
        // zero. The sine of i/40 gives a steady tone rather than silence.
        for (int i = 0; i + 1 < size; i += 2) {
            short sample = (short) (3000 * Math.sin(i / 40.0));
            data[i] = (byte) sample;
            data[i + 1] = (byte) (sample >> 8);
        }
        JsonObject file = new JsonObject();
        file.addProperty("hash", hash);
        // The server keeps file bytes as Base64 in its songFiles table, keyed by hash; download
        // assertions compare the local file length with this size.
        file.addProperty("data", java.util.Base64.getEncoder().encodeToString(data));
        server.store.table("songFiles").add(file);
    }

    RecordFragment open(Bundle args) throws Exception {
        // Null arguments open the room without a song, titled "清唱"; a Bundle with a SongInfo opens
        // that song's room.
        FragmentRouter.startFragment(RecordFragment.class, args);
        // The router's transaction is posted, so the looper must run before top() returns the new
        // fragment.
        run(100);
        return (RecordFragment) top(activity);
    }

    /** Opens the link in a new host activity, in place of the test's, and waits for the room. */
    void openLink(String link) throws Exception {
        // The old host is destroyed first so only one KtvMainActivity is running when the link is
        // handled.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(KtvMainActivity.class, new Intent(app, KtvMainActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(link))).setup();
        activity = controller.get();
        // The link is resolved asynchronously, possibly after a server lookup, so the room is
        // waited for rather than checked at once.
        waitFor(() -> top(activity) instanceof RecordFragment);
    }

    View view(int id) {
        // The id resolves in whichever fragment is on top now, so after navigation the same id may
        // find another page's view or none.
        return top(activity).getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) throws Exception {
        // The 40 ms run lets handlers posted by the click, such as state changes and popups, take
        // effect before the test reads the views.
        view(id).performClick();
        run(40);
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        // The latest popup of the whole application is returned even if it was dismissed, which is
        // why tapMenu checks isShowing first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts of the lyric rows and of their scores, as shown. */
    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // Only rows the ListView has laid out are read, so rows scrolled out of view are missing
        // from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            TextView score = (TextView) row.findViewById(R.id.ktv_record_score);
            // Each row gives its lyric text plus its score only when the score view is visible,
            // then ';'; a scored first line reads "一句100分;".
            rows.append(((TextView) row.findViewById(R.id.ktv_record_lyric_txt)).getText())
                    .append(score.getVisibility() == View.VISIBLE ? score.getText() : "").append(';');
        }
        return rows.toString();
    }

    JsonObject opusOf(String hash) {
        // Upload threads add opuses concurrently, so the table is walked while holding the store's
        // lock; null means no opus with that hash yet.
        synchronized (server.store) {
            for (JsonObject opus : server.store.table("opuses")) {
                if (hash.equals(opus.get("opusHash").getAsString())) {
                    return opus;
                }
            }
        }
        return null;
    }

    LocalSongInfo latestTake() {
        // Index 0 is taken as the newest take; null when the DAO has none, which waitFor uses as
        // the "not saved yet" state.
        List<LocalSongInfo> songs = new LocalSongDao(app).getAllSongs();
        return songs.isEmpty() ? null : songs.get(0);
    }

    // ---- jobs ----

    @Test
    public void aCappellaTakeRecordsPausesResumesAndMerges() throws Exception {
        open(null);
        assertEquals("清唱", ((TextView) view(R.id.ktv_common_title_text)).getText().toString());

        // The first click starts recording and turns the button into "暂停"; the second click pauses
        // and opens the pause menu popup.
        click(R.id.ktv_record_start);
        assertEquals("暂停", text(R.id.ktv_record_start));
        run(400);
        click(R.id.ktv_record_start);
        assertEquals("继续", text(R.id.ktv_record_start));
        // the pause menu: its cell goes on recording
        PopupWindow menu = popup();
        ((android.widget.GridView) menu.getContentView().findViewById(R.id.ktv_record_menu_grid))
                .performItemClick(null, 0, 0);
        run(40);
        assertFalse(menu.isShowing());
        assertEquals("暂停", text(R.id.ktv_record_start));
        run(300);

        click(R.id.ktv_record_finish);
        // Finishing saves the take asynchronously, so the test waits until the DAO has a row.
        waitFor(() -> latestTake() != null);
        LocalSongInfo take = latestTake();
        long first = new File(dirOf(take), "segment0.pcm").length();
        long second = new File(dirOf(take), "segment1.pcm").length();
        assertTrue(first > 0 && second > 0);
        // the merge keeps both segments, one after the other
        assertEquals(first + second, new File(take.getRecordFile()).length());
        // About 480 ms were recorded before the pause and 340 after it, counting the click runs;
        // 650 leaves slack for step timing.
        assertTrue(take.getRecordEnd() >= 650);
        assertEquals("作品已保存，正在上传", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songTakeShowsItsLyricRowsAndScores() throws Exception {
        // The lines start at 3000 ms so the prelude lasts long enough for the skip view to appear.
        putLyric("hrec", "[ti:hrec]\n[3000,250]<0,250,0>一句\n[3300,250]<0,250,0>二句\n"
                + "[3600,250]<0,250,0>三句\n[3900,250]<0,250,0>四句\n");
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song("hrec"));
        open(args);
        assertEquals("夏夜", ((TextView) view(R.id.ktv_common_title_text)).getText().toString());
        ListView list = (ListView) view(R.id.ktv_record_lyric_list);
        // Before singing every score reads "0分", so it is stripped and only the lyric texts are
        // compared.
        assertEquals("一句;二句;三句;四句;", rows(list).replace("0分", ""));

        // first take: the slide guide, then the score tip, whose button starts recording
        click(R.id.ktv_record_start);
        PopupWindow guide = popup();
        assertTrue(guide.isShowing());
        guide.getContentView().performClick();
        run(40);
        // Tapping the guide sets this pref to false, which is why other tests set it false first
        // to go straight to recording.
        assertFalse(PrefUtil.getBoolean("keyKtvRecordSlideGuideNew", true));
        android.app.AlertDialog tip = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip's positive button is what actually starts recording.
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(40);
        assertEquals("暂停", text(R.id.ktv_record_start));

        // the prelude: skipping it goes on a second before the first line
        run(200);
        assertEquals(View.VISIBLE, view(R.id.ktv_record_skip_prelude_view).getVisibility());
        assertEquals("离演唱还有", text(R.id.ktv_skip_prelude_pretext));
        // Skipping jumps to one second before the first line, 3000 − 1000 = 2000 ms; "00:02"
        // compares as text because the time is zero-padded mm:ss.
        view(R.id.ktv_skip_text).performClick();
        run(100);
        assertTrue(text(R.id.ktv_record_time).compareTo("00:02") >= 0);

        // From about 2000 ms, 2300 ms more passes all four lines, the last ending at 3900 + 250 =
        // 4150.
        run(2300);
        assertEquals("一句100分;二句100分;三句100分;四句100分;", rows(list));
        assertEquals("总分 100", text(R.id.ktv_record_total_score));
    }

    /** Takes what the upload tells the pages. */
    public static class Events {
        /**
         * EventBus calls onEvent from whatever thread posts, possibly an upload worker, so a
         * copy-on-write list lets the test read while events still arrive.
         */
        final List<Object> posted = new java.util.concurrent.CopyOnWriteArrayList<Object>();

        public void onEvent(com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo info) {
            posted.add(info);
        }

        public void onEvent(com.zaltatro.ktv.android.record.event.ChorusStateEvent event) {
            posted.add(event);
        }
    }

    @Test
    public void finishedTakeConvertsUploadsAndTheServerHoldsTheOpus() throws Exception {
        // The third field of this property reaches the server as the opus's cityCode, 440100.
        System.setProperty("ktv.location", "113.26,23.13,440100");
        Events events = new Events();
        de.greenrobot.event.EventBus.getDefault().register(events);
        // With the slide guide marked seen and score tips set, the start click records at once
        // with no popup or dialog.
        PrefUtil.putBoolean("keyKtvRecordSlideGuideNew", false);
        PrefUtil.putBoolean("keyKtvScoreLevelTips", true);
        putLyric("hrec", LYRIC);
        putSongFile("hrec", 400000);
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song("hrec"));
        open(args);
        // Recording waits for the whole accompaniment, 400000 bytes, to be downloaded from the
        // songFiles row.
        waitFor(() -> new File(app.getFilesDir(), "ktv/song/hrec.m4a").length() == 400000);
        click(R.id.ktv_record_start);
        // 1400 ms covers all four LYRIC lines, the last ending at 1000 + 250 = 1250 ms, so every
        // line can be scored.
        run(1400);
        click(R.id.ktv_record_finish);

        // The opus id is set on the take only after the upload has reached the server, so this
        // waits for the whole chain: convert, upload, register.
        waitFor(() -> latestTake() != null && latestTake().getOpusId() > 0);
        de.greenrobot.event.EventBus.getDefault().unregister(events);
        System.clearProperty("ktv.location");
        LocalSongInfo take = latestTake();
        JsonObject opus = server.store.find("opuses", "opusId", take.getOpusId());
        assertEquals(take.getFileHash(), opus.get("opusHash").getAsString());
        assertEquals(20001, opus.get("playerId").getAsInt());
        assertEquals("夏夜", opus.get("opusName").getAsString());
        assertEquals("100", opus.get("score").getAsString());
        assertEquals(440100, opus.get("cityCode").getAsInt());
        // a song take sends its mix and its voice, whole
        assertEquals(2, server.store.table("uploads").size());
        for (JsonObject file : server.store.table("uploads")) {
            assertEquals(file.get("size").getAsLong(), file.get("received").getAsLong());
            assertEquals(new File(take.getRecordFile()).length(), file.get("size").getAsLong());
            assertTrue(file.get("blocks").getAsInt() > 0);
        }
        // Some ChorusStateEvent must have been posted during the flow.
        assertTrue(events.posted.get(0) instanceof com.zaltatro.ktv.android.record.event.ChorusStateEvent
                || events.posted.stream().anyMatch(e -> e instanceof com.zaltatro.ktv.android.record.event.ChorusStateEvent));
        com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo last = null;
        for (Object e : events.posted) {
            if (e instanceof com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo) {
                last = (com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo) e;
            }
        }
        // Only the last KtvUploadUpdateInfo counts: it must carry status 3 and 100 percent.
        assertEquals(3, last.getStatus());
        assertEquals(100f, last.getPercent(), 0f);
    }

    @Test
    public void anAcceptedInvitationIsSungAndItsUploadAnswersIt() throws Exception {
        PrefUtil.putBoolean("keyKtvRecordSlideGuideNew", false);
        PrefUtil.putBoolean("keyKtvScoreLevelTips", true);
        putLyric("h1001", LYRIC);
        putSongFile("h1001", 400000);
        // the seeded invitation of 晓雨 to sing 夏夜, sent to the signed-in player
        server.store.find("invitations", "inviteId", 1).addProperty("toId", 20001);
        FragmentRouter.startFragment(com.zaltatro.ktv.android.invitesong.InviteSongMainFragment.class, null);
        run(100);
        ListView list = (ListView) view(R.id.ktv_list_page_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // getView builds a fresh row outside the list; clicking its accept button routes to the
        // record room with the invitation.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ktv_accept_invite_song_btn).performClick();
        waitFor(() -> top(activity) instanceof RecordFragment);
        assertEquals(View.VISIBLE, view(R.id.ktv_invite_message_layout).getVisibility());
        assertEquals("这首歌送给晓雨", text(R.id.ktv_invite_message_two_text));
        // Accepting alone moves the invitation's status to 2001 before anything is sung.
        assertEquals(2001, server.store.find("invitations", "inviteId", 1).get("status").getAsInt());

        waitFor(() -> new File(app.getFilesDir(), "ktv/song/h1001.m4a").length() == 400000);
        click(R.id.ktv_record_start);
        run(1400);
        click(R.id.ktv_record_finish);
        waitFor(() -> latestTake() != null && latestTake().getOpusId() > 0);
        JsonObject invite = server.store.find("invitations", "inviteId", 1);
        // After the upload, status is 2003 and the invitation carries the new opus id; the take
        // keeps invitation id 1.
        assertEquals(2003, invite.get("status").getAsInt());
        assertEquals(latestTake().getOpusId(), invite.get("opusId").getAsLong());
        assertEquals(1, latestTake().getInviteId());
        // the row now plays the new opus
        list.getAdapter().getView(0, null, list).findViewById(R.id.ktv_receive_invite_song_operate).performClick();
        waitFor(() -> top(activity) instanceof com.zaltatro.ktv.android.playopus.PlayOpusFragment);
        assertEquals(latestTake().getOpusId(), top(activity).getArguments().getLong("PLAY_OPUS_ID_KEY"));
    }

    /** A song room with the first-take guides already seen, recording. */
    void recordSong(String lyric) throws Exception {
        // Both first-take prefs are set so the start click records immediately; after 300 ms the
        // room is mid-take, which the tests rely on.
        PrefUtil.putBoolean("keyKtvRecordSlideGuideNew", false);
        PrefUtil.putBoolean("keyKtvScoreLevelTips", true);
        putLyric("hrec", lyric);
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song("hrec"));
        open(args);
        click(R.id.ktv_record_start);
        run(300);
    }

    /** Picks an item of the "more" list. */
    void more(int item) throws Exception {
        click(R.id.ktv_record_more);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        run(100);
    }

    /** Taps the cell of the record menu now showing. */
    static void tapMenu() throws Exception {
        // The assertion stops a dismissed or stale popup from being tapped; cell 0 resumes
        // recording.
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        ((android.widget.GridView) menu.getContentView().findViewById(R.id.ktv_record_menu_grid)).performItemClick(null, 0, 0);
        run(60);
    }

    @Test
    public void lyricSearchAndErrorReportReturnToTheRoomsMenu() throws Exception {
        server.store.table("lyrics").clear();
        // The lyric table is cleared so the search returns just this entry, and the room's rows
        // are later checked to start with its first line.
        server.store.put("lyrics", "{\"hashKey\":\"h1001\",\"offset\":0,\"lyric\":\"[100,250]<0,250,0>新的一句\\n[400,250]<0,250,0>新的二句\\n\"}");
        recordSong(LYRIC);
        more(0);
        // Opening the lyric search stops the recording, so the room must be resumed through its
        // menu on return.
        assertEquals(RecordServiceProxy.STATE_STOPPED, RecordServiceProxy.getInstance().getRecordState());
        assertTrue(top(activity) instanceof com.zaltatro.ktv.android.searchlyric.SearchLyricFragment);
        waitFor(() -> ((ListView) view(R.id.ktv_search_lyric_list)).getCount() == 1);
        ListView found = (ListView) view(R.id.ktv_search_lyric_list);
        assertEquals("夏夜 - 林一", found.getAdapter().getItem(0));
        // Picking the result goes back to the room, which shows its ready menu; tapping that
        // resumes recording with the new lyric.
        found.performItemClick(null, 0, 0);
        run(100);
        assertTrue(top(activity) instanceof RecordFragment);
        tapMenu();
        assertEquals("暂停", text(R.id.ktv_record_start));
        waitFor(() -> rows((ListView) view(R.id.ktv_record_lyric_list)).startsWith("新的一句"));

        more(1);
        assertEquals(RecordServiceProxy.STATE_STOPPED, RecordServiceProxy.getInstance().getRecordState());
        // The wrong-words choice is sent as errorType 2, and the typed text arrives as content.
        view(R.id.ktv_lyric_error_wrong_words).performClick();
        ((TextView) view(R.id.ktv_lyric_error_content)).setText("第二句错字");
        click(R.id.ktv_lyric_error_submit);
        waitFor(() -> top(activity) instanceof RecordFragment);
        JsonObject report = server.store.table("lyricReports").get(0);
        // fileName joins singer and song with "-", hash is the room's song hash and krcid is song
        // id 1001.
        assertEquals("林一-夏夜", report.get("fileName").getAsString());
        assertEquals("hrec", report.get("hash").getAsString());
        assertEquals(1001, report.get("krcid").getAsInt());
        assertEquals(2, report.get("errorType").getAsInt());
        assertEquals("第二句错字", report.get("content").getAsString());
        tapMenu();
        assertEquals("暂停", text(R.id.ktv_record_start));
    }

    /** Eight lines of 250 ms, from 100 ms on every 300 ms: two parts of four lines. */
    static final String LONG_LYRIC = "[100,250]<0,250,0>一\n[400,250]<0,250,0>二\n[700,250]<0,250,0>三\n"
            + "[1000,250]<0,250,0>四\n[1300,250]<0,250,0>五\n[1600,250]<0,250,0>六\n[1900,250]<0,250,0>七\n"
            + "[2200,250]<0,250,0>八\n";

    @Test
    public void aPartOfTheSongIsPickedFromTheSegmentList() throws Exception {
        recordSong(LONG_LYRIC);
        more(2);
        android.app.Dialog list = ShadowDialog.getLatestDialog();
        ListView segments = (ListView) find(list.getWindow().getDecorView(), v -> v instanceof ListView);
        assertEquals(3, segments.getCount());
        assertEquals("第2段  00:01 - 00:02", segments.getAdapter().getItem(2));
        segments.performItemClick(null, 2, 2);
        run(60);
        assertFalse(list.isShowing());
        // the ready menu: recording starts from the part once it closes
        tapMenu();
        assertEquals("暂停", text(R.id.ktv_record_start));
        // No finish click: the take is saved once recording of the part reaches its end.
        waitFor(() -> latestTake() != null);
        LocalSongInfo take = latestTake();
        assertEquals(1300, take.getRecordStart());
        assertTrue(take.getRecordEnd() >= 2450);
    }

    @Test
    public void aTakeWithAGapAndAnEarlierLineStaysOnTheSongsTime() throws Exception {
        recordSong(LONG_LYRIC);
        more(2);
        ((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView))
                .performItemClick(null, 2, 2);
        run(60);
        // part 2 from 1300 past line 6, then from line 1 up to before line 3
        tapMenu();
        run(600);
        click(R.id.ktv_record_start);
        ((ListView) view(R.id.ktv_record_lyric_list)).performItemClick(null, 0, 0);
        tapMenu();
        run(400);
        click(R.id.ktv_record_start);
        click(R.id.ktv_record_finish);

        waitFor(() -> latestTake() != null && latestTake().getOpusId() > 0);
        LocalSongInfo take = latestTake();
        byte[] pcm = java.nio.file.Files.readAllBytes(new File(take.getRecordFile()).toPath());
        // from line 1 at 100 on to past line 6, silent at 1000 ms (10 ms from byte 158760)
        assertEquals(100, take.getRecordStart());
        assertTrue(take.getRecordEnd() >= 1850);
        // The file spans song time from recordStart to recordEnd, gap included: its length in ms
        // equals end − 100.
        assertEquals(take.getRecordEnd() - 100, Math.round(pcm.length / RecordServiceProxy.BYTES_PER_MS));
        // 1764 bytes are 10 ms, so 176.4 bytes per ms; byte 158760 is 900 ms past the start at
        // 100, song time 1000, inside the unsung gap.
        assertTrue(java.util.Arrays.equals(new byte[1764], java.util.Arrays.copyOfRange(pcm, 158760, 160524)));
        // lines 1, 5 and 6 sung, 3 and 4 in the gap
        assertTrue(take.getSentenceScore(), take.getSentenceScore().matches("100,-?\\d+,-1,-1,100,100,-?\\d+,-?\\d+"));
    }

    @Test
    public void recordModeWholeSongStartsTheTakeAgain() throws Exception {
        recordSong(LONG_LYRIC);
        more(3);
        android.app.Dialog modes = ShadowDialog.getLatestDialog();
        ListView list = (ListView) find(modes.getWindow().getDecorView(), v -> v instanceof ListView);
        // Item 0 is checked on opening; picking it drops the take back to the not-started state.
        assertEquals(0, list.getCheckedItemPosition());
        list.performItemClick(null, 0, 0);
        run(60);
        assertFalse(modes.isShowing());
        assertEquals("开始", text(R.id.ktv_record_start));
        // "03:00" is the song's play time of 180 s.
        assertEquals("00:00 / 03:00", text(R.id.ktv_record_time));
    }

    @Test
    public void originalVocalTipPausesUntilConfirmedOnceADay() throws Exception {
        recordSong(LYRIC);
        // The first switch to the original vocal pauses the take behind a tip, so the button reads
        // "继续" until it is confirmed.
        click(R.id.ktv_record_original);
        android.app.AlertDialog tip = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("继续", text(R.id.ktv_record_start));
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(40);
        assertEquals("暂停", text(R.id.ktv_record_start));

        click(R.id.ktv_record_original);
        click(R.id.ktv_record_original);
        // Switching twice more shows no new dialog, as the latest dialog is still the first tip,
        // and recording goes on.
        assertTrue(ShadowDialog.getLatestDialog() == tip);
        assertEquals("暂停", text(R.id.ktv_record_start));
    }

    @Test
    public void withoutTheMicrophoneTheRoomTellsAndCloses() throws Exception {
        // Denying RECORD_AUDIO makes the room show its own dialog on opening instead of starting.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        open(null);
        android.app.AlertDialog denied = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        ((android.widget.CheckBox) find(denied.getWindow().getDecorView(), v -> v instanceof android.widget.CheckBox)).setChecked(true);
        denied.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(60);
        assertFalse(top(activity) instanceof RecordFragment);
        assertTrue(PrefUtil.getBoolean("keyKtvRecordPermissionTips", false));
    }

    /** A picture of one pixel, as the server keeps it. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void microphoneGuideAdIsFetchedOnTheFirstVisitAndShownOnTheNext() throws Exception {
        // The ad's picPath points at the images row named ad8, so the picture is fetched from the
        // server.
        server.store.put("ads", "{\"pid\":8,\"type\":\"microphone\",\"picPath\":\"img?name=ad8\",\"showStatus\":0}");
        server.store.put("images", "{\"name\":\"ad8\",\"data\":\"" + PNG + "\"}");
        open(null);
        // The first visit only fetches and stores the ad info in prefs; no guide dialog is shown
        // yet.
        waitFor(() -> PrefUtil.getString("keyMicrophoneGuideInfo", null) != null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.zaltatro.ktv.android.record.dialog.MicrophoneGuideDialog);

        top(activity).getView().findViewById(R.id.ktv_common_title_back).performClick();
        // The second visit finds the stored info and shows MicrophoneGuideDialog; its close view
        // dismisses it.
        open(null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.zaltatro.ktv.android.record.dialog.MicrophoneGuideDialog);
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.ktv_microphone_guide_close).performClick();
        assertFalse(guide.isShowing());
    }

    @Test
    public void backClosesTheMenuThenAsksBeforeLeaving() throws Exception {
        open(null);
        click(R.id.ktv_record_start);
        run(200);
        click(R.id.ktv_record_start);
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        // While the pause menu shows, back only closes the menu and the room stays on top.
        back();
        assertFalse(menu.isShowing());
        assertTrue(top(activity) instanceof RecordFragment);
        // With no menu, back opens a quit dialog; confirming leaves the room and no take is saved.
        back();
        android.app.AlertDialog quit = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(60);
        assertFalse(top(activity) instanceof RecordFragment);
        assertTrue(latestTake() == null);
    }

    void back() throws Exception {
        View root = top(activity).getView();
        // Both key actions are sent because back handling may act on key up; the run lets the
        // result show.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(60);
    }

    @Test
    public void aResumedUploadSendsOnlyTheMissingBlocks() throws Exception {
        // With 65536-byte blocks, a 100000-byte file is two blocks: 65536 and 34464.
        PrefUtil.putInt(com.zaltatro.ktv.android.common.upload.UploadConfig.KEY_BLOCK_SIZE, 65536);
        byte[] bytes = new byte[100000];
        // The fixed seed gives the same bytes in every run.
        new java.util.Random(16).nextBytes(bytes);
        File take = new File(app.getFilesDir(), "ktv/record/qingchang_1.m4a");
        take.getParentFile().mkdirs();
        java.nio.file.Files.write(take.toPath(), bytes);
        // UploadFileInfo derives the name the server keys uploads by; the seeded row must use it
        // to be found as the same file.
        String hash = new com.zaltatro.ktv.android.common.upload.UploadFileInfo(take.getPath()).getFileName();
        // an earlier upload of the take stopped after its first block
        File held = File.createTempFile("held", ".m4a");
        java.nio.file.Files.write(held.toPath(), java.util.Arrays.copyOf(bytes, 65536));
        // The row claims the first block already held in the temp file, 65536 of 100000 bytes in 1
        // block.
        server.store.put("uploads", "{\"name\":\"" + hash + "\",\"size\":100000,\"received\":65536,\"blocks\":1,\"path\":\""
                + held.getPath() + "\"}");
        com.zaltatro.ktv.android.common.upload.UploadEntity entity =
                new com.zaltatro.ktv.android.common.upload.UploadEntity(0, "清唱", take.getPath(), null);
        entity.setFileType(com.zaltatro.ktv.android.main.song.mode.SoloFileType.getType());

        com.zaltatro.ktv.android.common.upload.UploadManager.getInstance(app).addTask(entity);

        waitFor(() -> opusOf(hash) != null);
        JsonObject file = server.store.table("uploads").get(0);
        assertEquals(100000, file.get("received").getAsInt());
        // Two blocks in all means only the one missing block was sent; the held file then equals
        // the whole take.
        assertEquals(2, file.get("blocks").getAsInt());
        assertTrue(java.util.Arrays.equals(bytes, java.nio.file.Files.readAllBytes(held.toPath())));
        assertEquals(20001, opusOf(hash).get("playerId").getAsInt());
    }

    @Test
    public void chorusPickerSetsWhoSingsEachLine() throws Exception {
        PrefUtil.putBoolean("keyKtvRecordSlideGuideNew", false);
        putLyric("hrec", LYRIC);
        ChorusOpusInfo opus = new ChorusOpusInfo();
        opus.setOpusId(30101);
        opus.setSongHash("hrec");
        opus.setVocalOpusHash("vrec");
        // Lines with a score were sung by the partner, so the parts list starts "gray white gray
        // white".
        opus.setSentenceScore("90,-1,85,-1");
        com.zaltatro.dto.sing.scommon.PlayerBase partner = new com.zaltatro.dto.sing.scommon.PlayerBase();
        partner.setPlayerId(20002);
        partner.setNickname("阿花");
        partner.setSex(0);
        opus.setChorusPlayer(partner);
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song("hrec"));
        args.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, opus);
        open(args);
        ListView parts = (ListView) view(R.id.ktv_record_depart_list);
        waitFor(() -> parts.getAdapter().getCount() == 4);
        assertEquals("gray white gray white ", colours(parts));

        click(R.id.ktv_record_parts);
        assertTrue(top(activity) instanceof com.zaltatro.ktv.android.record.activity.ChorusRecordPickupFragment);
        ListView pickup = (ListView) view(R.id.ktv_chorus_pickup_list);
        run(60);
        assertFalse(((android.widget.CheckBox) pickup.getChildAt(0).findViewById(R.id.i_sing_checkbox)).isChecked());
        assertTrue(((android.widget.CheckBox) pickup.getChildAt(1).findViewById(R.id.i_sing_checkbox)).isChecked());
        // Clicking the partner box on row 0 and the user box on row 1 leaves row 0's partner box
        // checked and row 1's user box unchecked.
        pickup.getChildAt(0).findViewById(R.id.chors_sing_checkbox).performClick();
        pickup.getChildAt(1).findViewById(R.id.i_sing_checkbox).performClick();
        run(60);
        assertTrue(((android.widget.CheckBox) pickup.getChildAt(0).findViewById(R.id.chors_sing_checkbox)).isChecked());
        assertFalse(((android.widget.CheckBox) pickup.getChildAt(1).findViewById(R.id.i_sing_checkbox)).isChecked());
        // Done returns to the room, whose parts list is rebuilt from the picker's choice and reads
        // "white gray gray white".
        click(R.id.ktv_chorus_pickup_done);

        assertTrue(top(activity) instanceof RecordFragment);
        ListView back = (ListView) view(R.id.ktv_record_depart_list);
        waitFor(() -> back.getAdapter().getCount() == 4);
        assertEquals("white gray gray white ", colours(back));
    }

    @Test
    public void joiningAChorusDownloadsTheAccompanimentThenTheVocal() throws Exception {
        putSongFile("hrec", 20000);
        putSongFile("vrec", 30000);
        putLyric("hrec", LYRIC);
        ChorusOpusInfo opus = new ChorusOpusInfo();
        opus.setOpusId(30101);
        opus.setSongHash("hrec");
        opus.setVocalOpusHash("vrec");
        // An empty sentence score still lets the room open and fetch both files.
        opus.setSentenceScore("");
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song("hrec"));
        args.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, opus);
        open(args);
        // The state text changes only once the vocal is in, and the accompaniment is fetched
        // first, so both files can be checked after this wait.
        waitFor(() -> text(R.id.ktv_record_download_state).equals("人声已下载"));
        assertEquals(20000, new File(app.getFilesDir(), "ktv/song/hrec.m4a").length());
        assertEquals(30000, new File(app.getFilesDir(), "ktv/song/vrec.m4a").length());
    }

    /** The colour of each part's line: white for the user's, gray for the partner's. */
    static String colours(ListView parts) {
        StringBuilder colours = new StringBuilder();
        // Rows come from the adapter rather than the laid-out children, so every part is read even
        // if off screen.
        for (int i = 0; i < parts.getAdapter().getCount(); i++) {
            View row = parts.getAdapter().getView(i, null, parts);
            int colour = ((TextView) row.findViewById(R.id.ktv_chorus_lyric_pickup_txt)).getCurrentTextColor();
            // Only opaque white counts as the user's; any other colour is reported gray.
            colours.append(colour == 0xFFFFFFFF ? "white " : "gray ");
        }
        return colours.toString();
    }

    @Test
    public void theSingersAvatarIsFetchedAndTheSingerRemembered() throws Exception {
        server.store.put("images", "{\"name\":\"singer1\",\"data\":\"" + PNG + "\"}");
        putLyric("hrec", LYRIC);
        Bundle args = new Bundle();
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song("hrec"));
        open(args);
        // The singer history is written once the avatar has been fetched for the song's singer,
        // 林一.
        waitFor(() -> !PrefUtil.getStringList("keySingerNameHeaderHistory").isEmpty());
        // the avatar shows, and the room takes on its colour
        waitFor(() -> ((android.widget.ImageView) view(R.id.ktv_record_singer_avatar)).getDrawable() != null
                && ((android.graphics.drawable.ColorDrawable) top(activity).getView().getBackground()).getColor() != 0xFF1B1B2F);
        assertEquals("林一", PrefUtil.getStringList("keySingerNameHistory").get(0));
        // The header history stores sex, name and the avatar URL built from the server URL, joined
        // by "#".
        assertEquals("0#林一#" + System.getProperty("ktv.server.url") + "/img?name=singer1",
                PrefUtil.getStringList("keySingerNameHeaderHistory").get(0));
    }

    @Test
    public void aSchemeLinkOpensTheRecordRoomWithItsSong() throws Exception {
        // Song id 1001 in the link resolves to the seeded song 夏夜.
        openLink("ktv://scheme?type=1&songid=1001");
        assertEquals("夏夜", ((TextView) view(R.id.ktv_common_title_text)).getText().toString());
    }

    @Test
    public void theKanchangLinkOpensTheRecordRoomWithItsSong() throws Exception {
        // kanchangparams gives the song; 1002 resolves to the seeded song 远方.
        openLink("ktv://kanchang?id=2008&kanchangparams=1002");
        assertEquals("远方", ((TextView) view(R.id.ktv_common_title_text)).getText().toString());
    }

    @Test
    public void aChorusLinkOpensTheRoomToJoinThatOpus() throws Exception {
        // The seeded opus and its player let the link find the opus to join; the visible parts
        // button marks a chorus room.
        server.store.put("opuses", "{\"opusId\":30101,\"playerId\":20002,\"opusName\":\"夏夜\",\"opusType\":5,"
                + "\"opusHash\":\"orec\",\"vocalOpusHash\":\"vrec\",\"songId\":1001,\"songHash\":\"h1001\",\"sentenceScore\":\"90,-1\"}");
        server.store.put("players", "{\"playerId\":20002,\"nickName\":\"阿花\",\"avatarUrl\":\"\",\"gender\":0}");
        openLink("ktv://scheme?type=1&songid=1001&isChorus=1&opusId=30101");
        assertEquals(View.VISIBLE, view(R.id.ktv_record_parts).getVisibility());
    }

    @Test
    public void theChorusLinkOfTheSeededOpusOpensItsRoomAndFetchesItsFiles() throws Exception {
        openLink("ktv://scheme?type=1&songid=1005&isChorus=1&opusId=30041");
        assertEquals("海边", ((TextView) view(R.id.ktv_common_title_text)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.ktv_record_parts).getVisibility());
        // the accompaniment, then the vocal: each a tone as long as the song (208 s)
        waitFor(() -> text(R.id.ktv_record_download_state).equals("人声已下载"));
        // Each tone is as long as the song: 208 s at 176400 bytes per second.
        assertEquals(208 * 176400, new File(app.getFilesDir(), "ktv/song/v30041.m4a").length());
    }

    /** The folder of the take's segments: the one the take was saved beside. */
    static File dirOf(LocalSongInfo take) {
        // The take's segment folder sits beside its record file; the last directory listed is
        // taken, and an empty listing throws.
        File[] dirs = new File(take.getRecordFile()).getParentFile().listFiles(File::isDirectory);
        return dirs[dirs.length - 1];
    }
}
