/*
 * Shows the real-name and ID-number values passed in the arguments, with a disabled status button.
 * The only action is the contact link, which opens a one-button notice. readArguments has to run
 * before initViews, because initViews writes those fields into their text views.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;

/**
 * 实名认证审核状态
 */
public class RealNameAuthStatusFragment extends KtvBaseTitleFragment {

	private String realName;
	private String cardId;

	private TextView realNameView;

	private TextView cardIdView;

	private SkinCommonWidgetCornerButton statusBtn;

	private TextView contactService;

	private View statusTip;

	public RealNameAuthStatusFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_real_name_auth_status_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		initViews(view);
		bindListeners();
	}

	private void readArguments() {
		Bundle bundle = getArguments();
		// Expects arguments to be set, since getArguments is used without a null check; missing
		// keys give null text.
		realName = bundle.getString("key_card_name");
		cardId = bundle.getString("key_card_id");
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().setTitle(getString(R.string.ktv_real_name_auth));
		getTitleDelegate().setMenuVisible(false);
		realNameView = (TextView) view.findViewById(R.id.ktv_real_name_tv);
		cardIdView = (TextView) view.findViewById(R.id.ktv_id_number_tv);
		statusBtn = (SkinCommonWidgetCornerButton) view.findViewById(R.id.ktv_auth_status_btn);
		// Called with false, so the button only shows a state and is never enabled by this class.
		statusBtn.setButtonState(false);
		contactService = (TextView) view.findViewById(R.id.ktv_contact_service);
		statusTip = view.findViewById(R.id.ktv_auth_status_tip);

		realNameView.setText(realName);
		cardIdView.setText(cardId);
	}

	private void bindListeners() {
		contactService.setOnClickListener(new View.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View view) {
				showContactDialog();
			}
		});
	}

	public boolean hasMenu() {
		return false;
	}

	private void showContactDialog() {
		// Has a single "我知道了" button that only dismisses the dialog, with no second button.
		CommonDialog.show(activity, null, getString(R.string.ktv_withdraw_contact_tip), "我知道了", new DialogInterface.OnClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, null, null);
	}

}
