/*
 * Groups WithDrawKNum entries with two long totals, monthKNum and totalKNum. Nothing here derives
 * the totals from the list, so each one holds only what its setter was given.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class WithDrawKNumList {
    
    private long monthKNum;
    
    /**
     * Defaults to 0 if never set, even when the list is non-empty.
     */
    private long totalKNum;
    
    private List<WithDrawKNum> withdrawKNumList;
    
    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is true.
     */
    public WithDrawKNumList() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}

	public long getMonthKNum() {
        return monthKNum;
    }

    public void setMonthKNum(long monthKNum) {
        this.monthKNum = monthKNum;
    }

    public long getTotalKNum() {
        return totalKNum;
    }

    public void setTotalKNum(long totalKNum) {
        this.totalKNum = totalKNum;
    }

    public List<WithDrawKNum> getWithdrawKNumList() {
        return withdrawKNumList;
    }

    public void setWithdrawKNumList(List<WithDrawKNum> withdrawKNumList) {
        this.withdrawKNumList = withdrawKNumList;
    }

}
