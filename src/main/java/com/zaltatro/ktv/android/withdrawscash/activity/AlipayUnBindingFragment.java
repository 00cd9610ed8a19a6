/*
 * Shows the Alipay account passed in the arguments and asks the server to unbind Alipay for the
 * current player when the button is tapped. onViewCreated reads the account, initView sets the
 * title and fills the account text, and setupListeners routes button clicks to unbindAlipay. A
 * result status of 1 shows a success toast and closes the fragment. Any other status shows a
 * failure toast, and a request failure shows the error string from the protocol layer.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.withdraw.UnbundlingAlipayResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.UnbindAlipay;

public class AlipayUnBindingFragment extends KtvBaseTitleFragment {
	private SkinCommonWidgetCornerButton unbindButton;
	private String alipayAccount;
	
	public AlipayUnBindingFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_withdraws_alipay_unbinding_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		// An arguments bundle is required here; the account string inside it may be absent.
		alipayAccount = bundle.getString("key_alipay_account");
		// initView must run before setupListeners, because it assigns the unbindButton that
		// setupListeners attaches the listener to.
		initView(view);
		setupListeners();
	}

	private void initView(View view) {
		initDelegates();
		getTitleDelegate().setTitle("解绑支付宝");
		getTitleDelegate().setMenuVisible(false);
		
		TextView alipayAcctText =(TextView) view.findViewById(R.id.ktv_alipay_accounts);
		// An empty or missing account leaves whatever text the layout gives this view.
		if (!TextUtils.isEmpty(alipayAccount)) {
			alipayAcctText.setText(alipayAccount);
		}
		
		unbindButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_unbinding_alipay_btn);
	}
	
	private void setupListeners() {
		unbindButton.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				unbindAlipay();
			}
		});
	}

	private void unbindAlipay() {
		UnbindAlipay protocol = new UnbindAlipay(activity);
		// The request is keyed by the logged-in player's id, so the account shown on screen is not
		// sent.
		protocol.unbindAlipay(KtvAccount.getPlayerId(), new UnbindAlipay.UnbindAlipayCallback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(UnbundlingAlipayResult response) {
				// A null response shows no toast and leaves the fragment open.
				if (null != response) {
					if (response.getStatus() == 1) {
						ToastUtil.show(activity, "支付宝解绑成功");
						finish();
					} else {
						ToastUtil.show(activity, "支付宝解绑失败");
					}
				}
			}
			
			@Override
			public void onFail(int statusCode, String errString, ProtocolError error) {
				ToastUtil.show(activity, errString);
			}
		});

	}
	
}
