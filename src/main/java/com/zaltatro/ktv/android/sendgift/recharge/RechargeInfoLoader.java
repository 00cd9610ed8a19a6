/*
 * Requests recharge info for a pay type and play id and reports the result through the parent
 * control's handler messages. Message 4001 carries the RechargeInfo and 4002 carries an error
 * text. The last successful result is kept for getRechargeInfo.
 */
package com.zaltatro.ktv.android.sendgift.recharge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.control.BaseControl;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeInfoRequest;
import com.zaltatro.ktv.android.sendgift.dialog.RechargeDialog;

/**
 * 充值信息加载器
 */
public class RechargeInfoLoader extends BaseControl{
	
	private String requestParam;// 请求参数
	private RechargeInfo rechargeInfo;
	private RechargeDialog rechargeView;
	
	/**加载器类构造函数*/
	public RechargeInfoLoader(Handler handler, Context context) {
		super(handler, context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		// The context is cast to Activity to build the dialog, so the constructor needs an
		// Activity.
		rechargeView = new RechargeDialog((Activity) context);
	}

	/**请求充值信息*/
	public void loadRechargeInfo(int payType, String playId){
		requestParam = playId;
		new RechargeInfoRequest(mContext).request(payType, playId, new RechargeInfoRequest.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(RechargeInfo t) {
				// A null body on success is sent down the 4002 failure path with a fixed message.
				if(t == null) {// 获取银联信息失败
	    			sendObjectMessage(4002, (Object) "获取银联信息失败，请稍后重试！");
				} else {// 获取银联信息成功
					rechargeInfo = t;
	    			sendObjectMessage(4001, t);
				}			
			}
			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errBody) {
				// On failure rechargeInfo keeps whatever value it had before.
				sendObjectMessage(4002, (Object) errMsg);
			}
			
		});
	}
	
	public RechargeInfo getRechargeInfo() {
		return rechargeInfo;
	}
}
