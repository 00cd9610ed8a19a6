/*
 * Opens the record room for a song id. enterRecordRoom first loads the song through
 * SongSpecifyProtocol; for a chorus join it then loads the chorus opus with the nested
 * ChorusOpusRequest. Only after every needed load succeeds does it call open, which starts
 * RecordFragment with a Bundle holding the song, the opus if any, the channel id and the
 * invitation set through setInvite. A failed load, or a song that cannot be converted, shows the
 * same toast and opens nothing.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongSpecifyProtocol;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoUtil;

/**
 * Enters the record room from a link or an invitation: loads the song (and, to join a chorus, the
 * chorus opus) and opens the room with them; a song or opus that can't be loaded is told and nothing
 * opens.
 */
public class RecordRoomFilter {

    private final Context context;

    /**
     * Starts empty so open works when setInvite is never called; open copies it rather than
     * writing into it.
     */
    private Bundle invite = new Bundle();

    public RecordRoomFilter(Context context) {
        this.context = context;
    }

    /** The invitation the take answers, under RecordFragment's invite keys; the room shows it. */
    public RecordRoomFilter setInvite(Bundle invite) {
        this.invite = invite;
        return this;
    }

    public void enterRecordRoom(int songId, final int opusId, final int isChorus, final int channelId, String channelText,
            String shareAdsContext) {
        new SongSpecifyProtocol(context).request(songId, new SongSpecifyProtocol.Callback() {
            @Override
            public void onSuccess(RespSongSpecify result) {
                // toSongInfo can give null, which is checked next, so a reply without a usable
                // song stops here.
                final SongInfo song = SongInfoUtil.toSongInfo(result.getSong());
                if (song == null) {
                    ToastUtil.show(context, R.string.ktv_record_song_failed);
                } else if (isChorus == 1 && opusId > 0) {
                    new ChorusOpusRequest(context).send(opusId, new ProtocolResponseHandler<ChorusOpusInfo>(ChorusOpusInfo.class) {
                        @Override
                        public void onSuccess(ChorusOpusInfo opus, boolean hasPage) {
                            open(song, opus, channelId);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                            ToastUtil.show(context, R.string.ktv_record_song_failed);
                        }
                    });
                } else {
                    open(song, null, channelId);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                ToastUtil.show(context, R.string.ktv_record_song_failed);
            }
        });
    }

    private void open(SongInfo song, ChorusOpusInfo opus, int channelId) {
        // Copying keeps the song, opus and channel keys out of the invitation Bundle, so a second
        // call starts from the same invitation.
        Bundle args = new Bundle(invite);
        args.putParcelable(KtvIntent.KEY_SONG_INFO, song);
        // Only a chorus join puts the opus key; for a solo take the key is absent from the Bundle.
        if (opus != null) {
            args.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, opus);
        }
        args.putInt(RecordFragment.KEY_CHANNEL_ID, channelId);
        FragmentRouter.startFragment(RecordFragment.class, args);
    }

    /** The chorus opus to join. */
    private static class ChorusOpusRequest extends BaseProtocol {
        ChorusOpusRequest(Context context) {
            super(context);
        }

        void send(int opusId, ProtocolResponseHandler<ChorusOpusInfo> handler) {
            addParam("opusId", opusId);
            ConfigKey key = ConfigKeyConstants.CHORUS_OPUS_INFO;
            request(key, ConfigKeyHelper.getRequestUrl(key), handler);
        }
    }
}
