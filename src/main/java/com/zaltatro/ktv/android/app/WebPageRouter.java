package com.zaltatro.ktv.android.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.utils.Logger;

/**
 * Opens a web page inside the app: the host's web page fragment, given the address as "web_url".
 */
public class WebPageRouter {

    private static final String WEB_PAGE = "com.zaltatro.android.app.flexowebview.KGFelxoWebFragment";

    public static void openUrl(String url) {
        openUrl(url, false);
    }

    /** showTitle asks the web page to show the page's title over it ("web_show_title"). */
    public static void openUrl(String url, boolean showTitle) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("web_url", url);
        args.putBoolean("web_show_title", showTitle);
        try {
            FragmentRouter.startFragment(Class.forName(WEB_PAGE), args);
        } catch (ClassNotFoundException e) {
            Logger.debug("WebPageRouter", "no web page to open " + url);
        }
    }
}
