/*
 * Runs a background thread that takes UploadEntity tasks one at a time from a shared queue, hands
 * each to an OpusUploadManager to convert and upload, and reacts to its callbacks. The run loop
 * sets the global state to 4 and starts the convert. It then sleeps in one-second steps until a
 * callback or its own catch block sets the global state to 3, which lets it take the next task.
 * After a successful upload, tasks not marked no-retry go on to a location lookup and a share to
 * the sing space. Failures are mapped to error codes and then retried with a growing delay, paused
 * or reported. doingEntity is the state that the worker loop and every callback share.
 */
package com.zaltatro.ktv.android.common.upload;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.IntentSender;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.common.span.Locator;
import com.zaltatro.ktv.android.common.span.LocationHelper;
import com.zaltatro.ktv.android.event.dispatch.EventDispatcher;
import com.zaltatro.ktv.android.event.upload.UploadReporter;
import com.zaltatro.ktv.android.main.constant.SongTypes;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.record.event.ChorusStateEvent;
import com.zaltatro.ktv.android.record.sound.OriginalSoundUtil;
import com.zaltatro.ktv.android.record.util.FilePathUtil;
import com.zaltatro.ktv.android.record.util.LyricEffectUtil;
import com.zaltatro.ktv.android.record.util.UploadErrorHandler;
import com.zaltatro.ktv.android.share.ShareConfig;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.entry.ShareEntry;
import com.zaltatro.ktv.android.song.SongUtil;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.VolumeParams;
import com.zaltatro.ktv.report.ErrorReporter;
import com.zaltatro.ktv.statistics.KtvWorkTeamStatis;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

/**
 * The running flag starts false in the constructor, so setRunning(true) has to be called before
 * start(); otherwise run() leaves its loop at once and the thread ends without taking a task.
 */
public class UploadWorker extends Thread {
    static final String TAG = UploadWorker.class.getSimpleName();
    /** 上传管理器 */
    private OpusUploadManager uploader;
    /**
     * The queue is shared with the caller; this class only takes from it, and always under
     * UploadManager.LOCK.
     */
    private LinkedList<UploadEntity> taskQueue;
    /**
     * The loop checks this flag once per task. Clearing it stops the worker only after the current
     * task has released the wait loop by setting the global state to 3.
     */
    private boolean running;
    Context context;
    boolean debug = false;
    /**
     * The task in progress. run() sets it, and the callbacks read and change it; it still points
     * at the last task after that task finishes.
     */
    UploadEntity doingEntity;
    private OpusUploadManager.UploadCallback listener;
    /**
     * This array is passed to every startConvert call but is rebuilt only by prepareLyricEffect,
     * which runs for file type 9.
     */
    int[] effectData = null;
    
