/*
 * Opens a share-activity web page for the "channelId" parameter in a web fragment looked up by
 * class name. If the lookup or the fragment start throws, the catch asks DexLoader to load the
 * dex, and no page is shown for this call.
 */
package com.zaltatro.ktv.android.app.scheme;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.common.app.KGCommonApplication;

import java.util.Map;

public class ShareActivityWebEntry extends com.zaltatro.ktv.android.app.base.SchemeEntry {
    private String channelId;

    public ShareActivityWebEntry() {
        super("5");
        if (com.zaltatro.android.support.config.SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void parseParams(Map<String, String> map) {
        // The value is stored as the raw string; an empty or missing value makes enter do nothing.
        channelId = map.get("channelId");
    }

    @Override
    protected void enter() {
        if (!TextUtils.isEmpty(channelId)) {
            try {
                Class fragmentClass = Class.forName("com.zaltatro.android.app.flexowebview.KGFelxoWebFragment");
                Bundle bundle = new Bundle();
                // For example, channelId "42" gives WEB_BASE_URL followed by
                // "/web/share_activity/c42".
                bundle.putString("web_url", com.zaltatro.ktv.android.common.constant.KtvUrls.WEB_BASE_URL + "/web/share_activity/c" + channelId);
                com.zaltatro.common.base.FragmentRouter.startFragment(fragmentClass, bundle);
            } catch (Exception e) {
                // Web fragment class not available yet: load the dex instead
                com.zaltatro.common.dex.DexLoader.getInstance(KGCommonApplication.getContext()).loadDex();
            }
        }
    }
}
