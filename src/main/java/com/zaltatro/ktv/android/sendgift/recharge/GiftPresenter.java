/*
 * Presenter for the gift screen: it loads the gift list, free-gift counts and the coin balance,
 * and sends a gift together with the user's location. Results reach the UI as handler messages: 1,
 * 2 and 4 for the list, 5 for free gifts, 6 and 7 for a send, 8 for the balance. Location is
 * cached in three fields shared by requestLocation and sendGift. A successful send chains a
 * balance query and a gift list reload, and the submitting flag lets only one send run at a time.
 */
package com.zaltatro.ktv.android.sendgift.recharge;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.ktv.android.common.span.LocationHelper;
import com.zaltatro.ktv.android.common.span.Locator;
import com.zaltatro.ktv.android.playopus.model.FreeGiftNumHolder;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FreeGiftNumProtocol;
import com.zaltatro.ktv.android.protocol.gift.GiftListProtocol;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyProtocol;
import com.zaltatro.ktv.android.protocol.gift.SendGiftProtocol;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GiftPresenter extends RechargePresenter{
	/**
	 * Cached location; 0 means unknown, in which case sendGift looks up the location before
	 * sending.
	 */
	private float longitude,latitude;
	private String address;
	/**
	 * Page size for the gift list; the list request always asks for page 1.
	 */
	private int giftCount = 100;
	/**
	 * Set while a send is in flight and reset in both callbacks.
	 */
	private boolean submitting; 
	public GiftPresenter(Handler mHandler, Context context) {
		super(mHandler, context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		submitting = false;
	}

	private void fetchGiftList(){
			new GiftListProtocol(mContext).request(1, giftCount, com.zaltatro.ktv.android.common.account.KtvAccount.getPlayerId(),
			new GiftListProtocol.Callback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(List<AllGift> list) {
					// An empty result posts message 2 with no object; otherwise message 1 carries
					// the list. A failure posts 4 with the message text.
					if(OpusListUtils.isEmpty(list)){
		                mHandler.sendEmptyMessage(2);
					}else{
						sendObjectMessage(1, list);
					}
				}
				@Override
				public void onFail(int id, String message, ProtocolError protocolError) {
					sendObjectMessage(4,message);
				}
			});
	}

	public void loadGiftList(){
		fetchGiftList();
	}
	
	public void loadFreeGiftNum(){
		// Does nothing when logged out, so no message is sent.
		if(com.zaltatro.ktv.android.common.account.KtvAccount.isLoggedIn()){
			FreeGiftNumProtocol command = new FreeGiftNumProtocol(mContext);
			command.request(com.zaltatro.ktv.android.common.account.KtvAccount.getUserId(), new FreeGiftNumProtocol.Callback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}
				
				@Override
				public void onSuccess(FreeGiftNumList list) {
					// A null or empty list posts nothing, and failures are ignored too, so callers
					// only hear about non-empty results. The handler and EventBus subscribers
					// receive the same list.
					if (list != null 
							&& OpusListUtils.isNotEmpty(list.getList())) {
						sendObjectMessage(5, list);
						EventBus.getDefault().post(new FreeGiftNumHolder(list));
					}
				}
				
				@Override
				public void onFail(int id, String message, ProtocolError protocolError) {
				}
			});
		}
	}
	
	/**
	 * The latitude and longitude parameters shadow the fields of the same names.
	 */
	private void sendGiftAt(long plId,int gId,int gNum,int plGiftId,int playerId,float latitude,float longitude,int obsId,String location,int type){
		// A send requested while another is in flight is dropped without a message; a quick double
		// tap sends one gift.
		if (!submitting) {//如果不在提交礼物中
			submitting = true;
			new SendGiftProtocol(mContext).request(plId, gId, gNum, plGiftId, playerId, latitude, longitude, obsId, location, type,new SendGiftProtocol.Callback() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onSuccess(Boolean result) {
					submitting = false;
					// arg1 of message 6 is the sender's coin balance after the gift. The gift list is
					// then reloaded.
					sendBalanceAfterGift(playerId);
					loadGiftList();//加载礼物列表
				}
				
				@Override
				public void onFail(int id, String message, ProtocolError protocolError) {
					// Message 7 carries the error id in arg1, 0 in arg2 and the message text as
					// its object.
					submitting = false;
					sendFullMessage(7, id, 0, message);
				}
			});
		}
	}
	
	public void sendGift(long plId,int plGiftId,int playerId,int gId,int gNum,int obsId,int type){
		//获取坐标 
		if(latitude==0||longitude==0||TextUtils.isEmpty(address)){
			
			final LocationHelper locator = LocationHelper.getInstance(mContext);
			locator.setListener(new Locator.Listener(){
				@Override
				public void onReceive(Locator.Location location,int radius) {
					// Stored in the cache so that later sends can skip the lookup.
					longitude = (float) location.longitude;
					latitude = (float) location.latitude;
					address = location.address;
					if(TextUtils.isEmpty(address)){
						address = locator.getAddress();
					}
					Logger.debug("getLocation onReceive "+"longitude:"+longitude+" latitude:"+latitude);
					sendGiftAt(plId, gId, gNum, plGiftId, playerId, latitude,
							longitude, obsId, address,type);
				}

				@Override
				public void onError(int code) {
					// Sends with zero coordinates and an empty address. The cache is left as it
					// was, so the next sendGift looks up the location again.
					Logger.debug("getLocation onError "+"longitude:"+0.0F+" latitude:"+0.0F);
					sendGiftAt(plId, gId, gNum, plGiftId, playerId, 0.0F,
							0.0F, obsId, "",type);
				}
			});
			// The send happens only inside one of the two callbacks, so it waits for the lookup to
			// finish.
			locator.start();
		}else{
			sendGiftAt(plId, gId, gNum, plGiftId, playerId, latitude,
					longitude, obsId, address,type);
		}
	}
	
	/**
	 * Sends message 6 with the user's coin balance in arg1, or 0 when it can't be loaded.
	 */
	private void sendBalanceAfterGift(int userId){
		new MyPropertyProtocol(mContext).request(userId, new MyPropertyProtocol.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onSuccess(MyProperty mp) {
				// A null result counts as 0, and the long total is narrowed to int.
				sendArgMessage(6, mp == null ? 0 : (int) mp.getTotalKb(), 0);
			}

			@Override
			public void onFail(int id, String message, ProtocolError protocolError) {
				sendArgMessage(6, 0, 0);
			}
		});
	}

	/**
	 * 预先获取定位信息
	 */
	public void requestLocation(){
		// Fills the cache ahead of sendGift so that a send can skip the lookup.
		final LocationHelper locator = LocationHelper.getInstance(mContext);
		locator.setListener(new Locator.Listener(){
			@Override
			public void onReceive(Locator.Location location,int radius) {
				longitude = (float) location.longitude;
				latitude = (float) location.latitude;
				address = location.address;
				if(TextUtils.isEmpty(address)){
					address = locator.getAddress();
				}
				Logger.debug("getLocation onReceive "+"longitude:"+longitude+" latitude:"+latitude);
			}

			@Override
			public void onError(int code) {
				// Zeroing the cache makes the next sendGift retry the lookup.
				longitude = 0;
				latitude = 0;
				address = "";
				Logger.debug("getLocation onError "+"longitude:"+longitude+" latitude:"+latitude);
			}
		});
		locator.start();
	}
	
	@Override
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
            	// A null property counts as a zero balance.
            	if(mp == null){
            		mp = new MyProperty();
            		mp.setTotalKb(0);
            	}
                sendObjectMessage(8,Long.valueOf(mp.getTotalKb()));
            }
            @Override
            public void onFail(int id, String message, ProtocolError protocolError) {
                ToastUtil.show(mContext, "获取唱币余额失败");
            }
        });
	} 
}
