/*
 * Checks the user's already-bound phone with an SMS code and then moves to the next step of the
 * flow. Arguments are read before the views are built, because the tip text needs the phone number
 * and the code request needs changeType. A code is requested when the fragment first starts, and a
 * successful send starts a 60-second countdown, with canGetCode blocking any resend while it runs.
 * A TextWatcher turns Next on once four or more characters are typed. Submitting sends the code
 * with an encoded device id, and on success nextTarget decides which fragment replaces this one or
 * whether the page closes.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.utils.TextCodec;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.GetVerificationCodeResult;
import com.zaltatro.dto.sing.withdraw.MobileValidStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetVerificationCode;
import com.zaltatro.ktv.android.protocol.withdraw.QueryMobileValid;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * @ClassName: ValidateBindedMobilePhoneFragment
 * @Description: 验证绑定手机页面
 */

public class ValidateBindedMobilePhoneFragment extends KtvBaseTitleFragment implements View.OnClickListener {


    private TextView sendTipsView;
    private EditText codeInput;
    private ImageViewCompat clearCodeButton;
    private TextView getCodeView;
    private SkinCommonWidgetCornerButton nextButton;

    private String phoneNumber;
    /**
     * Kept so the countdown can be cancelled before a new one starts and when the view is
     * destroyed; it is null whenever no countdown is running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read from key_valid_type and passed to QueryMobileValid unchanged.
     */
    private int validType = 0;
    //验证成功后: 0,绑定手机 1,实名认证或设置密码 2,支付宝解绑 3,关闭页面
    private int nextTarget = 0;
    private String alipayAccount;
    /**
     * Used only when nextTarget is 1: a value of 1 leads to RealNameValidateFragment, and any
     * other value leads to PasswordSettingFragment.
     */
    private int realNameAuthStatus = 0;

    /**
     * Sent with every code request and defaults to 1 unless the arguments supply key_change_type.
     */
    private int changeType = 1;
    /**
     * Mirrors the Next button's enabled state; the click handler checks this flag, not the button.
     */
    private boolean nextEnabled = false;
    /**
     * False from a successful send until the countdown finishes; taps on the get-code text are
     * ignored while it is false.
     */
    private boolean canGetCode = true;

    public ValidateBindedMobilePhoneFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ktv_validate_binded_mobile_phone_layout, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initViews, which reads phoneNumber for the tip text.
        readArguments();
        initViews(view);
        bindListeners();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Requests a code at once so the user does not have to tap get-code for the first one, and
        // raises the keyboard for typing it.
        sendVerificationCode();
        DisplayUtil.showSoftInput(activity);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        DisplayUtil.hideSoftInput(activity);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // An arguments Bundle must be supplied; the mobile number and valid type are read without
        // a presence check.
        phoneNumber = bundle.getString("key_mobilephone_num");
        validType = bundle.getInt("key_valid_type");
        // When the key is absent, nextTarget keeps 0 (bind phone); the three optional keys below
        // likewise override their field defaults only when present.
        nextTarget = bundle.getInt("key_next_target", 0);
        if (bundle.containsKey("key_alipay_account")) {
            alipayAccount = bundle.getString("key_alipay_account");
        }
        if (bundle.containsKey("key_real_name_auth_status")) {
            realNameAuthStatus = bundle.getInt("key_real_name_auth_status");
        }
        if (bundle.containsKey("key_change_type")) {
            changeType = bundle.getInt("key_change_type");
        }
    }

    private void initViews(View contentView) {
        initDelegates();
        getTitleDelegate().setTitle("验证已绑定手机");
        getTitleDelegate().setMenuVisible(false);
        sendTipsView = (TextView) contentView.findViewById(R.id.ktv_verification_code_send_tips);
        // With no phone number the tip view keeps the layout's own text.
        if (!TextUtils.isEmpty(phoneNumber)) {
            sendTipsView.setText(this.getString(R.string.ktv_verification_code_send_tips, phoneNumber));
        }
        codeInput = (EditText) contentView.findViewById(R.id.ktv_verification_code_input);
        codeInput.requestFocus();
        clearCodeButton = (ImageViewCompat) contentView.findViewById(R.id.ktv_code_input_clear);
        getCodeView = (TextView) contentView.findViewById(R.id.ktv_verification_code_get);
        nextButton = (SkinCommonWidgetCornerButton) contentView.findViewById(R.id.ktv_next_btn);
        // Starts disabled, since the code field is empty.
        nextButton.setButtonState(nextEnabled);
    }

    private void bindListeners() {
        clearCodeButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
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
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = codeInput.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    clearCodeButton.setVisibility(View.VISIBLE);
                    // A length above 3 means at least four characters, so "123" keeps Next
                    // disabled and "1234" enables it; this matches the minimum of four checked at
                    // submit.
                    if (str.length() > 3) {
                        nextEnabled = true;
                    } else {
                        nextEnabled = false;
                    }
                } else {
                    clearCodeButton.setVisibility(View.GONE);
                    nextEnabled = false;
                }
                nextButton.setButtonState(nextEnabled);
            }
        });
    }

    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onClick(View v) {

        int clearId = R.id.ktv_code_input_clear;
        int getCodeId = R.id.ktv_verification_code_get;
        int nextId = R.id.ktv_next_btn;
        int viewId = v.getId();
        // Emptying the field fires afterTextChanged, which hides the clear button and disables
        // Next.
        if (viewId == clearId) {
            String str = codeInput.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                codeInput.setText("");
                codeInput.requestFocus();
            }
        } else if (viewId == getCodeId) {
            if (canGetCode) {
                sendVerificationCode();
            }
        } else if (viewId == nextId) {
            if (nextEnabled) {
                String str = codeInput.getText().toString();
                // Second guard on the typed code; fewer than four characters refocus the field and
                // show a toast instead of sending.
                if (TextUtils.isEmpty(str) || str.length() < 4) {
                    codeInput.requestFocus();
                    ToastUtil.show(activity, "请输入4位验证码");
                    return;
                }
                verifyCode(str);
            }
        }
    }

    private void sendVerificationCode() {
        new GetVerificationCode(activity).request(com.zaltatro.ktv.android.common.account.KtvAccount.getUserId(), changeType,
                new GetVerificationCode.GetVerificationCodeCallback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onSuccess(GetVerificationCodeResult getVerificationCodeResult) {

                        // Only status 1 starts the countdown; any other status, or a failed
                        // request, shows a toast and leaves canGetCode true so the user can ask
                        // again.
                        if (getVerificationCodeResult.getStatus() == 1) {
                            // Cancels a running countdown first, so two timers never both write to
                            // getCodeView.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            // Counts down 60 seconds in 1-second ticks, and onTick shows whole
                            // seconds by integer division, so 45,300 ms left shows 45.
                            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                {
                                    if (SupportConfig.hackEnabled) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {

                                    int getCodeTextColor = SkinResourceManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT);
                                    getCodeView.setTextColor(getCodeTextColor);
                                    getCodeView.setText(ValidateBindedMobilePhoneFragment.this.getString(R.string.ktv_verification_code_count_down, (millisUntilFinished / 1000)));
                                }

                                @Override
                                public void onFinish() {

                                    // Clearing the reference and setting canGetCode again lets the
                                    // next tap request a new code and start a fresh timer.
                                    countDownTimer = null;
                                    canGetCode = true;
                                    int getCodeTextColor = SkinResourceManager.getInstance().getColor(SkinColorType.TEXT_HIGHLIGHT);
                                    getCodeView.setTextColor(getCodeTextColor);
                                    getCodeView.setText(ValidateBindedMobilePhoneFragment.this.getString(R.string.ktv_verification_code_get_again));
                                }

                            };
                            countDownTimer.start();
                            // Set after start so that the get-code tap is ignored until onFinish.
                            canGetCode = false;
                        } else {
                            ToastUtil.show(activity, "获取验证码失败");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
                        ToastUtil.show(activity, "获取验证码失败");
                    }
                });
    }

    private void verifyCode(String code) {
        TextCodec textCodec = new TextCodec();
        // The device id is encoded as UTF-8 by TextCodec and sent with the code.
        String encode = textCodec.encode(DisplayUtil.getDeviceId(activity), "utf-8");
        new QueryMobileValid(activity).queryMobileValid(com.zaltatro.ktv.android.common.account.KtvAccount.getUserId(), code, validType, encode, new QueryMobileValid.QueryMobileValidCallback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MobileValidStatus mobileValidStatus) {

                if (mobileValidStatus != null) {
                    int status = mobileValidStatus.getStatus();
                    // Status 1 means verified; 0, 2 and 3 each show their own toast, and any other
                    // status, or a null result, does nothing.
                    if (status == 1) {
                        DisplayUtil.hideSoftInput(activity);
                        ToastUtil.show(activity, "手机号验证成功");
                        // Next step by nextTarget: 0 binds a phone, 1 goes to real-name or
                        // password setup, 2 goes to unbinding with the stored account, and 3
                        // closes the page; any other value shows the success toast and stays here.
                        if (nextTarget == 0) {
                            replaceFragment(BindingMobilePhoneFragment.class, null);
                        } else if (nextTarget == 1) {
                            if (realNameAuthStatus == 1) {
                                replaceFragment(RealNameValidateFragment.class, null);
                            } else {
                                replaceFragment(PasswordSettingFragment.class, null);
                            }
                        } else if (nextTarget == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_alipay_account", alipayAccount);
                            replaceFragment(AlipayUnBindingFragment.class, bundle);
                        } else if (nextTarget == 3) {
                            finish();
                        }
                    } else if (status == 0) {
                        ToastUtil.show(activity, "验证码错误，请重新输入");
                    } else if (status == 2) {
                        ToastUtil.show(activity, "验证码已经过期");
                    } else if (status == 3) {
                        ToastUtil.show(activity, "服务繁忙，稍后再试");
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError protocolError) {
                // Every request failure is shown as a wrong-code message, whatever errorMsg holds.
                ToastUtil.show(activity, "验证码错误，请重新输入");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its callbacks no longer write to getCodeView after the view is
        // torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
