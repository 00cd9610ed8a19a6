/*
 * Loads three paged histories for the records screen: recharges, withdrawal exchanges and
 * withdrawal requests. Each posts a success/failure message pair to the handler: 1/2, 3/4 and 5/6.
 * A null response counts as a failure with a fixed no-data text. A successful recharge load stores
 * the page description statically on RechargeRecord, while the other two replace the response's
 * description with a local tip string.
 */
package com.zaltatro.ktv.android.sendgift.recharge;

import android.content.Context;
import android.os.Handler;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.dto.sing.recharge.RechargeRecordPage;
import com.zaltatro.dto.sing.withdraw.WithDrawExchangeList;
import com.zaltatro.dto.sing.withdraw.WithDrawList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.control.BaseControl;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;

public class RechargeRecordPresenter extends BaseControl{

	public RechargeRecordPresenter(Handler mHandler, Context context) {
		super(mHandler, context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public void loadRechargeRecords(int page, int prepage) {
        com.zaltatro.ktv.android.protocol.recharge.RechargeRecordProtocol command =
                new com.zaltatro.ktv.android.protocol.recharge.RechargeRecordProtocol(mContext);
    
        // page and prepage are passed to the protocol unchanged.
        command.request(page, prepage, new com.zaltatro.ktv.android.protocol.recharge.RechargeRecordProtocol.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(RechargeRecordPage t) {
                if(t == null){
                    sendObjectMessage(2,"查询不到数据");
                }else{
                    // setComment is called on the class, so this description is shared by every
                    // RechargeRecord and replaced on each successful page load.
                    RechargeRecord.setComment(t.getDescription());
                    sendObjectMessage(1, t);
                }
            }

            @Override
            public void onFail(int id, String message, ProtocolError protocolError) {
                sendObjectMessage(2,message);
            }
        });
    }

    /**
   * 获取提现兑换列表
   */
    public void loadWithdrawExchangeList(int currentPage, int pageSize, int queryType) {
        com.zaltatro.ktv.android.protocol.withdraw.WithdrawExchangeListProtocol command =
                new com.zaltatro.ktv.android.protocol.withdraw.WithdrawExchangeListProtocol(mContext);

        // queryType is passed through unchanged; this presenter does not interpret it.
        command.request(currentPage, pageSize, queryType,
                new com.zaltatro.ktv.android.protocol.withdraw.WithdrawExchangeListProtocol.Callback() {
                    {
                        if (SupportConfig.hackEnabled) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override public void onSuccess(WithDrawExchangeList t) {
                        if (t == null) {
                            sendObjectMessage(4, "查询不到数据");
                        } else {
                            // Any description from the server is replaced with the local tip
                            // before message 3 is posted.
                            t.setDescription(mContext.getString(R.string.ktv_withdraw_exchange_apply_tip));
                            sendObjectMessage(3, t);
                        }
                    }

                    @Override
                    public void onFail(int id, String message, ProtocolError protocolError) {
                        sendObjectMessage(4, message);
                    }
                });
    }

    /**
   * 获取提现申请列表
   */
    public void loadWithdrawList(int currentPage, int pageSize, int queryType) {
        com.zaltatro.ktv.android.protocol.withdraw.WithdrawListProtocol command =
                new com.zaltatro.ktv.android.protocol.withdraw.WithdrawListProtocol(mContext);

        command.request(currentPage, pageSize, queryType, new com.zaltatro.ktv.android.protocol.withdraw.WithdrawListProtocol.Callback() {
            {
                if (SupportConfig.hackEnabled) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onSuccess(WithDrawList t) {
                if (t == null) {
                    sendObjectMessage(6, "查询不到数据");
                } else {
                    // Likewise, the withdrawal list's description is replaced with the apply tip
                    // before message 5 is posted.
                    t.setDescription(mContext.getString(R.string.ktv_withdraw_apply_tip));
                    sendObjectMessage(5, t);
                }
            }

            @Override
            public void onFail(int id, String message, ProtocolError protocolError) {
                // A failure posts message 6 with the protocol's message text, which may differ
                // from the fixed no-data text.
                sendObjectMessage(6, message);
            }
        });
    }
}
