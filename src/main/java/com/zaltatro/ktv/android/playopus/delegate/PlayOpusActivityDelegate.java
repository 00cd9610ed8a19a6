/*
 * Manages the contest-activity parts of the opus play screen: the title bar's more button, which
 * opens a ChannelMenu, and a lazily inflated channel panel showing name and rank. A
 * PlayDataChangedEvent triggers a full load. Type 0 players fetch OpusAppendInfo, which posts the
 * lyric, stores share text and the lyric's channel id, fills the panel and posts the whole info.
 * Other types fetch the lyric only. IndexedLabel events refresh just the rank once an ended
 * activity channel is known, and hasActiveChannel and getActiveChannelId expose that channel to
 * other code.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.opus.OpusActivityInfo;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.AppRouter;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.playopus.OpusPlayer;
import com.zaltatro.ktv.android.playopus.menu.ChannelMenu;
import com.zaltatro.ktv.android.playopus.model.IndexedLabel;
import com.zaltatro.ktv.android.playopus.model.PlayDataChangedEvent;
import com.zaltatro.ktv.android.playopus.model.OpusAppendInfoHolder;
import com.zaltatro.ktv.android.playopus.model.OpusLyricHolder;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusAppendInfoRequest;
import com.zaltatro.ktv.android.protocol.opus.OpusLyricRequest;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.util.click.ClickHelper;

import de.greenrobot.event.EventBus;

/**
 * 参赛活动相关代理
 *
 */
public class PlayOpusActivityDelegate extends KtvBaseDelegate implements View.OnClickListener
{
    /**
     * Null until applyActivityInfo first sees activity info; it also decides whether the view stub
     * still needs inflating.
     */
    private LinearLayout channelLayout;
    private TextView rankView;
    private TextView rankDesView;
    private String indexUrl;
    private String iconText;
    /**
     * 0 means no activity channel; set only in applyActivityInfo.
     */
    private int channelId = 0;
    private ChannelMenu channelMenu;
    /**
     * Becomes true when isEnd is 1 and is never reset here.
     */
    private boolean activityEnded = false;
    private String shareContext;
    private String outShareContext;
    /**
     * Channel id from the lyric, or 0 when there is none; getActiveChannelId falls back to it.
     */
    private int lrcChannelId;

    private OpusPlayer player;
    private com.zaltatro.common.volley.toolbox.f imageLoader;
    private final String tag = "PlayOpusActivityDelegate";
    private ImageViewCompat moreButton;
    private TextView titleView;

    /**
     * The image loader is supplied by the caller, which owns it.
     */
    public PlayOpusActivityDelegate(KtvBaseFragment fragment, OpusPlayer player, com.zaltatro.common.volley.toolbox.f imageLoader)
    {
        super(fragment);
        this.player = player;
        this.imageLoader = imageLoader;
    }

    @Override
    public void initView(View root)
    {
        moreButton = (ImageViewCompat) root.findViewById(R.id.ktv_common_title_three_point_more);
        titleView = (TextView) root.findViewById(R.id.ktv_common_title_text);
        moreButton.setOnClickListener(this);
        // Player type 1 hides the more button.
        if (player.getType() == 1)
            moreButton.setVisibility(View.GONE);
    }

    public void onEventMainThread(PlayDataChangedEvent event)
    {
        // Full reload only while the fragment is visible and the player is ready.
        if (!isFragmentPaused && player.isReady())
        {
            loadOpusInfo(player.getOpusId(), false);
        }
    }
    
    public void onEventMainThread(IndexedLabel indexedLabel)
    {
        // Rank-only refresh; hasActiveChannel needs channelId > 0, which is only set after
        // applyActivityInfo has found the rank views, so applyRankInfo cannot reach null views.
        if (!isFragmentPaused && hasActiveChannel())
        {
            loadOpusInfo(player.getOpusId(), true);
        }
    }

