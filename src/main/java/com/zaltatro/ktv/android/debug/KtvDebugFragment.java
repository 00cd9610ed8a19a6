/*
 * Shows a titled page without a menu; its single text line is a format string filled with the
 * server URL system property and this device's id.
 */
package com.zaltatro.ktv.android.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvUrls;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * The hidden debug page: the server the app talks to and the id of this device.
 */
public class KtvDebugFragment extends KtvBaseTitleFragment {

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment manager places the returned
        // view in container.
        return inflater.inflate(R.layout.ktv_debug_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        // System.getProperty returns null when nothing has set the server URL property.
        getTitleDelegate().setTitle(getString(R.string.ktv_debug_title));
        ((TextView) view.findViewById(R.id.ktv_debug_info)).setText(getString(R.string.ktv_debug_info,
                System.getProperty(KtvUrls.SERVER_URL_PROPERTY), DisplayUtil.getDeviceId(activity)));
    }
}
