/*
 * Dialog that lists payment channels for a recharge amount and forwards the tapped channel to a
 * listener. createView inflates a body with five channel buttons and a title showing the amount,
 * adds a close button and makes this object the click handler. onClick checks the network, logs a
 * stat event with a per-channel code and calls the matching listener method. setAmountText and
 * setSecondChannelVisible use views that createView finds, so they only work after it has run.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.AbstractDialog;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.util.StatHelper;

/**
 * 充值渠道对话框
 */
public class RechargeChannelDialog extends AbstractDialog implements View.OnClickListener{
	
	private TextView moneyText;
	private TextView kbText;
	private View secondChannelView;
	private OnRechargeChannelListener listener;
	private boolean channelVisible;
	
	public RechargeChannelDialog(Activity activity) {
		super(activity);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		channelVisible = false;
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		View bodyView = inflater.inflate(R.layout.ktv_recharge_channel, null);
		View titleView = inflater.inflate(R.layout.ktv_recharge_channel_title, null);
		moneyText = (TextView) titleView.findViewById(R.id.text_money);
		kbText = (TextView) titleView.findViewById(R.id.text_kb);
		secondChannelView = bodyView.findViewById(R.id.ktv_recharge_dialog_second);
		// onClick reads this inherited context for the network check, the toast and the stat
		// events.
		context = getContext();
		setTitleView(titleView);
		setCanceledOnTouchOutside(true);
		addButton("关闭");
		bindChannelClicks(bodyView);
		return bodyView;
	}
	
	/**设置充值面额信息
	 * @param amount 充值金额
	 * @param kbNum 对应唱币量
	 */
	public void setAmountText(int amount, int kbNum) {
		// For example, (50, 500) shows 50元 in the money text and (500唱币) in the coin text.
		moneyText.setText(amount+"元");
		kbText.setText("("+kbNum+"唱币)");
	}
	
	private void bindChannelClicks(View rootView) {
		rootView.findViewById(R.id.btn_alipay).setOnClickListener(this);
		rootView.findViewById(R.id.btn_uppay_savings_card).setOnClickListener(this);
		rootView.findViewById(R.id.btn_uppay_credit_card).setOnClickListener(this);
		rootView.findViewById(R.id.btn_mobipay).setOnClickListener(this);
		rootView.findViewById(R.id.btn_uppay_wechat).setOnClickListener(this);
	}
	
	/**设置其他充值渠道是否可见*/
	public void setSecondChannelVisible(boolean visible) {
		if(visible) {
			secondChannelView.setVisibility(View.VISIBLE);
		} else {
			secondChannelView.setVisibility(View.GONE);
		}
	}
	
	/**计费点被选中时回调*/
	public void setOnChannelSelectListener(OnRechargeChannelListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View view) {
		int clickId = view.getId();
		// A click on close_btn dismisses the dialog whether or not a listener is set.
		if(clickId == R.id.close_btn) {// 关闭对话框
			dismiss();
		} else {
			// With no listener, channel taps do nothing, not even the network check.
			if(listener != null ){
				// When offline, a toast is shown instead, and neither the stat event nor the
				// callback happens.
				if(!ActivityUtils.isNetworkAvailable(context)){
					ToastUtil.show(context,context.getString(R.string.ktv_no_network));
				}else if(clickId == R.id.btn_alipay) {// 支付宝充值
					// The stat value encodes the channel: 1 Alipay, 2 WeChat, 3 savings card, 4
					// credit card, 5 mobile.
					StatHelper.onEvent(context, "ktv_click_myinfo_charge_paymentway", "1");
					listener.onAlipaySelected();
				} else if(clickId == R.id.btn_uppay_savings_card) {// 银联快捷储蓄卡充值
					StatHelper.onEvent(context, "ktv_click_myinfo_charge_paymentway", "3");
					listener.onSavingsCardSelected();
				} else if(clickId == R.id.btn_uppay_credit_card) {// 银联快捷信用卡充值
					StatHelper.onEvent(context, "ktv_click_myinfo_charge_paymentway", "4");
					listener.onCreditCardSelected();
				} else if(clickId == R.id.btn_mobipay) {// 移动充值
					StatHelper.onEvent(context, "ktv_click_myinfo_charge_paymentway", "5");
					listener.onMobiPaySelected();
				} else if(clickId == R.id.btn_uppay_wechat) {// 微信充值
					StatHelper.onEvent(context, "ktv_click_myinfo_charge_paymentway", "2");
					listener.onWechatSelected();
				} 
			}
		}
	}
	
	/**
	 * There is one callback per channel button, and implementers must provide all five.
	 */
	public interface OnRechargeChannelListener {
		public void onAlipaySelected();
		public void onSavingsCardSelected();
		public void onCreditCardSelected();
		public void onMobiPaySelected();
		public void onWechatSelected();
	}
	
}
