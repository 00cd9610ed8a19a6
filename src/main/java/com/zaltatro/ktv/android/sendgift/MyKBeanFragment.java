/*
 * Shows the signed-in user's coin balance, today's and total earnings and up to three top-fan
 * avatars, and decides whether the exchange and withdraw actions may go ahead. onViewCreated
 * encodes the user token, binds the views in initViews, then calls loadMyKBean, which copies the
 * server's MyKBean into the counter and status fields and renders them. updateButtonStates styles
 * the buttons from those fields, and onClick runs the same checks locally before
 * checkExchangeStatus or checkWithdrawStatus asks the server again and opens a follow-up fragment
 * chosen from the returned CheckStatusInfo. The views must be bound before any reload, and reloads
 * come from refresh, the error view and BalanceChangedEvent.
 */
package com.zaltatro.ktv.android.sendgift;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.TextCodec;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.gift.KBeanDiscount;
import com.zaltatro.dto.sing.gift.MyKBean;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.dto.sing.withdraw.WithdrawFans;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.WebPageRouter;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.common.guide.MultiGuideHelper;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.event.withdraw.BalanceChangedEvent;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.kbean.MyKBeanProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.ExchangeCheckProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.WithdrawCheckProtocol;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.withdrawscash.activity.BindingMobilePhoneFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.ExchangeCBFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.FansContributeFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.PasswordSettingFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.SafeStepFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.SecuritySettingFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.TotalProfitFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.ValidateBindedMobilePhoneFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.WithdrawFragment;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;
import com.zaltatro.ktv.util.StatHelper;

import java.util.List;

/**
 * Hosted inside another fragment; setHostFragment picks up that host as the withdraw-notice
 * receiver when it implements WithdrawNoticeListener, and the OnClickListener is shared by every
 * clickable view bound in initViews.
 */
public class MyKBeanFragment extends KtvSwipeBaseFragment implements View.OnClickListener {

    /**
     * Container of the whole content; loadMyKBean hides it while loading or after a failure and
     * shows it once a response arrives, and scrollToTop scrolls it.
     */
    private View scrollView;

    /**
     * 我的酷币
     */
    private TextView kbeanCountView;
    /**
     * Multi-step guide over the balance and withdraw button, created in initViews and shown by
     * showGuide after each successful load.
     */
    private MultiGuideHelper guideHelper;
    /**
     * 今日收益
     */
    private TextView todayProfitView;
    /**
     * 累积收益
     */
    private TextView totalProfitView;
    /**
     * 粉丝贡献
     */
    private TextView fansProfitView;
    /**
     * 第一个粉丝头图
     */

    private NetworkImageView firstFansHead;
    /**
     * 第二个粉丝头图
     */
    private NetworkImageView secondFansHead;
    /**
     * 第三个粉丝头图
     */
    private NetworkImageView thirdFansHead;
    /**
     * 兑换酷币
     */
    private SkinCommonWidgetCornerButton convertButton;
    /**
     * 提现
     */
    private Button withdrawButton;
    /**
     * 安全设置
     */
    private TextView safeSettingView;

    /**
     * 常见问题
     */
    private TextView usualAskView;

    /**
     * Kept from setImageLoader so loadMyKBean can pass it to the three fan-head NetworkImageViews.
     */
    private ImageLoader imageLoader;
    /**
     * Shows the loading and error states in place of scrollView; its error click is routed back to
     * onClick to retry the load.
     */
    private KtvEmptyView emptyView;

    /**
     * Replaced by each successful load; the usual-ask click does nothing while it is null or
     * empty.
     */
    private String commonQuestionUrl = "";
    /**
     * The user token encoded once in onViewCreated and sent with both the exchange and withdraw
     * status checks.
     */
    private String encodedUserToken;

    /**
     * Set while an exchange check is in flight so repeated clicks do not start a second request;
     * both callbacks clear it.
     */
    private boolean isExchangeRequesting = false;
    /**
     * Same guard as isExchangeRequesting, for the withdraw check.
     */
    private boolean isWithdrawRequesting = false;

