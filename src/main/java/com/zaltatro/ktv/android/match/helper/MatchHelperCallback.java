package com.zaltatro.ktv.android.match.helper;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;

/**
 * The loading panel of a match page (ktv_match_loading in its root), with its text. The player
 * delegate tells it when play starts or stops, which ends the loading.
 */
public class MatchHelperCallback {

    private final View loading;
    private final TextView loadingText;

    public MatchHelperCallback(View rootView) {
        loading = rootView.findViewById(R.id.ktv_match_loading);
        loadingText = (TextView) rootView.findViewById(R.id.ktv_match_loading_text);
    }

    public void showLoading(int stringRes) {
        loadingText.setText(stringRes);
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public void onPlayStatusChanged() {
        hideLoading();
    }
}
