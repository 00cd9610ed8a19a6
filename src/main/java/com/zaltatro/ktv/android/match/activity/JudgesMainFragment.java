/*
 * Hosts the judge voting page and hands nearly all its work to JudgesMainDelegate. That delegate
 * is built in onViewCreated from the saved state, the view and the arguments, and then registered.
 * First start, resume, new intents, new bundles and state saving are each forwarded to it. The
 * fragment sets only a transparent title bar with the vote history as its right text, and records
 * an APM mark on creation.
 */
package com.zaltatro.ktv.android.match.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.match.helper.JudgesMainDelegate;

public class JudgesMainFragment extends KtvBaseTitleFragment {

    private JudgesMainDelegate judgesHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The APM start and end are recorded back to back with the same key and value.
        ApmManager.getInstance().start(ApmDataEnum.KTV_JUDGES_MAIN, -2L);
        ApmManager.getInstance().end(ApmDataEnum.KTV_JUDGES_MAIN, -2L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_judges_main_fragment,
                container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // initTitle calls initDelegates, so the title is set up before the delegate is built.
        initTitle();
        judgesHelper = new JudgesMainDelegate(this, savedInstanceState, view, getArguments());
        addDelegate(judgesHelper);
    }

    @Override
    public boolean canSlide() {
        return false;
    }
    /**
     * 初始化面板
     */
    private void initTitle() {
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ktv_do_judges));
        getTitleDelegate().setRightText(getString(R.string.ktv_course_of_judges));
        getTitleDelegate().showRightText();
        getTitleDelegate().setDividerVisible(false);
        getTitleDelegate().setTransparentStyle();
        // ARGB white with alpha 0x0a, i.e. 10 of 255, which is almost fully transparent.
        getTitleDelegate().getTitleBar().setBackgroundColor(Color.parseColor("#0affffff"));
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
  
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // judgesHelper exists by now because onViewCreated created it.
        judgesHelper.loadData();
    }

    @Override
    public void onFragmentResume() {
    	super.onFragmentResume();
        // Back on the page (after sign-in, the history or a singer's zone), the follow relations
        // and the red point may have changed.
        judgesHelper.onNewIntent(activity.getIntent());
        judgesHelper.refreshRedPoint();
    }

    @Override
    public void onNewIntent(Intent intent) {
        judgesHelper.onNewIntent(intent);
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        judgesHelper.restoreState(arguments);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State can be saved before onViewCreated has created the delegate, so a null delegate is
        // skipped.
        if (judgesHelper != null) {
            judgesHelper.saveState(outState);
        }
    }
}