    /**
     * The counters and status flags below hold the last successful load; until one arrives they
     * keep these initial values, which onClick and updateButtonStates use as given. Only the value
     * 1 of frozenStatus and blackListStatus is treated as set.
     */
    private long kbeanCount = 0;
    private int frozenStatus = 0;
    private int lowestKbeanCount = 1250;
    private int allowedWithdrawCount = 1;
    private int drawnCount = 0;
    private int blackListStatus = 0;
    /**
     * Hours shown in the frozen tip; recomputed from the remaining time by loadMyKBean and by both
     * status checks when they report status 3.
     */
    private int frozenHours = 12;

    private View firstFansLayout;
    private View secondFansLayout;
    private View thirdFansLayout;

    /**
     * Created lazily by showProgressDialog and reused for every later request.
     */
    protected KGProgressDialog progressDialog;

    /**
     * Inflates the layout without attaching it; the view is wired up in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_kbean_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The token is encoded before loadMyKBean or any click can start a request, so both status
        // checks read a ready value.
        encodedUserToken = new TextCodec().encode(DisplayUtil.getUserToken(activity), "utf-8");
        // initViews must run before loadMyKBean, which dereferences scrollView and emptyView
        // straight away.
        initViews(view);
        loadMyKBean();
    }

    /**
     * 初始视图
     * 
     * @param view
     */
    private void initViews(View view) {
        safeSettingView = (TextView)view.findViewById(R.id.ktv_safe_setting);
        usualAskView = (TextView)view.findViewById(R.id.ktv_usual_ask);
        kbeanCountView = (TextView)view.findViewById(R.id.ktv_player_kb);
        todayProfitView = (TextView)view.findViewById(R.id.ktv_today_profit);
        totalProfitView = (TextView)view.findViewById(R.id.ktv_total_profit);
        fansProfitView = (TextView)view.findViewById(R.id.ktv_fans_profit);
        firstFansHead = (NetworkImageView)view.findViewById(R.id.ktv_first_fans_head);
        secondFansHead = (NetworkImageView)view
                .findViewById(R.id.ktv_second_fans_head);
        thirdFansHead = (NetworkImageView)view.findViewById(R.id.ktv_third_fans_head);
        convertButton = (SkinCommonWidgetCornerButton)view
                .findViewById(R.id.ktv_convert_btn);
        withdrawButton = (Button)view.findViewById(R.id.ktv_withdraw_btn);
        firstFansLayout = view.findViewById(R.id.ktv_first_fans);
        secondFansLayout = view.findViewById(R.id.ktv_second_fans);
        thirdFansLayout = view.findViewById(R.id.ktv_third_fans);
        emptyView = (KtvEmptyView)view.findViewById(R.id.ktv_kb_empty_view);
        scrollView = view.findViewById(R.id.ktv_kb_scroll);

        // The string passed here is the key the helper is created with; a different key gives a
        // separate guide.
        guideHelper = new MultiGuideHelper(activity, "KTV_GUIDE_MULTI_WITHDRAW_KBEAN");
        // The withdraw button starts in the disabled style until updateButtonStates sees loaded
        // values.
        setWithdrawButtonStyle(false);
        // Each head shows the default user icon while loading and on error, and is drawn round.
        firstFansHead.setDefaultImageResId(R.drawable.icon_user_image_default);
        firstFansHead.setErrorImageResId(R.drawable.icon_user_image_default);
        firstFansHead.setImageRound(true);
        secondFansHead.setDefaultImageResId(R.drawable.icon_user_image_default);
        secondFansHead.setErrorImageResId(R.drawable.icon_user_image_default);
        secondFansHead.setImageRound(true);
        thirdFansHead.setDefaultImageResId(R.drawable.icon_user_image_default);
        thirdFansHead.setErrorImageResId(R.drawable.icon_user_image_default);
        thirdFansHead.setImageRound(true);
        convertButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        safeSettingView.setOnClickListener(this);
        usualAskView.setOnClickListener(this);
        // The error view click lands in onClick, which reloads when the clicked view has the id
        // ktv_emptylayout_view_error_wrap.
        emptyView.setErrorViewClickListener(this);
        view.findViewById(R.id.ktv_totol_profit_layout).setOnClickListener(this);
        view.findViewById(R.id.ktv_fans_contribute_layout).setOnClickListener(this);
    }

