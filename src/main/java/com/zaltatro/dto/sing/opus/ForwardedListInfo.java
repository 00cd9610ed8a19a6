/*
 * Wraps a list of ForwardedOpusInfo under eventInfo. The setter stores the given list itself and
 * the getter returns it, so it is null until set.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.List;

public class ForwardedListInfo {

	private List<ForwardedOpusInfo> eventInfo;

	public ForwardedListInfo() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public List<ForwardedOpusInfo> getEventInfo() {
		return eventInfo;
	}

	public void setEventInfo(List<ForwardedOpusInfo> eventInfo) {
		this.eventInfo = eventInfo;
	}
}
