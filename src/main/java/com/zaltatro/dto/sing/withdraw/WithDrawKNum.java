/*
 * Holds one entry made of an int type, an int kNum and a createTime kept as a string.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class WithDrawKNum {
    
    private int type;
    
    private int kNum;
    
    private String createTime;
    
    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is true.
     */
    public WithDrawKNum() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}

	public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The accessor names use a lowercase k after get and set, matching the kNum field.
     */
    public int getkNum() {
        return kNum;
    }

    public void setkNum(int kNum) {
        this.kNum = kNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
