/*
 * Result screen after a successful exchange. It reads the exchanged amount and the new coin
 * balance from its arguments, shows both as plain numbers, and closes on the complete button. When
 * its view is destroyed it posts BalanceChangedEvent on the default EventBus so subscribers can
 * refresh the balance.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.withdraw.BalanceChangedEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;

import de.greenrobot.event.EventBus;

/**
 * 兑换唱币成功
 * 
 */
public class ExchangeCBSuccessFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private TextView numText; // 兑换金额数量
	private TextView balanceText; // 唱币账户余额
	private SkinCommonWidgetCornerButton completeButton; // 完成
	private long exchangeNum;
	private long accountBalance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_withdraw_exchange_cb_success_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The keys match the bundle built by ExchangeCBFragment; both default to 0 when
			// missing.
			exchangeNum = bundle.getLong("exchangeCbNum", 0);
			accountBalance = bundle.getLong("cbAccountBalance", 0);
		}
		initViews(view);
		bindListeners();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	private void initViews(View view) {
		initDelegates();
		getTitleBar().setTitle("兑换唱币");
		getTitleBar().setMenuVisible(false);
		numText = (TextView) view.findViewById(R.id.ktv_exchange_cb_num);
		balanceText = (TextView) view.findViewById(R.id.ktv_cb_account_balance);
		completeButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_exchange_cb_complete_btn);
		// Concatenating "" turns the long into text, so it is not passed to the setText(int)
		// overload, which takes a resource id.
		numText.setText(exchangeNum + "");
		balanceText.setText(accountBalance + "");
	}

	private void bindListeners() {
		completeButton.setOnClickListener(this);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ktv_exchange_cb_complete_btn) {
			finish();
		}
	}

	@Override
	public void onDestroyView() {
		// Posted in onDestroyView, so every exit, not only the complete button, triggers a balance
		// refresh.
		EventBus.getDefault().post(new BalanceChangedEvent());
		super.onDestroyView();
	}

}
