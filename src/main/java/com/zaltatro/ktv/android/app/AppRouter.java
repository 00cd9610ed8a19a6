package com.zaltatro.ktv.android.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentRouter;

/**
 * Opens an address the server hands out: an app link (ktv://...) runs its entry in the host
 * activity, any other address opens as a web page.
 */
public class AppRouter {

    public static void open(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Activity host = FragmentRouter.getHost();
        if ("ktv".equals(uri.getScheme()) && host != null) {
            host.startActivity(new Intent(Intent.ACTION_VIEW, uri, host, KtvMainActivity.class));
        } else {
            WebPageRouter.openUrl(url);
        }
    }
}
