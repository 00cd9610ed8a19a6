/*
 * Robolectric tests that build KtvMainActivity, with or without an ACTION_VIEW link, against a
 * KtvServer started anew for each test, then drive its pages by tapping visible text and waiting.
 * Every test calls launch first, because launch creates the controller that top, open, tap, list
 * and singingList all read. The page under test is the fragment in android.R.id.content. Lists are
 * read through their adapters and reduced to song names by songs, and the results are checked
 * against what the server store holds or was given. The @Before hook resets the store and clears a
 * static recommendation cache, so earlier tests leave neither store rows nor cached
 * recommendations behind.
 */
package com.zaltatro.ktv.android.song.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.zaltatro.ktv.android.Screens.findText;
import static com.zaltatro.ktv.android.Screens.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.dto.sing.song.songs.HundredSongPageItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.debug.KtvDebugFragment;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;
import com.zaltatro.ktv.android.singer.activity.SingerTypeFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The song and singer pages, driven through the host activity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SongScreensTest {

    /**
     * Started anew before every test; tests add rows to its store to shape what the pages load.
     */
    private KtvServer server;

    /**
     * Set by launch; every helper that reads the activity calls controller.get(), so calling one
     * before launch throws a NullPointerException.
     */
    private ActivityController<KtvMainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = KtvServer.start();
        server.store.reset();
        // the recommended songs stay in a static field for four hours
        Field cache = SelectSongFragment.class.getDeclaredField("recommendSongList");
        // The field is private, so reflection must open it before the static value (receiver null)
        // can be cleared.
        cache.setAccessible(true);
        cache.set(null, null);
    }

    private void launch(String link) {
        // With a null link the activity starts from a plain intent and shows its default page;
        // otherwise the link arrives as ACTION_VIEW data, as a deep link would. setup() runs the
        // lifecycle through resume and visible so the first page can attach.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        controller = Robolectric.buildActivity(KtvMainActivity.class, intent).setup();
    }

    /** A link to the running activity, as the system hands it a new one. */
    private void open(String link) {
        // newIntent hands the intent to the running instance through onNewIntent instead of
        // building a second activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private Fragment top() {
        // Whichever fragment is attached to the content frame; this is null until one has been
        // added there.
        return controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private <T extends Fragment> T waitForPage(final Class<T> page) throws Exception {
        // Waits until the top fragment is of the asked class and has created its view, since
        // callers go on to use getView on it; the class's simple name goes to waitFor with the
        // condition.
        waitFor(page.getSimpleName(), () -> page.isInstance(top()) && top().getView() != null);
        return page.cast(top());
    }

    private void waitForText(final String text) throws Exception {
        // Searches the whole decor view, so text on any tab or page in the window counts, not only
        // the top fragment's.
        waitFor(text, () -> findText(controller.get().getWindow().getDecorView(), text) != null);
    }

    /** Taps the text shown: the view that takes the tap, or the list row it is in. */
    private void tap(String text) throws Exception {
        waitForText(text);
        View view = findText(controller.get().getWindow().getDecorView(), text);
        // Walks from the matched view up toward the root. The first ancestor with a click listener
        // gets performClick. If no listener is found lower down and a view sits directly in an
        // AdapterView, the list fires an item click for that row instead.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // getPositionForView gives the adapter position, not the child index, so the right
                // item is clicked in a scrolled list; the item id is passed on as a real row click
                // would pass it.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reached only when no ancestor up to the root takes clicks, so text that cannot be tapped
        // fails the test instead of doing nothing.
        fail("nothing takes a tap on " + text);
    }

    /** The song names of the list's rows. */
    private static List<String> songs(ListView list) {
        List<String> names = new ArrayList<String>();
        // Rows whose item is neither a HundredSongPageItem nor a Song are skipped, and ranking
        // items are unwrapped to their song first; an adapter with no rows gives an empty list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HundredSongPageItem) {
                item = ((HundredSongPageItem) item).getSong();
            }
            if (item instanceof Song) {
                names.add(((Song) item).getSongName());
            }
        }
        return names;
    }

    /** Scrolls the list as a user does, down to its last row. */
    private static void scrollToEnd(ListView list) {
        // Capped at 50 page-height scrolls so a list that never reaches its end cannot hang the
        // test; idling the main looper after each scroll lets the list lay out and bind new rows
        // before the next check.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ListView list(int id) {
        View view = top().getView().findViewById(id);
        // Pull-to-refresh wrappers hold the real ListView inside, so they are unwrapped; any other
        // view under that id is cast directly.
        return view instanceof KtvPullToRefreshListView ? ((KtvPullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    private ListView singingList() {
        SongMainFragment main = (SongMainFragment) top();
        // The list is looked up in tab 0's own view, not the page's, so the ids of other tabs
        // cannot match.
        return ((KtvPullToRefreshListView) main.getTab(0).getView().findViewById(R.id.list_view)).getRefreshableView();
    }

    @Test
    public void mainPageOpensOnTheTabAskedFor() throws Exception {
        LocalSongDao dao = new LocalSongDao(RuntimeEnvironment.getApplication());
        // Seeds one local recording and one downloaded song in the device database before launch,
        // so tabs 2 and 1 each have a row to show.
        dao.insertLocalSong(new Gson().fromJson("{songName:'我的夏夜',singerName:'我'}", LocalSongInfo.class));
        dao.saveDownloadedSong(new Gson().fromJson("{songName:'山间',singerName:'小林',hashKey:'h77'}", SongInfo.class));

        // This link opens the main page on tab 0, whose text shows before any tab switch.
        launch("ktv://kanchang?id=2003");
        assertEquals(0, waitForPage(SongMainFragment.class).getCurrentTab());
        waitForText("歌星点歌");

        // the zone header's "downloaded accompaniments" (1) and "local recordings" (2)
        Bundle downloaded = new Bundle();
        downloaded.putInt(KtvIntent.SELECT_TAB_INDEX, 1);
        // Starting the page again with SELECT_TAB_INDEX switches the shown page to that tab, and
        // the downloaded song's name then appears.
        FragmentRouter.startFragment(SongMainFragment.class, downloaded);
        waitForText("山间");
        assertEquals(1, ((SongMainFragment) top()).getCurrentTab());
        Bundle recorded = new Bundle();
        recorded.putInt(KtvIntent.SELECT_TAB_INDEX, 2);
        FragmentRouter.startFragment(SongMainFragment.class, recorded);
        waitForText("我的夏夜");
        // With tab 2 selected, neither tab 0's text nor tab 1's song is found under the page's
        // view.
        assertTrue(findText(top().getView(), "歌星点歌") == null && findText(top().getView(), "山间") == null);

        // made again (as on a turn of the screen), the page holds its three tabs once
        controller.recreate();
        // Recreation restores the child fragments, so a count above three would mean the tabs were
        // added twice; the selected tab's content shows again afterwards.
        assertEquals(3, waitForPage(SongMainFragment.class).getChildFragmentManager().getFragments().size());
        waitForText("我的夏夜");
    }

    @Test
    public void singingListShowsTheStoreSongsAndTakesTheNewestOnTop() throws Exception {
        launch(null);
        waitForPage(SongMainFragment.class);
        // The test waits for the store's singing list to fill eight rows, with the asserted song
        // first.
        waitFor("the songs", () -> songs(singingList()).size() == 8);
        assertEquals("月光", songs(singingList()).get(0));

        // Adds a singing entry for song 1003 with a later time; five seconds of looper time lets
        // the page's timed refresh run and place it on top, making nine rows.
        server.store.put("singing", "{songId:1003,time:1800000000000}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the songs", () -> songs(singingList()).size() == 9);
        assertEquals("星河", songs(singingList()).get(0));
        // the next polls answer the same newest song: it is not listed twice
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor("a step", () -> true);
        assertEquals(9, songs(singingList()).size());

        // Tapping a row opens its detail page, which shows the singer of that song.
        tap("星河");
        SongDetailFragment detail = waitForPage(SongDetailFragment.class);
        assertNotNull(findText(detail.getView(), "张三"));
    }

    @Test
    public void recommendedSongsShowOnTheirTab() throws Exception {
        // Recommendations are keyed by device id, so the test fixes ANDROID_ID to match both store
        // rows before the page asks for them.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-9");
        server.store.put("recommendations", "[{deviceId:'dev-9',songId:1003},{deviceId:'dev-9',songId:1008}]");
        launch(null);
        waitForPage(SongMainFragment.class);
        tap("推荐歌曲");
        waitFor("the songs", () -> songs(list(R.id.ktv_recommend_list_view)).size() == 2);
        assertTrue(songs(list(R.id.ktv_recommend_list_view)).containsAll(java.util.Arrays.asList("星河", "初雪")));
    }

    @Test
    public void singerTileShowsTheSingersOfATypeAndASingersPages() throws Exception {
        for (int i = 0; i < 25; i++) {
            // Adds 25 songs for singer 3; together with the two songs asserted later, that makes
            // 27. The first load shows 20, and loading more brings the list to 27.
            server.store.put("songs", "{songId:" + (5000 + i) + ",hashKey:'s" + i + "',songName:'张三之歌" + i + "',singerId:3,singerName:'张三',playTime:200,hot:0,searchCount:0,publishTime:0}");
        }
        launch(null);
        tap("歌星点歌");
        waitForPage(SingerTypeFragment.class);
        waitForText("林一");
        // The first singer group shows one singer; the other appears only after switching to the
        // group tapped next.
        assertTrue(findText(top().getView(), "陈二") == null);
        tap("女歌手");
        tap("张三");
        waitForPage(SingerSongListFragment.class);
        waitFor("the songs", () -> songs(list(R.id.ktv_song_list)).size() == 20);
        // Scrolling to the last row brings the load-more text into the window so tap can find it.
        scrollToEnd(list(R.id.ktv_song_list));
        tap("加载更多");
        waitFor("the songs", () -> songs(list(R.id.ktv_song_list)).size() == 27);
        assertTrue(songs(list(R.id.ktv_song_list)).containsAll(java.util.Arrays.asList("星河", "初雪")));
        // Once all 27 songs are loaded, the load-more text is no longer shown.
        assertFalse(findText(top().getView(), "加载更多") != null);
    }

    @Test
    public void hotAndNewSongTilesListTheHottestAndTheNewest() throws Exception {
        launch(null);
        tap("歌曲排行");
        waitForPage(HotNewSongFragment.class);
        waitFor("the songs", () -> songs(list(R.id.ktv_song_list)).size() == 12);
        // Both pages fill twelve rows; the first name differs between them, which is what tells
        // the ranking and new-song orders apart.
        assertEquals("灯火", songs(list(R.id.ktv_song_list)).get(0));
        // Back returns to the main page so the next tile can be tapped.
        controller.get().onBackPressed();
        tap("新歌首发");
        waitForPage(NewSongFragment.class);
        waitFor("the songs", () -> songs(list(R.id.ktv_song_list)).size() == 12);
        assertEquals("月光", songs(list(R.id.ktv_song_list)).get(0));
    }

    @Test
    public void themeTileOpensAThemesSongs() throws Exception {
        launch(null);
        tap("主题歌单");
        waitForPage(ThemeListFragment.class);
        tap("夜归人");
        waitForPage(ThemeSongFragment.class);
        waitForText("晚风里的旋律");
        // The theme page shows its description and exactly these two songs, in this order.
        waitFor("the songs", () -> songs(list(R.id.ktv_song_list)).equals(java.util.Arrays.asList("晚风", "月光")));
    }

    @Test
    public void searchTileFindsSongsByNameOrSinger() throws Exception {
        launch(null);
        tap("搜索伴奏");
        SearchSongFragment search = waitForPage(SearchSongFragment.class);
        waitFor("the songs", () -> songs(list(R.id.ktv_song_list)).size() == 10);
        assertEquals("故乡", songs(list(R.id.ktv_song_list)).get(0));
        ((EditText) search.getView().findViewById(R.id.ktv_search_song_input)).setText("林一");
        tap("搜索");
        waitFor("the songs", () -> songs(list(R.id.ktv_song_list)).equals(java.util.Arrays.asList("故乡", "清晨", "夏夜")));
    }

    @Test
    public void chorusTileOpensTheChorusHall() throws Exception {
        launch(null);
        tap("合唱");
        ChorusMainFragment chorus = waitForPage(ChorusMainFragment.class);
        assertEquals(0, chorus.getCurrentTab());
        waitForText("灯火");
    }

    @Test
    public void songDetailFromALinkLoadsItsSongFirst() throws Exception {
        // Link id 2012 carries the song id in kanchangparams; the detail page loads that song
        // before showing its singer and its duration of 03:28.
        launch("ktv://kanchang?id=2012&kanchangparams=1005");
        SongDetailFragment detail = waitForPage(SongDetailFragment.class);
        assertNotNull(findText(detail.getView(), "王五"));
        assertNotNull(findText(detail.getView(), "03:28"));

        // An id the server does not know leaves the detail page on top and shows the server's
        // error as a toast.
        open("ktv://kanchang?id=2012&kanchangparams=999");
        waitFor("the toast", () -> "no song 999".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof SongDetailFragment);
    }

    @Test
    public void debugPageOpensAfterTenQuickTaps() throws Exception {
        // the debug view shows while there are no recommended songs
        server.store.table("recommendations").clear();
        launch(null);
        waitForPage(SongMainFragment.class);
        final View debug = ((SongMainFragment) top()).getTab(0).getView().findViewById(R.id.debug_click_view);
        waitFor("the debug page", () -> debug.isShown());
        // Nine clicks stay below the threshold, and the page is still on top after the looper
        // runs; the tenth click opens the debug page.
        for (int i = 0; i < 9; i++) {
            debug.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof SongMainFragment);
        debug.performClick();
        waitForPage(KtvDebugFragment.class);
        // The debug page shows the server address from the ktv.server.url system property,
        // followed by the device line.
        waitForText("服务器：" + System.getProperty("ktv.server.url") + "\n设备：");

        // back on the page, one more quick tap does not open it again
        controller.get().onBackPressed();
        waitForPage(SongMainFragment.class);
        View again = ((SongMainFragment) top()).getTab(0).getView().findViewById(R.id.debug_click_view);
        again.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof SongMainFragment);
    }

    @Test
    public void singActionsOpenTheRecordRoom() throws Exception {
        launch(null);
        tap("清唱");
        // The plain sing action opens the record page with no arguments, while singing a listed
        // song passes that song under KEY_SONG_INFO.
        assertTrue(waitForPage(RecordFragment.class).getArguments() == null);
        controller.get().onBackPressed();
        waitForPage(SongMainFragment.class);
        waitForText("月光");
        ((TextView) singingList().getChildAt(0).findViewById(R.id.ktv_song_item_sing)).performClick();
        assertEquals(1012, sungSong().getSongId());

        open("ktv://kanchang?id=2012&kanchangparams=1005");
        waitForPage(SongDetailFragment.class);
        // The sing button on the detail page passes the song the link named, 1005.
        tap("K歌");
        assertEquals(1005, sungSong().getSongId());
    }

    @Test
    public void downloadedAccompanimentsTabListsASungSongAndOpensItsRoom() throws Exception {
        // Gives the store file data for hash h1012, the same hash the download test uses for this
        // first row.
        server.store.put("songFiles", "{hash:'h1012',data:'AAAA'}");
        launch(null);
        waitForPage(SongMainFragment.class);
        waitForText("月光");
        ((TextView) singingList().getChildAt(0).findViewById(R.id.ktv_song_item_sing)).performClick();
        waitForPage(RecordFragment.class);
        controller.get().onBackPressed();
        waitForText("已下载");
        tap("已下载伴奏");
        ListView downloaded = (ListView) ((SongMainFragment) top()).getTab(1).getView().findViewById(R.id.ktv_local_song_list);
        // One child row means the tab lists only the song just sung; clicking it at position 0
        // with id 0 opens the record page for that same song.
        waitFor("the row", () -> downloaded.getChildCount() == 1);
        assertNotNull(findText(downloaded, "月光"));
        assertNotNull(findText(downloaded, "陈二"));
        downloaded.performItemClick(downloaded.getChildAt(0), 0, 0);
        assertEquals(1012, sungSong().getSongId());
    }

    private SongInfo sungSong() throws Exception {
        // Waits for the record page and reads the song it was opened with; for the plain sing
        // action the arguments are null, so this suits only song-specific actions.
        return waitForPage(RecordFragment.class).getArguments().getParcelable(KtvIntent.KEY_SONG_INFO);
    }

    @Test
    public void downloadStateShowsOnTheSongsRows() throws Exception {
        launch(null);
        waitForPage(SongMainFragment.class);
        waitForText("月光");
        // Download progress arrives as a local broadcast keyed by song hash; the row for h1012
        // first shows the downloading text, then the finished text on its sing button.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.zaltatro.ktv.action.download").putExtra("downloadInfo", new KtvDownloadInfo("h1012", DownloadState.DOWNLOADING)));
        waitForText("下载中");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.zaltatro.ktv.action.download").putExtra("downloadInfo", new KtvDownloadInfo("h1012", DownloadState.FINISHED)));
        waitForText("已下载");
        View row = singingList().getChildAt(0);
        assertEquals("已下载", ((TextView) row.findViewById(R.id.ktv_song_item_sing)).getText().toString());
    }

    @Test
    public void linksOpenTheSongAndSingerPages() throws Exception {
        // Each link reaches the running activity and opens the page its id or type names; the text
        // waited for comes from that page's loaded content.
        launch("ktv://kanchang?id=2004");
        waitForPage(ThemeListFragment.class);
        waitForText("毕业季");
        open("ktv://kanchang?id=2005&kanchangparams=1");
        waitForPage(ThemeSongFragment.class);
        waitForText("唱给同窗的歌");
        open("ktv://scheme?type=3&themetype=2&themename=x&description=y");
        waitForText("晚风里的旋律");
        open("ktv://scheme?type=4&singerid=5&singername=王五");
        waitForPage(SingerSongListFragment.class);
        waitForText("归途");
        open("ktv://kanchang?id=2007&kanchangparams=1&singername=林一");
        waitForText("清晨");
        open("ktv://scheme?type=7&chorusTabIndex=1");
        assertEquals(1, waitForPage(ChorusMainFragment.class).getCurrentTab());
        // Id 2015 opens the chorus page on tab 0, even though the link before it chose tab 1.
        open("ktv://kanchang?id=2015&kanchangparams=201501");
        waitForText("灯火");
        assertEquals(0, ((ChorusMainFragment) top()).getCurrentTab());
    }

    @Test
    public void unknownThemeShowsTheServersError() throws Exception {
        // Theme 9 is refused by the server, and its error text is shown in the window.
        launch("ktv://kanchang?id=2005&kanchangparams=9");
        waitForPage(ThemeSongFragment.class);
        waitForText("no theme 9");
    }
}
