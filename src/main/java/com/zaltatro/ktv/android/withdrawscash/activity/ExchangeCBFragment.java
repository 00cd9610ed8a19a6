/*
 * Lets the user convert an exchangeable balance into 唱币. loadExchangeInfo fills allowKcoin,
 * allowKcoinType, rateFrom and rateTo, and shows the content once the data arrives.
 * updateExchangeState reads those fields on every edit of the amount and sets canExchange and the
 * button state. The button opens PasswordDialog only while canExchange is true. The password
 * entered there goes to requestExchange, whose result code leads to the success screen, a toast, a
 * retry or freeze dialog, or a phone-validation prompt. The exchanging flag blocks a second
 * request while one is pending.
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

import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.TextCodec;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.withdraw.ExchangeCBInfo;
import com.zaltatro.dto.sing.withdraw.KIconInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.withdraw.BalanceChangedEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.withdraw.ExchangeCBProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.ExchangeInfoProtocol;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.withdrawscash.widget.PasswordDialog;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.android.common.account.KtvAccount;

import de.greenrobot.event.EventBus;

/**
 * 兑换唱币
 * 
 */
public class ExchangeCBFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private EditText amountInput; // 输入金额
	private ImageView clearIcon; // 清空输入的金额
	private TextView allCbText; // 全部兑换
	private TextView availableText; // 可兑换数量
	private TextView consumeTips;
	private TextView balanceTips; // 超出上限或余额不足提示
	private TextView tipsText; // 详细说明
	private SkinCommonWidgetCornerButton exchangeButton; // 兑换
	protected KGProgressDialog progressDialog; // 提交加载框
	/**
	 * Set only by updateExchangeState; the exchange button click does nothing while it is false.
	 */
	private boolean canExchange = false;
	/**
	 * Largest amount accepted, taken from the server; it stays 0 until loadExchangeInfo succeeds.
	 */
	private int allowKcoin = 0;
	private View contentLayout;
	private KtvEmptyView emptyView;
	private String mobileNum;
	private int realNameAuthStatus;
	/**
	 * Filled from the server's remainTime on result codes 5 and 3; the retry dialog shows it as
	 * the number of attempts left.
	 */
	private int remainTime = 5; // 剩余输入密码次数或冻结剩余秒数
	/**
	 * A new dialog replaces this reference on each exchange click, so callbacks check it for null
	 * before use.
	 */
	private PasswordDialog exchangeDialog;
	/**
	 * Set when an exchange request starts and cleared in both callbacks, so repeated password
	 * submissions don't send parallel requests.
	 */
	private boolean exchanging = false;
	// 兑换关系
	private String rateFrom = "1";
	/**
	 * Both rate parts keep their previous values unless the server rate contains ':' after its
	 * first character.
	 */
	private String rateTo = "1";
	// 上限类型，为1时提示超出上限，否则提示余额不足
	private int allowKcoinType = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root
		// view.
		return inflater.inflate(R.layout.ktv_withdraw_exchange_cb_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments are read before initViews; mobileNum is later passed to phone validation, and
		// realNameAuthStatus defaults to 0 when the key is absent.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mobileNum = bundle.getString("key_mobile_num");
			realNameAuthStatus = bundle.getInt("key_real_name_auth_status");
		}
		initViews(view);
		bindListeners();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Info is loaded only on first start; later loads come only from the error view's retry
		// click.
		loadExchangeInfo();
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		DisplayUtil.hideSoftInput(activity);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		amountInput.requestFocus();
		// Puts the cursor after any existing digits when the screen returns.
		amountInput.setSelection(amountInput.getText().length());
	}

	private void initViews(View view) {
		initDelegates();
		getTitleBar().setTitle("兑换唱币");
		getTitleBar().setMenuVisible(false);
		amountInput = (EditText) view.findViewById(R.id.ktv_exchange_cb_num_input);
		clearIcon = (ImageView) view.findViewById(R.id.ktv_exchange_cb_input_clear);
		allCbText = (TextView) view.findViewById(R.id.ktv_exchange_all_cb_tv);
		availableText = (TextView) view.findViewById(R.id.ktv_exchange_cb_num_avil);
		exchangeButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_exchange_cb_btn);
		consumeTips = (TextView) view.findViewById(R.id.ktv_exchange_consume_cb_tips);
		balanceTips = (TextView) view.findViewById(R.id.ktv_exchange_cb_balance_tips);
		contentLayout = view.findViewById(R.id.ktv_exchange_cb_content_layout);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_empty_view);
		tipsText = (TextView) view.findViewById(R.id.ktv_exchange_tips);
		// Content stays hidden behind the loading view until loadExchangeInfo succeeds.
		contentLayout.setVisibility(View.GONE);
		emptyView.showLoading();
		// Placeholder texts use allowKcoin 0 and a 1:1 rate until the server values arrive.
		availableText.setText(getString(R.string.ktv_exchange_cb_num, allowKcoin));
		exchangeButton.setButtonState(canExchange);
		consumeTips.setText(getString(R.string.ktv_exchange_consume_cb, "0", rateFrom, rateTo));
		amountInput.requestFocus();

	}

	private void bindListeners() {
		clearIcon.setOnClickListener(this);
		allCbText.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		tipsText.setOnClickListener(this);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry is ignored if the host activity is no longer alive.
				if (ActivityUtils.isAlive(activity)) {
					emptyView.showLoading();
					loadExchangeInfo();
				}
			}
		});
		amountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Blocks a leading zero: a single '0' typed into an empty field clears the field,
				// while "10" stays; only an insertion into an empty field matches (before == 0,
				// length 1).
				if (before == 0 && s.length() == 1 && s.charAt(start) == '0') {
					amountInput.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(amountInput.getText().toString())) {
					clearIcon.setVisibility(View.VISIBLE);
				} else {
					clearIcon.setVisibility(View.GONE);
				}
				// Recomputes button state and tips after every edit, including the clear from the
				// leading-zero rule.
				updateExchangeState();
			}
		});

	}

	/**
	 * Three cases: empty input disables the button and shows 0 consumed. Input above allowKcoin
	 * disables it and swaps to balanceTips, e.g. allowKcoin 500 and "600" shows the limit text
	 * when allowKcoinType is 1, else the balance text. Input up to allowKcoin, e.g. "500", enables
	 * it and shows "500" consumed at the current rate.
	 */
	private void updateExchangeState() {
		String input = amountInput.getText().toString();
		if (!TextUtils.isEmpty(input)) {
			if (allowKcoin < Integer.valueOf(input)) {
				canExchange = false;
				consumeTips.setVisibility(View.GONE);
				balanceTips.setVisibility(View.VISIBLE);
				if (allowKcoinType == 1) {
					balanceTips.setText(getString(R.string.ktv_exchange_cb_exceed_limit, rateFrom, rateTo));
				} else {
					balanceTips.setText(getString(R.string.ktv_exchange_cb_insufficient_balance, rateFrom, rateTo));
				}
			} else {
				canExchange = true;
				consumeTips.setVisibility(View.VISIBLE);
				balanceTips.setVisibility(View.GONE);
				consumeTips.setText(getString(R.string.ktv_exchange_consume_cb, input, rateFrom, rateTo));
			}
		} else {
			canExchange = false;
			consumeTips.setVisibility(View.VISIBLE);
			balanceTips.setVisibility(View.GONE);
			consumeTips.setText(getString(R.string.ktv_exchange_consume_cb, "0", rateFrom, rateTo));
		}
		exchangeButton.setButtonState(canExchange);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.ktv_exchange_cb_input_clear) {
			amountInput.setText("");
			amountInput.requestFocus();
			updateExchangeState();
		} else if (id == R.id.ktv_exchange_all_cb_tv) { // 全部兑换
			// Fills the input only for 1 to 999999999 (up to nine digits); with allowKcoin 0 the
			// input is left unchanged.
			if (allowKcoin > 0 && allowKcoin <= 999999999) {
				amountInput.setText(String.valueOf(allowKcoin));
				amountInput.setSelection(String.valueOf(allowKcoin).length());
			}
		} else if (id == R.id.ktv_exchange_cb_btn) {
			// Logs a stat event, hides the keyboard and opens the password dialog, only after
			// validation has enabled the exchange.
			if (canExchange) {
				StatHelper.onEvent(activity, "ktv_click_withdraw_exchange_confirm");
				DisplayUtil.hideSoftInput(getActivity(), amountInput);
				showExchangeDialog();
			}
		} else if (id == R.id.ktv_exchange_tips) {
			// The help page URL comes from the config key store, not from this screen.
			String url = ConfigKeyHelper.getValue(ConfigKeyConstants.KTV_EXCHANGE_TIPS_URL);
			RechargeUtil.startWebView(url, activity);
		}
	}

	public void showProgressDialog(boolean cancelable) {
		// The dialog is built once; cancelable is applied only here, so later calls keep the first
		// call's value.
		if (progressDialog == null) {
			progressDialog = new KGProgressDialog(activity);
			progressDialog.setCanceledOnTouchOutside(cancelable);
			progressDialog.setLoadingText("加载中，请稍候");
		}

		// Shown only while the fragment is alive and the dialog is not already visible.
		if (isAlive() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		// Any exception from dismiss is caught and ignored.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 展示兑换弹窗
	 */
	private void showExchangeDialog() {
		exchangeDialog = new PasswordDialog(activity);
		exchangeDialog.setOnPasswordListener(new PasswordDialog.PasswordDialogListener() {

			@Override
			public void onForgetPassword() {
				goToValidatePhone();
			}

			@Override
			public void onPasswordInput(String password) {
				// The progress dialog is shown as non-cancelable by outside touch before the
				// request starts.
				showProgressDialog(false);
				requestExchange(password);
			}
		});
		// 展示兑换弹框
		exchangeDialog.showFromBottom();
	}

	private void loadExchangeInfo() {
		new ExchangeInfoProtocol(activity).load(KtvAccount.getUserId(), new ExchangeInfoProtocol.Callback() {

			@Override
			public void onSuccess(KIconInfo kIconInfo) {
				if (kIconInfo != null) {
					allowKcoin = kIconInfo.getAllow_kcoin();
					allowKcoinType = kIconInfo.getAllow_kcoin_type();
					String rate = kIconInfo.getRate();
					// Splits a rate like "1:10" at index 1 into rateFrom "1" and rateTo "10";
					// ":10" (index 0) or text without ':' keeps the old values.
					int index = rate.indexOf(":");
					if (index > 0) {
						rateFrom = rate.substring(0, index);
						rateTo = rate.substring(index + 1);
					}
					availableText.setText(getString(R.string.ktv_exchange_cb_num, allowKcoin));
					consumeTips.setText(getString(R.string.ktv_exchange_consume_cb, "0", rateFrom, rateTo));
					emptyView.hideAllView();
					contentLayout.setVisibility(View.VISIBLE);
					// The keyboard opens only once the content is visible.
					DisplayUtil.showSoftInput(activity);
				} else {
					// A null body is shown as a load error with the default message.
					showLoadError("");
				}
			}

			@Override
			public void onFail(int errorCode, String msg, ProtocolError itemError) {
				showLoadError(msg);
			}
		});
	}

	public void showLoadError(String msg) {
		contentLayout.setVisibility(View.GONE);
		// Without network the no-network text replaces msg; with network an empty msg falls back
		// to the generic load-failure text.
		if (ActivityUtils.isNetworkAvailable(activity)) {
			if (TextUtils.isEmpty(msg)) {
				msg = getResources().getString(R.string.ktv_loading_data_fail);
			}
			emptyView.setErrorMessage(msg);
		} else {
			emptyView.setErrorMessage(getResources().getString(R.string.ktv_no_network));
		}
		emptyView.showError();
	}

	private void requestExchange(String password) {
		if (!exchanging) {
			exchanging = true;
			// Only reached after validation enabled the button, so the input is non-empty and at
			// most allowKcoin.
			int amount = Integer.valueOf(amountInput.getText().toString());
			// The device id and the password both go through TextCodec.encode before sending; only
			// the device id call names utf-8.
			String device_id = new TextCodec().encode(DisplayUtil.getDeviceId(activity), "utf-8");
			new ExchangeCBProtocol(activity).load(KtvAccount.getUserId(), amount, new TextCodec().encode(password),
					device_id, new ExchangeCBProtocol.Callback() {
						@Override
						public void onSuccess(ExchangeCBInfo exchangeCBInfo) {
							// The progress dialog closes first, whatever the outcome.
							dismissProgressDialog();
							if (exchangeCBInfo != null) {
								// Result 1 closes the password dialog and replaces this screen
								// with ExchangeCBSuccessFragment, passing the changed amount and
								// the new total under the keys that screen reads.
								if (exchangeCBInfo.getResult() == 1) {
									// 兑换成功
									if (exchangeDialog != null) {
										exchangeDialog.dismiss();
									}

									Bundle bundle = new Bundle();
									bundle.putLong("exchangeCbNum", exchangeCBInfo.getChangeNum());
									bundle.putLong("cbAccountBalance", exchangeCBInfo.getTotalKcoin());
									replaceFragment(ExchangeCBSuccessFragment.class, bundle);
								} else if (exchangeCBInfo.getResult() == 2) {
									// 兑换金额大于实际金额
									ToastUtil.show(activity, "操作失败，兑换金额大于实际金额");
								} else if (exchangeCBInfo.getResult() == 5) {
									// 密码错误
									remainTime = exchangeCBInfo.getRemainTime();
									// Result 5 is a wrong password: with attempts left the retry
									// dialog shows remainTime; at 0 a freeze dialog with a fixed
									// 12 hours appears and a balance event is posted.
									if (remainTime > 0) {
										goToValidatePhoneOrPasswordError();
									} else {
										showFrozenDialog(12);
										EventBus.getDefault().post(new BalanceChangedEvent());
									}

								} else if (exchangeCBInfo.getResult() == 3) {
									// 冻结中
									remainTime = exchangeCBInfo.getRemainTime();
									if (remainTime > 0) {
										// Result 3 gives the freeze in seconds, rounded up to
										// hours: 3601 / 3600f = 1.0003, ceil gives 2; 7200 gives
										// 2.
										int freezeHours = (int) Math.ceil(remainTime / (float) (60 * 60));
										showFrozenDialog(freezeHours);
									}
									// Posted for result 3 even when remainTime is 0 and no dialog
									// is shown.
									EventBus.getDefault().post(new BalanceChangedEvent());
								} else if (exchangeCBInfo.getResult() == 4) {
									// 黑名单用户
									CommonDialog.show(
											activity,
											getResources().getString(R.string.ktv_withdraw_black_list_tip),
											getString(R.string.ktv_withdraw_contact_tip), "我知道了", null, "", null);
								} else if (exchangeCBInfo.getResult() == 6) {
									// 验证手机号
									CommonDialog.show(activity, null,
											getString(R.string.ktv_withdraw_valid_phone_tip), "验证手机号",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													if (exchangeDialog != null) {
														exchangeDialog.dismiss();
													}
													Bundle bundle = new Bundle();
													bundle.putString("key_mobilephone_num", mobileNum);
													bundle.putInt("key_valid_type", 1);
													bundle.putInt("key_change_type", 1);
													// Next target 3 here, unlike 1 in goToValidatePhone;
													// mobileNum is put even when empty.
													bundle.putInt("key_next_target", 3);
													startFragment(ValidateBindedMobilePhoneFragment.class, bundle);
												}
											}, "下次再说", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
								} else if (exchangeCBInfo.getResult() == 7) {
									// 完善个人安全设置
									ToastUtil.show(activity, "请先完善个人安全设置再操作");
								}
							}
							// Cleared for every success-callback outcome, including a null body or
							// an unhandled code.
							exchanging = false;
						}

						@Override
						public void onFail(int errorCode, String msg, ProtocolError itemError) {
							dismissProgressDialog();
							if (exchangeDialog != null) {
								// The password dialog stays open with its field cleared, so the
								// user can retype after the error toast.
								exchangeDialog.clearPassword();
							}
							ToastUtil.showError(activity, msg);
							exchanging = false;
						}
					});
		}
	}

	private void goToValidatePhoneOrPasswordError() {
		// The first button keeps the password dialog and clears its field; "忘记密码" closes both
		// dialogs and opens phone validation.
		CommonDialog.show(activity, "密码错误，请重试", activity.getResources().getString(R.string.ktv_password_input_error_msg),
				activity.getResources().getString(R.string.ktv_password_repeat_input, remainTime),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (exchangeDialog != null) {
							exchangeDialog.clearPassword();
						}
					}
				}, "忘记密码", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (exchangeDialog != null) {
							exchangeDialog.dismiss();
						}
						goToValidatePhone();
					}
				});
	}

	private void goToValidatePhone() {
		Bundle bundle = new Bundle();
		// The number is added only when non-empty; realNameAuthStatus is forwarded as read from
		// the arguments.
		if (!TextUtils.isEmpty(mobileNum)) {
			bundle.putString("key_mobilephone_num", mobileNum);
		}
		bundle.putInt("key_valid_type", 1);
		bundle.putInt("key_change_type", 1);
		bundle.putInt("key_next_target", 1);
		bundle.putInt("key_real_name_auth_status", realNameAuthStatus);
		startFragment(ValidateBindedMobilePhoneFragment.class, bundle);
	}

	private void showFrozenDialog(int freezeHours) {
		// Its single button closes this dialog and the password dialog, then finishes the screen.
		CommonDialog.show(activity, "", activity.getResources().getString(
				R.string.ktv_password_input_frozen_time_msg, freezeHours), "我知道了",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (exchangeDialog != null) {
							exchangeDialog.dismiss();
						}
						finish();
					}
				}, "", null);
	}
}
