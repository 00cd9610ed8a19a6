/*
 * Turns a recorded .m4a into _done and _voice files through the convert service, applying the
 * stored mix and effect settings. transformFile keeps the settings in fields and derives the base
 * name. If the outputs already exist, it reports them at once through onConverted; otherwise it
 * registers the listener and starts conversion into a _doing file. The listener pushes the
 * settings to the service and commits them when conversion starts. On completion it moves _doing
 * to _done and reports onConverted, and on error it reports onError; both paths stop the service
 * and unregister the listener.
 */
package com.zaltatro.ktv.android.common.transform;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.player.listener.ConvertListener;
import com.zaltatro.common.player.listener.ConvertListenerStub;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.main.constant.SongMode;
import com.zaltatro.ktv.android.record.effect.VoiceEffectHelper;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.service.ConvertServiceUtil;
import com.zaltatro.ktv.framework.service.RecordParamConverter;

/**
 * des: 转换歌曲
 */
public class RecordFileTransform {
    private static final String Tag = "RecordFileTransfrom";

    private TransformListener callback;
    //原文件名
    private String baseName = "";
    private int songVolume = 0;
    private int micVolume = 0;
    private int pitchShift = 0;
    private int timbre = 0;
    private float playbackSpeed = 0f;
    private float tempo = 0f;
    private int echoDelay = 0;
    private int reverbDecay = 0;
    //合唱模式
    private int songMode = 0;
    //音效值
    private int voiceEffectValue = 0;
    /**
     * Set only on the conversion path; when null, no effect params are sent to the service.
     */
    private int[] effectParams;

