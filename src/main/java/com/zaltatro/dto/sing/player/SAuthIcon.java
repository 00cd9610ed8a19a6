/*
 * Holds a single iconLinks string that passes through the setter and getter unchanged. It stays
 * null until it is set.
 */
package com.zaltatro.dto.sing.player;

import com.zaltatro.android.support.config.SupportConfig;

public class SAuthIcon {
	private String iconLinks;

	public SAuthIcon() {
		 if (SupportConfig.hackEnabled) {
			 System.out.println(cn.jiajixin.nuwa.Hack.class);
		 }
	}
	
	public String getIconLinks() {
		return iconLinks;
	}

	public void setIconLinks(String pIconLinks) {
		this.iconLinks = pIconLinks;
	}

}
