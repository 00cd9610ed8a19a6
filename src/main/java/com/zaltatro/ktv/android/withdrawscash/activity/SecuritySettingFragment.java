/*
 * Shows the user's four security settings (phone, password, real-name check, Alipay) and sends
 * each tap to the matching fragment or dialog. Every resume reloads SafeStepInfo from the server,
 * refreshes the status texts and caches the result in safeStepInfo, which onClick reads. Binding
 * Alipay chains three calls. A sign is fetched from the server, and AuthTask runs on a worker
 * thread and posts its result map to the handler. The auth code then goes to the server, and the
 * page reloads on success. lowestKnum and userKnum from the arguments gate real-name
 * authentication.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.zaltatro.common.dialog8.OptionDialogListener;
import com.zaltatro.common.dialog8.OptionItem;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.withdraw.AlipayAuthReturnInfoResult;
import com.zaltatro.dto.sing.withdraw.AlipayAuthSign;
import com.zaltatro.dto.sing.withdraw.SafeStepInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.AlipayAuthReturn;
import com.zaltatro.ktv.android.protocol.withdraw.AlipayAuthSignRequest;
import com.zaltatro.ktv.android.protocol.withdraw.QuerySafeStep;
import com.zaltatro.ktv.android.withdrawscash.model.AlipayAuthResult;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.util.Map;

/**
 * 安全设置
 *
 */
public class SecuritySettingFragment extends KtvBaseTitleFragment implements View.OnClickListener{
	
	private KtvEmptyView loadingView;
	private View contentView;
	private View tipsView;
	
	private View bindPhoneLayout;
	private TextView bindPhoneStatus;
	private View passwordLayout;
	private TextView passwordStatus;
	private View idAuthLayout;
	private TextView idAuthStatus;
	private View alipayAuthLayout;
	private TextView alipayAuthStatus;
	
	/**
	 * Last successful load; null until the first query returns data, and onClick treats null as
	 * nothing set up yet.
	 */
	private SafeStepInfo safeStepInfo;
	
