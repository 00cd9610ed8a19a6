/*
 * Binds a mobile phone number to the player's account using an SMS verification code. One shared
 * text watcher on both inputs keeps the bind button state, the clear buttons and the get-code
 * colour in step. When edited text reaches 11 characters, the watcher also asks the server whether
 * the number is already bound. The get-code button requests a code and starts a 60-second
 * countdown that blocks new requests through codeRequestable. The bind button either binds at once
 * when phoneVerified holds, or runs the bound-check first and binds from its callback. After a
 * successful bind, nextTarget decides whether to close the fragment or move to
 * PasswordSettingFragment.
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
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.GetVerificationCodeResult;
import com.zaltatro.dto.sing.withdraw.MobileBindedValidStatus;
import com.zaltatro.dto.sing.withdraw.SaveMobilePhoneResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.CheckMobileBinded;
import com.zaltatro.ktv.android.protocol.withdraw.GetVerificationCode;
import com.zaltatro.ktv.android.protocol.withdraw.SaveMobilePhone;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

public class BindingMobilePhoneFragment extends KtvBaseTitleFragment implements View.OnClickListener {
	private EditText phoneInput;
	private ImageViewCompat phoneClearButton;
	private EditText codeInput;
	private ImageViewCompat codeClearButton;
	private TextView getCodeButton;
	private SkinCommonWidgetCornerButton bindButton;

	private CountDownTimer countDownTimer;
	
	/**
	 * 0 closes the fragment after a successful bind and 1 replaces it with
	 * PasswordSettingFragment; with any other value only the success toast appears.
	 */
	private int nextTarget = 0;
	
	/**
	 * True only while both the phone and code inputs are non-empty; recomputed on every edit.
	 */
	private boolean bindEnabled = false;
	/**
	 * False from a successful code request until the countdown finishes; checked by both the
	 * get-code colour and its click handler.
	 */
	private boolean codeRequestable = true;
	/**
	 * True only after the server reports the exact number currently typed as unbound; any edit to
	 * the phone input resets it.
	 */
	private boolean phoneVerified = false;
	
	public BindingMobilePhoneFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_binding_mobile_phone_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			nextTarget = bundle.getInt("key_next_target", 0);
		}
					
		initView(view);
		setupListeners();
	}

	private void initView(View view) {
		initDelegates();
		getTitleDelegate().setTitle(getString(R.string.ktv_withdrawscash_binding_phone));
		getTitleDelegate().setMenuVisible(false);
		
		phoneInput = (EditText) view.findViewById(R.id.ktv_mobile_phone_num_input);
		phoneInput.requestFocus();
		phoneClearButton = (ImageViewCompat) view.findViewById(R.id.ktv_num_input_clear);
		codeInput = (EditText) view.findViewById(R.id.ktv_verification_code_input);
		codeClearButton = (ImageViewCompat) view.findViewById(R.id.ktv_code_input_clear);
		getCodeButton = (TextView) view.findViewById(R.id.ktv_verification_code_get);
		
		// The phone input starts empty, so the get-code button starts in the disabled colour.
		int color = SkinResourceManager.getInstance().getColor(SkinColorType.DISABLED);
		getCodeButton.setTextColor(color);
		
		bindButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_binding_mobile_phone_btn);
		// Both inputs start empty, so the bind button starts disabled.
		bindButton.setButtonState(bindEnabled);
	}

	private void setupListeners() {
		phoneClearButton.setOnClickListener(this);
		codeClearButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		
		TextWatcher watcher = new TextWatcher() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				String phone = phoneInput.getText().toString();
				String code = codeInput.getText().toString();
				// One watcher serves both inputs, so an identity check on the Editable tells
				// whether the phone field was the one edited.
				if (s == phoneInput.getText()) {
					phoneVerified = false;
				}
				
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
					bindEnabled = true;
				} else {
					bindEnabled = false;
				}
				
				if (!TextUtils.isEmpty(code)) {
					codeClearButton.setVisibility(View.VISIBLE);
				} else {
					codeClearButton.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(phone)) {
					phoneClearButton.setVisibility(View.VISIBLE);
				} else {
					phoneClearButton.setVisibility(View.GONE);
				}
				
				bindButton.setButtonState(bindEnabled);
				
				// Only the colour changes here; the click handler at the get-code branch re-tests
				// the same three conditions before sending anything.
				if (!TextUtils.isEmpty(phone) && phone.length() == 11 && codeRequestable) {
					int color = SkinResourceManager.getInstance().getColor(SkinColorType.ENABLED);
					getCodeButton.setTextColor(color);
				} else {
					int color = SkinResourceManager.getInstance().getColor(SkinColorType.DISABLED);
					getCodeButton.setTextColor(color);
				}
				
				// The length test is on the edited field's text, not on phone; typing the eleventh
				// digit of a number runs the bound-check with bindDirectly false, which only
				// updates phoneVerified.
				if (s.toString().length() ==  11) {
					validatePhone(phone, code, false);
				}
			}
		};
		
		phoneInput.addTextChangedListener(watcher);
		codeInput.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.ktv_num_input_clear) {
			String phone = phoneInput.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				// Setting empty text fires the watcher, which hides this clear button and disables
				// the bind button.
				phoneInput.setText("");
				phoneInput.requestFocus();
			}
		} else if (id == R.id.ktv_code_input_clear) {
			String code = codeInput.getText().toString();
			if (!TextUtils.isEmpty(code)) {
				codeInput.setText("");
				codeInput.requestFocus();
			}
		} else if (id == R.id.ktv_verification_code_get) {
			String phone = phoneInput.getText().toString();
			// Taps are ignored without a message during a countdown or when the number is not
			// exactly 11 characters long.
			if (!codeRequestable || TextUtils.isEmpty(phone) || phone.length() != 11) {
				return;
			}
			
			String mobilePhone = phoneInput.getText().toString();
			if (TextUtils.isEmpty(mobilePhone) || mobilePhone.length() < 11) {
				phoneInput.requestFocus();
				ToastUtil.show(activity, "请填写有效的手机号");
				return;
			} else {
				requestVerificationCode(mobilePhone);
			}
		} else if (id == R.id.ktv_binding_mobile_phone_btn) {
			// A false bindEnabled means at least one input is empty, so the tap does nothing.
			if (!bindEnabled) {
				return;
			}
			
			String phone = phoneInput.getText().toString();
			String code = codeInput.getText().toString();
			if (TextUtils.isEmpty(phone) || phone.length() < 11) {
				phoneInput.requestFocus();
				ToastUtil.show(activity, "请填写有效的手机号");
			} else if (TextUtils.isEmpty(code) || code.length() < 4) {
				codeInput.requestFocus();
				ToastUtil.show(activity, "请输入4位验证码");
			} else if (phoneVerified) {
				bindPhone(Long.parseLong(phone), code);
			} else {
				// The bound-check runs first, and its callback binds with the same phone and code
				// when the status is 1.
				validatePhone(phone, code, true);
			}
		}
	}
	
	private void requestVerificationCode(String mobilePhone) {
		showProgressDialog("正在获取验证码");
		GetVerificationCode protocol = new GetVerificationCode(activity);
		protocol.request(KtvAccount.getPlayerId(), mobilePhone, new GetVerificationCode.GetVerificationCodeCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(GetVerificationCodeResult response) {
				// The progress dialog is dismissed in both callbacks before anything else, so it
				// closes whatever the outcome.
				dismissProgressDialog();		
				if (null != response) {
					if (response.getStatus() == 1) {
						// Any earlier timer is cancelled first so that two countdowns never write
						// to the button at once.
						if (countDownTimer != null) {
							countDownTimer.cancel();
						}
						// Counts 60 seconds in 1-second ticks.
						countDownTimer = new CountDownTimer(60 * 1000, 1000) {
							{
								if (SupportConfig.hackEnabled) {
									System.out.println(Hack.class);
								}
							}
							
							@Override
							public void onTick(long millisUntilFinished) {
								int color = SkinResourceManager.getInstance().getColor(SkinColorType.DISABLED);
								getCodeButton.setTextColor(color);
								// Integer division floors the remaining time; for example, 45,500
								// ms left shows 45.
								getCodeButton.setText(getString(R.string.ktv_verification_code_count_down, millisUntilFinished / 1000));
							}
							
							@Override
							public void onFinish() {
								// Clearing the field lets onDestroyView skip cancelling a timer
								// that has already ended.
								countDownTimer = null;
								codeRequestable = true;
								int color = SkinResourceManager.getInstance().getColor(SkinColorType.DISABLED);
								String phone = phoneInput.getText().toString();
								// The button turns back to the enabled colour only if the phone
								// input still holds exactly 11 characters.
								if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
									color = SkinResourceManager.getInstance().getColor(SkinColorType.ENABLED);
								}
								getCodeButton.setTextColor(color);
								getCodeButton.setText(getString(R.string.ktv_verification_code_get_again));
							}
						};
						countDownTimer.start();
						// Requests stay blocked until onFinish sets this back to true.
						codeRequestable = false;
					} else {
						ToastUtil.show(activity, "手机验证码发送失败，请稍后重试");
					}
				}
			}
			
			@Override
			public void onFail(int statusCode, String errString, ProtocolError error) {
				dismissProgressDialog();	
				ToastUtil.show(activity, "手机验证码发送失败，请稍后重试");
			}
		});
	}
	
	private void bindPhone(long mobile, String verificationCode) {
		SaveMobilePhone protocol = new SaveMobilePhone(activity);
		// The bind request shows no progress dialog, unlike the code and bound-check requests.
		protocol.saveMobilePhone(KtvAccount.getPlayerId(), mobile, verificationCode, new SaveMobilePhone.SaveMobilePhoneCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(SaveMobilePhoneResult response) {
				if (null != response) {
					int status = response.getStatus();
					// Status 1 is success, 2 a wrong code, 3 an expired code and 4 a number
					// already bound; any other status shows nothing.
					if (status == 1) {
						ToastUtil.show(activity, "手机绑定成功");
						if (nextTarget == 0) {
							finish();
						} else if (nextTarget == 1) {
							// The listener registered in onFragmentFirstStart is released before
							// this fragment is replaced, in the same way as in onDestroyView.
							DisplayUtil.unregisterListener(activity);
							replaceFragment(PasswordSettingFragment.class, null);
						}
					} else if (status == 2) {
						ToastUtil.show(activity, "验证码错误，请重新输入");
					} else if (status == 3) {
						ToastUtil.show(activity, "验证码已经过期，需要重新获取");
					} else if (status == 4) {
						ToastUtil.show(activity, "该账号已被绑定，请重新输入手机号");
					}
				}
			}
			
			@Override
			public void onFail(int statusCode, String errString, ProtocolError error) {
				// An empty error string falls back to a generic bind-failed toast.
				if (!TextUtils.isEmpty(errString)) {
					ToastUtil.show(activity, errString);
				} else {
					ToastUtil.show(activity, "绑定手机号码失败");
				}
			}
		});
	}
	
	private void validatePhone(final String phone, final String code, final boolean bindDirectly) {
		showProgressDialog();
		CheckMobileBinded protocol = new CheckMobileBinded(activity);
		protocol.checkMobileBinded(KtvAccount.getPlayerId(), phone, new CheckMobileBinded.CheckMobileBindedCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(MobileBindedValidStatus response) {
				dismissProgressDialog();
				if (response != null) {
					int status = response.getStatus();
					if (status == 1) {
						// The input may change while the request is in flight, so phoneVerified
						// becomes true only if it still equals the number that was checked.
						phoneVerified = phone.equals(phoneInput.getText().toString());
						if (bindDirectly) {
							bindPhone(Long.parseLong(phone), code);
						}
					} else if (status == 2) {
						ToastUtil.show(activity, "该账号已被绑定，请重新输入手机号");
					}
				}
			}

			@Override
			public void onFail(int statusCode, String errString, ProtocolError error) {
				dismissProgressDialog();
				// A failure with an empty error string shows no toast.
				if (!TextUtils.isEmpty(errString)) {
					ToastUtil.show(activity, errString);
				}
			}
		});
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// This registration is paired with the unregister calls in onDestroyView and in the
		// successful switch to the password page.
		DisplayUtil.registerListener(activity);
	}

	@Override
	public void onDestroyView() {
		// Cancelling the timer stops onTick and onFinish from touching this fragment's views once
		// they are destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		DisplayUtil.unregisterListener(activity);
		super.onDestroyView();
	}
	
}
