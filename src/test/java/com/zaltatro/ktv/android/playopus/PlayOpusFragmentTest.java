/*
 * Opens PlayOpusFragment in a freshly built KtvMainActivity, either by a deep link or pushed over
 * the main page, against a reset KtvServer store while signed in as 10001. It checks what the page
 * shows, what taps start (dialogs, toasts, pushed fragments, the share chooser) and which rows
 * land in the store. waitFor pumps the main looper until server answers arrive. pageList steps the
 * page's ViewPager, because a pager list exists only once its page has been created. Setup also
 * zeroes the static lastClickTime of ClickHelper. Teardown closes the activity before releasing
 * the PlayerManager singleton.
 */
package com.zaltatro.ktv.android.playopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zaltatro.ktv.android.Screens.close;
import static com.zaltatro.ktv.android.Screens.top;
import static com.zaltatro.ktv.android.Screens.findEditText;
import static com.zaltatro.ktv.android.Screens.find;
import static com.zaltatro.ktv.android.Screens.findText;
import static com.zaltatro.ktv.android.Screens.tap;
import static com.zaltatro.ktv.android.Screens.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.app.StartApp;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.PlayerManager;
import com.zaltatro.ktv.server.KtvServer;
import com.zaltatro.ktv.util.click.ClickHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The play page as a user drives it, opened by its link, against the stand-in server: opus 30041
 * ("海边" by 林唱, a chorus anyone may join), signed in as player 10001 (300 coins).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayOpusFragmentTest {

    private KtvServer server;

    private KtvMainActivity activity;

    private org.robolectric.android.controller.ActivityController<KtvMainActivity> controller;

    @Before
    public void start() throws Exception {
        server = KtvServer.start();
        server.store.reset();
        System.setProperty("ktv.player.id", "10001");
        AccountService.signIn();
        StartApp.setUpDevice();
        // lastClickTime is static and so lives on across tests in the same JVM; setting it to 0
        // makes an earlier test's taps irrelevant here.
        java.lang.reflect.Field last = ClickHelper.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void signOut() throws Exception {
        if (controller != null) {
            close(controller);
        }
        PlayerManager.getInstance().release();
        System.clearProperty("ktv.player.id");
        AccountService.signOut();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void open(long opusId) throws Exception {
        // A type=0 scheme link whose opusid names the opus to open.
        open("ktv://scheme?type=0&opusid=" + opusId);
    }

    private void open(String link) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        controller = Robolectric.buildActivity(KtvMainActivity.class, intent).setup();
        activity = controller.get();
        // The opus name stays empty until the opus has arrived, so a non-empty name marks the page
        // as loaded.
        waitFor("the opus", () -> top(activity) instanceof PlayOpusFragment && text(R.id.ktv_playopus_opus_name).length() > 0);
    }

    /** The list of the page's pager whose adapter is of the class, once its page is there. */
    private Adapter pageList(Class<?> adapterClass) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.ktv_playopus_pager);
        // Each of the first five pages is selected and the looper idled so the pager creates its
        // view. The pager is left on the last page it visited.
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Every pager child is cast to AdapterView, and the first adapter of the class is
                // returned. After five pages without a match the test fails.
                Adapter adapter = ((android.widget.AdapterView<?>) pager.getChildAt(i)).getAdapter();
                if (adapterClass.isInstance(adapter)) {
                    return adapter;
                }
            }
        }
        throw new AssertionError("no list of " + adapterClass);
    }

    @Test
    public void theLinkShowsTheOpusPlaysItWithItsLyricAndItsLists() throws Exception {
        open(30041);
        assertEquals("海边 - 林唱", text(R.id.ktv_playopus_opus_name));
        // The counts come from the seeded opus: 320 listens, 1 like, 1 comment and no gifts.
        assertEquals("收听 320  点赞 1  评论 1  礼物 0", text(R.id.ktv_playopus_counts));
        waitFor("the opus playing", () -> PlayerManager.getInstance().getPlayState() == 5);
        waitFor("the lyric", () -> "海边".equals(text(R.id.ktv_playopus_lyric)));
        // 30 s of looper time moves playback, and the lyric with it, past its first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("风起", text(R.id.ktv_playopus_lyric));
        waitFor("the activity strip", () -> activity.findViewById(R.id.ktv_activity_channel_name) != null
                && "夏日K歌节".equals(text(R.id.ktv_activity_channel_name)));
        ListView comments = (ListView) activity.findViewById(R.id.ktv_playopus_danmu_comment);
        waitFor("the comment after its 3 blank rows", () -> comments.getAdapter().getCount() == 4);
        // the singer's other opus, the praise, the chorus joining it, the best opuses of the song
        waitFor("the lists", () -> pageList(com.zaltatro.ktv.android.playopus.adapter.OtherOpusAdapter.class).getCount() == 1
                && pageList(com.zaltatro.ktv.android.playopus.adapter.PraiseAdapter.class).getCount() == 1
                && pageList(com.zaltatro.ktv.android.playopus.adapter.ChorusDetailAdapter.class).getCount() == 1
                && pageList(com.zaltatro.ktv.android.playopus.adapter.HostOpusAdapter.class).getCount() == 1);
        PlayOpusFragment page = (PlayOpusFragment) top(activity);
        assertEquals(20041, page.getPlayerId());
        // The page's opus info carries the type the store gives 30041, together with its singer
        // 20041.
        assertEquals(5, page.getOpusInfo().getOpusType());
    }

    @Test
    public void chorusJoinsThroughTheDialogIntoTheRecordRoom() throws Exception {
        open(30041);
        tap(activity.findViewById(R.id.ktv_playopus_bottom_bar_chorus));
        waitFor("the chorus dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ktv_chorus_dialog_confirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog names the singer and the song of the opus to be joined.
        assertEquals("和林唱合唱《海边》", ((TextView) dialog.findViewById(R.id.ktv_chorus_dialog_text)).getText().toString());
        tap(dialog.findViewById(R.id.ktv_chorus_dialog_confirm));
        waitFor("the record room", () -> top(activity) instanceof RecordFragment);
        ChorusOpusInfo chorus = top(activity).getArguments().getParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO);
        // The record room receives the chorus info, with the vocal hash of 30041, and the song
        // 1005.
        assertEquals("v30041", chorus.getVocalOpusHash());
        SongInfo song = top(activity).getArguments().getParcelable(KtvIntent.KEY_SONG_INFO);
        assertEquals(1005, song.getSongId());
    }

    @Test
    public void chorusOfAnOpusThatAllowsNoneOnlyTellsWhy() throws Exception {
        // A kanchang link, whose kanchangparams value selects opus 30042.
        open("ktv://kanchang?id=2001&kanchangparams=30042");
        assertEquals("晚风 - 林唱", text(R.id.ktv_playopus_opus_name));
        tap(activity.findViewById(R.id.ktv_playopus_bottom_bar_chorus));
        // The tap only shows the not-allowed toast and pushes nothing, so the play page stays on
        // top.
        assertEquals(activity.getString(R.string.ktv_not_support_chorus_tips_not_allow),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof PlayOpusFragment);
    }

    @Test
    public void commentSingAndShareDoTheirJobs() throws Exception {
        open(30041);
        tap(activity.findViewById(R.id.bar_comment));
        Dialog input = ShadowDialog.getLatestDialog();
        // The input dialog's first EditText and first Button are found by searching its view tree.
        EditText field = findEditText(input.getWindow().getDecorView());
        field.setText("唱得真好");
        tap(find(input.getWindow().getDecorView(), v -> v instanceof android.widget.Button));
        ListView comments = (ListView) activity.findViewById(R.id.ktv_playopus_danmu_comment);
        // Five rows: the four before plus the new comment.
        waitFor("the new comment", () -> comments.getAdapter().getCount() == 5);
        // Row 0 is the seeded comment, so the posted one is row 1.
        JsonObject comment = server.store.table("comments").get(1);
        assertEquals("唱得真好", comment.get("content").getAsString());
        assertEquals(10001, comment.get("playerId").getAsInt());

        // The share text begins with the activity's text, so the test waits for the activity strip
        // before tapping share.
        waitFor("the activity it is shared for", () -> activity.findViewById(R.id.ktv_activity_channel_name) != null);
        tap(activity.findViewById(R.id.ktv_playopus_bottom_bar_share));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it on the next line.
        waitFor("the share sheet", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("《海边》 ktv://scheme?type=0&opusid=30041"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("一起来唱夏天的歌"));
        // Sharing also records a shares row for the opus.
        assertEquals(30041, server.store.table("shares").get(0).get("opusId").getAsInt());

        // The sing button goes to the record room for the opus's own song, 1005.
        tap(activity.findViewById(R.id.bar_sing));
        waitFor("the record room", () -> top(activity) instanceof RecordFragment);
        SongInfo song = top(activity).getArguments().getParcelable(KtvIntent.KEY_SONG_INFO);
        assertEquals(1005, song.getSongId());
    }

    @Test
    public void aPostedCommentShowsOnThePhotos() throws Exception {
        open(30041);
        tap(activity.findViewById(R.id.bar_comment));
        Dialog input = ShadowDialog.getLatestDialog();
        findEditText(input.getWindow().getDecorView()).setText("真好听呀");
        tap(find(input.getWindow().getDecorView(), v -> v instanceof android.widget.Button));
        View comments = activity.findViewById(R.id.ktv_playopus_danmu_comment);
        waitFor("the comment on the photos", () -> findText(comments, "真好听呀") != null);
    }

    @Test
    public void anOpusWithNoPraisesSaysSo() throws Exception {
        open(30042);
        // Called only so that the praise page gets created; its empty text exists only after that.
        pageList(com.zaltatro.ktv.android.playopus.adapter.PraiseAdapter.class);
        waitFor("the empty text", () -> findText(activity.findViewById(R.id.ktv_playopus_pager), "还没有人点赞,给他送一个吧") != null);
    }

    @Test
    public void aBlockedUserMayNotShare() throws Exception {
        // shareStatus is set on the stored opus before it is opened, so the page loads it.
        server.store.find("opuses", "opusId", 30041).addProperty("shareStatus", 4);
        open(30041);
        tap(activity.findViewById(R.id.ktv_playopus_bottom_bar_share));
        assertEquals("由于对方拉黑了你，你无法分享其作品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The toast is the only result: no shares row is written.
        assertTrue(server.store.table("shares").isEmpty());
    }

    @Test
    public void aSentGiftLowersTheCoinsAndShowsInTheGiftList() throws Exception {
        open(30041);
        // The gift list adapter is fetched before sending so that its count can be polled
        // afterwards.
        Adapter gifts = pageList(com.zaltatro.ktv.android.playopus.adapter.PlayerGiftAdapter.class);
        tap(activity.findViewById(R.id.bar_gift));
        Dialog panel = ShadowDialog.getLatestDialog();
        // The panel's grid fills when the gift list arrives, so the test polls until some grid
        // holds gift 7.
        waitFor("the gifts", () -> findGiftGrid(panel.getWindow().getDecorView(), 7) != null);
        GridView grid = findGiftGrid(panel.getWindow().getDecorView(), 7);
        // Gift 7 is clicked wherever it sits in the grid, not at a fixed position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Gift) grid.getAdapter().getItem(i)).getId() == 7) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        tap(panel.findViewById(R.id.ktv_send_gift_btn));
        waitFor("the gift in the list", () -> gifts.getCount() == 1);
        // The wallet drops from 300 to 201, so gift 7 cost 99 coins.
        assertEquals(201, server.store.find("wallets", "playerId", 10001).get("kcoin").getAsLong());
        View cell = gifts.getView(0, null, new android.widget.FrameLayout(activity));
        assertEquals("1个", ((TextView) cell.findViewById(R.id.ktv_gift_count)).getText().toString());
    }

    @Test
    public void thePkPanelShowsTheVotesAndLeadsToTheMatch() throws Exception {
        // A PK from the day before between 30044 and 30041, plus two votes that both select 20041,
        // the singer of 30041.
        server.store.put("pks", "{pkId:9041,groupIndex:9,dayOffset:-1,songId:1005,opusId1:30044,opusId2:30041,"
                + "albumURL:'',p1StarNum:0,p2StarNum:0}");
        server.store.put("votes", "[{judgeId:20042,pkId:9041,selectPlayerId:20041,dayOffset:-1,time:0},"
                + "{judgeId:20043,pkId:9041,selectPlayerId:20041,dayOffset:-1,time:0}]");
        open(30041);
        waitFor("the PK", () -> activity.findViewById(R.id.ktv_playopus_pk_works_view).getVisibility() == View.VISIBLE);
        assertEquals("2 : 0", text(R.id.ktv_match_result_vote_num));
        tap(activity.findViewById(R.id.ktv_jump_mask_match));
        waitFor("the match page", () -> top(activity) instanceof MatchMainFragment);
        // The jump to the match page also stops the opus, so the play state is no longer 5.
        assertTrue(PlayerManager.getInstance().getPlayState() != 5);
    }

    @Test
    public void aPageLeftBeforeItsOpusArrivesPlaysNothing() throws Exception {
        // The page is pushed but its transaction is not yet run. Executing it and pressing back
        // right away leaves the page before its opus arrives.
        openOverMainPage(30041);
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        // Each step advances the looper clock and also sleeps in real time, about half a second of
        // each, so the server's late answer can arrive and be handled.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(PlayerManager.getInstance().getPlayState() != 5);
    }

    @Test
    public void aPageLeftWhileItsOpusPreparesPlaysNothing() throws Exception {
        // Every media source reports a 60000 ms duration and a 30000 ms preparation delay, so
        // preparing lasts 30 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 30000));
        openOverMainPage(30041);
        waitFor("the opus preparing", () -> PlayerManager.getInstance().getPlayState() == 1);
        activity.onBackPressed();
        // Thirty seconds let the preparation finish after the page is gone. Playback must still
        // not start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(PlayerManager.getInstance().getPlayState() != 5);
    }

    /** The play page pushed over the main page, as an opus list opens it. */
    private void openOverMainPage(long opusId) {
        controller = Robolectric.buildActivity(KtvMainActivity.class).setup();
        activity = controller.get();
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        // startFragment queues the transaction without idling the looper. Callers decide when it
        // runs.
        FragmentRouter.startFragment(PlayOpusFragment.class, bundle);
    }

    private static GridView findGiftGrid(View view, int giftId) {
        // A GridView matches only if its adapter holds a Gift with that id. A GridView's children
        // are not searched.
        if (view instanceof GridView) {
            Adapter adapter = ((GridView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof Gift && ((Gift) adapter.getItem(i)).getId() == giftId) {
                    return (GridView) view;
                }
            }
        } else if (view instanceof ViewGroup) {
            // Depth-first through the children, returning the first match. It returns null when no
            // grid in the tree holds the gift.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGiftGrid(((ViewGroup) view).getChildAt(i), giftId);
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

}
