/*
 * Maps each recording type to a fixed int code; the codes run from 0 to 6, then jump to 10 for
 * MATCH.
 */
package com.zaltatro.ktv.android.record.entity;

/**
 * 录制类型
 */
public enum SongRecordType {
	NORMAL(0), // 普通录制
	QINGCHANG(1),
	INVITE_SONG(2),
	GAME(3),
	PART_RECORD(4),
	CHORUS(5),
	STARCHORUS(6),
	MATCH(10);

	private int value;

	private SongRecordType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
