package com.zaltatro.ktv.android.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zaltatro.ktv.android.Screens.top;
import static com.zaltatro.ktv.android.Screens.findText;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.app.StartApp;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.zone.activity.AlbumFullScreenFragment;
import com.zaltatro.ktv.android.zone.activity.FavoritesOpusFragment;
import com.zaltatro.ktv.android.zone.activity.KtvPicPreviewFullSreenActivity;
import com.zaltatro.ktv.android.zone.activity.MyKtvCardFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneAchievementFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneSettingFragment;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

/**
 * The zone as the app reaches it (the scheme link "2", or another screen with zone_player_id),
 * against the stand-in server, signed in as the seeded player 10001.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {

    /**
     * Base64 text, decoded into the bytes the gallery URI serves in ownerAddsAPhotoFromTheGallery.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAMCAIAAADkharWAAAAFUlEQVR42mPQqzUiCTGMahjVgB0BAGTupcHWZyETAAAAAElFTkSuQmCC";

    private KtvServer server;

    /**
     * Set by launch; every test calls launch, directly or through openZone, before the helpers
     * that read it.
     */
    private KtvMainActivity activity;

    @Before
    public void start() throws Exception {
        server = KtvServer.start();
        server.store.reset();
        // 20002 and 20003 follow 10001, and 10001 follows 20002. The owner therefore shows 2 fans
        // and 1 follow, and since 20002 and 10001 follow each other, the guest page shows 互相关注.
        server.store.put("follows", "[{userId:20002,targetId:10001},{userId:20003,targetId:10001},{userId:10001,targetId:20002}]");
        System.setProperty("ktv.player.id", "10001");
        AccountService.signIn();
    }

    @After
    public void signOut() {
        // Cleared even when a test set it again partway through, as the signed-out test does.
        System.clearProperty("ktv.player.id");
        AccountService.signOut();
    }

    private void launch(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class);
        if (link != null) {
            // Without a link the intent carries no action or data.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        activity = Robolectric.buildActivity(KtvMainActivity.class, intent).setup().get();
    }

    /** Opens the zone as the other screens do. */
    private void openZone(int playerId) {
        launch("ktv://scheme?type=99");
        Bundle bundle = new Bundle();
        bundle.putInt("zone_player_id", playerId);
        // Routed only after the activity is set up, since the page is placed into it.
        FragmentRouter.startFragment(ZoneHomeFragment.class, bundle);
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round moves the looper clock 50 ms and sleeps 20 ms, so 250 rounds give 12.5 s of
        // looper time and 5 s of sleep. The condition is checked only after the first idle, so
        // even one that already holds costs a round.
        for (int i = 0; i < 250; i++) {
            // the image loader hands its images over 100 ms late
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Throws an AssertionError, so a timeout fails the test the way an assertion does.
        throw new AssertionError("not shown in time");
    }

    private void waitForText(final String text) throws Exception {
        waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Idles first so pending layout and posted work settle; the assertion fails if no click
        // listener ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(id).performClick());
    }

    private void back() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectTab(int index) {
        // Tabs are the children of the tab layout in order; in these tests index 1 is the forwards
        // tab and index 2 the album tab.
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.ktv_zone_tab_layout);
        tabs.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tabTitle(int index) {
        // Compares the whole text of the child view, which the tests expect to end in the count
        // and a closing parenthesis.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.ktv_zone_tab_layout)).getChildAt(index)).getText().toString();
    }

    @Test
    public void ownersZoneShowsWhatTheStoreAndTheLocalStoreHold() throws Exception {
        // One local recording for 10001, shown later as the local song count 1.
        new LocalSongDao(RuntimeEnvironment.getApplication()).insertLocalSong(
                new Gson().fromJson("{userId:10001,songId:1,recordFile:'/r.m4a'}", LocalSongInfo.class));
        // playerid equals the signed-in player, so the owner's view opens: guest buttons are
        // hidden and the beans red point is shown.
        launch("ktv://scheme?type=2&playerid=10001");
        waitForText("小K");
        // The header values asserted next are read without waiting, so both of these are awaited
        // first.
        waitFor(() -> "52000".equals(text(R.id.ktv_zone_home_beans_num)) && tabTitle(0).equals("3)"));
        assertEquals("2", text(R.id.ktv_zone_fans_count_text));
        assertEquals("1", text(R.id.ktv_zone_follow_count_text));
        assertEquals("62%", text(R.id.ktv_zone_match_percentage_text));
        assertEquals("40%", text(R.id.ktv_zone_judges_percentage_text));
        assertEquals("300", text(R.id.ktv_zone_home_money_currency_num));
        assertEquals("明星认证", text(R.id.ktv_zone_auth_info_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ktv_match_honor_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ktv_zone_head_guest_btn_layout).getVisibility());
        waitFor(() -> "1".equals(text(R.id.ktv_zone_home_local_song_num)));
        assertEquals("2)", tabTitle(1));
        assertEquals("2)", tabTitle(2));
        waitForText("夏夜");
        // beans past the lowest count since the last visit
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ktv_zone_home_beans_red_point).getVisibility());

        // the title fades in as the header scrolls away
        View title = activity.findViewById(R.id.ktv_common_title_text);
        // Scrolled by half the title's height, the title's alpha is 0.5, within 0.05.
        activity.findViewById(R.id.ktv_zone_home_scrollable).scrollTo(0, title.getHeight() / 2);
        assertEquals(0.5f, title.getAlpha(), 0.05f);
    }

    @Test
    public void guestsZoneShowsTheirProfileFollowRelationAndMenu() throws Exception {
        openZone(20002);
        waitForText("阿花");
        waitFor(() -> "互相关注".equals(text(R.id.ktv_zone_head_follow_btn)));
        assertEquals("繁星主播认证", text(R.id.ktv_zone_auth_info_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ktv_zone_head_guest_btn_layout).getVisibility());
        // The menu pager is not in the guest's page at all, so findViewById gives null.
        assertEquals(null, activity.findViewById(R.id.ktv_zone_home_menu_pager));
        waitFor(() -> tabTitle(0).equals("2)") && tabTitle(2).equals("1)"));

        click(R.id.ktv_common_title_three_point_more);
        // On a guest's page the three-point button opens a popup window, whereas the owner gets
        // the settings page.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(findText(menu, "邀她唱歌"));
        findText(menu, "查看资料").performClick();
        // The profile page receives the guest's id under guest_user_id.
        assertEquals(20002, top(activity).getArguments().getInt("guest_user_id"));
    }

    @Test
    public void signedOutViewOffersLogin() throws Exception {
        System.clearProperty("ktv.player.id");
        AccountService.signOut();
        // With no one signed in, player id 0 shows the login layout and hides the scrollable zone.
        openZone(0);
        waitFor(() -> activity.findViewById(R.id.not_login_layout).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.ktv_zone_home_scrollable).getVisibility());

        // Set before the tap so that, once signed in, the zone loads player 10001, whose nickname
        // is then awaited.
        System.setProperty("ktv.player.id", "10001");
        click(R.id.not_login_layout_button);
        waitForText("小K");
        assertEquals(View.GONE, activity.findViewById(R.id.not_login_layout).getVisibility());
    }

    @Test
    public void headerOpensItsPagesWithWhatTheyNeed() throws Exception {
        launch("ktv://scheme?type=2&playerid=10001");
        waitFor(() -> "2".equals(text(R.id.ktv_zone_fans_count_text)));

        click(R.id.ktv_zone_head_img);
        // The head image starts the preview activity with the head image's url; building that
        // activity from the same intent checks that the picture loads.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(KtvPicPreviewFullSreenActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("url").endsWith("/img?name=head1"));
        Activity pictures = Robolectric.buildActivity(KtvPicPreviewFullSreenActivity.class, preview).setup().get();
        final ImageView picture = (ImageView) ((ViewGroup) pictures.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        click(R.id.ktv_zone_home_userinfo_layout);
        assertTrue(top(activity) instanceof MyKtvCardFragment);
        assertEquals("小K", text(R.id.ktv_zone_card_nick));
        assertEquals("明星认证", text(R.id.ktv_zone_card_auth));
        // Each back returns to the zone, and the next view is awaited until it shows again before
        // it is clicked.
        back();

        waitFor(() -> activity.findViewById(R.id.ktv_match_honor_icon).isShown());
        click(R.id.ktv_match_honor_icon);
        assertTrue(top(activity) instanceof ZoneAchievementFragment);
        // The achievements page lists six lines, matched here as one text.
        waitForText("成就：4\n竞赛勋章：亚军\n判官等级：2\n判官勋章：1\n财富勋章：0\n荣誉勋章：1");
        back();

        waitFor(() -> activity.findViewById(R.id.ktv_zone_fans_layout).isShown());
        click(R.id.ktv_zone_fans_layout);
        // Compared by class name; the fans page gets the zone owner's id as user_id.
        assertEquals("com.zaltatro.android.userCenter.OtherFansListFragment", top(activity).getClass().getName());
        assertEquals(10001, top(activity).getArguments().getInt("user_id"));
        back();

        waitFor(() -> activity.findViewById(R.id.ktv_zone_home_accompaniment).isShown());
        click(R.id.ktv_zone_home_accompaniment);
        assertTrue(top(activity) instanceof SongMainFragment);
        // Accompaniment opens the song page on tab index 1.
        assertEquals(1, top(activity).getArguments().getInt(KtvIntent.SELECT_TAB_INDEX));
        back();

        waitFor(() -> activity.findViewById(R.id.ktv_zone_home_money_currency).isShown());
        click(R.id.ktv_zone_home_money_currency);
        assertTrue(top(activity) instanceof MyPropertyFragment);
        // Coins open the property page with flag 1; beans, below, open it with flag 0.
        assertEquals(1, top(activity).getArguments().getInt(MyPropertyFragment.SHOW_FLAG_KEY));
        back();

        // the beans page seen, the red dot goes
        waitFor(() -> activity.findViewById(R.id.ktv_zone_home_money_beans).isShown());
        click(R.id.ktv_zone_home_money_beans);
        assertEquals(0, top(activity).getArguments().getInt(MyPropertyFragment.SHOW_FLAG_KEY));
        back();
        waitFor(() -> activity.findViewById(R.id.ktv_zone_home_beans_red_point).getVisibility() == View.GONE);
    }

    @Test
    public void guestsTabTitlesFollowTheStoreWhenTheZoneShowsAgain() throws Exception {
        openZone(20002);
        waitFor(() -> tabTitle(2).equals("1)"));
        // A second album row for 20002, added while the zone is open.
        server.store.put("albums", "{albumId:9,playerId:20002,url:'img?name=photo2',time:1800000000}");
        // Going to the fans page and back makes the zone show again, which is what moves the album
        // title from 1) to 2).
        click(R.id.ktv_zone_fans_layout);
        back();
        waitFor(() -> tabTitle(2).equals("2)"));
    }

    @Test
    public void ownersEmptyForwardsOfferToFindSongs() throws Exception {
        // With the forwards table empty, the owner's forwards tab shows the empty text and its
        // find-songs link.
        server.store.table("forwards").clear();
        launch("ktv://scheme?type=2&playerid=10001");
        waitForText("小K");
        selectTab(1);
        waitForText("你还没有转发过作品");
        findText(activity.getWindow().getDecorView(), "去找歌").performClick();
        assertEquals("com.zaltatro.ktv.android.recommend.fragment.LBSOpusFragment", top(activity).getClass().getName());
        assertEquals(1, top(activity).getArguments().getInt("RECOMMEND_TYPE"));
        // the nearby page's first answer comes in before the next test starts
        waitFor(() -> "定位服务未开启，无法查看附近的作品".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownersMoreOpensSettingsAndTheBookmarks() throws Exception {
        launch("ktv://scheme?type=2&playerid=10001");
        waitFor(() -> "52000".equals(text(R.id.ktv_zone_home_beans_num)));
        click(R.id.ktv_common_title_three_point_more);
        assertTrue(top(activity) instanceof ZoneSettingFragment);
        assertEquals("我发起的邀唱（3）", text(R.id.ktv_zone_page_line1));
        assertEquals("我收到的邀唱（5）", text(R.id.ktv_zone_page_line2));
        assertEquals("我的收藏（2）", text(R.id.ktv_zone_page_line3));
        click(R.id.ktv_zone_page_line3);
        assertTrue(top(activity) instanceof FavoritesOpusFragment);
        waitFor(() -> ((ListView) top(activity).getView().findViewById(R.id.ktv_zone_opus_list)).getCount() == 2);
        waitForText("晚风");
    }

    @Test
    public void forwardsTabPagesOnByTheLastOpusIdUntilAnEmptyPage() throws Exception {
        // 40 forwards by 20003 with times from 1000 down to 961, so 转发0 is the newest and is shown
        // first.
        for (int i = 0; i < 40; i++) {
            server.store.put("opuses", "{opusId:" + (40000 + i) + ",playerId:20002,opusName:'转发" + i
                    + "',opusType:0,score:'80',listenNum:1,createTime:1,opusHash:'f'}");
            server.store.put("forwards", "{playerId:20003,opusId:" + (40000 + i) + ",time:" + (1000 - i) + "}");
        }
        openZone(20003);
        waitForText("老王");
        selectTab(1);
        final KtvPullToRefreshListView list = (KtvPullToRefreshListView) activity.findViewById(R.id.ktv_zone_forward_opus_list);
        // The adapter count runs one above the forwards shown: 21 after the first page of 20, and
        // 41 after the second.
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 21);
        waitForText("转发0");
        scrollToEnd(list.getRefreshableView());
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 41);
        // The third request returns nothing, sets mLoadFinish and leaves the count at 41, while
        // the tab title shows the full 40.
        scrollToEnd(list.getRefreshableView());
        waitFor(() -> list.mLoadFinish);
        assertEquals(41, list.getRefreshableView().getAdapter().getCount());
        assertEquals("40)", tabTitle(1));
    }

    /** The user flings the list to its end. */
    private static void scrollToEnd(ListView list) throws Exception {
        // Reaches the list's own scroll listener through the private AbsListView field and feeds
        // it a fling. It then feeds a scroll whose first visible item plus visible count equals
        // the total; with 21 items, that is onScroll(list, 20, 1, 21).
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        listener.onScroll(list, list.getCount() - 1, 1, list.getCount());
    }

    @Test
    public void forwardsThatCantBeLoadedOfferARetry() throws Exception {
        // The forward points at opus 49999, which is absent from opuses, so the tab shows the
        // retry text; once the opus is added, tapping the error area loads it.
        server.store.put("forwards", "{playerId:20003,opusId:49999,time:1}");
        openZone(20003);
        waitForText("老王");
        selectTab(1);
        waitForText("获取转发列表失败, 点击重试");
        server.store.put("opuses", "{opusId:49999,playerId:20002,opusName:'补上',opusType:0,score:'1',listenNum:1,createTime:1,opusHash:'x'}");
        activity.findViewById(R.id.ktv_zone_forward_opus_emptyview).findViewById(R.id.ktv_emptylayout_view_error_wrap).performClick();
        waitForText("补上");
    }

    @Test
    public void albumPhotoOpensFullScreenAndIsSavedIntoItsFolder() throws Exception {
        StartApp.setUpDevice();
        launch("ktv://scheme?type=2&playerid=10001");
        waitForText("小K");
        selectTab(2);
        final GridView grid = (GridView) activity.findViewById(R.id.ktv_zone_album_grid);
        waitFor(() -> grid.getCount() == 2);
        // A row view built with the grid as parent is passed as the clicked view for item 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(top(activity) instanceof AlbumFullScreenFragment);
        final View photo = activity.findViewById(R.id.photo);
        waitFor(() -> ((ImageView) photo).getDrawable() instanceof BitmapDrawable);

        photo.performLongClick();
        // The save folder comes from BitmapUtil, and the long click must leave exactly one .jpg
        // file there.
        final File folder = new File(BitmapUtil.getSaveDirectory(activity));
        waitFor(() -> folder.list() != null && folder.list().length == 1);
        assertTrue(folder.list()[0].endsWith(".jpg"));
    }

    @Test
    public void ownerAddsAPhotoFromTheGallery() throws Exception {
        launch("ktv://scheme?type=2&playerid=10001");
        waitForText("小K");
        selectTab(2);
        waitFor(() -> ((GridView) activity.findViewById(R.id.ktv_zone_album_grid)).getCount() == 2);
        click(R.id.ktv_zone_album_add);
        // The add button starts ACTION_GET_CONTENT for a result. The test registers the PNG bytes
        // for a content URI and hands that URI back as the result, as a gallery would.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://gallery/photo/1");
        shadowOf(activity.getContentResolver()).registerInputStream(image,
                new ByteArrayInputStream(Base64.getDecoder().decode(PNG)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

        // The new photo shows as a third grid item and in the tab title, and the last albums row
        // belongs to 10001.
        waitFor(() -> ((GridView) activity.findViewById(R.id.ktv_zone_album_grid)).getCount() == 3);
        assertEquals("3)", tabTitle(2));
        JsonObject added = server.store.table("albums").get(server.store.table("albums").size() - 1);
        assertEquals(10001, added.get("playerId").getAsInt());
    }
}
