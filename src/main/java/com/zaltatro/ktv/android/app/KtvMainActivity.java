package com.zaltatro.ktv.android.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.utils.Logger;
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

import java.util.HashMap;
import java.util.Map;

/**
 * The host activity: holds the fragment stack and runs the entry that a link names.
 * ktv://scheme?type=&lt;id&gt;&amp;... runs the scheme entry with that id,
 * ktv://kanchang?id=&lt;id&gt;&amp;kanchangparams=... the kanchang entry; no link runs the KTV main entry,
 * which shows the song main page as the root page.
 */
public class KtvMainActivity extends FragmentActivity {

    private static final String TAG = "KtvMainActivity";

    private static final String MAIN_LINK = "ktv://scheme?type=10";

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
        FragmentRouter.attach(this, android.R.id.content);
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
