/*
 * A title-less dialog holding a six-slot password input driven by a keypad, plus forget and close
 * controls. A finished entry is passed to the listener while the dialog stays open, so the caller
 * decides whether to dismiss it or call clearPassword for another try. Forget dismisses and then
 * notifies the listener; close only dismisses.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;

/**
 * Asks for the withdraw password on the shuffled keypad, rising from the bottom of the screen. The
 * sixth digit hands the password to the listener; "忘记密码" closes the dialog and tells it.
 */
public class PasswordDialog extends Dialog {

	public interface PasswordDialogListener {
		void onPasswordInput(String password);

		void onForgetPassword();
	}

	private final TextView titleView;

	private final KtvPayPasswordInputView inputView;

	private PasswordDialogListener listener;

	public PasswordDialog(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ktv_withdraw_password_dialog);
		titleView = (TextView) findViewById(R.id.ktv_password_dialog_title);
		inputView = (KtvPayPasswordInputView) findViewById(R.id.ktv_password_dialog_input);
		((RandomVirtualKeyboardView) findViewById(R.id.ktv_password_dialog_keyboard)).attach(inputView);
		inputView.setOnPasswordInputFinishListener(new KtvPayPasswordInputView.OnPasswordInputFinishListener() {
			@Override
			public void onPasswordInputFinish(String password) {
				// The input is not cleared here; its digits stay until clearPassword is called.
				if (listener != null) {
					listener.onPasswordInput(password);
				}
			}
		});
		findViewById(R.id.ktv_password_dialog_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the close button, forget also tells the listener, after the dialog is
				// dismissed.
				dismiss();
				if (listener != null) {
					listener.onForgetPassword();
				}
			}
		});
		findViewById(R.id.ktv_password_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setDialogTitle(String title) {
		titleView.setText(title);
	}

	public void setOnPasswordListener(PasswordDialogListener listener) {
		this.listener = listener;
	}

	public void showFromBottom() {
		// Gravity and full-width layout are set on the window before show. The dialog therefore
		// first appears pinned to the bottom, at screen width and at its content's height.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		show();
	}

	public void clearPassword() {
		inputView.clearPassword();
	}
}
