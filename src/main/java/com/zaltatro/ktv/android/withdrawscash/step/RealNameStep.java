/*
 * Runs real-name authentication from a form of two fields and a button. The click handler only
 * acts in state 0 with both trimmed fields filled. authRealName then switches to state 1, which
 * disables the inputs and the button. The server reply moves the state to 2 on success or back to
 * 0 on failure, and the listener is told either way.
 */
package com.zaltatro.ktv.android.withdrawscash.step;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.withdraw.RealNameAuthResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.AuthRealName;

/**
 * Real-name authentication: the name and the identity number go to the server, and the listener
 * hears whether they were accepted. State 0 takes input, 1 waits for the server, 2 is done.
 */
public class RealNameStep extends KtvBaseDelegate {

	public interface AuthListener {
		void onAuthResult(boolean success);
	}

	private final View layout;
	private final EditText nameInput;
	private final EditText idInput;
	private final SkinCommonWidgetCornerButton button;

	private int state;

	private AuthListener listener;

	public RealNameStep(KtvBaseFragment fragment, View view) {
		super(fragment);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		layout = view.findViewById(R.id.ktv_real_name_step);
		nameInput = (EditText) view.findViewById(R.id.ktv_real_name_step_name);
		idInput = (EditText) view.findViewById(R.id.ktv_real_name_step_id);
		button = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_real_name_step_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameInput.getText().toString().trim();
				String certNo = idInput.getText().toString().trim();
				// Clicks while waiting (1) or done (2) are ignored, so a request cannot be sent
				// twice.
				if (state != 0) {
					return;
				}
				// Only emptiness after trimming is checked; the format of the identity number is
				// left to the server.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(certNo)) {
					ToastUtil.show(context, "请填写真实姓名和身份证号码");
				} else {
					authRealName(certNo, name);
				}
			}
		});
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void setListener(AuthListener listener) {
		this.listener = listener;
	}

	public void setState(int state) {
		this.state = state;
		// The button and both fields are enabled only in state 0.
		button.setButtonState(state == 0);
		nameInput.setEnabled(state == 0);
		idInput.setEnabled(state == 0);
	}

	public void setVisibility(int visibility) {
		layout.setVisibility(visibility);
	}

	private void authRealName(String certNo, String name) {
		// State 1 is set before the request goes out, so the form stays locked for the whole round
		// trip.
		setState(1);
		new AuthRealName(context).authRealName(KtvAccount.getUserId(), certNo, name, new AuthRealName.AuthRealNameCallback() {
			@Override
			public void onSuccess(RealNameAuthResult result) {
				// onSuccess does not inspect result; reaching it is treated as accepted.
				setState(2);
				if (listener != null) {
					listener.onAuthResult(true);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				// Going back to 0 re-enables the form so the user can correct the fields and
				// resend. The server's message is shown when it gives one.
				setState(0);
				ToastUtil.show(context, TextUtils.isEmpty(errorMsg) ? "实名认证失败" : errorMsg);
				if (listener != null) {
					listener.onAuthResult(false);
				}
			}
		});
	}
}