    public UploadWorker(Context context, LinkedList<UploadEntity> taskQueue) {
        running = false;
        // The callback object is built before the uploader and registered with it at the end of
        // the constructor, so every convert or upload event lands in these methods.
        listener = new OpusUploadManager.UploadCallback() {

            @Override
            public void onSuccess(final String opusHash, final String voiceHash, long fileSize) {
                // If there is no current task, a generic failure is reported and the global state
                // is set to 3, so the run loop is not left waiting.
                if (doingEntity == null) {
                    Logger.error(TAG, "uploadSuccess doingEntity is null");
                    sendUploadFailure();
                    UploadManager.setGlobalState(3);
                } else {
                    Logger.info(TAG, "uploadSuccess:" + opusHash);
                    doingEntity.setOpusHash(opusHash);
                    doingEntity.setVoiceHash(voiceHash);
                    doingEntity.setOpusSize(fileSize);
                    doingEntity.setStatus(3);
                    doingEntity.setPercent(100.0F);
                    // The opus and voice hashes are saved against the song id; the long file size
                    // is narrowed to int for this call.
                    BackgroundServiceUtil.insertOpusHashAndVoiceHashInfo(doingEntity.getSongId(), opusHash, voiceHash, (int)fileSize);
                    if (doingEntity == null) {
                        Logger.error(TAG, "uploadSuccess doingEntity update after is null");
                        sendUploadFailure();
                        UploadManager.setGlobalState(3);
                    } else {
                        if (doingEntity.getInviteId() != 0) {
                            String songId = doingEntity.getSongInfo() != null ? String.valueOf(doingEntity.getSongInfo().getSongId()) : "";
                            KtvWorkTeamStatis.onEvent(context, "ktv_invitesing_finished", songId);
                        }
                        // 打点标记激浪上传
                        if (doingEntity.getHighTide() == 1) {
                            KtvWorkTeamStatis.onEvent(context, "ktv_upload_workds_hightide", "1");
                        }
                        // 原伴唱切换打点
                        reportOriginalSoundSwitch(doingEntity);
                        ApmManager.getInstance().end(ApmDataEnum.KTV_UPLOAD_OPUS, -2L);//上传成功
                        // 不重试的任务只更新上传状态，其余继续分享
                        if (!doingEntity.isNoRetry()) {
                            EventBus.getDefault().post(new ChorusStateEvent());
                            //保存音量系数，分享时使用
                            if(!StringUtil.isEmpty(doingEntity.getVoiceFilePath())) {
                                float volume = VolumeParams.getVolume();
                                Logger.info(TAG, "volumnParameters:" + volume);
                                updateLatestSongInfo(doingEntity.getFilePath(), volume + "");
                                doingEntity.setVolume(volume);
                            }
                            //请求lbs数据
                            requestLocation(doingEntity);
                            //删除中间文件
                            FileUtils.deleteFile(ShareConfig.tempFilePath);
                            if (!TextUtils.isEmpty(ShareConfig.extraTempFilePath)) {
                                FileUtils.deleteFile(ShareConfig.extraTempFilePath);
                            }
                        } else {
                            sendUploadUpdate(doingEntity);
                            UploadManager.setGlobalState(3);
                        }
                    }
                }
            }

            @Override
            public void onProgress(long filesize, float percent, int state) {
                if (doingEntity == null) {
                    Logger.error(TAG, "uploadProcessChange doingEntity is null");
                    sendUploadFailure();
                    UploadManager.setGlobalState(3);
                } else {
                    if (debug) {
                        Logger.debug(TAG, "uploadProcessChange filesize:" + filesize + " percent:" + percent);
                    }
                    doingEntity.setFileSize(filesize);
                    doingEntity.setPercent(percent);
                    doingEntity.setProgressState(state);
                    sendUploadUpdate(doingEntity);
                }
            }

            @Override
            public void onError(final String moreErrorInfo, final ProtocolError protocolError) {
                if (doingEntity == null) {
                    Logger.error(TAG, "uploadFail doingEntity is null");
                    sendUploadFailure();
                    UploadManager.setGlobalState(3);
                } else {
                    // ProtocolError maps to codes as follows: SONG_ERROR gives 1, NETWORK_ERROR
                    // gives 2, SIGN_ERROR gives 3 and OFFLINE_ERROR gives 4. Any other value, null
                    // included, keeps the default 2.
                    int errorCode = 2;
                    if (protocolError == ProtocolError.SONG_ERROR) {
                        errorCode = 1;
                    } else if (protocolError == ProtocolError.NETWORK_ERROR) {
                        errorCode = 2;
                    } else if (protocolError == ProtocolError.SIGN_ERROR) {
                        errorCode = 3;
                    } else if (protocolError == ProtocolError.OFFLINE_ERROR) {
                        errorCode = 4;
                    }
                    if (debug) {
                        Logger.debug(TAG, "uploadFail:" + moreErrorInfo + ",errorCode:" + errorCode);
                    }
                    doingEntity.setStatus(4);
                    if (doingEntity == null) {
                        Logger.error(TAG, "uploadFail doingEntity update after is null");
                        sendUploadFailure();
                        UploadManager.setGlobalState(3);
                    } else {
                        doingEntity.setErrorMsg(moreErrorInfo);
                        doingEntity.setErrorCode(errorCode);
                        if (!doingEntity.isNoRetry()) {
                            //处理网络离线的情况
                            if (errorCode == 4) {
                                if (debug) {
                                    Logger.debug(TAG, "uploadFail fail error network offline");
                                }
                                UploadManager.getInstance(context).removeTask(doingEntity);
                                UploadManager.getInstance(context).pauseUploads();
                                sendUploadUpdate(doingEntity);
                                UploadManager.setGlobalState(3);
                                // Because startTime is reset on each attempt in run(), the
                                // five-minute check below measures the current attempt, not the
                                // whole life of the task.
                                return;
                            }
                            // If the entity has been uploading for over five minutes,
                            // report the failure directly instead of retrying
                            if (System.currentTimeMillis() - doingEntity.getStartTime() > 300000) {
                                // If there is no network, pause the uploads
                                if (!ActivityUtils.isNetworkAvailable(context)) {
                                    if (debug) {
                                        Logger.debug(TAG, "uploadFail fail no network");
                                    }
                                    UploadManager.getInstance(context).pauseUploads();
                                }
                                // Send failure handler
                                sendUploadUpdate(doingEntity);
                            } else if (protocolError == ProtocolError.SIGN_ERROR && doingEntity.getRetryCount() >= 2) {
                                // run() raises retryCount before each attempt. A signing error on
                                // the first attempt (count 1) is retried, but one on the second
                                // attempt (count 2) is reported without another retry.
                                sendUploadUpdate(doingEntity);
                            } else {
                                // The delay grows with the square of the retry count: 1 gives 1000
                                // ms, 2 gives 4000 ms and 3 gives 9000 ms. run() sleeps for this
                                // delay before the next attempt and then clears it.
                                long sleep = doingEntity.getRetryCount() * doingEntity.getRetryCount() * 1000;
                                doingEntity.setDelay(sleep);
                                if (debug) {
                                    Logger.debug(TAG, "uploadFail fail and retry one times sleep:" + sleep);
                                }
                                UploadManager.getInstance(context).retryTask(doingEntity, true);
                            }
                        } else {
                            sendUploadUpdate(doingEntity);
                        }
                        // Every non-offline failure path ends here by setting global state 3, so
                        // the worker loop moves on to the next queued task, which may be this same
                        // task sent back by retryTask.
                        UploadManager.setGlobalState(3);
                    }
                }
            }

            @Override
            public void onCancelled() {
                if (debug) {
                    Logger.debug(TAG, "uploadCancelExit");
                }
                // Cancelling only releases the run loop; the entity's status and the reporter are
                // left unchanged here.
                UploadManager.setGlobalState(3);
            }

            // Sets the manager status to 5, marks an APM step, then shares with the cached
            // coordinates. A fresh location is requested only when both cached coordinates are
            // zero; its success and error paths both call shareToSingSpace, and the error path
            // passes 0,0.
            private void requestLocation(final UploadEntity entity) {
                UploadManager.getInstance(context).setStatus(5);
                ApmManager.getInstance().markStep(ApmDataEnum.KTV_UPLOAD_OPUS, -2L);
                LocationHelper locationHelper = LocationHelper.getInstance(context);
                float lbsTaskLongitude = locationHelper.getLongitude();
                float lbsTaskLatitude = locationHelper.getLatitude();
                // The exact comparison means only a cached position of exactly (0, 0) starts a
                // lookup; a position with only one coordinate at zero is used as it is.
                if (lbsTaskLongitude == 0 && lbsTaskLatitude == 0) {
                    locationHelper.setListener(new Locator.Listener() {
                        @Override
                        public void onReceive(Locator.Location locationInfo, int i) {
                            float longitude = (float) locationInfo.longitude;
                            float latitude = (float) locationInfo.latitude;
                            if (debug) {
                                Logger.debug(TAG, "getLocation onReceive longitude:" + longitude + " latitude:" + latitude);
                            }
                            shareToSingSpace(entity, longitude, latitude);
                        }

                        @Override
                        public void onError(int i) {
                            float longitude = 0f;
                            float latitude = 0f;
                            if (debug) {
                                Logger.debug(TAG, "getLocation onError longitude:" + longitude + " latitude:" + latitude);
                            }
                            shareToSingSpace(entity, longitude, latitude);
                        }
                    });
                    locationHelper.start();
                } else {
                    Logger.info(TAG, "getLocation" + "已有定位信息, lbsTaskLongitude:" + lbsTaskLongitude + " lbsTaskLatitude:" + lbsTaskLatitude);
                    shareToSingSpace(entity, lbsTaskLongitude, lbsTaskLatitude);
                }
            }

            //分享到唱空间
            private void shareToSingSpace(final UploadEntity entity, float longitude, float latitude) {
                // With a null entity nothing is shared and no state is changed.
                if (entity != null) {
                    // A positive volume saved on the entity is written again to the latest song
                    // record before the share entry is built.
                    if (entity.getVolume() > 0) {
                        String volume = "" + entity.getVolume();
                        updateLatestSongInfo(entity.getFilePath(), volume);
                    }
                    ShareEntry shareEntry = ShareHelper.buildShareEntry(entity, 0, longitude, latitude, LocationHelper.getInstance(context).getCityCode());
                    ShareHelper.share(context, shareEntry, true, new ShareHelper.ShareCallback() {
                        @Override
                        public void onShareSuccess(SShareOpus shareOpus) {
                            // A share counts as successful only when shareOpus is non-null and its
                            // opus id is nonzero. Anything else goes through onError as
                            // NETWORK_ERROR, so the retry and delay rules apply to the share step
                            // too, and a retry runs the convert and upload again.
                            if (shareOpus != null) {
                                long opusId = shareOpus.getOpusId();
                                if (opusId != 0) {
                                    if (debug) {
                                        Logger.debug(TAG, "shareSingSpace success opusId:" + opusId);
                                    }
                                    //拿到作品id
                                    BackgroundServiceUtil.insertOpusId(entity.getSongId(), opusId);
                                    sendUploadUpdate(entity);
                                    //转发等待时间
                                    String soundName = shareOpus.getWaitTime();
                                    int soundTime = shareOpus.getTimeout();
                                    // The wait time is reported when either the sound name is
                                    // non-empty or the timeout is positive.
                                    if (!TextUtils.isEmpty(soundName) || soundTime > 0) {
                                        UploadReporter.reportWaitTime(soundName, soundTime);
                                    }
                                    sendInviteShare(entity, opusId, shareOpus.getAutoReceiveTime());
                                    // This uses the same invite condition as sendInviteShare: a
                                    // positive invite id, and either invite type 0 or invite
                                    // status -1.
                                    if (entity.getInviteId() > 0 && (entity.getInviteType() == 0 || entity.getInviteStatus() == -1)) {
                                        // 统一在此处更新db
                                        BackgroundServiceUtil.updateLocalSongInviteId(entity.getSongId(), entity.getInviteId(), shareOpus
                                                .getStatus());
                                    }
                                    if (entity.getSongType() == SongTypes.TEMP_RECORD.getType()) {
                                        BackgroundServiceUtil.updateRecordType(entity.getSongId(), 0);
                                        EventBus.getDefault().post(new ChorusStateEvent());
                                    }
                                    // The run loop is released once the database updates and the
                                    // event are done; the statistics below run after that.
                                    UploadManager.setGlobalState(3);
                                    reportUploadTimeInfo(opusId, entity);
                                    if (entity.getSongType() == SongTypes.CHORUS.getType()) {
                                        KtvWorkTeamStatis.onClickEvent(context, "ktv_click_chorus_upload_done");
                                    } else {
                                        KtvWorkTeamStatis.onClickEvent(context, "ktv_workupload_succeed");
                                    }
                                    // 在作品列表中，点击替换上传时的统计
                                    if (ShareConfig.isReplaceUpload) {
                                        KtvWorkTeamStatis.onClickEvent(context, "ktv_click_replace_workupload");
                                        ShareConfig.isReplaceUpload = false;
                                    }
                                } else {
                                    Logger.debug(TAG, "shareSingSpace分享到唱空间失败");
                                    String moreMsg = "opusId is 0";
                                    ErrorReporter.report(context, 103, 0, moreMsg, "");
                                    onError("分享到唱空间失败", ProtocolError.NETWORK_ERROR);
                                }
                            } else {
                                onError("分享到唱空间失败", ProtocolError.NETWORK_ERROR);
                            }
                        }

                        @Override
                        public void onShareFail(int errorCode, String msg, ProtocolError protocolError) {
                            // Codes 2007 and 1 end the task with status 4 and no retry. All other
                            // codes go to UploadErrorHandler and then through onError, where the
                            // retry rules apply.
                            if (errorCode == 2007 || errorCode == 1) {
                                //防沉迷,需要提示
                                entity.setStatus(4);
                                sendUploadUpdate(entity);
                                UploadManager.setGlobalState(3);
                            } else {
                                UploadErrorHandler.handle(context, errorCode);
                                onError(msg, protocolError);
                            }
                        }
                    });
                }
            }

        };
        this.context = context;
        this.taskQueue = taskQueue;
        uploader = new OpusUploadManager(this.context);
        uploader.setCallback(listener);
    }

