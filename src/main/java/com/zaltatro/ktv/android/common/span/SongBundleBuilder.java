/*
 * Packs a LocalSongInfo and a shareFrom value into a Bundle under fixed string keys, with a few
 * keys written only when their source value is present.
 */
package com.zaltatro.ktv.android.common.span;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.record.score.SentenceScoreHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoUtil;

public class SongBundleBuilder {
    /**
     * info must be non-null.
     */
    public static Bundle buildRecordBundle(LocalSongInfo info, int shareFrom) {
        Bundle bundle = new Bundle();
        // hasUploaded is true exactly when the file hash is non-empty, and fileHash is written
        // only in that case, so readers find the key missing otherwise.
        if (TextUtils.isEmpty(info.getFileHash())) {
            bundle.putBoolean("hasUploaded", false);
        } else {
            bundle.putBoolean("hasUploaded", true);
            bundle.putString("fileHash", info.getFileHash());
        }
        bundle.putString("recordFile", info.getRecordFile());
        bundle.putInt("id", info.getId());
        bundle.putLong("opusid", info.getOpusId());
        bundle.putString("songHash", info.getSongHash());
        bundle.putString("songName", info.getSongName());
        // The song info is converted to a Parcelable by SongInfoUtil rather than stored field by
        // field.
        bundle.putParcelable("songInfo", SongInfoUtil.toSongInfo(info));
        bundle.putInt("audioeffect", info.getAudioEffect());
        bundle.putInt("audio_voice_change", info.getVoiceChange());
        bundle.putInt("audio_record_volume", info.getRecordVolume());
        bundle.putInt("audio_play_volume", info.getPlayVolume());
        bundle.putFloat("audio_play_record_volume_rate", info.getRecordVolumeRate());
        bundle.putFloat("audio_play_play_volume_rate", info.getPlayVolumeRate());
        bundle.putInt("audio_rensheng_move", info.getVoiceMove());
        bundle.putInt("audio_accompany_tone", info.getAccompanyTone());

        bundle.putInt("share_from", shareFrom);
        bundle.putLong("inviteId", info.getInviteId());
        bundle.putString("invitePlayerName", info.getInvitePlayerName());
        bundle.putInt("invitePlayerSex", info.getInvitePlayerSex());
        bundle.putString("inviteGiftName", info.getInviteGiftName());
        bundle.putLong("inviteAwardKCoin", info.getInviteAwardKCoin());
        bundle.putInt("invitePlayerId", info.getInvitePlayerId());
        bundle.putInt("inviteStatus", info.getInviteStatus());
        bundle.putString("lyricId", info.getLyricId());
        bundle.putInt("adjust", info.getAdjust());
        bundle.putLong("recordStart", info.getRecordStart());
        bundle.putLong("recordEnd", info.getRecordEnd());
        bundle.putInt(KtvIntent.KEY_OPUS_TYPE, info.getOpusType());
        bundle.putString("voiceFileHash", info.getVoiceFileHash());
        bundle.putInt("voiceFileSize", info.getVoiceFileSize());
        bundle.putDouble("chorus_voice_ratio", info.getChorusVoiceRatio());
        // song_averageScore, pkVolumeRate and SentenceScore are left out rather than stored empty.
        // pkVolumeRate also needs non-empty pk data.
        if (!StringUtil.isEmpty(info.getAverageScore())) {
            bundle.putString("song_averageScore", info.getAverageScore());
        }
        bundle.putInt("isSnippet", info.getSnippetFlag());
        bundle.putInt(KtvIntent.KEY_OPUS_SOURCE, info.getOpusSource());
        // The int completion flag is stored as a boolean, true only for 1.
        bundle.putBoolean("is_record_complete", info.getRecordComplete() == 1);
        bundle.putInt("isPartlyRecord", info.getPartlyRecord());
        if (!StringUtil.isEmpty(info.getPkData())
                && !StringUtil.isEmpty(info.getPkVolumeRate())) {
            bundle.putString("pkVolumeRate", info.getPkVolumeRate());
        }
        if (!StringUtil.isEmpty(info.getSentenceScore())) {
            // The sentence scores are parsed and reformatted by SentenceScoreHelper instead of
            // being copied unchanged.
            bundle.putString("SentenceScore",
                    SentenceScoreHelper.formatSentenceScores(SentenceScoreHelper.parseSentenceScores(info.getSentenceScore())));
        }
        return bundle;
    }

}
