/*
 * Opens a singer's song list for the "singerid" and "singername" parameters. parseParams reads
 * both values, and enter packs them into a SingerLocal parcelable under "SINGER_KEY" before
 * starting SingerSongListFragment.
 */
package com.zaltatro.ktv.android.app.scheme;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.ktv.android.singer.activity.SingerSongListFragment;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.Map;

public class SingerSongListEntry extends com.zaltatro.ktv.android.app.base.SchemeEntry {
    private int singerId;
    private String singerName;

    public SingerSongListEntry() {
        super("4");
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        singerId = 0;
        singerName = null;
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        try {
            // The id is parsed first, so a missing or non-numeric id skips the name read, and the
            // catch clears both fields.
            singerId = Integer.valueOf(map.get("singerid"));
            singerName = map.get("singername");
        } catch (Exception e) {
            singerId = 0;
            singerName = null;
        }
    }

    @Override
    protected void enter() {
        // Both values are needed. Id 7 with an empty name opens nothing, and neither does any id
        // of 0 or below.
        if (singerId > 0 && !TextUtils.isEmpty(singerName)) {
            SingerLocal local = new SingerLocal();
            local.singerId = singerId;
            local.singerName = singerName;
            Bundle bundle = new Bundle();
            bundle.putParcelable("SINGER_KEY", local);
            com.zaltatro.common.base.FragmentRouter.startFragment(SingerSongListFragment.class, bundle);
        }
    }
}