    @Override
    public void run() {
        // Thread.run does nothing here, because no Runnable was given to the Thread constructor.
        super.run();
        UploadEntity entity;
        while (running) {
            try {
                // Global workstart lock
                do {
                    // poll returns null on an empty queue, which leads to the one-second sleep
                    // below.
                    synchronized (UploadManager.LOCK) {
                        entity = taskQueue.poll();
                    }
                    //设置任务
                    UploadManager.getInstance(context).currentTask = entity;

                    // Sleep one seconds if there is no task to do
                    if (entity == null) {
                        if (debug) {
                            Logger.debug(TAG, "upload manager sleep one second wait for task");
                        }
                        SystemClock.sleep(1000);
                    }

                    // Doing entity has been deleted
                    if (entity != null && entity.getStatus() == 5) {
                        entity = null;
                        if (debug) {
                            Logger.debug(TAG, "entity is delete:" + doingEntity.getName());
                        }
                    }

                } while (entity == null);

                doingEntity = entity;

                // Wait the delay
                if (doingEntity.getDelay() != 0) {
                    SystemClock.sleep(doingEntity.getDelay());
                    doingEntity.setDelay(0);
                }

                if (debug) {
                    Logger.debug(TAG, "start recordconvert and upload:" + doingEntity.getName());
                }
                long current = System.currentTimeMillis();
                doingEntity.setStatus(1);
                // The first attempt counts as 1. This count feeds both the squared delay and the
                // two-attempt limit for signing errors.
                doingEntity.setRetryCount(doingEntity.getRetryCount() + 1);
                // startTime is zero only before the first attempt, so createTime records the first
                // start; startTime itself is reset on every attempt.
                if (doingEntity.getStartTime() == 0) {
                    doingEntity.setCreateTime(current);
                }
                doingEntity.setStartTime(current);
                // Global state 4 marks a task in progress; the wait loop below spins until a
                // callback or the catch block sets it to 3.
                UploadManager.setGlobalState(4);
                //重置数据
                resetUploadStatus();
                // The APM span opened here is closed in onSuccess when the upload ends.
                ApmManager.getInstance().start(ApmDataEnum.KTV_UPLOAD_OPUS, -2L);
                //开始上传前改变状态
                UploadManager.getInstance(context).setStatus(1);
                // 帮帮唱音效合成时，先生成歌词音效数据
                if (doingEntity.getFileType() == 9) {
                    prepareLyricEffect();
                }
                uploader.startConvert(doingEntity.getFilePath(), doingEntity.getOriginalVolume(),
                        doingEntity.getVoiceSize(), doingEntity.getUploadProtocol(), doingEntity.getConvertor(),
                        doingEntity.getDuration(), doingEntity.getEffectStart(), doingEntity.getEffectEnd(),
                        doingEntity.getEffectTime(), doingEntity.getFileType(), doingEntity.getSoundTime(),
                        doingEntity.getRecordParam(), effectData, doingEntity.getUploadMode());

                // Polls once a second. Only the callbacks and the catch block set state 3, so the
                // worker stays here until the uploader reports an outcome.
                while (UploadManager.getGlobalState() != 3) {
                    SystemClock.sleep(1000);
                }
            } catch (Exception fe) {
                // Any exception while taking or starting a task is reported with error code 3 and
                // ends with global state 3, so the outer loop goes on with the next task.
                Logger.error(TAG, fe.getMessage() + "");
                if (doingEntity != null) {
                    doingEntity.setStatus(4);
                    doingEntity.setErrorMsg(fe.getMessage());
                    doingEntity.setErrorCode(3);
                    sendUploadUpdate(doingEntity);
                } else {
                    sendUploadFailure();
                }
                // The error report includes the file size and percent when a task is set, for
                // example "...fileSize:2048 percent:37.5".
                String moreMsg = fe.toString()
                        + (doingEntity != null ? ("fileSize:" + doingEntity.getFileSize() + " percent:" + doingEntity.getPercent()) : "");
                ErrorReporter.report(context, 103, 0, moreMsg, "");
                UploadManager.setGlobalState(3);
            }
        }
    }

