/*
 * Shows the result of a finished withdrawal. It reads the amount that WithdrawFragment passed
 * under "exchangeCbNum" and displays it, with 0 when the argument is missing. The complete button
 * finishes the fragment. Whenever its view is destroyed, it posts a BalanceChangedEvent so that
 * listeners elsewhere can reload the balance.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.withdraw.BalanceChangedEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;

import de.greenrobot.event.EventBus;

/**
 * 兑换零钱收益成功
 */
public class WithdrawSuccessFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private SkinCommonWidgetCornerButton completeButton;

    /**
     * Amount withdrawn, taken from the arguments; it stays 0 when no bundle was supplied.
     */
    private int cashNum;

    public WithdrawSuccessFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_withdraw_success_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cashNum = bundle.getInt("exchangeCbNum", 0);
        }
        // bindViews reads cashNum, so the arguments must be read before it runs.
        bindViews(view);
        bindListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    private void bindViews(View view) {
        initDelegates();
        getTitleDelegate().setTitle("提现收益");
        getTitleDelegate().setMenuVisible(false);

        TextView cashNumText = (TextView) view.findViewById(R.id.ktv_exchange_cb_num);
        completeButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_exchange_cb_complete_btn);

        // The concatenation turns the int into a string; a plain setText(int) would instead be
        // treated as a string resource id.
        cashNumText.setText("" + cashNum);
    }

    private void bindListeners() {
        completeButton.setOnClickListener(this);
    }


    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ktv_exchange_cb_complete_btn) {
            finish();
        }
    }

    /**
     * The event is posted however the screen is left, whether by the complete button or by the
     * back button.
     */
    @Override
    public void onDestroyView() {
        // 发送异步刷新余额的消息
        EventBus.getDefault().post(new BalanceChangedEvent());
        super.onDestroyView();
    }

}
