package com.zaltatro.ktv.android.song;

import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/**
 * A tab of the song main page that shows songs: the page hands it each download change, so its
 * rows can show the song's download state.
 */
public interface SongTabListener {

    void onDownloadStateChanged(KtvDownloadInfo downloadInfo);
}