    /**
     * 生成帮帮唱音效上传合成所需的歌词音效数据
     */
    private void prepareLyricEffect() {
        // The lyric path and song time are resolved, the lyric data is loaded, and effectData is
        // built for the entity's effect start and end times for the file type 9 convert.
        String lyricPath = SongUtil.resolveSongPath(doingEntity.getLyricPath());
        LyricManager lyricManager = LyricManager.getInstance();
        long time = SongUtil.resolveSongTime(doingEntity.getAudioPath());
        LyricData mLyricData = lyricManager.getLyricData(lyricPath).lyricData;
        Logger.info(TAG, "帮帮唱音效上传合成 setLyricForAnti() and mLyricData is null:" + (mLyricData == null));
        effectData = LyricEffectUtil.generateEffect(mLyricData, time, doingEntity.getEffectStartTime(),
                doingEntity.getEffectEndTime());
    }

    /**
     * Cancel the upload
     */
    public boolean cancelUpload() {
        if (debug) {
            Logger.debug(TAG, "cancelUpload");
        }
        // Passes the cancel on to the uploader and always returns true.
        uploader.cancelUpload();
        return true;
    }

    /**
     * Get upload percent
     */
    public int getUploadPercent() {
        if (debug) {
            Logger.debug(TAG, "getUploadPercent");
        }
        return uploader.getUploadProgress();
    }

