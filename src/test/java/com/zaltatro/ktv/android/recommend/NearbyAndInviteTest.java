package com.zaltatro.ktv.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zaltatro.ktv.android.Screens.findEditText;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;
import com.zaltatro.ktv.android.invitesong.InviteSongMainFragment;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.recommend.fragment.LBSWealthStageRankFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The nearby pages, the invitations and the same-song opuses, driven through the host activity
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyAndInviteTest {

    private KtvServer server;

    private KtvMainActivity activity;

    @Before
    public void start() throws Exception {
        server = KtvServer.start();
        server.store.reset();
        // Four players, three in city 440100 and one in 110100; 10001 is the player the invitation
        // lookups use as sender and receiver.
        only("players", "["
                + "{\"playerId\": 10001, \"nickName\": \"我\", \"gender\": 1, \"cityCode\": 440100},"
                + "{\"playerId\": 20031, \"nickName\": \"晓雨\", \"gender\": 0, \"cityCode\": 440100},"
                + "{\"playerId\": 20032, \"nickName\": \"阿杰\", \"gender\": 1, \"cityCode\": 440100},"
                + "{\"playerId\": 20033, \"nickName\": \"小林\", \"gender\": 0, \"cityCode\": 110100}]");
        // These tables are emptied rather than reset, so a test sees only the rows it adds.
        for (String table : new String[] {"opuses", "giftsSent", "invitations"}) {
            only(table, "[]");
        }
        System.setProperty("ktv.player.id", "10001");
        AccountService.signIn();
    }

    @After
    public void stop() {
        // Clearing ktv.location matters because only some tests set it, and the popular tab takes
        // another path without it.
        System.clearProperty("ktv.player.id");
        System.clearProperty("ktv.location");
        AccountService.signOut();
    }

    /** The table holds just these rows. */
    private void only(String table, String rows) {
        // The clear runs under the store's lock, like the other reads here, so it does not
        // interleave with other users that lock on the store.
        synchronized (server.store) {
            server.store.table(table).clear();
        }
        server.store.put(table, rows);
    }

    private Fragment launch(String link) throws Exception {
        // ACTION_VIEW with the link as data hands the activity a deep link; setup takes it through
        // create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        activity = Robolectric.buildActivity(KtvMainActivity.class, intent).setup().get();
        // Each launch replaces the activity field, so top and later clicks refer to the newest
        // activity.
        return top();
    }

    private Fragment top() throws Exception {
        // Waiting on an always-true condition still idles the looper several rounds, letting
        // fragment transactions commit before the fragment in android.R.id.content is read.
        await(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 25 ms, about five seconds. The condition is not tested until i
        // reaches 3, so work posted during the first rounds runs before an old view can satisfy
        // it.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i > 2 && condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        // One last check after the loop turns a timeout into a "timed out" failure.
        assertTrue("timed out", condition.call());
    }

    /**
     * Returns the first invitation row from one player to the other, or null when there is none;
     * the scan holds the store lock.
     */
    private JsonObject invitation(long from, long to) {
        synchronized (server.store) {
            for (JsonObject row : server.store.table("invitations")) {
                if (row.get("fromId").getAsLong() == from && row.get("toId").getAsLong() == to) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Joins each adapter item's toString with newlines, so a whole list can be compared as one
     * string.
     */
    private static String texts(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(list.getAdapter().getItem(i)).append('\n');
        }
        return all.toString();
    }

    @Test
    public void theInviteEntriesInviteThePlayerToAnySong() throws Exception {
        // type 6 with a playerId invites that player; the row must appear with status 2001 and
        // songId -1, and a toast confirms it.
        launch("ktv://scheme?type=6&playerId=20031");
        await(() -> invitation(10001, 20031) != null);
        assertEquals(2001, invitation(10001, 20031).get("status").getAsInt());
        assertEquals(-1, invitation(10001, 20031).get("songId").getAsInt());
        assertEquals("约歌已发出", ShadowToast.getTextOfLatestToast());

        // The kanchang link with id 2013 and the player id in kanchangparams must also create an
        // invitation.
        launch("ktv://kanchang?id=2013&kanchangparams=20032");
        await(() -> invitation(10001, 20032) != null);

        // Inviting the signed-in player sends nothing and shows a toast instead, so the wait is on
        // the toast text.
        launch("ktv://scheme?type=6&playerId=10001");
        await(() -> "不能约自己唱歌".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theWholeInvitePageListsThePlayersAndATapInvitesOne() throws Exception {
        // An earlier invitation to 20033 puts that player first with a count of 1, ahead of two
        // players never invited. The signed-in player is left out, so three of the four players
        // are listed.
        server.store.put("invitations", "{\"inviteId\": 9, \"fromId\": 10001, \"toId\": 20033, \"status\": 2002,"
                + " \"createTime\": 1, \"expireAt\": 1}");
        WholeInviteSongFragment page = (WholeInviteSongFragment) launch("ktv://kanchang?id=2011");
        final ListView list = (ListView) page.getView().findViewById(R.id.ktv_list_page_list);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("小林（已约1次）\n晓雨（已约0次）\n阿杰（已约0次）\n", texts(list));

        // Position 1 is 20031, and tapping that row must create an invitation from 10001.
        list.performItemClick(null, 1, 1);
        await(() -> invitation(10001, 20031) != null);
    }

    @Test
    public void theShareActivityEntryShowsTheServersPage() throws Exception {
        // type 5 with channelId 1 opens a web page whose URL is the server URL property plus
        // /web/share_activity/c1.
        KGFelxoWebFragment page = (KGFelxoWebFragment) launch("ktv://scheme?type=5&channelId=1");
        String url = shadowOf((WebView) page.getView()).getLastLoadedUrl();
        assertEquals(System.getProperty("ktv.server.url") + "/web/share_activity/c1", url);
        // The URL is then fetched directly to check that the server serves the page with that
        // heading. Appending 9 asks for channel c19, which must answer 404.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>夏日K歌节</h1>"));
        }
        assertEquals(404, ((HttpURLConnection) new URL(url + "9").openConnection()).getResponseCode());
    }

    /** An opus of the player at the place, with as many gifts as given. */
    private void opus(long opusId, long playerId, String name, long songId, int listens, double lon, double lat, int gifts) {
        // opusId doubles as createTime, so higher ids are newer; score is fixed at "90" and
        // opusType at 0.
        server.store.put("opuses", "{\"opusId\": " + opusId + ", \"playerId\": " + playerId + ", \"opusName\": \"" + name
                + "\", \"opusType\": 0, \"score\": \"90\", \"listenNum\": " + listens + ", \"createTime\": " + opusId
                + ", \"songId\": " + songId + ", \"longitude\": " + lon + ", \"latitude\": " + lat + "}");
        // The owner's own gift row carries the gift count, with no coin and the current time.
        gift(playerId, opusId, gifts, 0, 0);
    }

    private void gift(long sender, long opusId, int num, int coin, long hoursAgo) {
        // time is now minus hoursAgo hours; for example 72 gives three days ago and 240 ten days
        // ago.
        server.store.put("giftsSent", "{\"playerId\": " + sender + ", \"opusId\": " + opusId + ", \"giftId\": 1, \"num\": " + num
                + ", \"coin\": " + coin + ", \"time\": " + (System.currentTimeMillis() - hoursAgo * 3600000L) + "}");
    }

    private void invite(long inviteId, long from, int status, long opusId) {
        // Every invitation goes to 10001 for song 1001 and expires one day (86400000 ms) after
        // now; inviteId doubles as createTime.
        server.store.put("invitations", "{\"inviteId\": " + inviteId + ", \"fromId\": " + from + ", \"toId\": 10001, \"songId\": 1001,"
                + " \"opusName\": \"夏夜\", \"singerName\": \"林一\", \"giftName\": \"\", \"giftIcon\": \"\", \"kbAward\": 10,"
                + " \"content\": \"\", \"status\": " + status + ", \"reason\": \"\", \"createTime\": " + inviteId
                + ", \"expireAt\": " + (System.currentTimeMillis() + 86400000L) + ", \"opusId\": " + opusId + "}");
    }

    private long inviteStatus(long inviteId) {
        synchronized (server.store) {
            // Reads the current status under the store lock, so await can poll it while a refusal
            // is being stored.
            return server.store.find("invitations", "inviteId", inviteId).get("status").getAsLong();
        }
    }

    /** The list of the nearby page's tab shown in the container. */
    private ListView tabList(int container, int list) throws Exception {
        // The list is looked up inside the tab's container on each call, through top, so the
        // newest fragment's view is used.
        View tab = top().getView().findViewById(container);
        View view = tab.findViewById(list);
        // A pull-to-refresh widget wraps the real ListView, which getRefreshableView returns; a
        // plain ListView is used as it is.
        return view instanceof KtvPullToRefreshListView ? ((KtvPullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with headers or footers wraps its adapter, so the inner adapter is taken to index
        // rows without header offsets.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The texts of the row's view of that id, as the list draws it. */
    private static String text(ListView list, int position, int id) {
        // Asks the adapter for a fresh row with no convertView, so the text is what getView binds
        // for that position now.
        View row = rows(list).getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String opusNames(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows(list).getCount(); i++) {
            names.append(((LBSOpus) rows(list).getItem(i)).getOpusName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void thePopularTabShowsTheOpusesOfTheLevelNearestThePlaceFirstAndATapOpensOne() throws Exception {
        System.setProperty("ktv.location", "113.26,23.13,440100");
        // The location is 113.26,23.13 in city 440100. Opuses 1 and 3 are near it and opus 2 is
        // far away; opus 4 sits at the very point with ten gifts but must not be in the list.
        opus(1, 20031, "近", 1001, 5, 113.264, 23.129, 3);
        opus(2, 20032, "远", 1001, 5, 116.397, 39.909, 9);
        opus(3, 20033, "中", 1002, 5, 113.324, 23.106, 1);
        opus(4, 20033, "名人", 1002, 5, 113.26, 23.13, 10);
        launch("ktv://kanchang?id=2006&kanchangparams=20062");
        final ListView list = tabList(R.id.ktv_lbs_popular_container, R.id.ktv_recommend_grid_gift);
        await(() -> "近 中 远".equals(opusNames(list)));
        // The nearest opus shows 424m and the far one 1888.9km, in metres below a kilometre and in
        // km with one decimal above it.
        assertEquals("424m", text(list, 0, R.id.ktv_opus_song_distance));
        assertEquals("1888.9km", text(list, 2, R.id.ktv_opus_song_distance));

        // Row 1 is opus 3 by player 20033; tapping it must open PlayOpusFragment with those two
        // ids as arguments.
        rows(list).getView(1, null, list).performClick();
        Fragment page = top();
        assertTrue(page instanceof PlayOpusFragment);
        assertEquals(3, page.getArguments().getLong("PLAY_OPUS_ID_KEY"));
        assertEquals(20033, page.getArguments().getInt("PLAY_OWNER_ID_KEY"));
    }

    @Test
    public void withoutAPositionThePopularTabShowsTheLevelByHeatAndSaysLocationIsOff() throws Exception {
        // With no ktv.location, the order goes by heat, nine gifts before three, and a toast says
        // that location is off.
        opus(1, 20031, "一", 1001, 5, 113.264, 23.129, 3);
        opus(2, 20032, "九", 1001, 5, 116.397, 39.909, 9);
        launch("ktv://kanchang?id=2006&kanchangparams=20062");
        final ListView list = tabList(R.id.ktv_lbs_popular_container, R.id.ktv_recommend_grid_gift);
        await(() -> "九 一".equals(opusNames(list)));
        assertEquals("定位服务未开启，无法查看附近的作品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        System.setProperty("ktv.location", "113.26,23.13,440100");
        // Fifty opuses spaced 0.001 degrees of longitude apart, each with one gift. The first load
        // must hold 48, and the wait also requires the distances to be filled in.
        for (int i = 1; i <= 50; i++) {
            opus(i, 20031, "o" + i, 1001, 5, 113.26 + i * 0.001, 23.13, 1);
        }
        launch("ktv://kanchang?id=2006&kanchangparams=20062");
        final ListView list = tabList(R.id.ktv_lbs_popular_container, R.id.ktv_recommend_grid_gift);
        await(() -> rows(list).getCount() == 48 && ((LBSOpus) rows(list).getItem(0)).getDistance() > 0);

        // The scroll is simulated through the list's own listener: a touch scroll, then first
        // visible 40, 9 visible and 49 in total, so 40 + 9 reaches the end and the next page loads
        // the last two opuses.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScroll(list, 40, 9, 49);
        await(() -> rows(list).getCount() == 50);
        assertEquals("o50", ((LBSOpus) rows(list).getItem(49)).getOpusName());
    }

    @Test
    public void aTabLeftWhileItLoadsDoesNotStopThePullDownOfTheTabShownAgain() throws Exception {
        System.setProperty("ktv.location", "113.26,23.13,440100");
        opus(1, 20031, "近", 1001, 5, 113.264, 23.129, 3);
        launch("ktv://kanchang?id=2006&kanchangparams=20062");
        final ListView list = tabList(R.id.ktv_lbs_popular_container, R.id.ktv_recommend_grid_gift);
        await(() -> rows(list).getCount() == 1 && ((LBSOpus) rows(list).getItem(0)).getDistance() > 0);

        View page = top().getView();
        // Switching to level two and back while level one may still be loading; a new opus is then
        // added, and a pull-down must still reload to show it.
        page.findViewById(R.id.ktv_heat_level_two).performClick();
        page.findViewById(R.id.ktv_heat_level_one).performClick();
        opus(3, 20033, "中", 1002, 5, 113.324, 23.106, 3);
        ((KtvPullToRefreshListView) list.getParent()).setRefreshing();
        await(() -> "近 中".equals(opusNames(list)));
    }

    @Test
    public void theWealthTabShowsTheCityBoardsAndAPickedCityReloadsThem() throws Exception {
        // Gifts of 1000, 500, 300 and 900 coins sent 1, 2, 72 and 240 hours ago by four different
        // players.
        gift(20033, 1, 1, 1000, 1);
        gift(20031, 1, 1, 500, 2);
        gift(20032, 1, 1, 300, 72);
        gift(10001, 1, 1, 900, 240);
        System.setProperty("ktv.location", "113.26,23.13,440100");
        launch("ktv://kanchang?id=2006&kanchangparams=20061");
        final ListView boards = tabList(R.id.ktv_lbs_wealth_container, R.id.ktv_rank_wealth_list);
        await(() -> rows(boards).getCount() == 3);
        // The first board's users must read 小林.
        assertEquals("小林", text(boards, 0, R.id.ktv_wealth_rank_users));

        // Opening the city tab shows the located city. After group 1 is expanded, flat position 2
        // is clicked to pick a city, which reloads the boards and saves the pick first in
        // keySelectCityHistory as code_name.
        top().getView().findViewById(R.id.ktv_lbs_tab_city).performClick();
        assertEquals("定位城市：广州", ((TextView) top().getView().findViewById(R.id.ktv_lbs_located_city)).getText().toString());
        ExpandableListView cities = (ExpandableListView) top().getView().findViewById(R.id.ktv_lbs_city_list);
        cities.expandGroup(1);
        cities.performItemClick(new View(activity), 2, 0);
        // The reloaded boards must show 晓雨, then 晓雨 and 阿杰, then 我, 晓雨 and 阿杰, with names joined
        // by 、.
        await(() -> rows(boards).getCount() == 3 && text(boards, 0, R.id.ktv_wealth_rank_users).equals("晓雨"));
        assertEquals("晓雨、阿杰", text(boards, 1, R.id.ktv_wealth_rank_users));
        assertEquals("我、晓雨、阿杰", text(boards, 2, R.id.ktv_wealth_rank_users));
        assertEquals("440100_广州", PrefUtil.getStringList("keySelectCityHistory").get(0));
    }

    private static String popupText(int id) {
        // Reads a view from the latest popup window the shadow application recorded, so it is
        // called right after the click that opens the popup.
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void theRuleAndTipsButtonsExplainHeatAndBoards() throws Exception {
        launch("ktv://kanchang?id=2006&kanchangparams=20061");
        final ListView boards = tabList(R.id.ktv_lbs_wealth_container, R.id.ktv_rank_wealth_list);
        await(() -> rows(boards).getCount() == 3);
        // Row 2's tips button opens one popup; the popular tab's help button later opens another,
        // read through its own text view.
        rows(boards).getView(2, null, boards).findViewById(R.id.ktv_wealth_rank_tips).performClick();
        assertEquals("按最近三十天送礼花费的唱币排名", popupText(R.id.ktv_tooltips));

        top().getView().findViewById(R.id.ktv_lbs_tab_popular).performClick();
        top().getView().findViewById(R.id.ktv_lbs_gift_help).performClick();
        assertEquals("礼物可增加热度a，冲进更高更强区", popupText(R.id.tips_text));
    }

    @Test
    public void aBoardOpensWithAllItsPlayersInRankOrder() throws Exception {
        gift(20033, 1, 1, 1000, 30);
        gift(20031, 1, 1, 500, 2);
        // Only two players are kept, both in city 110100, with gifts 30 and 2 hours old. Tapping
        // board row 1 must open a page that ranks them 1 and 2 under the title asserted below.
        only("players", "[{\"playerId\": 20033, \"nickName\": \"小林\", \"cityCode\": 110100},"
                + " {\"playerId\": 20031, \"nickName\": \"晓雨\", \"cityCode\": 110100}]");
        launch("ktv://kanchang?id=2006&kanchangparams=20061");
        final ListView boards = tabList(R.id.ktv_lbs_wealth_container, R.id.ktv_rank_wealth_list);
        await(() -> rows(boards).getCount() == 3);
        rows(boards).getView(1, null, boards).performClick();
        final LBSWealthStageRankFragment page = (LBSWealthStageRankFragment) top();
        final ListView list = (ListView) page.getView().findViewById(R.id.ktv_list_page_list);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("1  小林\n2  晓雨\n", texts(list));
        assertEquals("北京土豪周榜", page.getTitleDelegate().getTitleBar().getTitleView().getText().toString());
    }

    @Test
    public void aReceivedInvitationIsRefusedOrListenedToAndItsRowShowsTheAnswer() throws Exception {
        // Opus 7 by 10001 is what invitation 1 (status 2003) points to; invitation 2 (status 2001)
        // has no opus.
        opus(7, 10001, "夏夜", 1001, 5, 113.26, 23.13, 0);
        invite(1, 20031, 2003, 7);
        invite(2, 20032, 2001, 0);
        InviteSongMainFragment page = (InviteSongMainFragment) launch("ktv://kanchang?id=2010");
        final ListView list = (ListView) page.getView().findViewById(R.id.ktv_list_page_list);
        // Row 0 is invitation 2 and row 1 is invitation 1, as the refusal below shows.
        await(() -> list.getAdapter().getCount() == 2);

        View accepted = rows(list).getView(1, null, list);
        assertEquals("等待对方听歌", ((TextView) accepted.findViewById(R.id.ktv_receive_invite_song_status)).getText().toString());
        assertEquals("去听歌", ((TextView) accepted.findViewById(R.id.ktv_receive_invite_song_operate)).getText().toString());

        rows(list).getView(0, null, list).findViewById(R.id.ktv_receive_invite_song_refuse_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The refusal dialog's text field and its button share a parent; child 1 of that bar is
        // clicked to send the reason.
        ViewGroup bar = (ViewGroup) findEditText(dialog.getWindow().getDecorView()).getParent();
        findEditText(bar).setText("没空");
        bar.getChildAt(1).performClick();
        // Refusing must store status 2002, and row 0 then shows the refusal with the reason given.
        await(() -> inviteStatus(2) == 2002);
        assertEquals("已拒绝：没空", text(list, 0, R.id.ktv_receive_invite_song_status));

        // The accepted row was rendered before the refusal; its button must still open opus 7 in
        // PlayOpusFragment.
        accepted.findViewById(R.id.ktv_receive_invite_song_operate).performClick();
        await(() -> top() instanceof PlayOpusFragment);
        assertEquals(7, top().getArguments().getLong("PLAY_OPUS_ID_KEY"));
    }

    @Test
    public void aReusedInvitationRowKeepsNoBadgeOrButtonOfTheRowBefore() throws Exception {
        // One player with starFlag and one with the fx flags. Invitation 1 from the fx player has
        // status 2099, and invitation 2 from the star player has status 2001.
        only("players", "[{\"playerId\": 20031, \"nickName\": \"星\", \"starFlag\": 1},"
                + " {\"playerId\": 20032, \"nickName\": \"fx\", \"fxFlag\": 1, \"fxAnchorFlag\": 1}]");
        invite(1, 20032, 2099, 0);
        invite(2, 20031, 2001, 0);
        InviteSongMainFragment page = (InviteSongMainFragment) launch("ktv://kanchang?id=2010");
        final ListView list = (ListView) page.getView().findViewById(R.id.ktv_list_page_list);
        await(() -> list.getAdapter().getCount() == 2);
        View row = rows(list).getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ktv_auth_icon_star).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ktv_accept_invite_song_btn).getVisibility());
        // Passing the row back as convertView rebinds the same view for the other invitation, so
        // each badge and button must be set again. For status 2099 the star and the accept button
        // hide, and binding row 0 hides the fx badge again.
        row = rows(list).getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.ktv_auth_icon_star).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ktv_auth_icon_fx).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ktv_accept_invite_song_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ktv_receive_invite_state_info).getVisibility());
        assertEquals(View.GONE, rows(list).getView(0, row, list).findViewById(R.id.ktv_auth_icon_fx).getVisibility());
    }

    @Test
    public void theSameSongViewOpensTheTappedOpus() throws Exception {
        // Three opuses of song 1001 with 320, 150 and 12 listens, plus one of another song. The
        // page for opus 3 must show the other two of song 1001 with 晓雨's first, and leave the
        // third slot hidden.
        opus(1, 20031, "夏夜", 1001, 320, 113.26, 23.13, 0);
        opus(2, 20032, "夏夜", 1001, 150, 113.26, 23.13, 0);
        opus(3, 10001, "夏夜", 1001, 12, 113.26, 23.13, 0);
        opus(4, 20033, "远方", 1002, 999, 113.26, 23.13, 0);
        // type 99 only brings up the activity; the play page for opus 3 is then started through
        // FragmentRouter.
        launch("ktv://scheme?type=99");
        Bundle args = new Bundle();
        args.putLong("PLAY_OPUS_ID_KEY", 3);
        FragmentRouter.startFragment(PlayOpusFragment.class, args);
        final View page = top().getView();
        await(() -> page.findViewById(R.id.ktv_song_detal_recommend_layout2).getVisibility() == View.VISIBLE);
        assertEquals("晓雨", ((TextView) page.findViewById(R.id.ktv_tv_player_name1)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ktv_song_detal_recommend_layout3).getVisibility());

        page.findViewById(R.id.ktv_song_recommend_more).performClick();
        await(() -> top() instanceof SongDetailFragment);
        // The more button must open the song detail page with source "0"; going back returns to
        // the play page, whose views stay in use.
        assertEquals("0", top().getArguments().getString("source"));
        activity.onBackPressed();

        page.findViewById(R.id.ktv_iv_player_head2).performClick();
        // Tapping the second head must open a new PlayOpusFragment, told apart by its different
        // view, for opus 2.
        await(() -> top() instanceof PlayOpusFragment && top().getView() != page);
        assertEquals(2, top().getArguments().getLong("PLAY_OPUS_ID_KEY"));
    }
}
