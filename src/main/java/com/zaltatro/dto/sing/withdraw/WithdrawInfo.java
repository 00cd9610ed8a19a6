/*
 * Holds withdrawal limits and counts as ints, plus an alipayNum string and a rate string. Each
 * value is read and written through a plain accessor, and no relation between the fields is
 * checked.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class WithdrawInfo {
    
    /**
     * No code keeps lowestMoney at or below limitMoney, and both setters accept any int, including
     * negative ones.
     */
    private int lowestMoney;
    
    private int limitMoney;
    
    /**
     * allowCount is set and read independently of allowNum, and nothing links the two.
     */
    private int allowCount;
    
    /**
     * totalNum defaults to 0 and is not derived from the other counts.
     */
    private int totalNum;
    
    /**
     * Stored as a String, so leading zeros and non-digit characters are kept exactly as given.
     */
    private String alipayNum;
    
    /**
     * Like allowCount, allowNum defaults to 0 when never set.
     */
    private int allowNum;
    
    //每k币金额及转化率
    private String rate;
    
    /**
     * This prints only when SupportConfig.hackEnabled is set, and field values are the same either way.
     */
    public WithdrawInfo() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}

	public int getLowestMoney() {
        return lowestMoney;
    }

    public void setLowestMoney(int lowestMoney) {
        this.lowestMoney = lowestMoney;
    }

    public int getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(int limitMoney) {
        this.limitMoney = limitMoney;
    }

    public int getAllowCount() {
        return allowCount;
    }

    public void setAllowCount(int allowCount) {
        this.allowCount = allowCount;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getAlipayNum() {
        return alipayNum;
    }

    public void setAlipayNum(String alipayNum) {
        this.alipayNum = alipayNum;
    }

    public int getAllowNum() {
        return allowNum;
    }

    public void setAllowNum(int allowNum) {
        this.allowNum = allowNum;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
