package com.zaltatro.ktv.android.record.sound;

import com.zaltatro.ktv.android.main.song.mode.SoloFileType;

/**
 * How a take was sung against the song, for the statistics: 0 without accompaniment, 1 with the
 * accompaniment, 2 with the accompaniment muted.
 */
public class OriginalSoundUtil {

    public static int switchType(int originalVolume, int fileType) {
        if (fileType == SoloFileType.getType()) {
            return 0;
        }
        return originalVolume > 0 ? 1 : 2;
    }
}
