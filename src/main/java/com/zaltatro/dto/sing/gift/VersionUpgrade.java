/*
 * Carries two int version numbers, one for iOS and one for Android, with plain accessors; this
 * class performs no comparison of them.
 */
package com.zaltatro.dto.sing.gift;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class VersionUpgrade {

	private int iosVersion;
	private int androidVersion;
	
	public VersionUpgrade() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public int getIosVersion() {
		return iosVersion;
	}
	public void setIosVersion(int iosVersion) {
		this.iosVersion = iosVersion;
	}
	public int getAndroidVersion() {
		return androidVersion;
	}
	public void setAndroidVersion(int androidVersion) {
		this.androidVersion = androidVersion;
	}
}