    @Override
    public void onFragmentPause()
    {
        super.onFragmentPause();

    }

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // Taps that ClickHelper.isFastClick(800) reports as too quick are dropped.
        if (ClickHelper.isFastClick(800))
            return;
        int id = v.getId();
        if (id == R.id.ktv_activity_channel_icon)
        {
            // The channel icon opens indexUrl through AppRouter; an empty URL does nothing.
            if (!TextUtils.isEmpty(indexUrl))
            {
                AppRouter.open(indexUrl);
            }
        }
        else if (id == R.id.ktv_common_title_three_point_more)
        {
            // The stat event is recorded even when the menu does not open.
            StatHelper.onEvent(context, "ktv_click_av_more");
            if (player.getShareInfo() == null)
            { // 分享内容为空，不弹出菜单
                return;
            }
            // The menu is created once and reused for later taps.
            if (channelMenu == null)
            {
                channelMenu = new ChannelMenu(context, player);
            }
            channelMenu.show(moreButton);
        }
    }

    public void loadOpusInfo(long opusId, final boolean rankOnly)
    {
        if (player.getType() == 0)
        {
            new OpusAppendInfoRequest(context).load(opusId, new OpusAppendInfoRequest.Listener()
            {

                @Override
                public void onSuccess(OpusAppendInfo opusAppendInfo)
                {
                    if (opusAppendInfo == null || !isAlive)
                    {
                        return;
                    }
                    // rankOnly touches only the rank views and posts no events.
                    if (rankOnly)
                    {
                        if (opusAppendInfo.getActivityInfo() != null)
                            applyRankInfo(opusAppendInfo.getActivityInfo());
                    }
                    else
                    {	
                        // The lyric holder is posted before the panel is filled, and the full info
                        // after it.
                        EventBus.getDefault().post(new OpusLyricHolder(opusAppendInfo.getOpusLrc()));
                        outShareContext = opusAppendInfo.getOutShareContext();
                        lrcChannelId = opusAppendInfo.getOpusLrc() != null ? opusAppendInfo.getOpusLrc().getChannelId() : 0;
                        applyActivityInfo(opusAppendInfo.getActivityInfo());
                        EventBus.getDefault().post(new OpusAppendInfoHolder(opusAppendInfo));
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError error)
                {
                    // On failure a holder with null is posted, so lyric subscribers still receive
                    // an answer.
                    if (isAlive)
                    {
                        EventBus.getDefault().post(new OpusLyricHolder(null));
                    }
                }
            });
        }
        else
        {
            // Non-zero types load only the lyric, leaving the activity panel untouched.
            new OpusLyricRequest(context).load(opusId, new OpusLyricRequest.Listener()
            {

                @Override
                public void onSuccess(SOpusLyric opusLyric)
                {
                    if (opusLyric == null || !isAlive)
                    {
                        return;
                    }
                    EventBus.getDefault().post(new OpusLyricHolder(opusLyric));
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError error)
                {
                    if (isAlive)
                    {
                        EventBus.getDefault().post(new OpusLyricHolder(null));
                    }
                }
            });
        }
    }

    /**
     * 设置参赛信息
     */
    private void applyActivityInfo(OpusActivityInfo opusActivityInfo)
    {
        if (opusActivityInfo == null)
        { // 不是活动歌曲，不需要显示
            // Hides a panel left over from a previous opus.
            if (channelLayout != null)
                channelLayout.setVisibility(View.GONE);
            return;
        }
        int isEnd = opusActivityInfo.getIsEnd();
        
        ViewStub viewStub = (ViewStub) player.getContentView().findViewById(R.id.ktv_playopus_activity_channel_view_stub);
        // The stub is found only before its first inflate, and it is inflated only while the panel
        // has not been looked up.
        if (viewStub != null && channelLayout == null)
        {
            viewStub.inflate();
        }


        // Views are looked up again each call from the player's content view.
        channelLayout = (LinearLayout) player.getContentView().findViewById(R.id.ktv_playopus_activity_channel_layout);
        rankView = (TextView) player.getContentView().findViewById(R.id.ktv_activity_channel_rank);
        rankDesView = (TextView) player.getContentView().findViewById(R.id.ktv_activity_channel_rank_des);
        TextView channelName = (TextView) player.getContentView().findViewById(R.id.ktv_activity_channel_name);
        ImageView channelIcon = (ImageView) player.getContentView().findViewById(R.id.ktv_activity_channel_icon);
        channelLayout.setVisibility(View.VISIBLE);
        
        channelIcon.setOnClickListener(this);

        // Ended: the ranking description is shown and the flag set; otherwise the description is
        // hidden and the rank text recoloured.
        if (isEnd == 1)
        {// 活动正式结束，则提供排名信息
            rankDesView.setText(opusActivityInfo.getRankingStr());
            rankDesView.setVisibility(View.VISIBLE);
            activityEnded = true;
        }
        else
        {
            rankView.setTextColor(Color.parseColor("#ffab09"));
            rankDesView.setVisibility(View.GONE);
        }
        indexUrl = opusActivityInfo.getIndexUrl();
        // The difference text is set in both branches.
        rankView.setText(opusActivityInfo.getDifferStr());
        iconText = opusActivityInfo.getIconText();
        channelId = opusActivityInfo.getChannelId();
        shareContext = opusActivityInfo.getShareContext();

        channelName.setText(iconText);
    }

    private void applyRankInfo(OpusActivityInfo opusActivityInfo)
    {
        // Relies on rankView and rankDesView from an earlier applyActivityInfo.
        int isEnd = opusActivityInfo.getIsEnd();
        if (isEnd == 1)
        {// 活动正式结束，则提供排名信息
            rankView.setText(opusActivityInfo.getDifferStr());
            rankDesView.setText(opusActivityInfo.getRankingStr());
            rankDesView.setVisibility(View.VISIBLE);
            activityEnded = true;
        }
        else
        {
            rankView.setTextColor(Color.parseColor("#ffab09"));
            rankDesView.setVisibility(View.GONE);
        }
    }

    public boolean hasActiveChannel()
    {
        // Example: channelId 7 with an ended activity gives true, and getActiveChannelId returns
        // 7; otherwise it returns lrcChannelId.
        return channelId > 0 && activityEnded;
    }
    
    public int getActiveChannelId()
    {
        return hasActiveChannel() ? channelId : lrcChannelId;
    }
    
    public void setMoreVisible(boolean visible)
    {
        // Requires initView to have run so that moreButton exists.
        if(visible)
            moreButton.setVisibility(View.VISIBLE);
        else
            moreButton.setVisibility(View.GONE);
    }
 }
