/*
 * Shows the binding outcome in a result panel and turns its retry and close buttons into the two
 * FinishListener calls. setStep fills in the text, decides which buttons show and reveals the
 * panel, so callers need not make it visible first.
 */
package com.zaltatro.ktv.android.withdrawscash.step;

import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;

/**
 * Shows how binding Alipay ended (the CodeStep result); after a failure the user may retry or
 * close.
 */
public class FinishStep extends KtvBaseDelegate implements View.OnClickListener {

	public interface FinishListener {
		void onRetry();

		void onClose();
	}

	private final View layout;
	private final TextView resultView;
	private final View retryButton;
	private final View closeButton;

	private FinishListener listener;

	public FinishStep(KtvBaseFragment fragment, View view) {
		super(fragment);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		layout = view.findViewById(R.id.ktv_safe_step_finish);
		resultView = (TextView) view.findViewById(R.id.ktv_safe_step_finish_text);
		retryButton = view.findViewById(R.id.ktv_safe_step_retry_btn);
		closeButton = view.findViewById(R.id.ktv_safe_step_close_btn);
		retryButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	public void setListener(FinishListener listener) {
		this.listener = listener;
	}

	public void setVisibility(int visibility) {
		layout.setVisibility(visibility);
	}

	/** 1: bound; 2: the account is another player's; else failed. */
	public void setStep(int step) {
		resultView.setText(step == 1 ? "支付宝绑定成功" : step == 2 ? "该支付宝账号已被绑定,请检查后重新绑定"
				: "支付宝绑定失败，绑定支付宝才能提现收益哦");
		// On success (1) both buttons are hidden, so the listener hears nothing from this panel.
		// Any other value shows both buttons.
		retryButton.setVisibility(step == 1 ? View.GONE : View.VISIBLE);
		closeButton.setVisibility(step == 1 ? View.GONE : View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		// Only the two buttons are registered here, so any click that is not retry counts as
		// close. With no listener, clicks do nothing.
		if (v == retryButton) {
			listener.onRetry();
		} else {
			listener.onClose();
		}
	}
}
