/*
 * Holds three int fields and a rate string, and every value is stored and returned without checks.
 * The accessors keep the underscored field names, such as getAllow_kcoin and setAllow_kcoin_label.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class KIconInfo {

    private int allow_kcoin;
    
    private int allow_kcoin_label;
    
    private int allow_kcoin_type;
    
    /**
     * The rate is kept as a String, so any parsing or formatting is left to callers.
     */
    private String rate;
    
	/**
	 * Prints the Hack class only when SupportConfig.hackEnabled is true, and every field keeps its
	 * default.
	 */
	public KIconInfo() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}
	
	public int getAllow_kcoin() {
		return allow_kcoin;
	}

	public void setAllow_kcoin(int allow_kcoin) {
		this.allow_kcoin = allow_kcoin;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

    public int getAllow_kcoin_label() {
        return allow_kcoin_label;
    }

    public void setAllow_kcoin_label(int allow_kcoin_label) {
        this.allow_kcoin_label = allow_kcoin_label;
    }

    public int getAllow_kcoin_type() {
        return allow_kcoin_type;
    }

    public void setAllow_kcoin_type(int allow_kcoin_type) {
        this.allow_kcoin_type = allow_kcoin_type;
    }

}
