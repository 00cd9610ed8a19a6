/*
 * Feeds a list view with the players who praised an opus, using the same loaded and error
 * placeholder rules as the other-works list but without a trailing more row. Callers fill or
 * extend the list and set loaded and error, and getView then shows either one placeholder row or
 * one bound row per PraiseInfo. Item rows reuse a tagged holder, while placeholder rows are built
 * on every call. When the list has more than five rows, the last one gets an extra blank area.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.opus.PraiseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.span.FeatureFlags;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PraiseAdapter extends KtvBaseAdapter {

    /**
     * Backing rows: setItems replaces them, appendItems extends them and reset clears them.
     * getItems returns this same list.
     */
    private ArrayList<PraiseInfo> items = new ArrayList<>();
    /**
     * View type ids, which must stay within 0 to getViewTypeCount() - 1 (0 to 3 here).
     */
    final int TYPE_LOADING = 0;
    final int TYPE_EMPTY = 1;
    final int TYPE_ERROR = 2;
    final int TYPE_ITEM = 3;

    private Context context;
    private boolean loaded = false;
    private boolean error = false;
    private ImageLoader imageLoader;
    /**
     * Only the value 1 picks the first empty message; every other value, including the default 0,
     * picks the second.
     */
    private int sex = 0;

    public PraiseAdapter(Context context, ImageLoader imageLoader) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Clears the rows and both flags, so the list shows the loading placeholder until
     * setLoaded(true) is called.
     */
    public void reset() {
        items.clear();
        setLoaded(false);
        setError(false);
        notifyDataSetChanged();
    }

    /**
     * Keeps an item row's child views, including the trailing blank area, in the row's tag for
     * reuse.
     */
    static class PraiseHolder {
        View itemView;
        NetworkImageView avatar;
        View authFxIcon;
        View authStarIcon;
        TextView nickname;
        TextView praisedTime;
        LinearLayout lastFillBlank;

        PraiseHolder() {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }
    }

    @Override
    public int getCount() {
        // Returns one placeholder row when the list is empty, otherwise one row per item.
        return items.size() == 0 ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.size() > 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // For an empty list: loading until loaded, then error if the error flag is set, otherwise
        // empty. Any non-empty list makes every row TYPE_ITEM.
        return items.size() == 0 ? (getLoaded() ? (getError() ? TYPE_ERROR : TYPE_EMPTY) : TYPE_LOADING) : TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);

        if (itemViewType == TYPE_ITEM) {
            PraiseHolder holder = null;
            // A view is reused only if its tag is this holder. Placeholder rows carry no tag, so
            // they are replaced by a fresh inflate.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof PraiseHolder)) {
                holder = new PraiseHolder();
                convertView = View.inflate(context, R.layout.ktv_playopus_praise_item, null);
                holder.itemView = convertView.findViewById(R.id.ktv_play_opus_praised_item);
                holder.avatar = (NetworkImageView) convertView.findViewById(R.id.ktv_headView);
                holder.avatar.setImageRound(true);
                holder.avatar.setDefaultImageResId(R.drawable.icon_singer_image_default);
                holder.avatar.setErrorImageResId(R.drawable.icon_singer_image_default);
                holder.authFxIcon = convertView.findViewById(R.id.ktv_auth_icon_fx);
                holder.authStarIcon = convertView.findViewById(R.id.ktv_auth_icon_star);
                holder.nickname = (TextView) convertView.findViewById(R.id.ktv_nickname);
                holder.praisedTime = (TextView) convertView.findViewById(R.id.ktv_play_opus_praised_time_text);
                holder.lastFillBlank = (LinearLayout) convertView.findViewById(R.id.ktv_playopus_praised_last_fill_blank);

                convertView.setTag(holder);

            } else {
                holder = (PraiseHolder) convertView.getTag();

            }
            PraiseInfo praiseInfo = (PraiseInfo) getItem(position);
            // Rows without a player base are not rebound, but the blank-area check below still
            // runs for them.
            if (praiseInfo != null && praiseInfo.getPlayerBase() != null) {
                holder.avatar.setImageUrl(StringUtil.toImageUrl(praiseInfo.getPlayerBase() != null ? praiseInfo.getPlayerBase().getHeadImg() : ""), imageLoader);
                holder.nickname.setText(praiseInfo.getPlayerBase().getNickname());

                // Sex 1 shows the male icon and any other value shows the female icon. The icon is
                // set on every bind, so recycled rows do not keep the old one.
                int iconResId = praiseInfo.getPlayerBase().getSex() == 1 ? R.drawable.ktv_male_icon : R.drawable.ktv_female_icon;
                holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);

                holder.praisedTime.setText(TimeUtil.formatPraiseTime(praiseInfo.getPraiseTime()));

                // The star badge takes priority. The fx badge needs both the fx flag and the
                // show-fx flag. Every branch sets both icons, so a recycled row never keeps a
                // stale badge.
                if (FeatureFlags.isSet(praiseInfo.getPlayerBase().getIsStar())) {
                    holder.authStarIcon.setVisibility(View.VISIBLE);
                    holder.authFxIcon.setVisibility(View.GONE);
                } else if (FeatureFlags.isBothSet(praiseInfo.getPlayerBase().getIsFx(), praiseInfo
						.getPlayerBase().getShowFxIcon())) {
                    holder.authFxIcon.setVisibility(View.VISIBLE);
                    holder.authStarIcon.setVisibility(View.GONE);
                } else {
                    holder.authFxIcon.setVisibility(View.GONE);
                    holder.authStarIcon.setVisibility(View.GONE);
                }
            }

            // Extra blank space below the last row of a longer list
            if (getCount() > 5 && position == getCount() - 1) {
                // Both branches run on every bind, so a recycled row that was last before loses
                // the blank area. Example: with 6 items, position 5 shows the blank area; with 5
                // items, no row does.
                holder.lastFillBlank.setVisibility(View.VISIBLE);
            } else {
                holder.lastFillBlank.setVisibility(View.GONE);
            }

        } else {
            // Loading, empty and error rows share one KtvEmptyView that is built on each call.
            KtvEmptyView tipView = new KtvEmptyView(context);
            convertView = tipView;
            convertView.setClickable(false);
            convertView.setFocusable(false);
            if (itemViewType == TYPE_EMPTY) {
                // Only the empty state sets this drawable.
                tipView.setEmptyDrawable(R.drawable.ktv_empty_to_be_the_first_icon);
                if (sex == 1) {
                    tipView.setEmptyMessage("还没有人点赞,给他送一个吧");
                } else {
                    tipView.setEmptyMessage("还没有人点赞,给她送一个吧");
                }

                tipView.showEmpty();
            } else if (itemViewType == TYPE_ERROR) {
                tipView.setErrorMessage("获取点赞列表失败！");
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
     * A null list simply clears the rows. The notify call always runs.
     */
    public void setItems(List<PraiseInfo> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input leaves the rows unchanged but still notifies the list view.
     */
    public void appendItems(List<PraiseInfo> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public ArrayList<PraiseInfo> getItems() {
        return items;
    }

    /**
     * Read only when the empty message is chosen.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }
}
