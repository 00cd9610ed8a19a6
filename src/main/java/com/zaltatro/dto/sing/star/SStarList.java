/*
 * Holds a list of StarInfo entries behind a plain getter and setter, with no copying or null
 * checks.
 */
package com.zaltatro.dto.sing.star;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class SStarList {
    
    private List<StarInfo> starInfo;

    /**
     * Prints the Hack class to standard output only when SupportConfig.hackEnabled is true, and
     * the list stays null until setStarInfo runs.
     */
    public SStarList() {
		if (SupportConfig.hackEnabled){
			System.out.println(Hack.class);
			}
	}

	public List<StarInfo> getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(List<StarInfo> starInfo) {
        this.starInfo = starInfo;
    }
    
}
