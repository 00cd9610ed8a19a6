/*
 * Base presenter for recharge screens, extended by GiftPresenter and OrderPresenter. It queries
 * the current user's coin balance and a recharge order's status, posting results to the handler as
 * 2001/2002 and 2008/2009.
 */
package com.zaltatro.ktv.android.sendgift.recharge;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.control.BaseControl;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyProtocol;
import com.zaltatro.ktv.android.protocol.recharge.RechargeOrderStatusProtocol;

public class RechargePresenter extends BaseControl{

	public RechargePresenter(Handler mHandler,Context context) {
		super(mHandler,context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Posts the total as a Long in message 2001; GiftPresenter overrides this to use message 8
	 * instead.
	 */
	public void loadBalance(){
		MyPropertyProtocol command = new MyPropertyProtocol(mContext); 
        command.request(com.zaltatro.ktv.android.common.account.KtvAccount.getUserId(), new MyPropertyProtocol.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(MyProperty mp) {
            	// A null response is reported as a balance of 0 rather than as a failure.
            	if(mp == null){
            		mp = new MyProperty();
            		mp.setTotalKb(0);
            	}
                sendObjectMessage(2001,Long.valueOf(mp.getTotalKb()));
            }
            @Override
            public void onFail(int id, String message, ProtocolError protocolError) {
                // A failure both posts 2002 and shows a toast, using the fallback text when the
                // server message is empty.
                sendObjectMessage(2002,message);
                ToastUtil.show(mContext, TextUtils.isEmpty(message) ? "获取唱币余额失败" : message);
            }
        });
	} 
	
	public void loadOrderStatus(String serialNum){
		RechargeOrderStatusProtocol command = new RechargeOrderStatusProtocol(mContext); 
        command.request(serialNum, new RechargeOrderStatusProtocol.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RechargeOrderStatus mp) {
            	// A null status posts nothing at all, so a caller waiting for 2008 or 2009 gets no
            	// reply.
            	if(mp == null){
            		return;
            	}
                sendObjectMessage(2008,mp);
            }
            @Override
            public void onFail(int id, String message, ProtocolError protocolError) {
                sendObjectMessage(2009,message);
            }
        });
	} 
}
