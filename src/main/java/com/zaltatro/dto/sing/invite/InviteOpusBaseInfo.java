/*
 * Describes one invite-chorus opus: ids, song and opus hashes, name, creation time, review status,
 * description, the performing player, the inviting player, the parent opus id, type, song id and
 * score. It holds values only; InviteOpusInfo wraps it together with the interaction counters.
 */
package com.zaltatro.dto.sing.invite;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class InviteOpusBaseInfo {

	private long opusId;
	/**
	 * songHash and opusHash are opaque strings stored as given; nothing here computes or validates
	 * them.
	 */
	private String songHash;// 歌曲hash
	private String opusName;// 作品名字
	private String opusHash;// 作品hash
	/**
	 * 作品完成时间（剪辑后）	
	 */
	private long createTime;// 创建时间
	/**
	 * 作品状态：(1:可下载可播放 2：转码中 3：未通过 4：不可发布，5：不可发布)
	 */
	private int status;// 审核状态
	private String descr;// 描述
	/**
	 * player is the opus's performer while inviterPlayer, per its doc comment, is the one who sent
	 * the invite; both are null until set.
	 */
	private PlayerBase player;
	/**
	 * 邀唱的邀唱人
	 */
	private PlayerBase inviterPlayer;
	/**
	 * 邀唱的原作id
	 */
	private int opusParentId;
	private int type;// 邀唱作品类型
	private int songId;
	/**
	 * score is a String rather than a number, so any numeric use needs parsing by the caller.
	 */
	private String score;
	
	
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public InviteOpusBaseInfo() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Accepts any int; the values listed on the status field are not enforced.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public PlayerBase getPlayer() {
		return player;
	}

	public void setPlayer(PlayerBase player) {
		this.player = player;
	}

	public PlayerBase getInviterPlayer() {
		return inviterPlayer;
	}

	public void setInviterPlayer(PlayerBase inviterPlayer) {
		this.inviterPlayer = inviterPlayer;
	}

	public int getOpusParentId() {
		return opusParentId;
	}

	public void setOpusParentId(int opusParentId) {
		this.opusParentId = opusParentId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
