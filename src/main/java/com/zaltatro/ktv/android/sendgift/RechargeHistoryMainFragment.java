/*
 * Hosts the history tabs under a title bar titled as history, whose right-hand text opens a
 * customer service dialog. onCreateTabs reads show_flag from the arguments. A value of 1 gives a
 * single recharge tab, and any other value gives an exchange tab and a withdrawal request tab,
 * each a RechargeHistoryFragment with its own HistoryType. initViews shows the tab strip only when
 * the flag is 0.
 */
package com.zaltatro.ktv.android.sendgift;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skin.SkinColorHelper;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.dialog.KtvContentDialog;
import com.zaltatro.ktv.util.StatHelper;

/**
 * 充值、兑换等历史记录
 */
public class RechargeHistoryMainFragment extends KtvSwipeFragmentContainer implements View.OnClickListener {

    /**
     * Argument key for the display mode. Bundle.getInt returns 0 when the key is absent, so a
     * missing flag selects the two-tab mode.
     */
    public static String SHOW_FLAG_KEY = "show_flag";

    /**
     * Holds 1 until onCreateTabs reads the arguments.
     */
    private int showMode = 1;

    public RechargeHistoryMainFragment() {
        // 引用 Nuwa 的 Hack 类，避免类被打上预校验标记
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreateTabs(Bundle savedInstanceState) {
        setupTabs(R.id.ktv_get_gift_kb_tab, R.id.ktv_my_property_fragment);
        setClickListener(this);
        
        // Falls back to an empty bundle, so the flag then reads as 0.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        showMode = bundle.getInt(SHOW_FLAG_KEY);
        
        if (showMode == 1) {
            // The incoming bundle itself gets HistoryType 0 and is passed to the tab, so the tab
            // also receives any other arguments given here.
            bundle.putInt("HistoryType", 0);            
            addTab("充值", RechargeHistoryFragment.class, bundle);
        } else {
            // Each tab gets a fresh bundle so the two HistoryType values do not overwrite each
            // other.
            Bundle bundle1 = new Bundle();
            bundle1.putInt("HistoryType", 1);
            addTab("兑换", RechargeHistoryFragment.class, bundle1);
 
            Bundle bundle2 = new Bundle();
            bundle2.putInt("HistoryType", 2);
            addTab("提现申请", RechargeHistoryFragment.class, bundle2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_recharge_history_layout, container, false);
    }

    @Override
    public void onViewCreated(View onView, Bundle savedInstanceState) {
        super.onViewCreated(onView, savedInstanceState);
        initViews(onView);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    private void initViews(View rootView) {
        
        // Mode 0 shows the tab strip for switching between the two tabs. Any other value hides it.
        if(showMode == 0) {
            rootView.findViewById(R.id.ktv_get_gift_kb_tab).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ktv_get_gift_kb_tab).setVisibility(View.GONE);
        }

        getTitleBar().setMenuVisible(false);
        getTitleBar().showRightButton();
        getTitleBar().setRightText("联系客服");
        getTitleBar().getRightTextView().setOnClickListener(this);
        getTitleBar().setTitle("历史记录");
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's right text is handled here. Clicks on any other view do nothing.
        if (v.getId() == R.id.ktv_common_title_right_text) {
            // 联系客服
            StatHelper.onEvent(activity,
                    "ktv_click_recharge_water_contact");
            showContactDialog();
        }
    }

    private void showContactDialog() {
        // Inflated without a parent because the dialog takes it as its content view.
        @SuppressLint("InflateParams")
        final LinearLayout contactView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.ktv_recharge_history_dialog, null);

        TextView tv = (TextView) contactView.findViewById(R.id.recharge_record_customer_text);
        // Tints the text view's compound drawables with the current skin colour filter. Empty
        // drawable slots are null and are skipped.
        Drawable[] drawables = tv.getCompoundDrawables();

        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setColorFilter(SkinColorHelper.getColorFilter());
                }
            }
        }

        // createContentView hands the dialog the view inflated and tinted above.
        KtvContentDialog dialog = new KtvContentDialog(getActivity()) {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected View createContentView(LayoutInflater inflater) {
                return contactView;
            }

        };
        dialog.setButtonText("我知道了");
        dialog.setButtonMode(1);
        dialog.setAutoDismiss(false);
        dialog.show();
    }
}
