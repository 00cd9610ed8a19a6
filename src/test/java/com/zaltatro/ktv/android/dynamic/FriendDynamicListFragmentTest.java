/*
 * Drives FriendDynamicListFragment in a Robolectric-built KtvMainActivity, signed in as player
 * 10001, against a KtvServer whose store each test resets and then seeds with follows, opuses or
 * contact friends. Setup runs in a set order: the store is reset, the player is signed in, the
 * fake contacts provider is registered, and only then is the activity built. Each test opens the
 * feed through FragmentRouter and polls with waitFor until the server's rows arrive. It then reads
 * freshly built row views through the list's unwrapped adapter and checks the store for what the
 * taps wrote. Teardown closes the activity before it releases the shared PlayerManager and signs
 * out.
 */
package com.zaltatro.ktv.android.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zaltatro.ktv.android.Screens.close;
import static com.zaltatro.ktv.android.Screens.top;
import static com.zaltatro.ktv.android.Screens.findText;
import static com.zaltatro.ktv.android.Screens.waitFor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.app.StartApp;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.framework.service.PlayerManager;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The friend feed as a user drives it against the stand-in server, signed in as player 10001:
 * the opuses of the players he follows, page by page; playing one in the mini player; finding
 * friends among the phone contacts and following one.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendDynamicListFragmentTest {

    /** The phone's contacts: 周曲 (player 20043) and someone who does not use the app. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true lets Robolectric's buildContentProvider(...).create finish and register
         * this provider under the contacts authority.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow needs exactly as many values as the projection has columns, so
            // only a query asking for two columns gets these rows. It gets them whatever URI,
            // selection or order it passes.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first number carries dashes and the second is plain digits. Only the first
            // contact is expected to be found as a player:
            // contactImportFromTheEmptyFeedReportsTheFriendsFound expects one friend, 20043.
            cursor.addRow(new Object[] {"小周", "138-0000-0043"});
            cursor.addRow(new Object[] {"路人", "13900000000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write operations change nothing, so the contact list stays these two rows for
            // the whole test.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private KtvServer server;

    private KtvMainActivity activity;

    /**
     * Kept so that teardown can close the activity. It stays null if setup throws before the
     * activity is built, which is why signOut checks it.
     */
    private org.robolectric.android.controller.ActivityController<KtvMainActivity> controller;

    @Before
    public void start() throws Exception {
        server = KtvServer.start();
        // The store is reset so that follows, opuses or comments written by an earlier test do not
        // change the row counts asserted here.
        server.store.reset();
        System.setProperty("ktv.player.id", "10001");
        AccountService.signIn();
        StartApp.setUpDevice();
        // Registered before the activity is built, so the feed's contact query finds this provider
        // and not an empty one.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        controller = Robolectric.buildActivity(KtvMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void signOut() throws Exception {
        if (controller != null) {
            close(controller);
        }
        // PlayerManager is a singleton, so playback started by
        // aRowPlaysInTheMiniPlayerWhoseTitleOpensThePlayPage would otherwise carry into the next
        // test.
        PlayerManager.getInstance().release();
        System.clearProperty("ktv.player.id");
        AccountService.signOut();
    }

    private ListView list() {
        return ((KtvPullToRefreshListView) activity.findViewById(R.id.ktv_dynamic_opus_list)).getRefreshableView();
    }

    private Adapter rows() {
        // The ListView wraps its adapter in a HeaderViewListAdapter because of its header or
        // footer views. Unwrapping it makes getCount and positions cover only the opus rows, so
        // the page sizes below (20, 27) count opuses alone.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private View row(int position) {
        // Builds a new view with no convertView, so rows outside the laid-out area can be checked,
        // and each call reflects the adapter's current data.
        return rows().getView(position, null, list());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void openFeed() {
        FragmentRouter.startFragment(FriendDynamicListFragment.class, null);
        // Runs the pending fragment transaction on the main looper, so the feed fragment exists
        // before any waitFor polls its list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean follows(long target) {
        // Scans every follows row and returns true only for a row whose userId is 10001 and whose
        // targetId matches.
        for (JsonObject row : server.store.table("follows")) {
            if (row.get("userId").getAsLong() == 10001 && row.get("targetId").getAsLong() == target) {
                return true;
            }
        }
        return false;
    }

    private void follow(long target) {
        // Seeds the follow directly in the store. Tests call it before openFeed so the first load
        // already includes that player's opuses.
        server.store.put("follows", "{userId:10001,targetId:" + target + "}");
    }

    @Test
    public void theFeedShowsFriendsOpusesNewestFirstAndPagesOn() throws Exception {
        follow(20041);
        for (int i = 1; i <= 25; i++) {
            // Opus ids run from 31001 to 31025, and createTime rises with i, so opus 25 is the
            // newest. With 20 rows on the first page, 5 of them are left for the next page.
            server.store.put("opuses", "{opusId:" + (31000 + i) + ",playerId:20041,opusName:'歌" + i + "',opusType:0,"
                    + "score:'80',listenNum:" + i + ",createTime:" + (1700600000000L + i) + ",opusHash:'o" + (31000 + i) + "',songId:1001}");
        }
        openFeed();
        waitFor("the first page", () -> rows().getCount() == 20);
        assertEquals("歌25", text(row(0), R.id.ktv_dynamic_item_opus));
        // The singer's name comes from player 20041's profile, not from the opus row seeded here.
        assertEquals("林唱", text(row(0), R.id.ktv_dynamic_item_name));

        // scrolled to the end (again while a refresh still runs): the 25 new opuses and the seeded
        // 海边 and 晚风 of 林唱; 苏音 is not followed
        waitFor("the next page", () -> {
            ListView list = list();
            // Robolectric's shadow exposes the listener the list registered, so the test can call
            // it by hand without real touch events.
            AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            // First visible 0 and visible count equal to total count make the last visible row the
            // last row, which reads as scrolled to the end. The call is repeated on every poll
            // until the count reaches 27 (20 + 5 + 2).
            scroll.onScroll(list, 0, list.getCount(), list.getCount());
            return rows().getCount() == 27;
        });
        // Row 26 is the last of the 27, the oldest of the seeded opuses.
        assertEquals("晚风", text(row(26), R.id.ktv_dynamic_item_opus));
    }

    @Test
    public void aRowPlaysInTheMiniPlayerWhoseTitleOpensThePlayPage() throws Exception {
        follow(20041);
        openFeed();
        // Two rows, because with only 20041 followed the feed holds just that player's two seeded
        // opuses.
        waitFor("the feed", () -> rows().getCount() == 2);
        assertTrue(row(0).findViewById(R.id.ktv_dynamic_item_play).performClick());
        waitFor("the opus playing", () -> PlayerManager.getInstance().getPlayState() == 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ktv_dynamic_float_container).getVisibility());
        TextView title = (TextView) activity.findViewById(R.id.ktv_dynamic_float_title);
        // The floating title shows the opus name of row 0, the opus that was started.
        assertEquals("海边", title.getText().toString());

        assertTrue(title.performClick());
        waitFor("the play page", () -> top(activity) instanceof PlayOpusFragment);
        // The play page receives opus 30041 under PLAY_OPUS_ID_KEY, the same key
        // PlayOpusFragmentTest.openOverMainPage uses.
        assertEquals(30041, top(activity).getArguments().getLong("PLAY_OPUS_ID_KEY"));
    }

    @Test
    public void contactImportFromTheEmptyFeedReportsTheFriendsFound() throws Exception {
        // Nothing is followed here, so the feed loads empty and shows the import button.
        openFeed();
        // Found once, straight away. The view already exists but stays hidden until the empty
        // state shows, hence the wait on isShown.
        View importButton = findText(activity.getWindow().getDecorView(), "一键导入通讯录好友");
        waitFor("the empty feed", () -> importButton.isShown());
        assertTrue(importButton.performClick());
        // getLatestDialog is null until the import answer comes back and a dialog is shown, so
        // both checks sit inside the poll.
        waitFor("the import result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1位通讯录好友，好友动态不再错过",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ktv_import_result_message));
        // The import writes one contactFriends row per contact who is a player, so the only row
        // points at 20043.
        JsonObject found = server.store.table("contactFriends").get(0);
        assertEquals(20043, found.get("targetId").getAsInt());

    }

    @Test
    public void aContactsOpusOffersFollowingHimThroughTheServer() throws Exception {
        follow(20041);
        // Seeded as an imported contact friend who is not followed, so the feed shows 20043's opus
        // with a contact label.
        server.store.put("contactFriends", "{userId:10001,targetId:20043,contactName:'小周'}");
        openFeed();
        // Three rows: 20041's two opuses plus 20043's one, which is the newest since it comes
        // first.
        waitFor("the feed", () -> rows().getCount() == 3);
        assertEquals("归途", text(row(0), R.id.ktv_dynamic_item_opus));
        assertEquals("通讯录好友 小周 · 关注", text(row(0), R.id.ktv_dynamic_item_contact));
        // Row 1 belongs to the followed player 20041, so its contact label is hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.ktv_dynamic_item_contact).getVisibility());

        assertTrue(row(0).findViewById(R.id.ktv_dynamic_item_contact).performClick());
        // Idling lets the popup opened by the click show before the test reads the application's
        // latest popup window.
        shadowOf(Looper.getMainLooper()).idle();
        View followView = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ktv_contact_follow);
        assertTrue(followView.performClick());
        // Polls the store until the follow of 20043 by 10001 that the tap sent has been written.
        waitFor("the follow", () -> follows(20043));
    }

}
