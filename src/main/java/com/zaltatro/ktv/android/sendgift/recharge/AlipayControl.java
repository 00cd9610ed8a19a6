/*
 * Fetches recharge details for a coin amount, then starts an Alipay payment with them.
 * requestRechargeInfo stores the result in rechargeInfo and posts 3001 or 3002 to the handler.
 * startAlipay must run after a 3001, because it reads that stored result.
 */
package com.zaltatro.ktv.android.sendgift.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.alipay.AlipayHelper;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.control.BaseControl;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeInfoProtocol;

public class AlipayControl extends BaseControl{
	private RechargeInfo rechargeInfo;
	/**
	 * True while a request is in flight; calls made meanwhile are dropped without any message.
	 */
	private boolean loading;
	public AlipayControl(Handler mHandler,Activity  activity) {
		super(mHandler,activity);
	}
	
	public void requestRechargeInfo(int kb){
		if(!loading){
			loading = true;

			RechargeInfoProtocol command = new RechargeInfoProtocol(getActivity());
			command.request(kb, new RechargeInfoProtocol.Callback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(RechargeInfo info) {
					rechargeInfo = info;
					// Cleared in both callbacks; otherwise no later request could start.
					loading = false;
					sendObjectMessage(3001, info);
				}
				
				@Override
				public void onFail(int id, String message, ProtocolError protocolError) {
					loading = false;
					sendObjectMessage(3002,message);
				}
			});
		}
	}
	
	public RechargeInfo getRechargeInfo(){
		return rechargeInfo;
	}
	
	public void startAlipay(){
		try {
			// Before a successful request rechargeInfo is null. The NullPointerException is caught
			// and only logged, so no payment starts and no message is posted.
			String info = rechargeInfo.getParam();
			AlipayHelper alipay = new AlipayHelper();
			// The payment result is delivered through mHandler.
			alipay.pay(getActivity(), mHandler, 1, info);
		} catch (Exception e) {
			Logger.debug("AlipayControl "+e.getMessage());
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Activity getActivity(){
		// The cast holds because the constructor only accepts an Activity.
		return (Activity) mContext;
	}
}
