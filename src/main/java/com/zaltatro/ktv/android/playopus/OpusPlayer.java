package com.zaltatro.ktv.android.playopus;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.opus.OpusInfo;
import com.zaltatro.ktv.android.playopus.model.PlayDataChangedEvent;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlayerManager;
import com.zaltatro.ktv.framework.service.PreparedListener;

import de.greenrobot.event.EventBus;

/**
 * Plays the play page's opus through the app's player (PlayerManager, which fetches the audio by
 * the opus hash) and tells the page's parts, with a PlayDataChangedEvent, once it is ready. To
 * the parts the "position" of the opus is its singer's id, by which they find his photos.
 */
public class OpusPlayer {

    /** The play page's number as the player's owner. */
    public static final int OWNER = 1;

    private final View contentView;

    private OpusInfo opus;

    private Object shareInfo;

    private boolean ready;

    private boolean released;

    private final PreparedListener preparedListener;

    public OpusPlayer(View contentView) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.contentView = contentView;
        preparedListener = new PreparedListener.Stub() {
            @Override
            public void onPrepared() {
                if (!released && opus != null && KtvServiceUtil.getCurrentPlayerOwner() == OWNER) {
                    ready = true;
                    EventBus.getDefault().post(new PlayDataChangedEvent());
                }
            }
        };
        PlayerManager.getInstance().addListener(preparedListener);
    }

    public void play(OpusInfo opus) {
        this.opus = opus;
        ready = false;
        PlayerManager.getInstance().setOwner(OWNER);
        PlayerManager.getInstance().play(opus.getBaseInfo().getOpusHash());
    }

    public void pause() {
        if (isReady()) {
            PlayerManager.getInstance().pause();
        }
    }

    public void resume() {
        if (isReady()) {
            PlayerManager.getInstance().resume();
        }
    }

    public boolean isPlaying() {
        return isReady() && PlayerManager.getInstance().getPlayState() == 5;
    }

    /** Where the opus plays, in ms. */
    public int getPlayPosition() {
        return isReady() ? PlayerManager.getInstance().getCurrentPosition() : 0;
    }

    /** Stops the opus and no longer tells the parts anything. */
    public void release() {
        if (!released && opus != null && KtvServiceUtil.getCurrentPlayerOwner() == OWNER) {
            PlayerManager.getInstance().stop();
        }
        released = true;
        PlayerManager.getInstance().removeListener(preparedListener);
    }

    /** True once the opus is prepared, while the page still owns the player. */
    public boolean isReady() {
        return ready && !released && KtvServiceUtil.getCurrentPlayerOwner() == OWNER;
    }

    /** The singer's id. */
    public int getCurrentPosition() {
        return opus == null || opus.getBaseInfo().getPlayer() == null ? 0 : opus.getBaseInfo().getPlayer().getPlayerId();
    }

    public long getOpusId() {
        return opus == null ? 0 : opus.getBaseInfo().getOpusId();
    }

    /** 0: an opus of the opus list, whose activity and lyric come with its append info. */
    public int getType() {
        return 0;
    }

    /** The text of the activity the opus is shared for; null when there is none. */
    public Object getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(Object shareInfo) {
        this.shareInfo = shareInfo;
    }

    public View getContentView() {
        return contentView;
    }
}
