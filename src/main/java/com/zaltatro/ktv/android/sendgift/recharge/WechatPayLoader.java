/*
 * Fetches WeChat payment parameters for a charge amount and opens the payment screen with them.
 * requestWechatPay allows one request at a time, stores the result and posts message 6001 with it,
 * or 6002 with the error text. launchWechatPay only works after a request has succeeded, and it
 * records the prepay id of each launch so callers can later remove the ones they have handled.
 */
package com.zaltatro.ktv.android.sendgift.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.android.wxapi.WXPayEntryActivity;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.control.BaseControl;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.WechatPayRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class WechatPayLoader  extends BaseControl{
	

	/**加载器类构造函数*/
	public WechatPayLoader(Handler handler, Activity activity) {
		super(handler, activity);
		prepayIds = new ArrayList<String>();
	}
	private boolean loading;
	
	public void requestWechatPay(int chargeAmt) {
		// Calls made while a request is pending are ignored. Both callbacks clear the flag, so a
		// new request can start after either outcome.
		if(loading) { return; }
    	loading = true;
		new WechatPayRequest(getActivity()).request(chargeAmt, new WechatPayRequest.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(RechargeByWechatInfo t) {
				loading = false;
				wechatInfo = t;
				sendObjectMessage(6001, t);
				
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errBody) {
				loading = false;
				sendObjectMessage(6002, errMsg);
				
			}
		});
	}
	
	private RechargeByWechatInfo wechatInfo;
	
	/**获取微信支付信息*/
	public RechargeByWechatInfo getWechatInfo(){
		return wechatInfo;
	}
	
	/**拉起微信支付
	 */
	public void launchWechatPay(){
		// Does nothing until a request has succeeded. Launching the same info again adds its
		// prepay id a second time.
		if(wechatInfo != null) {
    		Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
    		intent.putExtra("pay_app_type", "player2");
    		intent.putExtra("pay_req_json_str", wechatInfo.getParams());
    		getActivity().startActivity(intent);
    		try {
				// The params string is parsed as JSON only to read prepayid. A parse failure is
				// only logged, and the payment screen has already been started by then.
				JSONObject params = new JSONObject(wechatInfo.getParams());
				if(params.has("prepayid")){
					prepayIds.add(params.getString("prepayid"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created in the constructor and never reassigned here, so it is non-null for the loader's
	 * lifetime.
	 */
	private ArrayList<String> prepayIds ;
	
	public ArrayList<String> getPrepayIds(){ 
		return prepayIds;
	}
	
	public void removePrepayId(String prepayId){
		if(prepayIds == null || prepayIds.isEmpty()){
			return ;
		}
		// Removes one matching entry; an id that is not present is ignored.
		prepayIds.remove(prepayId);
	}
	
	public Activity getActivity(){
		// The constructor receives an Activity as its context, so this cast holds.
		return (Activity)mContext;
	}
}
