package com.zaltatro.ktv.android.main.song.mode;

import com.zaltatro.ktv.android.main.constant.SongMode;

/**
 * File type of a finished duet: the joiner's take, uploaded as its mixed file only.
 */
public class DuetFileType {

	public static int getType() {
		return SongMode.CHORUS_JOINER.getValue();
	}
}
