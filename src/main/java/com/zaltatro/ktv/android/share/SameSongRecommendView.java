/*
 * Fills a "same song" recommendation section with up to three opuses, each shown in a slot with
 * the singer's avatar, nickname and gender icon. bindOpuses stores the whole list in opuses and
 * binds its first three entries to slots 0 to 2. Tapping avatar i opens PlayOpusFragment with the
 * id of opuses.get(i), so slot indices and list indices must stay aligned. The "more" button opens
 * SongDetailFragment for the current song.
 */
package com.zaltatro.ktv.android.share;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;
import com.zaltatro.ktv.framework.common.util.SongInfoUtil;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 同歌优秀作品推荐
 */
public class SameSongRecommendView extends KtvBaseDelegate implements
        OnClickListener {

    private View recommendLayout;
    private NetworkImageView playerHead1, playerHead2, playerHead3;
    private TextView playerName1, playerName2, playerName3;
    private View recommendItem1, recommendItem2, recommendItem3;
    private TextView moreButton;
    /**
     * Index 0 to 2 of each array holds the matching numbered field, so one index addresses a
     * slot's avatar, name and container together.
     */
    private NetworkImageView[] playerHeads = new NetworkImageView[3];
    private TextView[] playerNames = new TextView[3];
    private View[] recommendItems = new View[3];
    private SongInfo songInfo;
    private ImageLoader imageLoader = null;
    private ArrayList<HostOpus> opuses = new ArrayList<HostOpus>();

    public SameSongRecommendView(KtvBaseFragment baseFragment, final View root,
            SongInfo songInfo, ImageLoader imageLoader) {
        super(baseFragment);
        this.songInfo = songInfo;
        this.imageLoader = imageLoader;
        // Views must be found first, because bindListeners attaches to the fields that initViews
        // fills.
        initViews(root);
        bindListeners();
    }

    private void initViews(View root) {
        recommendLayout = root
                .findViewById(R.id.ktv_same_song_recommend_layout);

        playerHead1 = (NetworkImageView) root
                .findViewById(R.id.ktv_iv_player_head1);
        playerHead2 = (NetworkImageView) root
                .findViewById(R.id.ktv_iv_player_head2);
        playerHead3 = (NetworkImageView) root
                .findViewById(R.id.ktv_iv_player_head3);
        playerHeads[0] = playerHead1;
        playerHeads[1] = playerHead2;
        playerHeads[2] = playerHead3;

        playerName1 = (TextView) root
                .findViewById(R.id.ktv_tv_player_name1);
        playerName2 = (TextView) root
                .findViewById(R.id.ktv_tv_player_name2);
        playerName3 = (TextView) root
                .findViewById(R.id.ktv_tv_player_name3);
        playerNames[0] = playerName1;
        playerNames[1] = playerName2;
        playerNames[2] = playerName3;

        recommendItem1 = root
                .findViewById(R.id.ktv_song_detal_recommend_layout1);
        recommendItem2 = root
                .findViewById(R.id.ktv_song_detal_recommend_layout2);
        recommendItem3 = root
                .findViewById(R.id.ktv_song_detal_recommend_layout3);
        recommendItems[0] = recommendItem1;
        recommendItems[1] = recommendItem2;
        recommendItems[2] = recommendItem3;

        moreButton = (TextView) root
                .findViewById(R.id.ktv_song_recommend_more);

    }

    private void bindListeners() {
        moreButton.setOnClickListener(this);
        // Only the avatars and the "more" button react to taps; names and slot containers have no
        // listener.
        playerHead1.setOnClickListener(this);
        playerHead2.setOnClickListener(this);
        playerHead3.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ktv_iv_player_head1) {
            openPlayerOpus(0);

        } else if (id == R.id.ktv_iv_player_head2) {
            openPlayerOpus(1);

        } else if (id == R.id.ktv_iv_player_head3) {
            openPlayerOpus(2);

        } else if (id == R.id.ktv_song_recommend_more) {
            // songInfo is converted through SongInfoUtil.convert before it is passed to the detail
            // screen's arguments.
            FragmentRouter.startFragment(SongDetailFragment.class,
                    SongDetailFragment.createArguments(SongInfoUtil.convert(songInfo), "0"));
        }
    }

    private void openPlayerOpus(int i) {
        // Slot i reads entry i of the list that bindOpuses last stored, which is the same list
        // whose first entries it bound to the slots.
        long opusId = opuses.get(i).getOpusId();
        Bundle bundle = new Bundle();
        bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
        FragmentRouter.startFragment(PlayOpusFragment.class, bundle);
    }

    /**
     * The whole list is kept in opuses, but only the first three entries are bound. For
     * example, five opuses bind slots 0, 1 and 2 and leave i at 3. opuses holds the latest list only,
     * so slot i opens the opus it shows.
     */
    public void bindOpuses(List<HostOpus> list) {
        // If the list is empty, the section becomes INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (!OpusListUtils.isEmpty(list)) {
            recommendLayout.setVisibility(View.VISIBLE);
            opuses.clear();
            opuses.addAll(list);
            int i = 0;
            for (HostOpus opus : list) {
                if (i > 2) {
                    break;
                }
                bindPlayer(i, opus);
                i++;
            }
            // i ends equal to the number of slots bound, capped at 3. One opus leaves i at 1 and
            // hides "more"; two or more keep it. Nothing in this class makes "more" visible again.
            if (i < 2) {
                moreButton.setVisibility(View.GONE);
            }
        } else {
            recommendLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the opus has no PlayerBase, the slot is left untouched, but bindOpuses still advances
     * i, so the next opus goes to the next slot.
     */
    private void bindPlayer(int i, HostOpus opus) {
        PlayerBase player = opus.getPlayerBase();
        if (player != null) {
            NetworkImageView iv = playerHeads[i];
            // The default singer image shows while the avatar loads and replaces it if loading
            // fails.
            iv.setDefaultImageResId(R.drawable.icon_singer_image_default);
            iv.setErrorImageResId(R.drawable.icon_singer_image_default);
            // The head image path is passed through StringUtil.toFullImageUrl and loaded with the
            // shared imageLoader.
            iv.setImageUrl(StringUtil.toFullImageUrl(player.getHeadImg()), imageLoader);
            playerNames[i].setText(player.getNickname());

            int drawableRes;
            // Sex 0 selects the female icon; any other value, including unexpected ones, selects
            // the male icon.
            if (player.getSex() == 0) {
                drawableRes = R.drawable.ktv_female_icon;
            } else {
                drawableRes = R.drawable.ktv_male_icon;
            }
            Drawable drawable = getContext().getResources()
                    .getDrawable(drawableRes);
            // The bounds are set to the drawable's minimum size because setCompoundDrawables uses
            // the bounds already on the drawable.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            playerNames[i].setCompoundDrawables(null, null, drawable, null);
            // A slot container is shown only after its player data has been bound.
            recommendItems[i].setVisibility(View.VISIBLE);
        }
    }

}
