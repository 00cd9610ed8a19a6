package com.zaltatro.framework.lyric;

/**
 * What parsing a lyric file gave: lyricData is null when the file could not be read or holds no
 * timed row.
 */
public class LyricParseResult {

    public LyricData lyricData;
}
