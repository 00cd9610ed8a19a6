package com.zaltatro.ktv.android.main.entity;

/**
 * Main type of a shared take, sent with the share. The ids are the SongRecordType numbers; NONE
 * stands for a take with no record type.
 */
public enum MainType {
	NONE(-1),
	NORMAL(0),
	QINGCHANG(1),
	INVITE_SONG(2),
	GAME(3),
	PART_RECORD(4),
	CHORUS(5),
	STARCHORUS(6),
	MATCH(10);

	private final int typeId;

	MainType(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}
}
