/*
 * Hosts the real-name authentication step. RealNameStep is built on the inflated view in state 0,
 * and its listener reports the result. On success a centered toast is shown, and one second later
 * the handler cancels the toast and finishes the fragment. A false result leaves the page open.
 * The keyboard is raised on the first start and hidden whenever the fragment pauses.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.withdrawscash.step.RealNameStep;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * 实名认证页面
 */
public class ZhimaIVSAuthFragment extends KtvBaseTitleFragment {

    private RealNameStep authView;

    public ZhimaIVSAuthFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_zhima_ivs_auth_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindCallbacks();
    }

    private void bindViews(View view) {
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ktv_real_name_auth));
        getTitleDelegate().setMenuVisible(false);
        // RealNameStep receives both this fragment and its root view, so it must be created after
        // inflation, inside onViewCreated.
        authView = new RealNameStep(this, view);
        // Starts the step in state 0 before the listener is attached in bindCallbacks.
        authView.setState(0);
    }

    private void bindCallbacks() {
        authView.setListener(new RealNameStep.AuthListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAuthResult(boolean result) {
                // Only a positive result is handled; the delay keeps the toast visible for one
                // second before the page closes, and the Runnable cancels the toast itself.
                if (result) {
                    final Toast toast = Toast.makeText(activity, "实名认证成功", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    handler.postDelayed(new Runnable() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            toast.cancel();
                            finish();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        DisplayUtil.showSoftInput(activity);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        DisplayUtil.hideSoftInput(activity);
    }

    public boolean hasMenu() {
        return false;
    }
}
