/*
 * Wraps a list of WithdrawFans entries, which is null until setWithdrawFansList runs and is
 * returned without copying.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class WithdrawFansList {
    
    private List<WithdrawFans> withdrawFansList; 
    
    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is true.
     */
    public WithdrawFansList() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}

	public List<WithdrawFans> getWithdrawFansList() {
        return withdrawFansList;
    }

    public void setWithdrawFansList(List<WithdrawFans> withdrawFansList) {
        this.withdrawFansList = withdrawFansList;
    }
}
