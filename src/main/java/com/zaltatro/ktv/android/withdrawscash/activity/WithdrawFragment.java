/*
 * Lets the user withdraw part of an available balance as cash. It loads the account's limits, rate
 * and payout account, checks the typed amount as it changes, then asks for a password and submits.
 * loadWithdrawInfo fills the shared fields balance, totalNum, lowestMoney, rateNum and rateDen.
 * refreshSubmitState reads those fields on every text change to set canWithdraw and the tip lines.
 * A submit click stores the parsed amount in withdrawMoney and opens PasswordDialog; the entered
 * password goes to submitWithdraw, whose status code chooses the success fragment, a toast, a
 * retry or freeze dialog, or phone validation. The content stays hidden behind the empty view
 * until a load succeeds.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.common.utils.TextCodec;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.withdraw.WithdrawInfo;
import com.zaltatro.dto.sing.withdraw.WithdrawResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.withdraw.BalanceChangedEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.QueryWithdrawInfoDetail;
import com.zaltatro.ktv.android.protocol.withdraw.SubmitWithdraw;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.withdrawscash.widget.PasswordDialog;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import de.greenrobot.event.EventBus;

/**
 * K歌豆兑换零钱收益
 */
public class WithdrawFragment extends KtvBaseTitleFragment
        implements View.OnClickListener {

    /**
     * Single source of the amount: refreshSubmitState and the submit click both parse its text as
     * a whole number, and any text that fails to parse counts as zero.
     */
    private EditText amountInput;

    private View contentLayout;

    private KtvEmptyView emptyView;

    private ImageView clearButton;

    private TextView allButton;

    private TextView availableText;

    private SkinCommonWidgetCornerButton submitButton;

    private TextView consumeTips;

    private TextView balanceTips;

    private TextView alipayAccountText;

    private TextView provisionText;

    /**
     * Set only by refreshSubmitState; the submit click does nothing while it is false, and it also
     * sets the submit button's enabled look.
     */
    private boolean canWithdraw = false;

    /**
     * Server's allowed amount from getAllowNum; the typed amount must not exceed it, and the "all"
     * button copies it into the input.
     */
    private int balance = 0;

    /**
     * Attempts left as reported by the server on status 3 or 5; it is shown in the password error
     * dialog, and for status 5 it is read as seconds of freeze time.
     */
    private int remainTime = 5;

    /**
     * Replaced on every submit click; result handlers dismiss it or clear its password only when
     * it is non-null.
     */
    private PasswordDialog passwordDialog;

    /**
     * Guards submitWithdraw against overlapping requests; both server callbacks must reset it, or
     * every later submit is silently ignored.
     */
    private boolean requesting = false;

    /**
     * Created lazily once and then reused by showProgressDialog and dismissProgressDialog.
     */
    protected KGProgressDialog progressDialog;

    /**
     * Read from the "key_mobile_num" argument and passed to the phone validation screen as
     * "key_mobilephone_num"; it may be null when no arguments were given.
     */
    private String mobileNum;

    /**
     * Numerator and denominator of the exchange rate, kept as strings split from the server's
     * "a:b" rate; the 1:1 default applies until a valid rate arrives.
     */
    private String rateNum = "1";

    private String rateDen = "1";

    /**
     * Used only when the typed amount exceeds balance, to choose between the quota message and the
     * insufficient-balance message.
     */
    private int totalNum = 0;

    /**
     * Replaced by the server's limit only when that value is nonzero, so a zero from the server
     * keeps 1000.
     */
    private int limitMoney = 1000;

    private int allowCount = 1;

    /**
     * Minimum amount for a submit; it is overwritten by every successful load, even with zero.
     */
    private int lowestMoney = 10;

    /**
     * Amount actually sent by submitWithdraw and passed to the success screen; it is set on each
     * submit click that passes validation.
     */
    private int withdrawMoney = 0;

    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is set; each anonymous class below
     * repeats this initializer, and no withdrawal logic depends on it.
     */
    public WithdrawFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_withdraw_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are optional; without them mobileNum stays null and startPhoneValidation
        // leaves the phone number out.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobileNum = bundle.getString("key_mobile_num");
        }
        // Views must be bound before listeners, because bindListeners dereferences the fields that
        // bindViews assigns.
        bindViews(view);
        bindListeners();
    }

    /**
     * Loads the server data once, on the first start, and not on every resume; later reloads come
     * only from the error view's retry.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        loadWithdrawInfo();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        DisplayUtil.hideSoftInput(activity);
    }

    /**
     * Puts the cursor at the end of any existing text, so that typing appends digits instead of
     * inserting them.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        amountInput.requestFocus();
        amountInput.setSelection(amountInput.getText().length());
    }

    private void bindViews(View view) {
        // initDelegates has to run first, because getTitleDelegate is used right after it.
        initDelegates();
        getTitleDelegate().setTitle("提现收益");
        getTitleDelegate().setMenuVisible(false);

        amountInput = (EditText) view.findViewById(R.id.ktv_exchange_cb_num_input);
        clearButton = (ImageView) view.findViewById(R.id.ktv_exchange_cb_input_clear);
        allButton = (TextView) view.findViewById(R.id.ktv_exchange_all_cb_tv);
        availableText = (TextView) view.findViewById(R.id.ktv_exchange_cb_num_avil);
        submitButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_exchange_cb_btn);
        consumeTips = (TextView) view.findViewById(R.id.ktv_exchange_consume_cb_tips);
        balanceTips = (TextView) view.findViewById(R.id.ktv_exchange_cb_balance_tips);
        contentLayout = view.findViewById(R.id.ktv_exchange_cb_content_layout);
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
        alipayAccountText = (TextView) view.findViewById(R.id.ktv_alipay_account);
        provisionText = (TextView) view.findViewById(R.id.ktv_user_provision);

        // Hides the form until loadWithdrawInfo succeeds, so the user never edits against the 0
        // balance and 1:1 placeholder rate.
        contentLayout.setVisibility(View.GONE);
        emptyView.showLoading();

        // Shows the placeholder values, balance 0 and rate 1:1; loadWithdrawInfo overwrites both
        // texts.
        availableText.setText(getString(R.string.ktv_exchange_money_num, balance));
        submitButton.setButtonState(canWithdraw);
        consumeTips.setText(getString(R.string.ktv_exchange_consume_money, "0", rateNum, rateDen));
        amountInput.requestFocus();
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        provisionText.setOnClickListener(this);

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View view) {
                // Retries only when the network is up; otherwise the click does nothing and the
                // error stays visible.
                if (ActivityUtils.isNetworkAvailable(activity)) {
                    emptyView.showLoading();
                    loadWithdrawInfo();
                }
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears a lone leading zero, so that typing "0" into an empty field leaves it
                // empty. setText fires this watcher again with empty text, and that pass runs
                // afterTextChanged and refreshSubmitState.
                if (before == 0 && s.length() == 1 && s.charAt(start) == '0') {
                    amountInput.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Runs on every edit, including the programmatic setText calls from the clear and
                // "all" buttons.
                refreshSubmitState();
            }
        });
    }

    /**
     * Derives canWithdraw and the tip texts from the current input. Empty or unparsable text
     * counts as zero, which disables submit and shows a zero cost. An amount above balance
     * disables submit and shows the quota or balance message. Otherwise the cost is km times
     * rateNum divided by rateDen in integer math; for example, 25 at rate 1:10 gives 25*1/10 = 2.
     */
    private void refreshSubmitState() {
        int km = 0;
        if (amountInput.getText() != null) {
            String kmStr = amountInput.getText().toString();
            try {
                km = Integer.valueOf(kmStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (km > 0) {
            // Example with balance 50 and totalNum 200: typing 100 shows the quota-limit text,
            // while typing 300 shows the insufficient-balance text, because totalNum is not
            // greater than 300.
            if (balance < km) {
                canWithdraw = false;
                consumeTips.setVisibility(View.GONE);
                balanceTips.setVisibility(View.VISIBLE);
                // 判断是余额不足还是超出提现额度
                if (totalNum > km) {
                    balanceTips.setText(getString(R.string.ktv_exchange_money_quota_limit, rateNum, rateDen));
                } else {
                    balanceTips.setText(getString(R.string.ktv_exchange_money_insufficient_balance, rateNum, rateDen));
                }
            } else {
                canWithdraw = true;
                consumeTips.setVisibility(View.VISIBLE);
                balanceTips.setVisibility(View.GONE);
                try {
                    // Multiplies before dividing, so the result truncates only once; if a rate
                    // part is not numeric, the raw amount is shown as the cost.
                    km = km * Integer.parseInt(rateNum) / Integer.parseInt(rateDen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                consumeTips.setText(getString(R.string.ktv_exchange_consume_money, String.valueOf(km), rateNum, rateDen));
            }
        } else {
            canWithdraw = false;
            consumeTips.setVisibility(View.VISIBLE);
            balanceTips.setVisibility(View.GONE);
            consumeTips.setText(getString(R.string.ktv_exchange_consume_money, "0", rateNum, rateDen));
        }
        submitButton.setButtonState(canWithdraw);
    }

    public boolean hasMenu() {
        return false;
    }

    /**
     * Dispatches on view id for the clear, "all", submit and user-terms buttons.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ktv_exchange_cb_input_clear) {
            amountInput.setText("");
            amountInput.requestFocus();
            refreshSubmitState();
        } else if (id == R.id.ktv_exchange_all_cb_tv) {
            // With a zero balance the button leaves the input unchanged; otherwise setText
            // triggers the watcher, which then recomputes canWithdraw.
            if (balance > 0) {
                amountInput.setText(String.valueOf(balance));
                amountInput.setSelection(String.valueOf(balance).length());
            }
        } else if (id == R.id.ktv_exchange_cb_btn) {
            // canWithdraw only guarantees an amount between 1 and balance, so the amount is parsed
            // again and checked against lowestMoney before the password step.
            if (canWithdraw) {
                withdrawMoney = 0;
                try {
                    withdrawMoney = Integer.valueOf(amountInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (withdrawMoney < lowestMoney) {
                    ToastUtil.show(activity, "提现金额最低10元");
                } else {
                    // Records a stat event, hides the keyboard so the bottom password dialog is
                    // not covered, and then opens that dialog.
                    StatHelper.onEvent(activity, "ktv_click_withdraw_withdraw_confirm");
                    DisplayUtil.hideSoftInput(getActivity(), amountInput);
                    showPasswordDialog();
                }
            }
        } else if (id == R.id.ktv_user_provision) {
            RechargeUtil.startWebView(ConfigKeyHelper.getValue(ConfigKeyConstants.KEY_USER_PROVISION), activity);
        }
    }

    /**
     * The cancelable flag only applies when the dialog is first created; later calls reuse it and
     * ignore the argument. show is skipped when the fragment is no longer alive or the dialog is
     * already visible.
     */
    public void showProgressDialog(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            progressDialog.setLoadingText("加载中，请稍候");
        }
        if (isAlive()) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Does nothing if the dialog was never created or is hidden, and ignores exceptions thrown by
     * dismiss.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A new dialog is built on each call and replaces the field. A password entry shows a
     * non-cancelable progress dialog and submits; "forgot password" goes to phone validation.
     */
    private void showPasswordDialog() {
        passwordDialog = new PasswordDialog(activity);
        passwordDialog.setDialogTitle("输入密码");
        passwordDialog.setOnPasswordListener(new PasswordDialog.PasswordDialogListener() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onPasswordInput(String password) {
                showProgressDialog(false);
                submitWithdraw(password);
            }

            @Override
            public void onForgetPassword() {
                startPhoneValidation();
            }
        });
        passwordDialog.showFromBottom();
    }

    /**
     * Queries the current user's withdrawal info. On success it fills the shared fields and
     * reveals the form; a null info or a failure shows the error view instead.
     */
    private void loadWithdrawInfo() {
        QueryWithdrawInfoDetail queryWithdrawInfoDetail = new QueryWithdrawInfoDetail(activity);
        queryWithdrawInfoDetail.queryWithdrawInfoDetail(
                KtvAccount.getUserId(),
                new QueryWithdrawInfoDetail.QueryWithdrawInfoDetailCallback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(WithdrawInfo info) {
                        if (info != null) {
                            lowestMoney = info.getLowestMoney();
                            balance = info.getAllowNum();
                            totalNum = info.getTotalNum();
                            // Zero from the server for limitMoney or allowCount keeps the previous
                            // value instead of overwriting it.
                            if (info.getLimitMoney() != 0) {
                                limitMoney = info.getLimitMoney();
                            }
                            if (info.getAllowCount() != 0) {
                                allowCount = info.getAllowCount();
                            }
                            String rate = info.getRate();
                            int index = rate.indexOf(":");
                            // Accepts the rate only when the colon has at least one character on
                            // each side. For example, "1:10" gives index 1 and length 4 ≥ 3, so
                            // rateNum is "1" and rateDen is "10"; a string with no colon keeps the
                            // old rate.
                            if (index > 0 && rate.length() >= index + 2) {
                                rateNum = rate.substring(0, index);
                                rateDen = rate.substring(index + 1);
                            }
                            alipayAccountText.setText(info.getAlipayNum());
                            availableText.setText(getString(R.string.ktv_exchange_money_num, balance));
                            consumeTips.setText(getString(R.string.ktv_exchange_consume_money, "0", rateNum, rateDen));

                            // The form is revealed only after all fields and texts are set, and
                            // then the keyboard is raised for entry.
                            emptyView.hideAllView();
                            contentLayout.setVisibility(View.VISIBLE);
                            DisplayUtil.showSoftInput(activity);
                        } else {
                            // Passing an empty message makes showLoadError use the generic
                            // load-failure text.
                            showLoadError("");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                        showLoadError(errorMessage);
                    }
                });
    }

    /**
     * Chooses the message in order: no network, then the server's message, then the generic
     * failure text.
     */
    public void showLoadError(String msg) {
        contentLayout.setVisibility(View.GONE);
        if (ActivityUtils.isNetworkAvailable(activity)) {
            String errorMessage = msg;
            if (TextUtils.isEmpty(errorMessage))
                errorMessage = getResources().getString(R.string.ktv_loading_data_fail);
            emptyView.setErrorMessage(errorMessage);
        } else {
            emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
        }
        emptyView.showError();
    }


    /**
     * Sends one withdrawal of withdrawMoney. Calls made while requesting is true are dropped.
     * Password and device id go through TextCodec before sending.
     */
    private void submitWithdraw(String password) {
        if (!requesting) {
            requesting = true;
            // The device id is encoded with an explicit "utf-8" charset, while the password uses
            // encode's single-argument form.
            String deviceId = new TextCodec().encode(DisplayUtil.getDeviceId(activity), "utf-8");
            SubmitWithdraw submitWithdraw = new SubmitWithdraw(activity);
            submitWithdraw.submitWithdraw(
                    KtvAccount.getUserId(),
                    withdrawMoney,
                    new TextCodec().encode(password),
                    deviceId,
                    new SubmitWithdraw.SubmitWithdrawCallback() {
                        {
                            if (SupportConfig.hackEnabled) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onSuccess(WithdrawResult result) {
                            dismissProgressDialog();
                            // A null result only clears requesting; the progress dialog is already
                            // gone and the password dialog stays open.
                            if (result != null) {
                                // Status 1 dismisses the password dialog and replaces this
                                // fragment with the success screen, passing withdrawMoney under
                                // "exchangeCbNum". That is the key WithdrawSuccessFragment reads.
                                if (result.getStatus() == 1) {
                                    if (passwordDialog != null) {
                                        passwordDialog.dismiss();
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("exchangeCbNum", withdrawMoney);
                                    replaceFragment(WithdrawSuccessFragment.class, bundle);
                                } else if (result.getStatus() == 2) {// k歌豆余额不足
                                    ToastUtil.show(activity, "操作失败，k豆余额不足");
                                } else if (result.getStatus() == 3) {// 密码错误，还剩几次机会
                                    // If attempts remain, the error dialog shows the count and
                                    // lets the user retry. At zero attempts a fixed 12-hour freeze
                                    // dialog is shown and a balance refresh is posted.
                                    remainTime = result.getRemainTime();
                                    if (remainTime > 0) {
                                        showPasswordError();
                                    } else {
                                        showFrozenDialog(12);
                                        // 发送异步刷新余额的消息
                                        EventBus.getDefault().post(new BalanceChangedEvent());
                                    }
                                } else if (result.getStatus() == 4) {// 超出本月兑换额度
                                    ToastUtil.show(activity, "操作失败，提现金额超出本月限额");
                                } else if (result.getStatus() == 5) {// 需要冻结提现功能
                                    // remainTime is in seconds here and is rounded up to whole
                                    // hours. For example, 5400 s gives 1.5 and then 2 hours. A
                                    // non-positive value skips the dialog, but the balance refresh
                                    // event is still posted.
                                    remainTime = result.getRemainTime();
                                    if (remainTime > 0) {
                                        int frozenHour = (int) (Math.ceil((float) remainTime / (float) 3600));
                                        showFrozenDialog(frozenHour);
                                    }
                                    // 发送异步刷新余额的消息
                                    EventBus.getDefault().post(new BalanceChangedEvent());
                                } else if (result.getStatus() == 6) {// 需要验证手机号
                                    // Offers phone validation with next target 3, passing
                                    // mobileNum even when it is empty; "下次再说" only closes this
                                    // dialog and leaves the password dialog open.
                                    CommonDialog.show(activity, null,
                                            getString(R.string.ktv_withdraw_valid_phone_tip),
                                            "验证手机号", new DialogInterface.OnClickListener() {
                                                {
                                                    if (SupportConfig.hackEnabled) {
                                                        System.out.println(Hack.class);
                                                    }
                                                }

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (passwordDialog != null) {
                                                        passwordDialog.dismiss();
                                                    }
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("key_mobilephone_num", mobileNum);
                                                    bundle.putInt("key_valid_type", 1);
                                                    bundle.putInt("key_change_type", 1);
                                                    bundle.putInt("key_next_target", 3);
                                                    startFragment(ValidateBindedMobilePhoneFragment.class, bundle);
                                                }
                                            }, "下次再说", new DialogInterface.OnClickListener() {
                                                {
                                                    if (SupportConfig.hackEnabled) {
                                                        System.out.println(Hack.class);
                                                    }
                                                }

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                } else if (result.getStatus() == 7) {// 操作失败
                                    ToastUtil.show(activity, "操作失败");
                                } else if (result.getStatus() == 8) {// 进入了到账黑名单
                                    CommonDialog.show(activity, getResources().getString(R.string.ktv_withdraw_black_list_tip),
                                            getString(R.string.ktv_withdraw_contact_tip),
                                            "我知道了", null, "", null);
                                }
                            }
                            // Reached for every status, including ones not handled above, so a
                            // later submit is always possible.
                            requesting = false;
                        }

                        // Network or protocol failure: the password dialog stays open with its
                        // input cleared, and the server's message is shown as an error toast.
                        @Override
                        public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                            dismissProgressDialog();
                            if (passwordDialog != null) {
                                passwordDialog.clearPassword();
                            }
                            ToastUtil.showError(activity, errorMessage);
                            requesting = false;
                        }
                    });
        }
    }

    /**
     * 密码错误
     */
    private void showPasswordError() {
        // Retrying keeps the password dialog open and clears its input, so the user can type
        // again. "忘记密码" closes both dialogs and opens phone validation.
        CommonDialog.show(activity,
                "密码错误，请重试",
                activity.getResources().getString(R.string.ktv_password_input_error_msg),
                activity.getResources().getString(R.string.ktv_password_repeat_input, remainTime),
                new DialogInterface.OnClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (passwordDialog != null) {
                            passwordDialog.clearPassword();
                        }
                    }
                },
                "忘记密码",
                new DialogInterface.OnClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        startPhoneValidation();
                    }
                });
    }

    /**
     * 启动手机验证页面
     */
    private void startPhoneValidation() {
        // The phone number is added only when it is non-empty; the validation type, change type,
        // next target 1 and real-name status flags are always set.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(mobileNum)) {
            bundle.putString("key_mobilephone_num", mobileNum);
        }
        bundle.putInt("key_valid_type", 1);
        bundle.putInt("key_change_type", 1);
        bundle.putInt("key_next_target", 1);
        bundle.putInt("key_real_name_auth_status", 1);
        startFragment(ValidateBindedMobilePhoneFragment.class, bundle);
    }

    /**
     * 冻结时间弹框
     *
     * @param hour 冻结的小时数
     */
    private void showFrozenDialog(int hour) {
        // Uses a single button; its click closes the password dialog and finishes this fragment,
        // so the user cannot resubmit while frozen.
        CommonDialog.show(activity, "",
                activity.getResources().getString(R.string.ktv_password_input_frozen_time_msg, hour),
                "我知道了", new DialogInterface.OnClickListener() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        finish();
                    }
                }, "", null);
    }

}
