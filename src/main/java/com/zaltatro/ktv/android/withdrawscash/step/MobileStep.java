/*
 * Drives the phone-binding form, with one click handler serving both the get-code text and the
 * bind button. The phone is validated first for either of them. A code request the server accepts
 * starts a 60 s CountDownTimer, and its field doubles as the flag that blocks new requests until
 * onFinish clears it. The bind call maps the server status to toasts, and only status 1 tells the
 * listener the bound number. onDestroy cancels any running timer.
 */
package com.zaltatro.ktv.android.withdrawscash.step;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.withdraw.GetVerificationCodeResult;
import com.zaltatro.dto.sing.withdraw.SaveMobilePhoneResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetVerificationCode;
import com.zaltatro.ktv.android.protocol.withdraw.SaveMobilePhone;

/**
 * The wizard's first step: an SMS code to the typed 11-digit phone (again after 60 s), then the
 * phone is bound with it.
 */
public class MobileStep extends KtvBaseDelegate implements View.OnClickListener {

	public interface MobileListener {
		void onMobileBound(String mobileNum);
	}

	private final View layout;
	private final EditText phoneInput;
	private final EditText codeInput;
	private final TextView getCodeView;

	/**
	 * Non-null exactly while a countdown runs. onFinish sets it back to null, which re-enables
	 * code requests.
	 */
	private CountDownTimer countDownTimer;

	private MobileListener listener;

	public MobileStep(KtvBaseFragment fragment, View view) {
		super(fragment);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		layout = view.findViewById(R.id.ktv_safe_step_mobile);
		phoneInput = (EditText) view.findViewById(R.id.ktv_safe_step_phone_input);
		codeInput = (EditText) view.findViewById(R.id.ktv_safe_step_code_input);
		getCodeView = (TextView) view.findViewById(R.id.ktv_safe_step_get_code);
		getCodeView.setOnClickListener(this);
		view.findViewById(R.id.ktv_safe_step_mobile_btn).setOnClickListener(this);
	}

	public void setListener(MobileListener listener) {
		this.listener = listener;
	}

	public void setVisibility(int visibility) {
		layout.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		String phone = phoneInput.getText().toString();
		String code = codeInput.getText().toString();
		// Exactly eleven digits, with no spaces or plus sign, are required before either button
		// does anything. This also keeps Long.parseLong in bind within the range of a long.
		if (!phone.matches("\\d{11}")) {
			ToastUtil.show(context, "请填写有效的手机号");
		} else if (v.getId() == R.id.ktv_safe_step_get_code) {
			// Clicks during the countdown are ignored rather than restarting it.
			if (countDownTimer == null) {
				requestCode(phone);
			}
		} else if (code.length() < 4) {
			ToastUtil.show(context, "请输入4位验证码");
		} else {
			bind(phone, code);
		}
	}

	private void requestCode(String phone) {
		new GetVerificationCode(context).request(KtvAccount.getPlayerId(), phone, new GetVerificationCode.GetVerificationCodeCallback() {
			@Override
			public void onSuccess(GetVerificationCodeResult result) {
				// Only status 1 counts as sent. A null result or any other status shows the
				// failure toast and starts no countdown.
				if (result != null && result.getStatus() == 1) {
					startCountDown();
				} else {
					ToastUtil.show(context, "手机验证码发送失败，请稍后重试");
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				ToastUtil.show(context, "手机验证码发送失败，请稍后重试");
			}
		});
	}

	private void startCountDown() {
		// Cancelling any earlier timer first keeps two countdowns from writing into the same view.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, truncated: 59,400 ms shows 59.
				getCodeView.setText(context.getString(R.string.ktv_verification_code_count_down, millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				countDownTimer = null;
				getCodeView.setText(R.string.ktv_verification_code_get_again);
			}
		};
		countDownTimer.start();
	}

	private void bind(final String phone, String code) {
		new SaveMobilePhone(context).saveMobilePhone(KtvAccount.getPlayerId(), Long.parseLong(phone), code, new SaveMobilePhone.SaveMobilePhoneCallback() {
			@Override
			public void onSuccess(SaveMobilePhoneResult result) {
				// A null result is read as status 0. Like any value outside 1 to 4, it shows no
				// toast and leaves the step as it is.
				int status = result == null ? 0 : result.getStatus();
				if (status == 1) {
					ToastUtil.show(context, "手机绑定成功");
					if (listener != null) {
						listener.onMobileBound(phone);
					}
				} else if (status == 2) {
					ToastUtil.show(context, "验证码错误，请重新输入");
				} else if (status == 3) {
					ToastUtil.show(context, "验证码已经过期，需要重新获取");
				} else if (status == 4) {
					ToastUtil.show(context, "该账号已被绑定，请重新输入手机号");
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				ToastUtil.show(context, TextUtils.isEmpty(errorMsg) ? "绑定手机号码失败" : errorMsg);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Stops the ticks, so they no longer write to the view once the delegate is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
