package com.zaltatro.ktv.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.base.KanchangEntry;
import com.zaltatro.ktv.android.app.base.SchemeEntry;
import com.zaltatro.ktv.android.app.kanchang.ChorusTabEntry;
import com.zaltatro.ktv.android.app.kanchang.InviteSongMainEntry;
import com.zaltatro.ktv.android.app.kanchang.LbsOpusEntry;
import com.zaltatro.ktv.android.app.kanchang.OpusPlayEntry;
import com.zaltatro.ktv.android.app.kanchang.PlayerInviteSongEntry;
import com.zaltatro.ktv.android.app.kanchang.RecordSongEntry;
import com.zaltatro.ktv.android.app.kanchang.SingerEntry;
import com.zaltatro.ktv.android.app.kanchang.SongDetailEntry;
import com.zaltatro.ktv.android.app.kanchang.SongMainEntry;
import com.zaltatro.ktv.android.app.kanchang.ThemeListEntry;
import com.zaltatro.ktv.android.app.kanchang.ThemeTypeEntry;
import com.zaltatro.ktv.android.app.kanchang.WholeInviteSongEntry;
import com.zaltatro.ktv.android.app.scheme.ChorusMainEntry;
import com.zaltatro.ktv.android.app.scheme.InviteSongEntry;
import com.zaltatro.ktv.android.app.scheme.JudgesMainEntry;
import com.zaltatro.ktv.android.app.scheme.KtvMainEntry;
import com.zaltatro.ktv.android.app.scheme.MatchMainEntry;
import com.zaltatro.ktv.android.app.scheme.PlayOpusEntry;
import com.zaltatro.ktv.android.app.scheme.RecordRoomEntry;
import com.zaltatro.ktv.android.app.scheme.ShareActivityWebEntry;
import com.zaltatro.ktv.android.app.scheme.SingerSongListEntry;
import com.zaltatro.ktv.android.app.scheme.ThemeSongEntry;
import com.zaltatro.ktv.android.app.scheme.ZoneHomeEntry;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.dynamic.FriendDynamicListFragment;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The host activity: holds the fragment stack and runs the entry that a link names.
 * ktv://scheme?type=&lt;id&gt;&amp;... runs the scheme entry with that id,
 * ktv://kanchang?id=&lt;id&gt;&amp;kanchangparams=... the kanchang entry; no link runs the KTV main entry,
 * which shows the song main page as the root page. While the root page is one of the main screen's
 * pages (唱歌, 动态, 我的), a bar of three buttons under the pages makes each of them the root page.
 */
public class KtvMainActivity extends FragmentActivity {

    private static final String TAG = "KtvMainActivity";

    private static final String MAIN_LINK = "ktv://scheme?type=10";

    private static final Class<?>[] TAB_PAGES = {SongMainFragment.class, FriendDynamicListFragment.class, ZoneHomeFragment.class};

    private static final int[] TAB_IDS = {R.id.ktv_main_tab_song, R.id.ktv_main_tab_dynamic, R.id.ktv_main_tab_zone};

    private static SchemeEntry[] schemeEntries() {
        return new SchemeEntry[]{new KtvMainEntry(), new ChorusMainEntry(), new InviteSongEntry(), new JudgesMainEntry(),
                new MatchMainEntry(), new PlayOpusEntry(), new RecordRoomEntry(),
                new ShareActivityWebEntry(), new SingerSongListEntry(), new ThemeSongEntry(),
                new ZoneHomeEntry()};
    }

    private static KanchangEntry[] kanchangEntries() {
        return new KanchangEntry[]{new ChorusTabEntry(), new InviteSongMainEntry(), new LbsOpusEntry(), new OpusPlayEntry(),
                new PlayerInviteSongEntry(), new RecordSongEntry(), new SingerEntry(),
                new SongDetailEntry(), new SongMainEntry(), new ThemeListEntry(), new ThemeTypeEntry(),
                new WholeInviteSongEntry()};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the pages' frame above the bar takes over the id android.R.id.content, as AppCompat's does
        findViewById(android.R.id.content).setId(View.NO_ID);
        setContentView(R.layout.ktv_main_activity);
        FragmentRouter.attach(this, android.R.id.content);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final Class<?> page = TAB_PAGES[i];
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = null;
                    if (page == ZoneHomeFragment.class) {
                        // the signed-in player's zone, or with player 0 the signed-out view that signs in
                        args = new Bundle();
                        args.putInt("zone_player_id", KtvAccount.getPlayerId());
                    }
                    FragmentRouter.startMainFragment(page, args);
                }
            });
        }
        // a page that starts or stops (pushed, popped or made the root page) may change the root page
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
                showTabBar();
            }

            @Override
            public void onFragmentStopped(FragmentManager manager, Fragment fragment) {
                showTabBar();
            }
        }, false);
        if (savedInstanceState == null) {
            dispatch(getIntent().getData());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dispatch(intent.getData());
    }

    /**
     * Shows the bar, the current page's button marked, while the root page is one of its pages;
     * a zone is 我的 only when it is the signed-in player's own, as the bar opens it.
     */
    private void showTabBar() {
        Fragment top = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (top instanceof ZoneHomeFragment) {
            int zonePlayerId = top.getArguments().getInt("zone_player_id");
            top = zonePlayerId == 0 || zonePlayerId == KtvAccount.getPlayerId() ? top : null;
        }
        boolean shown = false;
        for (int i = 0; i < TAB_IDS.length; i++) {
            boolean current = getSupportFragmentManager().getBackStackEntryCount() == 0 && TAB_PAGES[i].isInstance(top);
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
                    current ? R.color.ktv_tab_text_selected : R.color.ktv_tab_text));
            shown |= current;
        }
        findViewById(R.id.ktv_main_tab_bar).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        FragmentRouter.detach(this);
        super.onDestroy();
    }

    private void dispatch(Uri link) {
        if (link == null) {
            link = Uri.parse(MAIN_LINK);
        }
        Map<String, String> params = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            params.put(name, link.getQueryParameter(name));
        }
        if ("scheme".equals(link.getHost())) {
            for (SchemeEntry entry : schemeEntries()) {
                if (entry.getId().equals(params.get("type"))) {
                    entry.start(params);
                    return;
                }
            }
        } else if ("kanchang".equals(link.getHost())) {
            for (KanchangEntry entry : kanchangEntries()) {
                if (String.valueOf(entry.getId()).equals(params.get("id"))) {
                    entry.start(params);
                    return;
                }
            }
        }
        Logger.debug(TAG, "no entry for " + link);
    }
}
