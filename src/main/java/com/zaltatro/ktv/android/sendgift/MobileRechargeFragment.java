/*
 * Displays, read-only, the amount and balance passed in its arguments: EXTRA_CHOICE_MONEY as an
 * int formatted by RechargeUtil.amountText, and EXTRA_CURRENT_AMOUNT as the given text.
 */
package com.zaltatro.ktv.android.sendgift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;

/**
 * 手机充值: the amount chosen on the property page (EXTRA_CHOICE_MONEY, yuan) and the coin balance
 * it came with (EXTRA_CURRENT_AMOUNT).
 */
public class MobileRechargeFragment extends KtvBaseTitleFragment {

    public MobileRechargeFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_mobile_recharge_layout, container, false);
    }

    /**
     * Expects arguments to be set, since getArguments() is read without a null check; the title is
     * 手机充值, mobile recharge, and the menu is hidden.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleBar().setMenuVisible(false);
        getTitleBar().setTitle("手机充值");
        // An absent EXTRA_CHOICE_MONEY reads as 0.
        int money = getArguments().getInt("EXTRA_CHOICE_MONEY");
        ((TextView) view.findViewById(R.id.ktv_mobile_recharge_money)).setText(RechargeUtil.amountText(activity, money));
        ((TextView) view.findViewById(R.id.ktv_mobile_recharge_current)).setText(getArguments().getString("EXTRA_CURRENT_AMOUNT"));
    }
}
