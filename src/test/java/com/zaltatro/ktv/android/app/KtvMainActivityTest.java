/*
 * Robolectric tests of KtvMainActivity: which entry a launch link runs, how FragmentRouter pushes,
 * pops and resets pages, and how the tab bar and tabs behave with a local KtvServer and a
 * signed-in or signed-out account. launch builds the activity from an optional ACTION_VIEW link
 * and drains the main looper. The tests that sign in set the ktv.player.id system property first,
 * then clear it and sign out in finally, so later tests start signed out.
 */
package com.zaltatro.ktv.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zaltatro.ktv.android.Screens.close;
import static com.zaltatro.ktv.android.Screens.findText;
import static com.zaltatro.ktv.android.Screens.tap;
import static com.zaltatro.ktv.android.Screens.top;
import static com.zaltatro.ktv.android.Screens.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.dynamic.FriendDynamicListFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KtvMainActivityTest {

    /**
     * Has a view of its own, so the router test can check that the same view instance comes back
     * after a pop.
     */
    public static class PageA extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }
    }

    /**
     * Has no view; it only needs to be a distinct page class on top of the stack.
     */
    public static class PageB extends Fragment {
    }

    /**
     * A null link launches the plain activity; otherwise the link becomes the intent's data with
     * ACTION_VIEW. Idling after setup runs the work the activity posted while starting, so its
     * first page is in place when this returns.
     */
    static KtvMainActivity launch(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        KtvMainActivity activity = Robolectric.buildActivity(KtvMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * True when any log line under the tag contains msg. Because it matches a substring, extra
     * text around msg is allowed.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void schemeLinkRunsItsEntry() {
        // Type 10 leads to the same main entry as a launch without a link.
        launch("ktv://scheme?type=10");
        assertTrue(logged("KtvMainEnterLogic", "enter ktv main"));
    }

    @Test
    public void noLinkRunsTheMainEntry() {
        KtvMainActivity activity = launch(null);
        assertTrue(logged("KtvMainEnterLogic", "enter ktv main"));
        assertTrue(top(activity) instanceof SongMainFragment);
    }

    @Test
    public void unknownIdOnlyLogs() {
        KtvMainActivity activity = launch("ktv://scheme?type=99");
        // A second activity, launched only for its log line. The extra kanchangparams parameter is
        // not in the checked message, which still matches as a substring.
        launch("ktv://kanchang?id=2999&kanchangparams=1");
        assertTrue(logged("KtvMainActivity", "no entry for ktv://scheme?type=99"));
        assertTrue(logged("KtvMainActivity", "no entry for ktv://kanchang?id=2999"));
        // Neither unknown link reaches the entry logic, and the first activity is left without a
        // page.
        assertTrue(ShadowLog.getLogsForTag("KtvMainEnterLogic").isEmpty());
        assertNull(top(activity));
    }

    @Test
    public void routerPushesPopsAndResetsTheStack() {
        KtvMainActivity activity = launch(null);
        Bundle args = new Bundle();
        args.putInt("n", 7);
        FragmentRouter.startFragment(PageA.class, args);
        // Kept so that, after the pop, the test can check PageA's view is the same instance and
        // was not rebuilt.
        View pageView = top(activity).getView();
        FragmentRouter.startFragment(PageB.class, null);
        assertTrue(top(activity) instanceof PageB);
        activity.onBackPressed();
        assertTrue(top(activity) instanceof PageA);
        assertSame(pageView, top(activity).getView());
        // The arguments given at the push survive the push and pop of PageB.
        assertEquals(7, top(activity).getArguments().getInt("n"));

        FragmentRouter.startFragment(PageB.class, null);
        // startMainFragment after a push leaves PageB on top with an empty back stack, so back
        // cannot return to the pages that were below it.
        FragmentRouter.startMainFragment(PageB.class, null);
        assertTrue(top(activity) instanceof PageB);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backFromALinksOnlyPageClosesTheActivityWithoutTheBar() throws Exception {
        // Empties the server's store so data from earlier tests cannot affect this one; the player
        // id is set before signIn.
        KtvServer.start().store.reset();
        System.setProperty("ktv.player.id", "10001");
        AccountService.signIn();
        try {
            KtvMainActivity activity = launch("ktv://scheme?type=2&playerid=20041");
            View bar = activity.findViewById(R.id.ktv_main_tab_bar);
            // The bar is hidden on launch and is still hidden after back, and isFinishing shows
            // that back closed the activity instead of showing a tab page.
            assertEquals(View.GONE, bar.getVisibility());
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, bar.getVisibility());
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("ktv.player.id");
            AccountService.signOut();
        }
    }

    @Test
    public void theMainScreenOffersTheFeedAndTheOwnZone() throws Exception {
        KtvServer server = KtvServer.start();
        server.store.reset();
        // A follow of player 20041 by the signed-in player 10001, so the feed tab has that
        // player's opuses to list.
        server.store.put("follows", "{userId:10001,targetId:20041}");
        System.setProperty("ktv.player.id", "10001");
        AccountService.signIn();
        ActivityController<KtvMainActivity> controller = Robolectric.buildActivity(KtvMainActivity.class).setup();
        View screen = controller.get().getWindow().getDecorView();
        try {
            // Tabs are found by their shown label. The wait runs the main looper until the titles
            // of both followed opuses are shown, and fails if they never appear.
            tap(findText(screen, "动态"));
            waitFor("the opuses of 林唱", () -> findText(screen, "海边") != null && findText(screen, "晚风") != null);
            assertTrue(top(controller.get()) instanceof FriendDynamicListFragment);

            tap(findText(screen, "我的"));
            waitFor("the zone of 小K", () -> findText(screen, "小K") != null);

            // After signing out and clearing the id, the own-zone tab is expected to show the
            // sign-in prompt instead of the zone.
            AccountService.signOut();
            System.clearProperty("ktv.player.id");
            tap(findText(screen, "我的"));
            waitFor("the sign-in view", () -> findText(screen, "登录后查看你的个人空间") != null);
            // The id is set again before the sign-in button is tapped, and the wait then expects
            // the zone to come back.
            System.setProperty("ktv.player.id", "10001");
            tap(findText(screen, "登录"));
            waitFor("the zone of 小K", () -> findText(screen, "小K") != null);
        } finally {
            // close lets pending answers arrive before destroying the activity. Then the id and
            // the sign-in are cleared, as in the other signed-in test.
            close(controller);
            System.clearProperty("ktv.player.id");
            AccountService.signOut();
        }
    }
}
