/*
 * Collects a real name and an ID number and asks the server to verify them for the current user.
 * One shared text watcher updates both clear buttons and the inputValid flag each time either
 * field changes. The submit button acts only while both fields are non-empty. A status of 1 moves
 * on to the password-setting screen; any other status or a failed request shows a toast and leaves
 * the form unchanged.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.ValidRealNameResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.ValidRealName;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * 验证真实姓名卡号
 */
public class RealNameValidateFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	private EditText realNameInput;

	private EditText idNumberInput;

	private ImageViewCompat realNameClear;

	private ImageViewCompat idNumberClear;

	private SkinCommonWidgetCornerButton validateBtn;

	/**
	 * True only when both fields are non-empty; the watcher updates it and the submit button
	 * checks it.
	 */
	private boolean inputValid = false;

	public RealNameValidateFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_real_name_validate_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().setTitle("验证身份信息");
		getTitleDelegate().setMenuVisible(false);
		realNameInput = (EditText) view.findViewById(R.id.ktv_real_name_et);
		idNumberInput = (EditText) view.findViewById(R.id.ktv_id_number_et);
		realNameClear = (ImageViewCompat) view.findViewById(R.id.ktv_real_name_input_clear);
		idNumberClear = (ImageViewCompat) view.findViewById(R.id.ktv_id_number_input_clear);
		validateBtn = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_real_name_validate_btn);
		validateBtn.setButtonState(inputValid);
		realNameInput.requestFocus();
	}

	private void bindListeners() {
		realNameClear.setOnClickListener(this);
		idNumberClear.setOnClickListener(this);
		validateBtn.setOnClickListener(this);
		realNameInput.addTextChangedListener(inputWatcher);
		// Both fields use the same watcher, so a change in either one re-checks both fields and
		// both clear buttons.
		idNumberInput.addTextChangedListener(inputWatcher);
	}

	private TextWatcher inputWatcher = new TextWatcher() {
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
			String realName = realNameInput.getText().toString();
			String idNumber = idNumberInput.getText().toString();
			if (!TextUtils.isEmpty(realName)) {
				realNameClear.setVisibility(View.VISIBLE);
			} else {
				realNameClear.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(idNumber)) {
				idNumberClear.setVisibility(View.VISIBLE);
			} else {
				idNumberClear.setVisibility(View.GONE);
			}

			// Whitespace counts as content: a single space in each field is enough to enable the
			// button.
			if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNumber)) {
				inputValid = true;
			} else {
				inputValid = false;
			}
			validateBtn.setButtonState(inputValid);
		}
	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ktv_real_name_input_clear) {
			realNameInput.setText("");
			// Focus goes back to the field that was just cleared so typing can resume there.
			realNameInput.requestFocus();
		} else if (viewId == R.id.ktv_id_number_input_clear) {
			idNumberInput.setText("");
			idNumberInput.requestFocus();
		} else {
			if (viewId == R.id.ktv_real_name_validate_btn) {
				if (inputValid) {
					// 执行验证
					submitRealName(
							realNameInput.getText().toString(),
							idNumberInput.getText().toString());
				}
			}
		}
	}

	private void submitRealName(String realName, String idNumber) {
		ValidRealName validRealName = new ValidRealName(activity);
		// The ID number is passed before the real name here, the reverse of submitRealName's
		// parameter order.
		validRealName.validRealName(com.zaltatro.ktv.android.common.account.KtvAccount.getUserId(), idNumber, realName, new ValidRealName.ValidRealNameCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(ValidRealNameResult result) {
				if (result != null) {
					// 验证通过
					if (result.getStatus() == 1) {
						ToastUtil.show(activity, "身份信息验证成功");
						DisplayUtil.hideSoftInput(activity);
						replaceFragment(PasswordSettingFragment.class, null);
					} else {
						ToastUtil.show(activity, "身份信息有误，请重试");
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError fo) {
				// The server's message is shown when it is present; otherwise the same generic
				// error text as a non-matching reply is used.
				if (!TextUtils.isEmpty(errMsg)) {
					ToastUtil.show(activity, errMsg);
				} else {
					ToastUtil.show(activity, "身份信息有误，请重试");
				}
			}
		});
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The keyboard opens on the first start and closes whenever the fragment pauses; these
		// calls take no view, unlike the password screen.
		DisplayUtil.showSoftInput(activity);
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		DisplayUtil.hideSoftInput(activity);
	}

	public boolean hasMenu() {
		return false;
	}
}
