package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.span.FeatureFlags;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.record.util.ScoreUtil;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;
import com.zaltatro.ktv.framework.common.util.NumberUtil;
import com.zaltatro.ktv.framework.common.util.TimeUtil;
import com.zaltatro.ktv.util.StatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a player's other works: item rows, an optional trailing "more" row, or one
 * placeholder row for loading, empty or error.
 */
public class OtherOpusAdapter extends KtvBaseAdapter {

    private ArrayList<PBOpusInfo> items = new ArrayList<>();
    /**
     * These values double as view type indexes, so they must stay within 0 to getViewTypeCount() -
     * 1.
     */
    final int TYPE_LOADING = 0;
    final int TYPE_EMPTY = 1;
    final int TYPE_ERROR = 2;
    final int TYPE_ITEM = 3;
    final int TYPE_MORE = 4;

    private Context context;
    /**
     * Loaded and error only matter while the list is empty; they choose which placeholder is
     * shown.
     */
    private boolean loaded = false;
    private boolean error = false;
    private ImageLoader imageLoader;
    private int sex = 0;

    private int playerId = 0;

    private boolean hasMore = false;

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public OtherOpusAdapter(Context context, ImageLoader imageLoader) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Clearing items and both flags brings back the loading row.
     */
    public void reset() {
        items.clear();
        setLoaded(false);
        setError(false);
        notifyDataSetChanged();
    }

    static class OtherOpusHolder {
        View itemView;
        NetworkImageView avatar;
        View authFxIcon;
        View authStarIcon;

        TextView songTitle;
        TextView listenedCount;
        TextView praiseCount;
        TextView commentCount;
        TextView giftCount;
        TextView uploadTime;
        ImageView level;

        OtherOpusHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    // One extra row for the "more" entry; a single placeholder row while the list is empty.
    @Override
    public int getCount() {
        return hasMore ? items.size() + 1 : (items.size() == 0 ? 1 : items.size());
    }

    @Override
    public Object getItem(int position) {
        // Placeholder and "more" positions have no backing item and get null.
        return items.size() > 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list wins over hasMore. With 0 items the single row is a placeholder, never
        // "more". With 3 items and hasMore, positions 0-2 are items and position 3 is "more".
        return items.size() == 0 ? (getLoaded() ? (getError() ? TYPE_ERROR : TYPE_EMPTY) : TYPE_LOADING) : (position >= items.size() ? TYPE_MORE : TYPE_ITEM);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of TYPE_ constants (0 to 4).
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);

