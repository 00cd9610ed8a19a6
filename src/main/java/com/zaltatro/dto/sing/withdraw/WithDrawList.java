/*
 * Pairs a description with a list of RechargeRecord entries, the same shape as
 * WithDrawExchangeList but under the withdrawList name.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.recharge.RechargeRecord;

import java.util.List;

public class WithDrawList {
    
    private String description;
    
    private List<RechargeRecord> withdrawList;
    
    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is true, and leaves both fields
     * null.
     */
    public WithDrawList() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}

	public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<RechargeRecord> getWithdrawList() {
        return withdrawList;
    }

    public void setWithdrawList(List<RechargeRecord> withdrawList) {
        this.withdrawList = withdrawList;
    }

}
