package com.zaltatro.ktv.android.main.constant;

import com.zaltatro.ktv.android.record.entity.SongRecordType;

/**
 * Song type of a local take, in the numbers of SongRecordType. A temporary take is kept apart until
 * its upload has made an opus; it takes 7, the first number SongRecordType leaves free.
 */
public enum SongTypes {
	CHORUS(SongRecordType.CHORUS.getValue()),
	TEMP_RECORD(7);

	private final int type;

	SongTypes(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
