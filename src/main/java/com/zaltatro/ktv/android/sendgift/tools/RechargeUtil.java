/*
 * Static helpers that open recharge-related screens by packing extras into a Bundle and passing a
 * fragment class to FragmentRouter, plus one formatter for a yuan-and-coins label. Each method
 * stands alone and shares no state. The two generic starters, startFragment and startWebView,
 * catch any failure from the router and show the shared error prompt rather than letting it
 * propagate, while the three gotoX methods call the router directly.
 */
package com.zaltatro.ktv.android.sendgift.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.error.ErrorHandler;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.sendgift.MobileRechargeFragment;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.RechargeHistoryMainFragment;

public class RechargeUtil {
    public RechargeUtil() {
        if (SupportConfig.hackEnabled)
            System.out.println(Hack.class);
    }

    /**
     * Opens the property page with the caller's portal tag and show flag; the context parameter is
     * not read here.
     */
    public static void gotoRecharge(Context context, String portal,
                                    int showFlag) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_portal", portal);
        bundle.putInt(MyPropertyFragment.SHOW_FLAG_KEY, showFlag);
        FragmentRouter.startFragment(MyPropertyFragment.class, bundle);
    }

    public static void gotoRechargeRecord(Context context, int showFlag) {
        Bundle bundle = new Bundle();
        bundle.putInt(RechargeHistoryMainFragment.SHOW_FLAG_KEY, showFlag);
        FragmentRouter.startFragment(RechargeHistoryMainFragment.class, bundle);
    }

    /**
     * 手机充值
     */
    public static void gotoMobileRecharge(Context context, int chokeMoney,
                                          String currentKbi) {
        // These two extras carry the chosen amount and the caller's current balance text to the
        // mobile recharge page under plain string keys.
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_CHOICE_MONEY", chokeMoney);
        bundle.putString("EXTRA_CURRENT_AMOUNT", currentKbi);
        FragmentRouter.startFragment(MobileRechargeFragment.class, bundle);
    }

    /** An amount of yuan with the coins it buys, as "10元(1000唱币)". */
    public static String amountText(Context context, int yuan) {
        // Coins are always one hundred per yuan here, the same ratio GiftRechargeDialog uses for
        // its amount label.
        return context.getString(R.string.ktv_gift_recharge_money, yuan, yuan * 100);
    }

    public static void startFragment(Context mContext,
                                     Class<? extends Fragment> fragmentclass, Bundle bundel) {
        // Any exception from the router is swallowed and replaced by the generic error prompt.
        try {
            FragmentRouter.startFragment(fragmentclass, bundel);
        } catch (Exception e) {
            ErrorHandler.getInstance(mContext).showError();
        }
    }

    public static void startWebView(String url, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        try {
            // The web fragment is loaded by class name at run time, so a missing class throws into
            // the same catch and shows the generic error instead of crashing.
            FragmentRouter.startFragment((Class.forName("com.zaltatro.android.app.flexowebview.KGFelxoWebFragment")), bundle);
        } catch (Exception e) {
            ErrorHandler.getInstance(context).showError();
        }
    }
}
