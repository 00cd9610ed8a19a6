/*
 * Collects the withdraw password twice from the keypad-driven input view and saves it once both
 * entries match. The first complete entry is stored in firstPassword and the tip changes. The
 * second is compared with it, and a match sends the password to the server. A reply of type 1 is
 * the only success that reaches the listener.
 */
package com.zaltatro.ktv.android.withdrawscash.step;

import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.withdraw.SavePwdResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.SavePassword;
import com.zaltatro.ktv.android.withdrawscash.widget.KtvPayPasswordInputView;
import com.zaltatro.ktv.android.withdrawscash.widget.RandomVirtualKeyboardView;

/**
 * The wizard's second step: the six-digit withdraw password on the shuffled keypad, twice, then
 * saved.
 */
public class PasswordStep extends KtvBaseDelegate {

	public interface PasswordListener {
		void onPasswordSet();
	}

	private final View layout;
	private final TextView tipsView;
	private final KtvPayPasswordInputView inputView;

	/**
	 * Null until the first six-digit entry, and never reset here. After a mismatch or a failed
	 * save, the next entry is compared with the same first password.
	 */
	private String firstPassword;

	private PasswordListener listener;

	public PasswordStep(KtvBaseFragment fragment, View view) {
		super(fragment);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		layout = view.findViewById(R.id.ktv_safe_step_password);
		tipsView = (TextView) view.findViewById(R.id.ktv_safe_step_password_tips);
		inputView = (KtvPayPasswordInputView) view.findViewById(R.id.ktv_safe_step_password_input);
		((RandomVirtualKeyboardView) view.findViewById(R.id.ktv_safe_step_keyboard)).attach(inputView);
		inputView.setOnPasswordInputFinishListener(new KtvPayPasswordInputView.OnPasswordInputFinishListener() {
			@Override
			public void onPasswordInputFinish(String password) {
				// The input is cleared before deciding, so both the confirm entry and any retry
				// start from an empty row. Clearing writes "" into the last slot, which does not
				// fire this listener again.
				inputView.clearPassword();
				if (firstPassword == null) {
					firstPassword = password;
					tipsView.setText("请再次输入以确认");
				} else if (!firstPassword.equals(password)) {
					ToastUtil.show(context, "与上次输入不一致，请重新输入");
				} else {
					save(password);
				}
			}
		});
	}

	public void setListener(PasswordListener listener) {
		this.listener = listener;
	}

	public void setVisibility(int visibility) {
		layout.setVisibility(visibility);
	}

	private void save(String password) {
		new SavePassword(context).savePassword(KtvAccount.getUserId(), password, 0, new SavePassword.SavePasswordCallback() {
			@Override
			public void onSuccess(SavePwdResult result) {
				// A null result or a type other than 1 shows the failure toast and leaves the step
				// open for another entry.
				if (result != null && result.getType() == 1) {
					ToastUtil.show(context, "提现兑换密码设置成功");
					if (listener != null) {
						listener.onPasswordSet();
					}
				} else {
					ToastUtil.show(context, "提现兑换密码设置失败");
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError error) {
				ToastUtil.show(context, "提现兑换密码设置失败");
			}
		});
	}
}
