/*
 * Holds a list of StarInfo entries plus a boolean more flag, both stored and returned exactly as
 * set.
 */
package com.zaltatro.dto.sing.star;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class STopStarList {
    
    /**
     * Defaults to false, so an object whose setMore is never called reports false.
     */
    private boolean more;

    private List<StarInfo> starInfo;

    /**
     * The Hack class is printed only when SupportConfig.hackEnabled is true, and fields are
     * untouched either way.
     */
    public STopStarList() {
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

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