    /**
     * 修改最新的歌曲音量 
     * 
     * @param filePath
     * @param volume
     */
    private void updateLatestSongInfo(String filePath, String volume) {
        // Get the latest createed song from the database
        LocalSongInfo cacheSongInfo = BackgroundServiceUtil.getLatestSongInfo(context, filePath);
        // The volume is written only when a latest song record exists for the path.
        if (cacheSongInfo != null) {
            cacheSongInfo.updateVolume(volume, true);
        }
    }

    private void reportUploadTimeInfo(long opusId, UploadEntity entity) {
        // sr is "1" for an accompanied task and "0" otherwise.
        String sr = entity.isAccompanied() ? "1" : "0";
        SongInfo info = entity.getSongInfo();
        if (info != null) {
            // An empty record mode from the voice path gives mode "normal" and type "1"; anything
            // else gives type "2". For example, opus 42, no mode, not accompanied and a 65000 ms
            // record time give "42#1#0#normal#65".
            String mRecordMode = extractFilePath(entity.getVoiceFilePath());
            String recordType;
            if (TextUtils.isEmpty(mRecordMode)) {
                mRecordMode = "normal";
                recordType = "1";
            } else {
                recordType = "2";
            }
            long time = info.getSongRecordTime();
            KtvWorkTeamStatis.onEvent(context, "ktv_uploadworks_time_info", opusId + "#" + recordType + "#" + sr + "#"
                    + mRecordMode + "#" + time/1000);
            // 部分录唱的打点
            if (entity.getPartRecordType() == 1) {
                // This second event uses the same opus id, record type and time in seconds, and is
                // sent only for part-record type 1.
                KtvWorkTeamStatis.onEvent(context, "ktv_uploadworks_partlyrecord", opusId + "#" + recordType
                        + "#" + time/1000);
            }
        }
    }

