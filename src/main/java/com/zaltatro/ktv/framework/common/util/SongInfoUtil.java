package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Turns the song of a server answer or of a local recording into the SongInfo the record room and
 * the downloads take, and back into the song a song page takes.
 */
public class SongInfoUtil {

    public static SongInfo toSongInfo(Song song) {
        if (song == null) {
            return null;
        }
        SongInfo info = new SongInfo();
        info.setSongId(song.getSongId());
        info.setSongName(song.getSongName());
        info.setSingerName(song.getSingerName());
        info.setHashKey(song.getHashKey());
        info.setPlayTime(song.getPlayTime());
        return info;
    }

    public static SongInfo toSongInfo(LocalSongInfo local) {
        if (local == null) {
            return null;
        }
        SongInfo info = new SongInfo();
        info.setSongId(local.getSongId());
        info.setSongName(local.getSongName());
        info.setSingerName(local.getSingerName());
        info.setHashKey(local.getSongHash());
        return info;
    }

    public static Song convert(SongInfo info) {
        if (info == null) {
            return null;
        }
        Song song = new Song();
        song.setSongId(info.getSongId());
        song.setSongName(info.getSongName());
        song.setSingerName(info.getSingerName());
        song.setHashKey(info.getHashKey());
        song.setPlayTime(info.getPlayTime());
        return song;
    }
}
