/*
 * Downloads a chorus opus's accompaniment and vocal files one after the other and records the opus
 * with the background service. startDownload stores the song, opus and flags in fields and starts
 * either the accompaniment or only the vocal. A local broadcast receiver, registered when the
 * singleton is built, reposts download updates for the current opus's hashes as
 * ChorusDownloadEvent. When the accompaniment reaches FINISHED it syncs the opus and chains the
 * vocal download. Only one opus is tracked at a time: a later startDownload replaces it, and
 * cancelDownload clears it so further broadcasts are ignored.
 */
package com.zaltatro.ktv.android.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderTypes;
import com.zaltatro.common.filemanager.service.util.FileServiceUtil;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.event.download.ChorusDownloadEvent;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;

import de.greenrobot.event.EventBus;

public class ChorusDownloadManager {

    private LocalBroadcastManager broadcastManager;
    private static ChorusDownloadManager sInstance;
    private Context context;
    /**
     * Set by startDownload and read by the receiver to recognise and sync the accompaniment.
     */
    private SongInfo songInfo;
    private ChorusOpusInfo chorusOpusInfo;
    private boolean vocalOnly = false;
    /**
     * Read by the receiver when the accompaniment finishes, to decide whether the vocal download
     * follows.
     */
    private boolean skipVocal = false;
    /**
     * Guards the lazy creation in getInstance.
     */
    private static Object sLock = new Object();