    /**
     * 原伴唱音量
     * 
     * @param entity
     */
    private void reportOriginalSoundSwitch(UploadEntity entity) {
        if(entity != null) {
            // The switch type is worked out from the task's original volume and file type.
            int type = OriginalSoundUtil.switchType(entity.getOriginalVolume(), entity.getFileType());
            KtvWorkTeamStatis.onEvent(context, "ktv_originalsound_switch", "" + type);
        }
    }

    /**
     * FilePathUtil fills a one-slot array and the first slot is returned. The method returns null
     * for an empty input or when splitting throws.
     */
    private String extractFilePath(String mDualAudio) {
        try {
            if (!TextUtils.isEmpty(mDualAudio)) {
                String[] temp = new String[1];
                FilePathUtil.splitPath(mDualAudio, temp);
                return temp[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the task's upload fields into a KtvUploadUpdateInfo and sends it through
     * UploadReporter; the upload size is narrowed to int.
     */
    final void sendUploadUpdate(UploadEntity entity) {
        KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
        info.setUploadId(entity.getUploadId());
        info.setUploadKey(entity.getUploadKey());
        info.setUploadSize((int) entity.getUploadSize());
        info.setFilePath(entity.getFilePath());
        info.setFileSize(entity.getFileSize());
        info.setPercent(entity.getPercent());
        info.setUploadTime(entity.getUploadTime());
        info.setStatus(entity.getStatus());
        info.setErrorMsg(entity.getErrorMsg());
        info.setErrorCode(entity.getErrorCode());
        info.setUploadRecordId(entity.getUploadRecordId());
        UploadReporter.report(info);
    }

    /**
     * Used when there is no task to describe. It sends empty ids and paths with status 4 and error
     * code 3, the same status and code the catch block in run gives a task, but no upload record
     * id.
     */
    final void sendUploadFailure() {
        KtvUploadUpdateInfo info = new KtvUploadUpdateInfo();
        info.setUploadId("");
        info.setUploadKey("");
        info.setUploadSize(0);
        info.setFilePath("");
        info.setFileSize(0L);
        info.setPercent(0.0F);
        info.setUploadTime(0L);
        info.setStatus(4);
        info.setErrorMsg("上传错误，请重新上传");
        info.setErrorCode(3);
        UploadReporter.report(info);
    }

    private void resetUploadStatus() {
        // Called before every task starts, so the reporter begins each upload from a reset state.
        UploadReporter.reset();
    }

    /**
     * Only for invites with a positive id and either invite type 0 or invite status -1. It
     * broadcasts the share intent with the invite id and opus id, then posts event 2003 carrying
     * the invite id, opus id and auto-receive time.
     */
    final void sendInviteShare(UploadEntity entity, long opusId, int autoReceiveTime) {
        if (entity != null && entity.getInviteId() > 0 && (entity.getInviteType() == 0 || entity.getInviteStatus() == -1)) {
            Intent intent = new Intent("com.zaltatro.ktv.action.share.to.sing.space");
            intent.putExtra("inviteId", entity.getInviteId());
            intent.putExtra("opusid", opusId);
            IntentSender.send(intent);
            EventDispatcher.getInstance().post(2003, entity.getInviteId(), opusId, autoReceiveTime, null);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Setting this to false ends the loop only after the current task finishes; it has to be set
     * to true before start() for the worker to do anything.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

}
