package com.zaltatro.ktv.android.main.song.mode;

/**
 * File type of an unaccompanied solo take: the voice is the whole file, so it is uploaded alone.
 * It follows the two chorus modes of SongMode.
 */
public class SoloFileType {

	public static int getType() {
		return 3;
	}
}