    private ChorusDownloadManager(Context context) {
        this.context = context;
        broadcastManager = LocalBroadcastManager.getInstance(this.context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ktv.action.download");
        // The receiver listens on the local broadcast manager, so only broadcasts sent through it
        // in this process reach it.
        broadcastManager.registerReceiver(receiver, filter);
    }

    public static ChorusDownloadManager getInstance(Context context) {
        synchronized (sLock) {
            if (sInstance == null) {
                // The application context is stored, so the singleton does not keep a caller's
                // activity alive.
                sInstance = new ChorusDownloadManager(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.ktv.action.download".equals(action)) {
                // Every download of the accompaniment or vocal hash is reposted as a
                // ChorusDownloadEvent. When the accompaniment finishes, the opus is kept in the
                // local song store and the vocal download is chained unless skipVocal was requested.
                KtvDownloadInfo info = intent.getParcelableExtra("downloadInfo");
                String hash = info.getFileInfo().getHash();
                Logger.debug("KtvChorusDownloadManager", "下载文件 hash: " + hash);
                // Broadcasts for files outside the current opus, or any arriving after
                // cancelDownload, are ignored here.
                if (isChorusHash(hash)) {
                    EventBus.getDefault().post(new ChorusDownloadEvent(chorusOpusInfo, info));
                    // The accompaniment is matched by either the opus's song hash or the song's
                    // best hash; a vocal-file broadcast fails this test, so its completion does
                    // not re-sync or chain another download.
                    if (TextUtils.equals(hash, chorusOpusInfo.getSongHash()) || TextUtils.equals(hash, songInfo.getBestHash())) {
                        // Progress updates are only reposted; sync and chaining happen once the
                        // state is FINISHED.
                        if (info.getFileInfo().getState() == DownloadState.FINISHED) {
                            //同步作品信息
                            syncChorusOpus(songInfo, chorusOpusInfo);
                            if (!skipVocal) {
                                Logger.debug("KtvChorusDownloadManager", "伴奏下载完成，开始下载人声文件:" + chorusOpusInfo.getVocalOpusHash());
                                downloadVocal(chorusOpusInfo.getVocalOpusHash());
                            }
                        }
                    }
                }
            }
        }
    };

    private boolean isChorusHash(String hash) {
        // Returns false before any startDownload or after cancelDownload, because no opus is held
        // then.
        if (chorusOpusInfo == null || TextUtils.isEmpty(hash)) {
            return false;
        }
        // Matches, ignoring case, against the accompaniment hashes and the vocal hash.
        return chorusOpusInfo.getSongHash().equalsIgnoreCase(hash) || songInfo.getBestHash().equalsIgnoreCase(hash) || chorusOpusInfo.getVocalOpusHash().equalsIgnoreCase(hash);
    }

    /**
     * @param songInfo  歌曲
     * @param opusInfo  作品信息
     * @param vocalOnly 只下载人声
     * @param skipVocal 不下载人声
     */
    public void startDownload(SongInfo songInfo, ChorusOpusInfo opusInfo, boolean vocalOnly, boolean skipVocal) {
        // Null arguments leave the previous download state untouched.
        if (opusInfo == null || songInfo == null) {
            return;
        }
        //既不下人声也不下伴奏
        if (vocalOnly && skipVocal) {
            // Both flags set would leave nothing to download, so the call returns before any field
            // changes.
            return;
        }

        // The state is stored before the download starts so the receiver can match the first
        // broadcast for it.
        this.vocalOnly = vocalOnly;
        this.skipVocal = skipVocal;
        this.chorusOpusInfo = opusInfo;
        this.songInfo = songInfo;
        // The accompaniment is fetched first; the vocal follows from the receiver once it
        // finishes, unless skipVocal is set.
        if (!vocalOnly) {
            Logger.debug("KtvChorusDownloadManager", "合唱伴奏下载:" + opusInfo.getSongHash());
            //下伴奏
            downloadSong(songInfo);
        } else {
            Logger.debug("KtvChorusDownloadManager", "合唱人声伴奏下载:" + opusInfo.getVocalOpusHash());
            //只下人声
            downloadVocal(chorusOpusInfo.getVocalOpusHash());
        }
    }

    public void cancelDownload(long opusInfoId) {
        // Clearing the opus makes isChorusHash return false, so later broadcasts are neither
        // reposted nor chained.
        chorusOpusInfo = null;
        FileServiceUtil.cancelDownload(opusInfoId);
    }

    /**
     * 下载歌曲伴奏
     */
    public void downloadSong(SongInfo song) {
        KtvDownloader.getInstance(context).downloadSong(song, false);
    }

    /**
     * 下载作品的人声
     */
    private void downloadVocal(String songHash) {
        // The hash is prepared before its download file is looked up, and the file is queued under
        // the chorus file holder.
        KtvDownloader.getInstance(context).prepareDownload(songHash);
        KtvDownloader.startDownload(KtvDownloader.getInstance(context).getDownloadFile(songHash), createFileHolder(), true, true);
    }

    public static FileHolder createFileHolder() {
        // Tags chorus downloads with the KTV_CHORUS holder type id and name.
        return new FileHolder(FileHolderTypes.KTV_CHORUS.getId(), FileHolderTypes.KTV_CHORUS.getName());
    }

    /**
     * 同步合唱作品信息到后台服务
     */
    public void syncChorusOpus(SongInfo songInfo, ChorusOpusInfo info) {
        // buildChorusOpus returns null when the opus, its chorus player or the song is missing,
        // and that null is passed on unchanged.
        ChorusOpus entity = buildChorusOpus(info, songInfo);
        BackgroundServiceUtil.syncChorusOpusInfo(entity);
    }

    /**
     * 构建成一个 {@link ChorusOpus}
     */
    private ChorusOpus buildChorusOpus(ChorusOpusInfo info, SongInfo songInfo) {
        ChorusOpus opus = new ChorusOpus();
        // The ChorusOpus allocated above is discarded on this path.
        if (info == null || info.getChorusPlayer() == null || songInfo == null) {
            return null;
        }
        PlayerBase player = info.getChorusPlayer();
        opus.setOpusId(info.getOpusId());
        opus.setSongHash(info.getSongHash());
        opus.setOpusName(info.getOpusName());
        opus.setOpusHash(info.getOpusHash());
        opus.setSongId(info.getSongId());
        opus.setVocalOpusHash(info.getVocalOpusHash());
        opus.setVoiceFileSize(info.getVocalOpusSize());
        opus.setSongFileSize(songInfo.getFileSize());
        opus.setOpusParentId(info.getOpusParentId());
        // The create time is the moment of syncing, not any time taken from the opus.
        opus.setCreateTime(System.currentTimeMillis());
        opus.setDownloadStatus(1);
        opus.setPlayerId(player.getPlayerId());
        opus.setNickname(player.getNickname());
        opus.setSex(player.getSex());
        opus.setHeadImg(player.getHeadImg());
        // A null or empty pitch is stored as an empty string, so the entity's pitch is never null.
        if (!TextUtils.isEmpty(info.getPitch())) {
            opus.setPitch(info.getPitch());
        } else {
            opus.setPitch("");
        }

        // The remaining fields come from the song, except the sentence score and sound effects,
        // which come from the opus.
        opus.setScid(songInfo.getScid());
        opus.setIsHQ(songInfo.getIsHQ());
        opus.setIsTranKrc(songInfo.getIsTranKrc());
        opus.setFromType(songInfo.getFromType());
        opus.setBitRate(songInfo.getBitRate());
        opus.setHasPitch(songInfo.getHasPitch());
        opus.setSentenceScore(info.getSentenceScore());
        opus.setSoundEffects(info.getSoundEffects());

        return opus;
    }

}
