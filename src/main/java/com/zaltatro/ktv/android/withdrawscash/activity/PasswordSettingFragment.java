/*
 * Runs a two-step entry for setting a six-digit withdrawal password on a custom keypad and sends
 * it to the server. Key presses from the keypad's grid fill the password view one slot at a time,
 * with inputCount marking the last filled slot. When the view reports a full entry, the first one
 * is kept in firstPassword, the second is compared with it, and only a match reaches
 * submitPassword. The server's reply decides whether the screen closes.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.withdraw.SavePwdResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.SavePassword;
import com.zaltatro.ktv.android.withdrawscash.widget.KtvPayPasswordInputView;
import com.zaltatro.ktv.android.withdrawscash.widget.RandomVirtualKeyboardView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 密码设置
 */
public class PasswordSettingFragment extends KtvBaseTitleFragment {

	private TextView headTips;

	private KtvPayPasswordInputView passwordInputView;

	private RandomVirtualKeyboardView virtualKeyboard;

	private GridView keyboardGrid;

	private ArrayList<Map<String, String>> keyValues;

	/**
	 * Index of the last filled slot; -1 means no digit has been entered yet, and 5 means all six
	 * slots (0 to 5) are filled.
	 */
	private int inputCount = -1;

	private String firstPassword;
	private String confirmPassword;

	/**
	 * Sent unchanged as the password type on every save; nothing in this class assigns it another
	 * value.
	 */
	private int pwdType = 0;

	public PasswordSettingFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_withdraws_password_setting_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		setListeners();
		// Key labels are read after the listeners are set, but no click can arrive before this
		// method returns.
		keyValues = virtualKeyboard.getValueList();
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().setTitle("设置密码");
		getTitleDelegate().setMenuVisible(false);
		headTips = (TextView) view.findViewById(R.id.ktv_head_tips);
		passwordInputView = (KtvPayPasswordInputView) view.findViewById(R.id.ktv_password_input_view);
		virtualKeyboard = (RandomVirtualKeyboardView) view.findViewById(R.id.ktv_virtual_keyboard);
		keyboardGrid = virtualKeyboard.getGridView();
	}

	private void setListeners() {
		passwordInputView.setOnPasswordInputFinishListener(new KtvPayPasswordInputView.OnPasswordInputFinishListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onPasswordInputFinish(String password) {
				// An empty firstPassword means this is the first entry, so it is stored and the
				// user is asked to type the same password again.
				if (TextUtils.isEmpty(firstPassword)) {
					firstPassword = password;
					passwordInputView.clearPassword();
					headTips.setText("请再次输入以确认");
					// clearPassword empties the view but does not touch inputCount, so the index
					// is reset here to start again at slot 0.
					inputCount = -1;
				} else {
					confirmPassword = password;
					if (confirmPassword.equals(firstPassword)) {
						submitPassword(confirmPassword);
					} else {
						ToastUtil.show(activity, "与上次输入不一致，请重新输入");
						passwordInputView.clearPassword();
						inputCount = -1;
						confirmPassword = null;
					}
				}
			}
		});

		keyboardGrid.setOnItemClickListener(keyClickListener);
	}

	private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Positions 0 to 8 and 10 are digit keys and position 11 is backspace; position 9
			// matches neither branch and is ignored.
			if (position < 11 && position != 9) {
				// Stops at six digits: from -1 the first press fills slot 0, and once inputCount
				// reaches 5 further digits do nothing.
				if (inputCount >= -1 && inputCount < 5) {
					inputCount++;
					if (passwordInputView != null) {
						// The character comes from the "name" entry of the keypad's value map for
						// that grid position.
						passwordInputView.setPasswordChar(inputCount,
								(String) keyValues.get(position).get("name"));
					}
				}
			} else {
				if (position == 11) {
					// Backspace clears the slot at inputCount and then steps back; at -1 there is
					// nothing to delete, so it does nothing.
					if (inputCount - 1 >= -1) {
						if (passwordInputView != null) {
							passwordInputView.setPasswordChar(inputCount, "");
						}
						inputCount--;
					}
				}
			}
		}
	};

	public boolean hasMenu() {
		return false;
	}

	// 提交密码
	private void submitPassword(String password) {
		SavePassword savePassword = new SavePassword(activity);
		// Only the user id, the confirmed password and pwdType are sent; the outcome arrives
		// through the callback below.
		savePassword.savePassword(com.zaltatro.ktv.android.common.account.KtvAccount.getUserId(), password, pwdType, new SavePassword.SavePasswordCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(SavePwdResult result) {
				if (result != null) {
					// A reply type of 1 counts as success and closes the screen; any other type
					// shows the failure toast and leaves it open, and a null result is ignored.
					if (result.getType() == 1) {
						ToastUtil.show(activity, "提现兑换密码设置成功");
						finish();
					} else {
						ToastUtil.show(activity, "提现兑换密码设置失败");
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg, ProtocolError fo) {
				ToastUtil.show(activity, "提现兑换密码设置失败");
			}
		});
	}

}
