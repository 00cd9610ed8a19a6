/*
 * Pairs a chorus opus with the download info of one of its files, so listeners can tell which opus
 * and which file the update is about. Both fields are final and set once.
 */
package com.zaltatro.ktv.android.event.download;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/**
 * Progress of a file of a chorus download (accompaniment or vocal).
 */
public class ChorusDownloadEvent {

	public final ChorusOpusInfo chorusOpusInfo;

	public final KtvDownloadInfo downloadInfo;

	public ChorusDownloadEvent(ChorusOpusInfo chorusOpusInfo, KtvDownloadInfo downloadInfo) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.chorusOpusInfo = chorusOpusInfo;
		this.downloadInfo = downloadInfo;
	}
}