    public RecordFileTransform() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    public void transformFile(String baseName, int songVolume, int micVolume, int pitchShift, int timbre,
                              float playbackSpeed, float tempo, int echoDelay, int reverbDecay,
                              int songMode, int voiceEffectValue,
                              RecordParam param, TransformListener callback, int[] effectParam) {
        Logger.debug(Tag, "RecordFileTransfrom transformFile");
        this.callback = callback;
        this.songVolume = songVolume;
        this.micVolume = micVolume;
        this.pitchShift = pitchShift;
        this.timbre = timbre;
        this.playbackSpeed = playbackSpeed;
        this.tempo = tempo;
        this.echoDelay = echoDelay;
        this.reverbDecay = reverbDecay;
        this.songMode = songMode;
        this.voiceEffectValue = voiceEffectValue;
        // needsTransform reads the baseName field and songMode, so both must be assigned before
        // the check.
        this.baseName = baseNameOf(baseName);
        if (!needsTransform(baseName)) {
            Logger.debug(Tag, "RecordFileTransfrom transformFile unNeed transform");
            if (callback != null) {
                // The two branches record different para values on the APM transform entry.
                ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECORD_TRANSFORM,"para","2");
                callback.onConverted(this.baseName + "_done.m4a", this.baseName + "_voice.m4a");
            }

        } else {
            ApmManager.getInstance().addParam(ApmDataEnum.KTV_RECORD_TRANSFORM,"para","1");
            this.effectParams = effectParam;
            registerPlayerListener();
            // The original path, extension included, is the input. The mix goes to _doing, the
            // voice track to _voice, and a flag tells the service whether this is a chorus
            // initiator.
            ConvertServiceUtil.convertFile(baseName, this.baseName + "_doing.m4a",
                    this.baseName + "_voice.m4a", songMode == SongMode.CHORUS_INITIATOR.getValue(),
                    RecordParamConverter.toServiceParam(param));
        }
    }

    public void cancelTransform() {
        ConvertServiceUtil.stopConvert();
    }

    private ConvertListener playerListener = new ConvertListenerStub() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onStartConvert() throws RemoteException {
            Logger.debug(Tag, "RecordFileTransfrom initPlayerListener onStartConvert");
            // Settings are pushed only once the service reports the start, then committed
            // together. onDone then reports the _done path, which is not written until completion.
            ConvertServiceUtil.setConvertRates(playbackSpeed, tempo);
            ConvertServiceUtil.setMicVolume(micVolume);
            ConvertServiceUtil.setSongVolume(songVolume);
            ConvertServiceUtil.setTimbre(timbre);
            ConvertServiceUtil.setPitchShift(pitchShift);
            ConvertServiceUtil.setEchoDelay(echoDelay);
            ConvertServiceUtil.setReverbDecay(reverbDecay);
            if (effectParams != null) {
                ConvertServiceUtil.setEffectParams(effectParams);
            }
            //初始化混响、变声
            if (songMode == SongMode.CHORUS_INITIATOR.getValue()) {
                if (voiceEffectValue > 0) {
                    int reverbIndex = VoiceEffectHelper.getReverbIndex(voiceEffectValue);
                    int changeIndex = VoiceEffectHelper.getVoiceChangeIndex(voiceEffectValue);
                    Logger.debug(Tag, "合唱发起者 音效值: " + voiceEffectValue + " ,转换成混响索引值reverbIndex: " + reverbIndex + " ,变声值changeIndex: " + changeIndex);
                    ConvertServiceUtil.setReverbAndVoiceChange(reverbIndex, changeIndex);
                }
            }
            ConvertServiceUtil.commitConvertParams();
            if (callback != null) {
                callback.onDone(baseName + "_done.m4a");
            }
        }

        @Override
        public void onCompletion() throws RemoteException {
            Logger.debug(Tag, "RecordFileTransfrom initPlayerListener convert onCompletion");
            cancelTransform();
            // The old _done file is deleted, _doing is copied over it, and _doing is removed, so
            // _done is replaced only after conversion completes.
            replaceFile(baseName + "_doing.m4a", baseName + "_done.m4a");
            if (callback != null) {
                callback.onConverted(baseName + "_done.m4a", baseName + "_voice.m4a");
            }
            ConvertServiceUtil.removeConvertListener(playerListener);
        }

        @Override
        public void onError(int errorCode, int d) throws RemoteException {
            Logger.debug(Tag, "RecordFileTransfrom initPlayerListener onError:" + errorCode);
            cancelTransform();
            if (callback != null) {
                callback.onError(baseName + "_done.m4a", errorCode, d);
            }
            ConvertServiceUtil.removeConvertListener(playerListener);
        }
    };

    private void registerPlayerListener() {
        Logger.debug(Tag, "RecordFileTransfrom initPlayerListener");
        ConvertServiceUtil.addConvertListener(playerListener);
    }


    /**
     * For callers that abandon a conversion; the completion and error callbacks unregister on
     * their own.
     */
    public void unregisterPlayerListener() {
        Logger.debug(Tag, "RecordFileTransfrom removePlayerListener");
        ConvertServiceUtil.removeConvertListener(playerListener);
    }

    private void replaceFile(String from, String to) {
        if (FileUtils.exists(to)) {
            FileUtils.deleteFile(to);
        }
        FileUtils.copyFile(from, to);
        FileUtils.deleteFile(from);
    }

    /**
     * Solo recordings need conversion unless both _done and _voice exist, while chorus initiators
     * and joiners check only _done. An empty base name always needs conversion.
     */
    public boolean needsTransform(String path) {
        boolean nesNeed = true;
        if (!TextUtils.isEmpty(baseName)) {
            if (songMode == SongMode.CHORUS_INITIATOR.getValue() || songMode == SongMode.CHORUS_JOINER.getValue()) {//合唱只检查 _done 文件
                nesNeed = !FileUtils.exists(baseName + "_done.m4a");
                return nesNeed;
            }
            nesNeed = FileUtils.exists(baseName + "_done.m4a") && FileUtils.exists(baseName + "_voice.m4a")
                    ? false : true;
        }
        return nesNeed;
    }

    /**
     * Cuts at the first ".m4a", so "/x/a.m4a" gives "/x/a". A path without ".m4a" gives an empty
     * string, which makes the output names "_done.m4a" and "_voice.m4a" with no folder.
     */
    public String baseNameOf(String baseName) {
        if (!TextUtils.isEmpty(baseName) && baseName.contains(".m4a")) {
            return baseName.substring(0, baseName.indexOf(".m4a"));
        }
        return "";
    }

    public static interface TransformListener {
        public void onDone(String path);

        public void onError(String path, int errorcode, int errorcode2);

        public void onConverted(String effectPath, String voicePath);
    }
}
