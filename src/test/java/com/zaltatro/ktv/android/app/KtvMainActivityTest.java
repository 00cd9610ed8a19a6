package com.zaltatro.ktv.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zaltatro.ktv.android.Screens.top;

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
import com.zaltatro.ktv.android.song.activity.SongMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KtvMainActivityTest {

    public static class PageA extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }
    }

    public static class PageB extends Fragment {
    }

    static KtvMainActivity launch(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        KtvMainActivity activity = Robolectric.buildActivity(KtvMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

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
        launch("ktv://kanchang?id=2999&kanchangparams=1");
        assertTrue(logged("KtvMainActivity", "no entry for ktv://scheme?type=99"));
        assertTrue(logged("KtvMainActivity", "no entry for ktv://kanchang?id=2999"));
        assertTrue(ShadowLog.getLogsForTag("KtvMainEnterLogic").isEmpty());
        assertNull(top(activity));
    }

    @Test
    public void routerPushesPopsAndResetsTheStack() {
        KtvMainActivity activity = launch(null);
        Bundle args = new Bundle();
        args.putInt("n", 7);
        FragmentRouter.startFragment(PageA.class, args);
        View pageView = top(activity).getView();
        FragmentRouter.startFragment(PageB.class, null);
        assertTrue(top(activity) instanceof PageB);
        activity.onBackPressed();
        assertTrue(top(activity) instanceof PageA);
        assertSame(pageView, top(activity).getView());
        assertEquals(7, top(activity).getArguments().getInt("n"));

        FragmentRouter.startFragment(PageB.class, null);
        FragmentRouter.startMainFragment(PageB.class, null);
        assertTrue(top(activity) instanceof PageB);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
