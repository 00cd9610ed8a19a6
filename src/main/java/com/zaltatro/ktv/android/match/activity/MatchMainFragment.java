/*
 * Loads the signed-in player's match page once, on first start, and binds it into the result view
 * and a PK list whose rows share one row player. On success the request fills the wait text and
 * the player's own PK. Only when a song came back does it create the JudgesPlayerDelegate2, add it
 * as a delegate and fill the list, so rowPlayer stays null until then. A row tap makes that row
 * the playing one (playingRow with playingPk) and binds the PK and play views to it. renderData
 * resets every other rendered row, so only the playing row keeps live play views.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.match.MatchMainInfo;
import com.zaltatro.dto.sing.match.SongMatchPKInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.match.adapter.JudgesPlayListener;
import com.zaltatro.ktv.android.match.helper.JudgesPlayerDelegate2;
import com.zaltatro.ktv.android.match.helper.MatchResultView;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.MatchMainRequest;

/**
 * The PK match page of the signed-in player: the match song with the time its results come out,
 * the player's own PK (the waiting panel while no opponent is matched) and the song's PKs, each
 * played in its row (tap a row to hear its two opuses in turn).
 */
public class MatchMainFragment extends KtvBaseTitleFragment implements JudgesPlayListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private f imageLoader;
    private MatchResultView resultView;
    private KtvBaseAdapter<SongMatchPKInfo> adapter;
    /**
     * Created only once the match info arrives with a song; null before that, which renderData
     * checks.
     */
    private JudgesPlayerDelegate2 rowPlayer;
    /**
     * The row whose views the row player drives now, with the PK bound to it; both are set
     * together on a row tap, and playingRow is cleared when its holder is rendered for another PK.
     */
    private ViewHolder playingRow;
    private SongMatchPKInfo playingPk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_match_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ktv_match_main_title));
        imageLoader = new f(activity, "ktv_image");
        resultView = new MatchResultView(this, view, imageLoader);
        adapter = new KtvBaseAdapter<SongMatchPKInfo>(activity) {
            @Override
            public View getLayout(LayoutInflater inflater, int position) {
                return inflater.inflate(R.layout.ktv_match_pk_item, null);
            }

            @Override
            public int[] getFindViewByIDs(int position) {
                return new int[] {R.id.ktv_match_pk_names, R.id.ktv_match_pk_detail_bg_shadow, R.id.ktv_pause_image,
                        R.id.ktv_pause_image_other, R.id.ktv_p1_ready, R.id.ktv_p2_ready, R.id.ktv_match_detail_play,
                        R.id.ktv_pk_center_play, R.id.ktv_play_img, R.id.ktv_pause_img, R.id.play_seek,
                        R.id.lyric_view, R.id.ktv_play_buff_loading, R.id.start_tv, R.id.end_tv};
            }

            @Override
            public void renderData(int position, View view, ViewHolder holder) {
                SongMatchPKInfo pk = getItemT(position);
                holder.<TextView>getView(R.id.ktv_match_pk_names).setText(getString(R.string.ktv_match_pk_names,
                        pk.getPlayerBase1().getNickname(), pk.getPlayerBase2().getNickname()));
                // Both buttons go to this fragment's onClick, which acts on playingRow rather than
                // on the row the button sits in.
                holder.getView(R.id.ktv_play_img).setOnClickListener(MatchMainFragment.this);
                holder.getView(R.id.ktv_pause_img).setOnClickListener(MatchMainFragment.this);
                // ListView recycles holders: when the playing row's holder is reused for a
                // different PK, both opuses pause and the row stops being the playing one.
                // Example: scrolling the playing PK at position 2 off screen reuses its holder for
                // position 9, pk != playingPk, so playback pauses.
                if (holder == playingRow && pk != playingPk) {
                    rowPlayer.pauseBoth();
                    playingRow = null;
                }
                // Any row other than the playing one is reset to idle play views; skipped while
                // rowPlayer is still null before the match info arrives.
                if (holder != playingRow && rowPlayer != null) {
                    rowPlayer.resetPlayViews(holder);
                }
            }
        };
        ListView listView = (ListView) view.findViewById(R.id.ktv_match_pk_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Fetched once per fragment, keyed by the signed-in player's id.
        new MatchMainRequest(activity).request(KtvAccount.getPlayerId(), new MatchMainRequest.Callback() {
            @Override
            public void onSuccess(MatchMainInfo info) {
                resultView.setWaitText(info.getSongName(), info.getWaitTime());
                // With no matched PK (getMatching() null) the waiting panel shows; otherwise it is
                // hidden and bindMatchResult gets the PK.
                resultView.setWaitVisibility(info.getMatching() == null ? View.VISIBLE : View.GONE);
                resultView.bindMatchResult(info.getMatching());
                // Without a song no row player is made and the list stays empty, so no row can
                // reach onItemClick.
                if (info.getSong() != null) {
                    rowPlayer = new JudgesPlayerDelegate2(MatchMainFragment.this, info.getSong(), MatchMainFragment.this);
                    addDelegate(rowPlayer);
                    adapter.setList(info.getPkList());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                // On failure only the server's message shows and the page stays unfilled.
                ToastUtil.show(activity, errorMsg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's rows carry their ViewHolder as the view tag.
        ViewHolder row = (ViewHolder) view.getTag();
        // The previous playing row goes back to idle views before the tapped row takes over;
        // tapping the same row again skips the reset and rebinds it.
        if (playingRow != null && playingRow != row) {
            rowPlayer.resetPlayViews(playingRow);
        }
        playingRow = row;
        playingPk = adapter.getItemT(position);
        rowPlayer.bindPkInfo(playingPk, row);
        rowPlayer.bindPlayViews(row);
    }

    /** The play and pause buttons of the playing row. */
    @Override
    public void onClick(View v) {
        // Pause stops both opuses, hides the pause button and shows the play button of playingRow;
        // any other id, here the play button, starts playing.
        if (v.getId() == R.id.ktv_pause_img) {
            rowPlayer.pauseBoth();
            v.setVisibility(View.INVISIBLE);
            playingRow.getView(R.id.ktv_play_img).setVisibility(View.VISIBLE);
            rowPlayer.onPlayPausedChanged(false);
        } else {
            rowPlayer.startPlaying();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageLoader.c();
        imageLoader.f();
    }
}
