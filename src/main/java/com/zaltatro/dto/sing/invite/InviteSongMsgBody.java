/*
 * Holds the body of an invite-to-sing message: ids, text, opus and singer names, gift name and
 * icon, K-coin reward, status, auto-accept and expiry countdowns, a reason, the related opus ids
 * and a recent-rejection flag. Some fields are declared between the accessors, which changes
 * nothing about how they are stored. Every setter stores its value without checks.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class InviteSongMsgBody {

	private long inviteId;// 投唱id
	private int songId;
	private String content;
	private String opusName;
	private String singerName;
	private String giftName;
	private String giftIcon;
	private int autoReceiveTime;// 自动接受时间
	/**
	 * remainingTime and autoReceiveTime are int countdowns kept as received; this class never
	 * decrements them, so they reflect the moment they were set.
	 */
	private int remainingTime;
	private int recentReject;//是否最近被拒绝 0．未被拒绝  1．被拒绝过
	
	/**
	 * 投唱id
	 */
	public long getInviteId() {
		return inviteId;
	}
	public void setInviteId(long inviteId) {
		this.inviteId = inviteId;
	}
	/**
	 * 歌曲id
	 */
	public int getSongId() {
		return songId;
	}
	public void setSongId(int songId) {
		this.songId = songId;
	}
	/**
	 * 消息内容
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * 歌曲名字
	 */
	public String getOpusName() {
		return opusName;
	}
	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}
	/**
	 * 歌手名字
	 */
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	/**
	 * 礼物名字
	 */
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	/**
	 * 礼物icon地址
	 */
	public String getGiftIcon() {
		return giftIcon;
	}
	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}
	/**
	 * k币收益
	 */
	public long getKbAward() {
		return kbAward;
	}
	public void setKbAward(long kbAward) {
		this.kbAward = kbAward;
	}
	private long kbAward;// k币收益
	/**
	 * status is a plain int; the states listed in its comment are not mapped to numbers here, and
	 * setStatus accepts any value.
	 */
	private int status;// 状态 可领取／(累计过期免费可唱) ／ 已领取／已过期／免费可唱
	/**
	 * 状态
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * 投唱剩余过期时间(秒)
	 */
	public int getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}
	/**
	 * 作品id
	 */
	public long getOpusId() {
		return opusId;
	}
	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}
	/**
	 * opusId and inviteOpusId are separate long ids with independent setters; nothing here links
	 * or checks one against the other.
	 */
	private long opusId;// 作品id
	
	/**
	 * 还剩多长时间自动接受投唱
	 */
	public int getAutoReceiveTime() {
		return autoReceiveTime;
	}
	public void setAutoReceiveTime(int autoReceiveTime) {
		this.autoReceiveTime = autoReceiveTime;
	}
	private String reason;// 原因显示
	
	/**
	 * 原因摘要
	 */
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public long getInviteOpusId() {
		return inviteOpusId;
	}
	public void setInviteOpusId(long inviteOpusId) {
		this.inviteOpusId = inviteOpusId;
	}
	private long inviteOpusId;// 作品歌曲的id
	
	public InviteSongMsgBody() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	public int getRecentReject() {
		return recentReject;
	}
	/**
	 * recentReject uses 0 and 1 per its field comment, but this setter does not restrict it to
	 * those values.
	 */
	public void setRecentReject(int recentReject) {
		this.recentReject = recentReject;
	}
	
}
