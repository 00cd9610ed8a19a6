/*
 * Checks the user's current withdrawal password before they may set a new one. The text watcher
 * enables the confirm button once at least six characters are entered, and onClick sends the text
 * to the server only while that flag holds. The reply's status then opens the password-setting
 * screen, shows a retry dialog with the tries left, or shows a frozen notice and posts
 * PasswordFrozenEvent. The "forgot password" link and the dialog's second button both move to
 * phone-number validation, passing on the mobile number and auth status read from the arguments.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.ValidPwdResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.ValidatePassword;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import de.greenrobot.event.EventBus;

/**
 * 旧密码验证
 */
public class PasswordValidationFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	private ImageViewCompat clearBtn;

	private ImageViewCompat eyeBtn;

	private EditText pwdInput;

	private TextView forgetView;

	private SkinCommonWidgetCornerButton validBtn;

	/**
	 * Copied from the arguments and passed on unchanged to the phone-validation screen.
	 */
	private int realNameAuthStatus;
	private String mobileNum;

	/**
	 * When true, the input type includes TYPE_NUMBER_VARIATION_PASSWORD; each tap on the eye icon
	 * flips it.
	 */
	private boolean passwordVisible = false;
	/**
	 * Shared by the text watcher, which sets it, and the confirm button, which sends nothing while
	 * it is false.
	 */
	private boolean validEnabled = false;

	public PasswordValidationFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_withdraws_password_valid_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		initViews(view);
		bindListeners();
	}

	private void readArguments() {
		Bundle bundle = getArguments();
		// With no arguments both fields keep their defaults: a null number and a status of 0.
		if (bundle != null) {
			mobileNum = bundle.getString("key_mobile_num");
			realNameAuthStatus = bundle.getInt("key_real_name_auth_status");
		}
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().setTitle("验证旧密码");
		getTitleDelegate().setMenuVisible(false);
		pwdInput = (EditText) view.findViewById(R.id.ktv_pwd_input);
		pwdInput.requestFocus();
		clearBtn = (ImageViewCompat) view.findViewById(R.id.ktv_pwd_clear);
		eyeBtn = (ImageViewCompat) view.findViewById(R.id.ktv_pwd_eye);
		forgetView = (TextView) view.findViewById(R.id.ktv_pwd_forget);
		validBtn = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_valid_btn);
		validBtn.setButtonState(validEnabled);
	}

	private void bindListeners() {
		clearBtn.setOnClickListener(this);
		eyeBtn.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		validBtn.setOnClickListener(this);
		pwdInput.addTextChangedListener(new TextWatcher() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				String input = pwdInput.getText().toString();
				if (!TextUtils.isEmpty(input)) {
					clearBtn.setVisibility(View.VISIBLE);
				} else {
					clearBtn.setVisibility(View.GONE);
				}

				// For example, "12345" leaves the button disabled and a sixth character enables
				// it; the length is checked, not the kind of characters.
				if (input.length() >= 6) {
					validEnabled = true;
				} else {
					validEnabled = false;
				}
				validBtn.setButtonState(validEnabled);
			}
		});
	}

	/**
	 * Shows the keyboard when the window opens and resizes the layout so the input stays visible
	 * above it.
	 */
	public void onInitSoftInputMode() {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Opens the keyboard on the first start and closes it again whenever the fragment pauses.
		DisplayUtil.showSoftInput(activity, pwdInput);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		DisplayUtil.hideSoftInput(activity, pwdInput);
	}

	public boolean hasMenu() {
		return false;
	}


	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ktv_pwd_clear) {
			pwdInput.setText("");
		} else if (viewId == R.id.ktv_pwd_eye) {
			// The text is read before the input type changes so it can be put back with the cursor
			// at its end; an empty field is left as it is.
			String pwdText = pwdInput.getText().toString();
			if (passwordVisible) {
				eyeBtn.setImageResource(R.drawable.ktv_pwd_eye_open_icon);
				pwdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				passwordVisible = false;
			} else {
				eyeBtn.setImageResource(R.drawable.ktv_pwd_eye_close_icon);
				pwdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				passwordVisible = true;
			}

			if (!TextUtils.isEmpty(pwdText)) {
				pwdInput.setText(pwdText);
				pwdInput.setSelection(pwdText.length());
			}
		} else if (viewId == R.id.ktv_pwd_forget) {
			navigateToMobileValidation();
		} else if (viewId == R.id.ktv_valid_btn) {
			if (validEnabled) {
				// 验证
				validatePassword(pwdInput.getText().toString());
			}
		}
	}

	// 验证密码
	private void validatePassword(String password) {
		ValidatePassword validatePassword = new ValidatePassword(activity);
		validatePassword.validatePassword(com.zaltatro.ktv.android.common.account.KtvAccount.getUserId(), password, new ValidatePassword.ValidatePasswordCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ValidPwdResult result) {
				if (result != null) {
					DisplayUtil.hideSoftInput(activity, pwdInput);
					// Status 1 means the password matched, 0 means it was wrong, and 2 means it is
					// frozen; the keyboard is hidden first for any non-null reply.
					if (result.getStatus() == 1) {
						// 验证通过
						replaceFragment(PasswordSettingFragment.class, null);
					} else if (result.getStatus() == 0) {
						// 密码验证错误
						final int allowNum = result.getAllowNum();
						// The server's count of tries left decides the next step: with, say, 2
						// left the dialog's button reads "重新输入(2)", while 0 is handled the same
						// way as a frozen password.
						if (allowNum > 0) {
							showErrorDialog(allowNum);
						} else {
							showFrozenDialog();
							// Other listeners learn of the freeze through the event bus, alongside
							// the dialog shown here.
							EventBus.getDefault().post(new com.zaltatro.ktv.android.event.withdraw.PasswordFrozenEvent());
						}
					} else if (result.getStatus() == 2) {
						// 密码已冻结
						showFrozenDialog();
						EventBus.getDefault().post(new com.zaltatro.ktv.android.event.withdraw.PasswordFrozenEvent());
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError fo) {
			}
		});
	}

	private void showErrorDialog(final int allowNum) {
		CommonDialog.show(activity, "密码错误，请重试", getString(R.string.ktv_password_input_error_msg),
				"重新输入(" + allowNum + ")", new DialogInterface.OnClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						pwdInput.setText("");
						pwdInput.requestFocus();
						// The keyboard is reopened after a 100 ms delay instead of at once, after
						// the dialog has been dismissed and the field has been cleared and
						// focused.
						handler.postDelayed(new Runnable() {
							{
								if (SupportConfig.hackEnabled) {
									System.out.println(Hack.class);
								}
							}

							@Override
							public void run() {
								DisplayUtil.showSoftInput(activity, pwdInput);
							}
						}, 100);
					}
				}, "忘记密码", new DialogInterface.OnClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						navigateToMobileValidation();
					}
				});
	}

	private void navigateToMobileValidation() {
		Bundle bundle = new Bundle();
		// The mobile number is added only when it is present, so the next screen gets no such key
		// when it is missing or empty.
		if (!TextUtils.isEmpty(mobileNum)) {
			bundle.putString("key_mobilephone_num", mobileNum);
		}
		// The three type keys are always set to 1 from this screen; the auth status is passed
		// along as it was received.
		bundle.putInt("key_valid_type", 1);
		bundle.putInt("key_change_type", 1);
		bundle.putInt("key_next_target", 1);
		bundle.putInt("key_real_name_auth_status", realNameAuthStatus);
		replaceFragment(ValidateBindedMobilePhoneFragment.class, bundle);
	}

	private void showFrozenDialog() {
		// Has a single button, which dismisses the dialog and closes this screen.
		CommonDialog.show(activity, null,
				getString(R.string.ktv_password_input_frozen_msg), "我知道了", new DialogInterface.OnClickListener() {
					{
						if (SupportConfig.hackEnabled) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}, null, null);
	}
}