    /**
     * Guarded because the host may ask for a scroll before the view is bound.
     */
    @Override
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Keeps the loader locally as well as passing it up, for the fan heads.
     */
    @Override
    public void setImageLoader(ImageLoader imageLoader) {
        super.setImageLoader(imageLoader);
        this.imageLoader = imageLoader;
    }

    /**
     * Overridden with an empty body, so a lock request from the host has no effect here.
     */
    @Override
    public void setFragmentMenuLocked(boolean fragmentMenuLocked) {
    }

    /**
     * Dispatches by view id. The exchange, withdraw and safe-setting branches test the black-list
     * flag first and then the frozen flag, showing the matching tip dialog before any count check,
     * so a black-listed user never sees the frozen tip. All of these checks use the values from
     * the last load; the server check that follows repeats them.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_convert_btn) {
            StatHelper.onEvent(activity, "ktv_click_withdraw_exchange");
            // Exchange needs only a positive balance: with kbeanCount 0 the least-tip toast
            // appears and no request is made.
            if (blackListStatus == 1) {
                CommonDialog.show(activity, getResources().getString(
                        R.string.ktv_withdraw_black_list_tip),
                        getString(R.string.ktv_withdraw_contact_tip), "我知道了", null,
                        "", null);
            } else if (frozenStatus == 1) {
                CommonDialog.show(activity, getResources().getString(
                        R.string.ktv_withdraw_frozen_tip, frozenHours),
                        getString(R.string.ktv_withdraw_contact_tip), "我知道了", null,
                        "", null);
            } else if (kbeanCount < 1) {
                ToastUtil.show(activity,
                        getResources().getString(R.string.ktv_withdraw_exchange_least_tip));
                return;
            } else {
                // The dialog is shown before the request; checkExchangeStatus dismisses it in
                // either callback.
                showProgressDialog(false);
                checkExchangeStatus();
                return;
            }
        } else if (id == R.id.ktv_withdraw_btn) {
            StatHelper.onEvent(activity, "ktv_click_withdraw_withdraw");
            if (blackListStatus == 1) {
                CommonDialog.show(activity, getResources().getString(
                        R.string.ktv_withdraw_black_list_tip),
                        getString(R.string.ktv_withdraw_contact_tip), "我知道了", null,
                        "", null);
            } else if (frozenStatus == 1) {
                CommonDialog.show(activity, getResources().getString(
                        R.string.ktv_withdraw_frozen_tip, frozenHours),
                        getString(R.string.ktv_withdraw_contact_tip), "我知道了", null,
                        "", null);
            } else if (kbeanCount < lowestKbeanCount) {
                ToastUtil.show(
                        activity,
                        getString(R.string.ktv_withdraw_not_enough_kbean, lowestKbeanCount));
                return;
            } else if (allowedWithdrawCount <= drawnCount) {
                ToastUtil.show(activity, getString(R.string.ktv_withdraw_times_beyond,
                        allowedWithdrawCount));
                return;
            } else {
                showProgressDialog(false);
                checkWithdrawStatus();
                return;
            }
        } else if (id == R.id.ktv_safe_setting) {
            if (blackListStatus == 1) {
                CommonDialog.show(activity, getResources().getString(
                        R.string.ktv_withdraw_black_list_tip),
                        getString(R.string.ktv_withdraw_contact_tip), "我知道了", null,
                        "", null);
            } else if (frozenStatus == 1) {
                CommonDialog.show(activity, getResources().getString(
                        R.string.ktv_withdraw_frozen_tip, frozenHours),
                        getString(R.string.ktv_withdraw_contact_tip), "我知道了", null,
                        "", null);
            } else {
                StatHelper.onEvent(activity, "ktv_click_withdraw_safety");
                Bundle bundle = new Bundle();
                // The balance is cast to int for the bundle, and the lowest count is passed with
                // it to SecuritySettingFragment.
                bundle.putInt("key_user_knum", (int)kbeanCount);
                bundle.putInt("key_lowest_knum", lowestKbeanCount);
                RechargeUtil.startFragment(getActivity(), SecuritySettingFragment.class, bundle);
            }
        } else if (id == R.id.ktv_usual_ask) {
            // Nothing happens until a load has supplied a non-empty URL.
            if (!TextUtils.isEmpty(commonQuestionUrl)) {
                StatHelper.onEvent(activity, "ktv_click_withdraw_QNA");
                WebPageRouter.openUrl(commonQuestionUrl);
            }
        } else if (id == R.id.ktv_emptylayout_view_error_wrap) {
            loadMyKBean();
        } else if (id == R.id.ktv_totol_profit_layout) {
            StatHelper.onEvent(activity, "ktv_click_withdraw_overall_income");
            RechargeUtil.startFragment(getActivity(), TotalProfitFragment.class, null);
        } else if (id == R.id.ktv_fans_contribute_layout) {
            StatHelper.onEvent(activity, "ktv_click_withdraw_fanslist");
            RechargeUtil.startFragment(getActivity(), FansContributeFragment.class, null);
        }
    }

    /**
     * 显示加载提示框
     * 
     * @param cancelable
     *            表示是否可取消
     */
    public void showProgressDialog(boolean cancelable) {
        // The cancelable flag is applied only when the dialog is first created; later calls reuse
        // it with that setting.
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.setLoadingText("加载中，请稍候");
        }
        // Showing is skipped once the fragment is no longer alive, and an already-visible dialog
        // is not shown twice.
        if (isAlive() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    
    public void dismissProgressDialog() {
        // Any exception thrown by dismiss is logged and swallowed, so callers in network callbacks
        // continue to clear their request flags.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Logger.debug("MyKBeanFragment","exchageCB dismissProgressDialog exception");
            }
        }
    }


    /**
     * Asks the server for the withdraw status and routes by it: status 4 shows the black-list tip,
     * 3 shows the frozen tip with recomputed hours, 0 offers phone validation, and any other
     * status opens WithdrawFragment when the mobile, password, card and alipay statuses all equal
     * 1, or SafeStepFragment otherwise. The flag is cleared after the routing in onSuccess and in
     * onFail.
     */
    private void checkWithdrawStatus() {
        if (!isWithdrawRequesting) {
            isWithdrawRequesting = true;
            WithdrawCheckProtocol checkStatusloader = new WithdrawCheckProtocol(activity);
            checkStatusloader.request(KtvAccount.getUserId(), encodedUserToken,
                    new WithdrawCheckProtocol.Callback() {

                        @Override
                        public void onSuccess(final CheckStatusInfo statusInfo) {
                            dismissProgressDialog();
                            if (statusInfo.getStatus() == 4) {
                                CommonDialog.show(activity,
                                        getResources().getString(
                                                R.string.ktv_withdraw_black_list_tip),
                                        getString(R.string.ktv_withdraw_contact_tip),
                                        "我知道了", null, "", null);

                            } else if (statusInfo.getStatus() == 3) {
                                // Divides the remaining time by 3600 and rounds up, so 5400
                                // becomes 2 and exactly 3600 becomes 1; the new value also stays
                                // in frozenHours for later clicks.
                                frozenHours = (int)Math.ceil(statusInfo.getRemainTime() / 3600.0f);
                                CommonDialog
                                        .show(activity,
                                                getResources()
                                                        .getString(
                                                                R.string.ktv_withdraw_frozen_tip,
                                                                frozenHours), getString(R.string.ktv_withdraw_contact_tip),
                                                "我知道了", null, "", null);
                            } else if (statusInfo.getStatus() == 0) {
                                // The dialog has no title; its confirm button opens
                                // ValidateBindedMobilePhoneFragment with the bound number and the
                                // three ints below, and its second button only closes the dialog.
                                CommonDialog.show(activity, null,
                                        getString(R.string.ktv_withdraw_valid_phone_tip),
                                        "验证手机号",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString(
                                                        "key_mobilephone_num",
                                                        statusInfo.getMobileNum());
                                                bundle.putInt("key_valid_type", 1);
                                                bundle.putInt("key_change_type", 1);
                                                bundle.putInt("key_next_target", 3);
                                                RechargeUtil
                                                        .startFragment(
                                                                getActivity(),
                                                                ValidateBindedMobilePhoneFragment.class,
                                                                bundle);
                                            }
                                        }, "下次再说",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                // All four statuses must equal 1; a single other value, such as
                                // card status 0, sends the user to SafeStepFragment instead.
                                if (statusInfo.getMobileStatus() == 1 && statusInfo.getPasswordStatus() == 1
                                        && statusInfo.getCardStatus() == 1
                                        && statusInfo.getAlipayStatus() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_mobile_num", statusInfo.getMobileNum());
                                    RechargeUtil.startFragment(getActivity(),
                                            WithdrawFragment.class, bundle);

                                } else {
                                    Bundle bundle = new Bundle();
                                    // The whole status object is handed over so the next screen
                                    // can see which of the four statuses are not yet 1.
                                    bundle.putParcelable("key_CheckStatusInfo", statusInfo);
                                    RechargeUtil.startFragment(getActivity(),
                                            SafeStepFragment.class, bundle);
                                }
                            }

                            isWithdrawRequesting = false;
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                            dismissProgressDialog();
                            ToastUtil.showError(activity, errorMessage);
                            isWithdrawRequesting = false;
                        }
                    });
        }
    }

    /**
     * 更新按钮背景
     */
    private void updateButtonStates() {

        if (drawnCount >= allowedWithdrawCount || frozenStatus == 1 || blackListStatus == 1
                || kbeanCount < lowestKbeanCount) {
            setWithdrawButtonStyle(false);
        } else {
            setWithdrawButtonStyle(true);
        }
        
        if (kbeanCount < 1 || frozenStatus == 1 || blackListStatus == 1) {
            convertButton.setButtonState(false);
        } else {
            convertButton.setButtonState(true);
        }
    } 

    /**
     * Builds a new rounded background on each call with a 4dp corner radius; the disabled style
     * uses fixed grey text and fill, the enabled style white fill with a 2px stroke and text in
     * the current skin colours, read at call time.
     */
    private void setWithdrawButtonStyle(boolean enable) {
        // Null-guarded because the view may not yet be bound.
        if (withdrawButton != null) {
            int radius = DisplayUtil.dip2px(activity, 4);
            if (!enable) {
                withdrawButton.setTextColor(0xffbbbbbb);
                GradientDrawable unableDrawable = new GradientDrawable();
                unableDrawable.setShape(GradientDrawable.RECTANGLE);
                unableDrawable.setCornerRadius(radius);
                unableDrawable.setColor(0xffcccccc);
                withdrawButton.setBackgroundDrawable(unableDrawable);
            } else {
                withdrawButton
                        .setTextColor(com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT));
                GradientDrawable enableDrawable = new GradientDrawable();
                enableDrawable.setCornerRadius(radius);
                enableDrawable.setColor(0xffffffff);
                enableDrawable.setStroke(
                        2,
                        com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(
                                SkinColorType.PRIMARY));
                withdrawButton.setBackgroundDrawable(enableDrawable);
            }
        }
    }

    /**
     * Same flow as checkWithdrawStatus for status 4, 3 and 0. For other statuses the target
     * depends on the mobile and password statuses: both 0 opens BindingMobilePhoneFragment with
     * next target 1, mobile 0 with password 1 opens it with next target 0, mobile 1 with password
     * 0 opens PasswordSettingFragment, and both 1 opens ExchangeCBFragment. Any other pair of
     * values opens nothing.
     */
    private void checkExchangeStatus() {
        if (!isExchangeRequesting) {
            isExchangeRequesting = true;
            ExchangeCheckProtocol checkStatusLoader = new ExchangeCheckProtocol(activity);
            checkStatusLoader.request(KtvAccount.getUserId(), encodedUserToken,
                    new ExchangeCheckProtocol.Callback() {

                        @Override
                        public void onSuccess(final CheckStatusInfo statusInfo) {
                            dismissProgressDialog();
                            if (statusInfo.getStatus() == 4) {
                                CommonDialog.show(activity,
                                        getResources().getString(
                                                R.string.ktv_withdraw_black_list_tip),
                                        getString(R.string.ktv_withdraw_contact_tip),
                                        "我知道了", null, "", null);

                            } else if (statusInfo.getStatus() == 3) {
                                // The same rounding up as in the withdraw check: a remaining time
                                // of 7201 gives 3.
                                frozenHours = (int)Math.ceil(statusInfo.getRemainTime() / 3600.0f);
                                CommonDialog
                                        .show(activity,
                                                getResources()
                                                        .getString(
                                                                R.string.ktv_withdraw_frozen_tip,
                                                                frozenHours), getString(R.string.ktv_withdraw_contact_tip),
                                                "我知道了", null, "", null);
                            } else if (statusInfo.getStatus() == 0) {
                                CommonDialog.show(activity, null,
                                        getString(R.string.ktv_withdraw_valid_phone_tip),
                                        "验证手机号",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString(
                                                        "key_mobilephone_num",
                                                        statusInfo.getMobileNum());
                                                bundle.putInt("key_valid_type", 1);
                                                bundle.putInt("key_change_type", 1);
                                                bundle.putInt("key_next_target", 3);
                                                RechargeUtil
                                                        .startFragment(
                                                                getActivity(),
                                                                ValidateBindedMobilePhoneFragment.class,
                                                                bundle);
                                            }
                                        }, "下次再说",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                if (statusInfo.getMobileStatus() == 0 && statusInfo.getPasswordStatus() == 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(
                                            "key_next_target",
                                            1);
                                    RechargeUtil.startFragment(getActivity(),
                                            BindingMobilePhoneFragment.class, bundle);

                                } else if (statusInfo.getMobileStatus() == 0
                                        && statusInfo.getPasswordStatus() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(
                                            "key_next_target",
                                            0);
                                    RechargeUtil.startFragment(getActivity(),
                                            BindingMobilePhoneFragment.class, bundle);

                                } else if (statusInfo.getMobileStatus() == 1
                                        && statusInfo.getPasswordStatus() == 0) {
                                    RechargeUtil.startFragment(getActivity(),
                                            PasswordSettingFragment.class, null);

                                } else if (statusInfo.getMobileStatus() == 1
                                        && statusInfo.getPasswordStatus() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_mobile_num", statusInfo.getMobileNum());
                                    // Unlike the withdraw path, exchange goes ahead without a card
                                    // status of 1 and passes that status on to ExchangeCBFragment.
                                    bundle.putInt("key_real_name_auth_status", statusInfo.getCardStatus());
                                    RechargeUtil.startFragment(getActivity(),
                                            ExchangeCBFragment.class, bundle);
                                }

                            }
                            // Cleared only after routing, so a click during the request is ignored
                            // by the guard above.
                            isExchangeRequesting = false;
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                            dismissProgressDialog();
                            ToastUtil.showError(activity, errorMessage);
                            isExchangeRequesting = false;
                        }
                    });
        }
    }

    /**
     * Fetches the balance for the current user id and renders it. The content is hidden and the
     * loading state shown until a callback arrives; onSuccess writes every counter and status
     * field before calling updateButtonStates, so the buttons reflect the fresh values. A null
     * body just shows the content with the previous values.
     */
    private void loadMyKBean() {
        scrollView.setVisibility(View.GONE);
        emptyView.showLoading();
        MyKBeanProtocol loader = new MyKBeanProtocol(activity);
        loader.request(KtvAccount.getUserId(),
                new MyKBeanProtocol.Callback() {

                    @Override
                    public void onSuccess(final MyKBean mKBean) {
                        emptyView.hideAllView();
                        scrollView.setVisibility(View.VISIBLE);
                        if (mKBean != null) {
                            // 获取用户酷币
                            kbeanCount = mKBean.getkNum();
                            // Stores the balance under a key made from the user id followed by
                            // keyZoneBeansNum, so each account on the device has its own stored
                            // value.
                            PrefUtil
                                    .putLong(KtvAccount.getUserId() + "keyZoneBeansNum",
                                            kbeanCount);
                            frozenStatus = mKBean.getFrozen();
                            lowestKbeanCount = mKBean.getLowestKNum();
                            allowedWithdrawCount = mKBean.getAllowCount();
                            drawnCount = mKBean.getDrawCount();
                            blackListStatus = mKBean.getIsBlack();
                            // Rounds the remaining time up to whole hours: 0 gives 0 and 1 gives
                            // 1.
                            frozenHours = (int)Math.ceil(mKBean.getRemainTime() / 3600.0f);
                            // Balances of 100000000 or more are divided by 100000000 and formatted
                            // with 2 as the decimal argument before the 亿 suffix, so 250000000 is
                            // passed as 2.5; smaller balances are shown in full.
                            if (mKBean.getkNum() >= 100000000L) {
                                float showNum = mKBean.getkNum() / 100000000f;
                                kbeanCountView.setText(DisplayUtil.formatDecimal((double)showNum, 2, false)+"亿");
                            } else {
                                kbeanCountView.setText(String.valueOf(mKBean.getkNum()));
                            }
                            updateButtonStates();
                            // 更新今日收益
                            if (mKBean.getNowKNum() == 0) {
                                todayProfitView.setText("暂无收益");
                            } else {
                                todayProfitView.setText(String.valueOf(mKBean.getNowKNum()));
                            }
                            // 更新累积收益
                            if (mKBean.getTotalKNum() == 0) {
                                totalProfitView.setText("暂无收益");
                            } else if (mKBean.getTotalKNum() >= 100000000L) {
                                float profitNum = mKBean.getTotalKNum() / 100000000f;
                                totalProfitView.setText(DisplayUtil.formatDecimal((double)profitNum, 2, false)+"亿");
                            } else {
                                totalProfitView.setText(String.valueOf(mKBean.getTotalKNum()));
                            }
                            // 更新粉丝贡献
                            List<WithdrawFans> withdrawFansList = mKBean.getWithdrawFansList();
                            // The heads are shown only when the list is non-empty and its first
                            // entry has a player; otherwise all three layouts are hidden and the
                            // none-profit text is shown.
                            if (OpusListUtils.isNotEmpty(withdrawFansList)
                                    && withdrawFansList.get(0).getPlayerBase() != null) {
                                // The second and third layouts are hidden first and reshown by
                                // list size, so a list shorter than the previous one leaves no old
                                // head visible; a list of 2 shows the first two.
                                secondFansLayout.setVisibility(View.GONE);
                                thirdFansLayout.setVisibility(View.GONE);
                                // A later entry without a player makes its getHeadImg call throw;
                                // the exception is printed, and the layouts set up before it stay
                                // visible.
                                try {
                                    if(withdrawFansList.size()>0){
                                        // The text is cleared when heads are shown, replacing any
                                        // earlier none-profit text.
                                        fansProfitView.setText("");
                                        firstFansHead.setImageUrl(StringUtil.toImageUrl(withdrawFansList
                                                        .get(0).getPlayerBase().getHeadImg()),
                                                        imageLoader);
                                        firstFansLayout.setVisibility(View.VISIBLE);
                                    }
                                    if(withdrawFansList.size()>1){
                                        secondFansHead.setImageUrl(
                                                StringUtil.toImageUrl(withdrawFansList
                                                                .get(1).getPlayerBase().getHeadImg()),
                                                imageLoader);
                                        secondFansLayout.setVisibility(View.VISIBLE);
                                    }
                                    if(withdrawFansList.size()>2){
                                        thirdFansHead.setImageUrl(
                                                StringUtil.toImageUrl(
                                                        withdrawFansList
                                                                .get(2).getPlayerBase().getHeadImg()),
                                                imageLoader);
                                        thirdFansLayout.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                firstFansLayout.setVisibility(View.GONE);
                                secondFansLayout.setVisibility(View.GONE);
                                thirdFansLayout.setVisibility(View.GONE);
                                fansProfitView.setText(getResources().getString(
                                        R.string.ktv_none_profit));
                            }

                            KBeanDiscount withdrawNotice = mKBean.getWithdrawNotice();
                            // The notice reaches the host only when both it and a listener exist;
                            // without a host that implements the interface it is dropped.
                            if (withdrawNotice != null && withdrawNoticeListener != null) {
                                withdrawNoticeListener.onWithdrawNotice(withdrawNotice);
                            }

                            // 更新常见问题页
                            commonQuestionUrl = mKBean.getCommonQue();
                            // The guide is tried after every successful non-null load; showGuide
                            // skips it while it is already showing.
                            showGuide();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        // The error view replaces the content; its click reloads through onClick.
                        scrollView.setVisibility(View.GONE);
                        emptyView.showError();
                    }
                });
    }

    /**
     * Shows the guide only when the helper is not already showing and the fragment is visible to
     * the user. Two anchor views are passed with three layouts and three offsets, in that order:
     * minus 102dp, minus 2dp and plus 20dp, each converted to pixels.
     */
    private void showGuide() {
        if (guideHelper != null && !guideHelper.isShowing() && getUserVisibleHint()) {
            int kbeanOffset = DisplayUtil.dip2px(activity, 102);
            guideHelper.show(new View[] {
                    kbeanCountView, withdrawButton
            }, new int[] {
                    R.layout.ktv_guide_withdraw_kbean, R.layout.ktv_guide_withdraw_kbean_exchange,
                    R.layout.ktv_guide_withdraw_i_know
            }, new int[] {
                    -kbeanOffset, -DisplayUtil.dip2px(activity, 2), DisplayUtil.dip2px(activity, 20)
            });
        }
    }

    /**
     * Reloads the balance when a BalanceChangedEvent is delivered, but only while the fragment is
     * alive, since loadMyKBean needs the bound views.
     */
    public void onEventMainThread(BalanceChangedEvent event) {
        if (!isAlive()) {
            return;
        }
        loadMyKBean();
    }

    /**
     * Implemented by the host fragment to receive the withdraw notice carried in each loaded
     * MyKBean.
     */
    interface WithdrawNoticeListener {
        void onWithdrawNotice(KBeanDiscount notice);
    }

    /**
     * Set only in setHostFragment; stays null when the host does not implement the interface.
     */
    private WithdrawNoticeListener withdrawNoticeListener;

    @Override
    public void setHostFragment(KtvBaseFragment mFragment) {
        super.setHostFragment(mFragment);

        // The instanceof check lets hosts that do not implement the interface be used without a
        // cast failure.
        if (mFragment instanceof WithdrawNoticeListener) {
            withdrawNoticeListener = (WithdrawNoticeListener)mFragment;
        }
        
    }

    /**
     * Each refresh from the host starts a new load, which shows the loading state again.
     */
    @Override
    public void refresh() {
        super.refresh();
        loadMyKBean();
    }

    /**
     * The guide is dismissed with the view so it is not left showing over a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (guideHelper != null && guideHelper.isShowing()) {
            guideHelper.dismiss();
        }
    }
}
