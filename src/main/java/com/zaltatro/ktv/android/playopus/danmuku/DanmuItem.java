package com.zaltatro.ktv.android.playopus.danmuku;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

/**
 * One comment of an opus as the bullet screen shows it: its text and its writer's head image.
 */
public class DanmuItem {

	private String content;
	private String headImg;

	public DanmuItem() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getContent() {
		return content;
	}

	public String getHeadImg() {
		return headImg;
	}
}
