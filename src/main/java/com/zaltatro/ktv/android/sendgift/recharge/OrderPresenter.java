/*
 * Creates a recharge order for a coin amount and payment channel, posting 401 with the order's
 * RechargeInfo or 402 with an error text.
 */
package com.zaltatro.ktv.android.sendgift.recharge;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.CreateOrderProtocol;

public class OrderPresenter extends RechargePresenter{

	public OrderPresenter(Handler mHandler, Context context) {
		super(mHandler, context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	public void createOrder(int kb,String channel,String currency,String currencyType) {
		// For example, currencyType "1" and currency "6" give "1@6", which Base64 turns into
		// "MUA2" followed by a newline, because DEFAULT adds a line break.
		String ext = currencyType+"@"+currency;
		// getBytes and new String both use the platform default charset.
		String exInfo = new String(Base64.encode(ext.getBytes(),Base64.DEFAULT));
		
		CreateOrderProtocol command = new CreateOrderProtocol(mContext); 
		command.request(kb, channel, exInfo, new CreateOrderProtocol.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(RechargeInfo info) {
				// A null order is treated as a failure with a fixed text, so callers never get 401
				// with a null object.
				if(info != null){
					sendObjectMessage(401,info);
				}else{
					sendObjectMessage(402,"订单生产失败！");
				}
			}
			@Override
			public void onFail(int id, String message, ProtocolError protocolError) {
				sendObjectMessage(402,message);
			}
		});
	}
}
