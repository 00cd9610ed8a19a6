/*
 * Wraps one SOpusLyric in a BaseData subclass through a public field, lyric, that callers may read
 * or replace after construction.
 */
package com.zaltatro.ktv.android.playopus.model;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.android.common.base.BaseData;

public class OpusLyricHolder extends BaseData {

	public SOpusLyric lyric;

	public OpusLyricHolder(SOpusLyric lyric) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.lyric = lyric;
	}

}
