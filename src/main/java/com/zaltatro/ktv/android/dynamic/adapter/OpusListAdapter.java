/*
 * Keeps the friend-feed list adapter (Rows) together with the row whose opus is playing.
 * playingIndex marks that row, or -1 for none. Together with the PlayerManager state, it picks
 * each row's play or pause label, and changes to playback call notifyDataSetChanged so the labels
 * follow. Playback itself starts in the listener through onItemPlayClick, while pause, resume and
 * stop go straight to PlayerManager. Owners report back through seekTo, onPrepared, clearPlayState
 * and handlePlayError.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.event.EventInfo;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.dynamic.event.ContactPopupEvent;
import com.zaltatro.ktv.framework.service.PlayerManager;

import de.greenrobot.event.EventBus;

/**
 * The rows of the friend feed and the opus playing among them. A row shows the singer, the opus
 * and its counts; its play button plays the opus (through the listener), and a phone contact's row
 * offers following him.
 */
public class OpusListAdapter {

    public interface Listener {
        void onItemPlayClick(int position, OpusBaseInfo info);

        void onStopClick();

        void onPlayAnimStart();
    }

    /** Playback was paused by the page, not by the user. */
    public boolean suspended;

    /** The play page of a row is being opened. */
    public boolean openingDetail;

    /**
     * The list adapter handed out by getAdapter; its rows read playingIndex from the enclosing
     * object.
     */
    private final Rows rows;

    private final f imageLoader;

    private final Context context;

    private Listener listener;

    private int playingIndex = -1;

    public OpusListAdapter(Fragment fragment, String sourceTag, f imageLoader) {
        this.imageLoader = imageLoader;
        // The fragment must be attached, since its activity becomes the context for the rows and
        // the toasts.
        context = fragment.getActivity();
        rows = new Rows(context);
    }

    public Rows getAdapter() {
        return rows;
    }

    public void setItemListener(Listener listener) {
        this.listener = listener;
    }

    public void bindListView(KtvPullToRefreshListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views first: with one header, a tap at position 3
                // plays row 2.
                play(position - ((android.widget.ListView) parent).getHeaderViewsCount());
            }
        });
    }

    public void onResume() {
        openingDetail = false;
        rows.notifyDataSetChanged();
    }

    public void release() {
        listener = null;
    }

    public boolean isPlaying() {
        // Needs both a marked row and player state 5.
        return playingIndex >= 0 && PlayerManager.getInstance().getPlayState() == 5;
    }

    public void pause() {
        PlayerManager.getInstance().pause();
        rows.notifyDataSetChanged();
    }

    /** Plays the row's opus; the row already open plays on. */
    public void play(int index) {
        EventInfo event = rows.getItemT(index);
        if (event == null || listener == null) {
            return;
        }
        // Tapping the row that is already in state 5 does nothing. The same row in state 4 resumes
        // the player. Any other row is marked and handed to the listener, which starts the
        // animation and the playback.
        if (index == playingIndex && PlayerManager.getInstance().getPlayState() == 5) {
            return;
        }
        if (index == playingIndex && PlayerManager.getInstance().getPlayState() == 4) {
            PlayerManager.getInstance().resume();
        } else {
            playingIndex = index;
            listener.onPlayAnimStart();
            listener.onItemPlayClick(index, event.getOpusBaseInfo());
        }
        rows.notifyDataSetChanged();
    }

    /** Marks the row whose opus plays. */
    public void seekTo(int index) {
        // Unlike clearPlayState, this does not refresh the rows; onPrepared or a later change
        // does.
        playingIndex = index;
    }

    public void onPrepared() {
        rows.notifyDataSetChanged();
    }

    public void clearPlayState() {
        playingIndex = -1;
        rows.notifyDataSetChanged();
    }

    public void stopPlayback() {
        PlayerManager.getInstance().stop();
        clearPlayState();
    }

    /**
     * Any failure shows the same toast and unmarks the row, so every label goes back to play.
     */
    public void handlePlayError(int code, int opusId) {
        ToastUtil.show(context, "作品播放失败！");
        clearPlayState();
    }

    public void pauseFromHeadset() {
        // suspended records that this pause came through the headset path rather than a row tap.
        suspended = true;
        pause();
    }

    public void resumeFromHeadset() {
        suspended = false;
        // Resumes the player directly, bypassing play, so playingIndex stays as it was.
        PlayerManager.getInstance().resume();
        rows.notifyDataSetChanged();
    }

    public class Rows extends KtvBaseAdapter<EventInfo> {

        Rows(Context context) {
            super(context);
        }

        @Override
        public int[] getFindViewByIDs(int position) {
            return new int[] {R.id.ktv_dynamic_item_head, R.id.ktv_dynamic_item_name, R.id.ktv_dynamic_item_opus,
                    R.id.ktv_dynamic_item_counts, R.id.ktv_dynamic_item_play, R.id.ktv_dynamic_item_contact};
        }

        @Override
        public View getLayout(LayoutInflater inflater, int position) {
            // Inflated without a parent, so the layout params of the row layout's root are not
            // applied.
            return inflater.inflate(R.layout.ktv_dynamic_opus_item, null);
        }

        @Override
        public void renderData(final int position, View view, ViewHolder holder) {
            final EventInfo event = getItemT(position);
            NetworkImageView head = holder.getView(R.id.ktv_dynamic_item_head);
            head.setDefaultImageResId(R.drawable.icon_user_image_default);
            head.setImageUrl(StringUtil.toImageUrl(event.getEventPlayer().getHeadImg()), imageLoader);
            ((TextView) holder.getView(R.id.ktv_dynamic_item_name)).setText(event.getEventPlayer().getNickname());
            ((TextView) holder.getView(R.id.ktv_dynamic_item_opus)).setText(event.getOpusBaseInfo().getOpusName());
            ((TextView) holder.getView(R.id.ktv_dynamic_item_counts)).setText("收听 " + event.getListenNum() + "  点赞 "
                    + event.getPraiseNum() + "  评论 " + event.getCommentNum() + "  礼物 " + event.getSendGiftNum());
            TextView play = holder.getView(R.id.ktv_dynamic_item_play);
            // The label and the tap action follow the same test: pause while this row plays, play
            // otherwise.
            play.setText(position == playingIndex && isPlaying() ? "暂停" : "播放");
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == playingIndex && isPlaying()) {
                        pause();
                    } else {
                        play(position);
                    }
                }
            });
            TextView contact = holder.getView(R.id.ktv_dynamic_item_contact);
            // Only rows whose phone-contact flag is 1 show the follow offer; the text is set
            // either way.
            contact.setVisibility(event.getIsPhoneContact() == 1 ? View.VISIBLE : View.GONE);
            contact.setText("通讯录好友 " + event.getPhoneContactNickname() + " · 关注");
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is left to whatever subscribes to ContactPopupEvent on the default
                    // bus; the event carries the tapped view and the row's event.
                    EventBus.getDefault().post(new ContactPopupEvent(v, event));
                }
            });
        }

        public void updateSkin() {
            notifyDataSetChanged();
        }
    }
}