	/**
	 * Both stay 0 when there are no arguments, and Bundle.getInt also gives 0 for a missing key,
	 * which turns the real-name limit off.
	 */
	private int lowestKnum;
	private int userKnum;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_security_setting_layout, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			lowestKnum = args.getInt("key_lowest_knum");
			userKnum = args.getInt("key_user_knum");
		}
		
		initViews(view);
		bindListeners();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		
		// Reloading on each resume means coming back from a sub-page shows the statuses it just
		// changed.
		loadSafeStepInfo();
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	private void initViews(View view){
		initDelegates();
		getTitleBar().setTitle("安全设置");
		getTitleBar().setMenuVisible(false);
		
		loadingView = (KtvEmptyView) view.findViewById(R.id.ktv_security_setting_loading);
		
		tipsView = view.findViewById(R.id.ktv_setting_head_tips);
		contentView = view.findViewById(R.id.ktv_security_setting_content);
		bindPhoneLayout = view.findViewById(R.id.ktv_setting_binding_phone_layout);
		bindPhoneStatus = (TextView) view.findViewById(R.id.ktv_binding_phone_status);
		passwordLayout = view.findViewById(R.id.ktv_setting_password_layout);
		passwordStatus = (TextView) view.findViewById(R.id.ktv_setting_password_status);
		idAuthLayout = view.findViewById(R.id.ktv_setting_id_auth_layout);
		idAuthStatus = (TextView) view.findViewById(R.id.ktv_setting_id_auth_status);
		alipayAuthLayout = view.findViewById(R.id.ktv_setting_alipay_auth_layout);
		alipayAuthStatus = (TextView) view.findViewById(R.id.ktv_setting_alipay_auth_status);
		
		// Content stays hidden until the first load succeeds; the loading view covers the page
		// meanwhile.
		contentView.setVisibility(View.GONE);
		loadingView.showLoading();
	}
	
	private void bindListeners(){
		bindPhoneLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		idAuthLayout.setOnClickListener(this);
		alipayAuthLayout.setOnClickListener(this);
		
		loadingView.setErrorViewClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Retry only starts when the network is up; otherwise the tap does nothing.
				if(ActivityUtils.isNetworkAvailable(activity)){
					loadingView.showLoading();
					loadSafeStepInfo();
				}
			}
			
		});
	}

	private void loadSafeStepInfo(){
		new QuerySafeStep(activity).querySafeStep(KtvAccount.getUserId(), new QuerySafeStep.QuerySafeStepCallback(){

			@Override
			public void onSuccess(SafeStepInfo data) {
				// With null data the content is still shown, but the texts keep their layout
				// defaults and safeStepInfo keeps any earlier value.
				loadingView.hideAllView();
				contentView.setVisibility(View.VISIBLE);
				if(data != null){
					safeStepInfo = data;
					// The mobile and Alipay status fields hold the bound number and account
					// themselves (they are later passed on as such); an empty value means not
					// bound.
					bindPhoneStatus.setText(TextUtils.isEmpty(data.getMobileStatus()) ? "未绑定" : data.getMobileStatus());
					passwordStatus.setText(data.getPwdStatus() == 1 ? "修改" : "未设置");
					int authStatus = data.getAuthStatus();
					if(authStatus == 1){
						idAuthStatus.setText("已认证");
					}else{
						idAuthStatus.setText("未认证");
					}
					alipayAuthStatus.setText(TextUtils.isEmpty(data.getAlipayStatus()) ? "未绑定" : data.getAlipayStatus() );
					
					// The tips banner is hidden only when all four settings are done.
					if(!TextUtils.isEmpty(data.getMobileStatus())
							&& data.getPwdStatus() == 1
							&& authStatus == 1
							&& !TextUtils.isEmpty(data.getAlipayStatus())){
						tipsView.setVisibility(View.GONE);
					}else{
						tipsView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				loadingView.showError();
				contentView.setVisibility(View.GONE);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		if(safeStepInfo != null){
			// Status 2 or 3 blocks every row with the same dialog. Before the first load
			// safeStepInfo is null, so this check is skipped.
			if(safeStepInfo.getStatus() == 2 || safeStepInfo.getStatus() == 3){
				CommonDialog.show(activity, getResources().getString(R.string.ktv_withdraw_black_list_tip),
						getString(R.string.ktv_withdraw_contact_tip), "我知道了", null, "", null);
				return;
			}
		}
		
		int id = v.getId();
		if(id == R.id.ktv_setting_binding_phone_layout){
			// With no loaded info the phone row opens binding directly, while the password and
			// Alipay rows ask to bind a phone first.
			if(safeStepInfo == null || TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
				startFragment(BindingMobilePhoneFragment.class, null);
			}else{
				showChangeMobileDialog();
			}
		}else if(id == R.id.ktv_setting_password_layout){
			if(safeStepInfo == null || safeStepInfo.getPwdStatus() != 1){
				if(safeStepInfo == null || TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
					showBindMobileDialog("设置密码需要先绑定手机");
				}else{
					startFragment(PasswordSettingFragment.class, null);
				}
			}else{
				// Without a bound number the bundle goes out empty and PasswordValidationFragment
				// gets no number or auth status.
				Bundle args = new Bundle();
				if(!TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
					args.putString("key_mobile_num", safeStepInfo.getMobileStatus());
					args.putInt("key_real_name_auth_status", safeStepInfo.getAuthStatus());
				}
				startFragment(PasswordValidationFragment.class, args);
			}
		}else if(id == R.id.ktv_setting_id_auth_layout){
			// The real-name row ignores taps until the info has loaded.
			if(safeStepInfo != null){
				if(safeStepInfo.getAuthStatus() != 1){
					if(TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
						showBindMobileDialog("实名认证需要先绑定手机");
					}else if(userKnum < lowestKnum && lowestKnum > 0){
						ToastUtil.show(activity, getString(R.string.ktv_setting_auth_k_num_limit, lowestKnum));
					}else{
						startFragment(ZhimaIVSAuthFragment.class, null);
					}
				}else{
					Bundle args = new Bundle();
					args.putString("key_card_name", safeStepInfo.getCardName());
					args.putString("key_card_id", safeStepInfo.getCardId());
					startFragment(RealNameAuthStatusFragment.class, args);
				}
			}
		}else if(id == R.id.ktv_setting_alipay_auth_layout){
			if(safeStepInfo == null || TextUtils.isEmpty(safeStepInfo.getAlipayStatus())){
				if(safeStepInfo == null || TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
					showBindMobileDialog("绑定支付宝需要先绑定手机");
				}else{
					requestAlipayAuth();
				}
			}else{
				showUnbindAlipayDialog();
			}
		}
	}
	
	private void requestAlipayAuth() {
		new AlipayAuthSignRequest(activity).requestAlipayAuthSign(KtvAccount.getUserId(), new AlipayAuthSignRequest.AlipayAuthSignCallback(){

			@Override
			public void onSuccess(AlipayAuthSign data) {
				if(data != null && !TextUtils.isEmpty(data.getSign())){
					final AlipayAuthSign authSign = data;
					// authV2 is called off the main thread on a new Thread; its result reaches the
					// UI through handler.sendMessage.
					Runnable authRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造AuthTask 对象
							AuthTask authTask = new AuthTask(activity);
							// 调用授权接口，获取授权结果
							Map<String, String> result = authTask.authV2(authSign.getSign(), true);
							Message msg = new Message();
							msg.what = SDK_AUTH_FLAG;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};

					Thread authThread = new Thread(authRunnable);
					authThread.start();
				}else{
					ToastUtil.show(activity, "绑定失败");
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				if(ActivityUtils.isNetworkAvailable(activity)){
					ToastUtil.show(activity, "绑定失败");
				}else{
					ToastUtil.show(activity, getString(R.string.ktv_no_network));
				}
			}
			
		});
	}

	private static final int SDK_AUTH_FLAG = 1;
	/**
	 * Created without a looper argument, so it handles messages on the thread that constructed the
	 * fragment; the worker thread posts the auth result map here.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SDK_AUTH_FLAG: {
				// Only messages tagged SDK_AUTH_FLAG carry a result map; any other what value is
				// ignored.
				AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();
				String resultCode = authResult.getResultCode();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
					// 调用后台绑定接口
					String authCode = authResult.getAuthCode();
					// The auth code is sent to the server, which performs the actual binding.
					bindAlipay(authCode);
				} else {
					// 其他状态值则为授权失败
					ToastUtil.show(activity, "授权失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	private void bindAlipay(String authCode) {
		new AlipayAuthReturn(activity).bindAlipayAuth(KtvAccount.getUserId(), authCode, new AlipayAuthReturn.AlipayAuthReturnCallback(){

			@Override
			public void onSuccess(AlipayAuthReturnInfoResult data) {
				if(data != null){
					// Status 1 reloads the page to show the new account. Status 2 means the
					// account is bound elsewhere, and other values are reported as failure. Null
					// data shows nothing.
					if(data.getStatus() == 1){
						ToastUtil.show(activity, "支付宝绑定成功");
						loadSafeStepInfo();
					}else if(data.getStatus() == 2){
						ToastUtil.show(activity, "该支付宝账号已被绑定,请检查后重新绑定");
					}else{
						ToastUtil.show(activity, "支付宝绑定失败，绑定支付宝才能提现收益哦");
					}
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				ToastUtil.show(activity, "支付宝绑定失败，绑定支付宝才能提现收益哦");
			}
			
		});
	}
	
	/**
	 * Shared prompt for rows that need a phone first: the positive button opens phone binding, and
	 * the other only closes.
	 */
	private void showBindMobileDialog(String msg){
		CommonDialog.show(activity, "", msg,
				"绑定手机", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startFragment(BindingMobilePhoneFragment.class, null);
					}
				}, "下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	
	private void showChangeMobileDialog(){
		CommonDialog.showOptionDialog(getActivity(), null, new String[]{"更改绑定手机"},
				new OptionDialogListener(){
					@Override
					public void onOptionClick(OptionItem conItem) {
						// The dialog offers a single option, so position 0 is the only one acted
						// on.
						if(conItem.getPosition() == 0){
							Bundle args = new Bundle();
							if(safeStepInfo != null){
								args.putString("key_mobilephone_num", safeStepInfo.getMobileStatus());
							}
							args.putInt("key_valid_type", 0);
							args.putInt("key_change_type", 2);
							args.putInt("key_next_target", 0);
							startFragment(ValidateBindedMobilePhoneFragment.class, args);
						}
					}

					@Override
					public void onNegativeClick() {}
					
		});
	}
	
	private void showUnbindAlipayDialog(){
		CommonDialog.showOptionDialog(getActivity(), null, new String[]{"解绑支付宝"},
				new OptionDialogListener(){
					@Override
					public void onOptionClick(OptionItem conItem) {
						if(conItem.getPosition() == 0){
							Bundle args = new Bundle();
							// The number and account are added only when an Alipay account is
							// bound; the three type ints are always set.
							if(safeStepInfo != null && !TextUtils.isEmpty(safeStepInfo.getAlipayStatus())){
								args.putString("key_mobilephone_num", safeStepInfo.getMobileStatus());
								args.putString("key_alipay_account", safeStepInfo.getAlipayStatus());
							}
							args.putInt("key_valid_type", 1);
							args.putInt("key_change_type", 1);
							args.putInt("key_next_target", 2);
							startFragment(ValidateBindedMobilePhoneFragment.class, args);
						}
					}

					@Override
					public void onNegativeClick() {}
					
		});
	}
	
}
