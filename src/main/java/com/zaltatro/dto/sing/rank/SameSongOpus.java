package com.zaltatro.dto.sing.rank;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.song.songs.Song;

import java.util.List;

/**
 * An opus with its song and the top opuses of the same song by other players.
 */
public class SameSongOpus {

	private String opusName;
	private Song song;
	private List<HostOpus> opusList;

	public SameSongOpus() {
		if (SupportConfig.hackEnabled) System.out.println(Hack.class);
	}

	public String getOpusName() {
		return opusName;
	}

	public Song getSong() {
		return song;
	}

	public List<HostOpus> getOpusList() {
		return opusList;
	}
}
