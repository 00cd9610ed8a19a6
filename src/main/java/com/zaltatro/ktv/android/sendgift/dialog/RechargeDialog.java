package com.zaltatro.ktv.android.sendgift.dialog;

import android.app.Activity;
import android.app.Dialog;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * The dialog of a bank-card recharge, bound to the activity that pays.
 */
public class RechargeDialog extends Dialog {

    public RechargeDialog(Activity activity) {
        super(activity);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }
}