        if (itemViewType == TYPE_ITEM) {
            OtherOpusHolder holder = null;
            // Only a view tagged with this holder is rebound. Placeholder and "more" views carry
            // no tag, so they get a fresh item layout.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof OtherOpusHolder)) {
                holder = new OtherOpusHolder();
                convertView = View.inflate(context, R.layout.ktv_play_opus_other_opus_item, null);
                holder.itemView = convertView.findViewById(R.id.ktv_play_opus_other_opus_item);
                holder.avatar = (NetworkImageView) convertView.findViewById(R.id.ktv_headView);
                holder.avatar.setImageRound(true);
                holder.avatar.setDefaultImageResId(R.drawable.icon_singer_image_default);
                holder.avatar.setErrorImageResId(R.drawable.icon_singer_image_default);
                holder.authFxIcon = convertView.findViewById(R.id.ktv_auth_icon_fx);
                holder.authStarIcon = convertView.findViewById(R.id.ktv_auth_icon_star);
                holder.songTitle = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_song_title_text);
                holder.listenedCount = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_listened_count_text);
                holder.praiseCount = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_praise_count_text);
                holder.commentCount = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_comment_count_text);
                holder.giftCount = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_gift_count_text);
                holder.uploadTime = (TextView) convertView.findViewById(R.id.ktv_play_opus_opus_item_upload_time_text);

                holder.level = (ImageView) convertView.findViewById(R.id.ktv_song_item_level);

                convertView.setTag(holder);

            } else {
                holder = (OtherOpusHolder) convertView.getTag();

            }
            PBOpusInfo opusInfo = (PBOpusInfo) getItem(position);
            if (opusInfo != null && opusInfo.getBaseInfo() != null) {
                // A missing player passes an empty head URL. The default and error drawables set
                // above cover images that fail to load.
                holder.avatar.setImageUrl(StringUtil.toImageUrl(opusInfo.getBaseInfo().getPlayer() != null ? opusInfo.getBaseInfo().getPlayer().getHeadImg() : ""), imageLoader);
                holder.songTitle.setText(opusInfo.getBaseInfo().getOpusName());
                holder.listenedCount.setText(StringUtil.formatCount(opusInfo.getListenNum()));
                holder.praiseCount.setText(StringUtil.formatCount(opusInfo.getPraiseNum()));
                holder.commentCount.setText(StringUtil.formatCount(opusInfo.getCommentNum()));
                holder.giftCount.setText(StringUtil.formatCount(opusInfo.getGiftNum()));
                holder.uploadTime.setText(TimeUtil.formatCreateTime(opusInfo.getBaseInfo().getCreateTime()));
                // TextUtils.isEmpty treats null as empty. Visibility is set in both branches
                // because a recycled row may still show an older level.
                if(TextUtils.isEmpty(opusInfo.getBaseInfo().getScore())){
                    holder.level.setVisibility(View.GONE);
                }else{
                    holder.level.setVisibility(View.VISIBLE);
                    // parseScore returns a second value through this one-element array. Both
                    // results feed the icon choice.
                    String[] outResult = new String[1];
                    float[] result = ScoreUtil.parseScore(opusInfo.getBaseInfo().getScore(),outResult);
                    holder.level.setImageResource(ScoreUtil.getLevelIconRes(result[0], outResult[0]));

                }

                // The star badge takes precedence over the fx badge. Each branch sets both icons
                // so a recycled row drops the other badge.
                if (opusInfo.getBaseInfo().getPlayer() != null
                        && FeatureFlags.isSet(opusInfo.getBaseInfo().getPlayer().getIsStar())) {
                    holder.authStarIcon.setVisibility(View.VISIBLE);
                    holder.authFxIcon.setVisibility(View.GONE);
                } else if (opusInfo.getBaseInfo().getPlayer() != null
                        && FeatureFlags.isBothSet(opusInfo.getBaseInfo().getPlayer().getIsFx(),opusInfo
						.getBaseInfo().getPlayer().getShowFxIcon())) {
                    holder.authFxIcon.setVisibility(View.VISIBLE);
                    holder.authStarIcon.setVisibility(View.GONE);
                } else {
                    holder.authFxIcon.setVisibility(View.GONE);
                    holder.authStarIcon.setVisibility(View.GONE);
                }

            }

        } else if (itemViewType == TYPE_MORE) {
            // The "more" row is inflated anew on every call and never reuses convertView.
            convertView = View.inflate(context, R.layout.ktv_playopus_other_opus_more_layout, null);
            convertView.setOnClickListener(new View.OnClickListener() {
                {
                    if (SupportConfig.hackEnabled) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    StatHelper.onEvent(context, "ktv_click_av_other_works_all");
                    openZoneHome(playerId);
                }
            });
        } else {
            // Placeholder rows are built anew each time. They are made non-clickable and
            // non-focusable so they do not act as list entries.
            KtvEmptyView tipView = new KtvEmptyView(context);
            convertView = tipView;
            convertView.setClickable(false);
            convertView.setFocusable(false);
            if (itemViewType == TYPE_EMPTY) {
                // Only sex 1 selects the first message. Any other value, including the default 0,
                // selects the second.
                if (sex == 1) {
                    tipView.setEmptyMessage("他还没有其他作品,来约首歌吧");
                } else {
                    tipView.setEmptyMessage("她还没有其他作品,来约首歌吧");
                }
                tipView.showEmpty();
            } else if (itemViewType == TYPE_ERROR) {
                tipView.setErrorMessage("获取其他作品列表失败！");
                tipView.showError();
            } else if (itemViewType == TYPE_LOADING) {
                tipView.showLoading();
            }
        }
        return convertView;
    }

    public boolean getLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * Replaces the contents. Null leaves the list empty.
     */
    public void setItems(List<PBOpusInfo> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input adds nothing but still triggers a refresh.
     */
    public void appendItems(List<PBOpusInfo> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list. Changes made through it show only after the next
     * notifyDataSetChanged.
     */
    public ArrayList<PBOpusInfo> getItems() {
        return items;
    }

    private void openZoneHome(int playerId) {
        // Ids below 1 ignore the tap, including the default 0 when setPlayerId was never called.
        if (playerId < 1) {
            return;
        }

        Bundle info = new Bundle();
        info.putInt("zone_player_id", playerId);
        info.putBoolean("flag_new_instance", true);
        FragmentRouter.startFragment(ZoneHomeFragment.class, info);
    }
}
