package com.zaltatro.ktv.android.main.entity;

/**
 * Type of an opus as the server gives it (getOpusType()). A take shared with MainType X becomes an
 * opus of the same number: a started chorus (5) can be joined directly, a joined chorus is CHORUS.
 */
public enum OpusTypes {
	QINGCHANG(1), // 清唱
	INVITE(2), // 邀请歌曲
	PART(4), // 片段
	CHORUS_DIRECT(5), // 发起的合唱，可直接加入
	SHORT(7), // 短作品
	CHORUS(8), // 已完成的合唱
	MATCH(10); // 比赛

	private final int type;

	OpusTypes(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
