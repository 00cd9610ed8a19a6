/*
 * Holds the share state of one opus: its id, a waitTime string, timeout and autoReceiveTime ints,
 * and an int status. The ints carry no unit or range checks here, so their meaning depends on
 * whoever sets them.
 */
package com.zaltatro.dto.sing.opus;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class SShareOpus {

	private long opusId;
	private String waitTime;
	private int timeout;
	private int autoReceiveTime;
	private int status;

	public SShareOpus() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getAutoReceiveTime() {
		return autoReceiveTime;
	}

	public void setAutoReceiveTime(int autoReceiveTime) {
		this.autoReceiveTime = autoReceiveTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
