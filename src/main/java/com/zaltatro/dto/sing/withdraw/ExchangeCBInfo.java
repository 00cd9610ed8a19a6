/*
 * Holds one exchange outcome: an int result, a long changeNum, an int remainTime and a long
 * totalKcoin, each set and read directly.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class ExchangeCBInfo {
    
    private int result;
    
    private long changeNum;
    
    private int remainTime;
    
    private long totalKcoin;
    
    public ExchangeCBInfo() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}

	public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public long getChangeNum() {
        return changeNum;
    }

    /**
     * The int argument is widened to long on store, so getChangeNum returns exactly the value
     * passed in.
     */
    public void setChangeNum(int changeNum) {
        this.changeNum = changeNum;
    }

    public long getTotalKcoin() {
        return totalKcoin;
    }

    /**
     * The int argument is widened the same way as in setChangeNum.
     */
    public void setTotalKcoin(int totalKcoin) {
        this.totalKcoin = totalKcoin;
    }

}
