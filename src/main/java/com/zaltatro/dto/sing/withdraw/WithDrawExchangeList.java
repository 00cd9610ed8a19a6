/*
 * Pairs a description string with a list of RechargeRecord entries. The list reference is stored
 * and returned as given, so a change made through either reference shows up in both.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.recharge.RechargeRecord;

import java.util.List;

public class WithDrawExchangeList {
    
    private String description;
    
    private List<RechargeRecord> withdrawExchangeList;
    
    /**
     * The Hack class is printed only when SupportConfig.hackEnabled is true, and both fields stay
     * null until set.
     */
    public WithDrawExchangeList() {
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

    public List<RechargeRecord> getWithdrawExchangeList() {
        return withdrawExchangeList;
    }

    public void setWithdrawExchangeList(List<RechargeRecord> withdrawExchangeList) {
        this.withdrawExchangeList = withdrawExchangeList;
    }

}
