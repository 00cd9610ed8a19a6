package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.song.songs.Song;

import java.util.List;

/**
 * A player's match: the song it is sung on, when results come out, the player's own PK (null
 * while no opponent is matched) and the PKs of the song.
 */
public class MatchMainInfo {

    private String songName;
    private String waitTime;
    private Song song;
    private MatchMatchingEntity matching;
    private List<SongMatchPKInfo> pkList;

    public String getSongName() {
        return songName;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public Song getSong() {
        return song;
    }

    public MatchMatchingEntity getMatching() {
        return matching;
    }

    public List<SongMatchPKInfo> getPkList() {
        return pkList;
    }
}
