/*
 * Ties one PlayerBase to a long kNum amount, both stored as given with no checks.
 */
package com.zaltatro.dto.sing.withdraw;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class WithdrawFans {
    
    private PlayerBase playerBase;
    
    /**
     * This field is a long, unlike WithDrawKNum's int kNum, so it can hold values beyond the int
     * range.
     */
    private long kNum;
    
    /**
     * Prints the Hack class only when SupportConfig.hackEnabled is true.
     */
    public WithdrawFans() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}

	public PlayerBase getPlayerBase() {
        return playerBase;
    }

    public void setPlayerBase(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    public long getkNum() {
        return kNum;
    }

    public void setkNum(long kNum) {
        this.kNum = kNum;
    }
}
