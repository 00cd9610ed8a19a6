/*
 * Shows two rows of choices, built from the ktv_singer_types and ktv_singer_regions arrays, above
 * a list of hot singers. Choosing an entry stores its 1-based place in singerType or singerRegion
 * and calls load. load marks the selected entries, clears the list, shows a loading text and asks
 * HotSingerRequest for that pair. The answer fills the list only if the fragment is alive and the
 * pair is unchanged. A tap on a singer opens SingerSongListFragment with a SingerLocal holding the
 * singer's id and name.
 */
package com.zaltatro.ktv.android.singer.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dto.sing.song.songs.HotSingerList;
import com.zaltatro.dto.sing.song.songs.Singer;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.HotSingerRequest;
import com.zaltatro.ktv.framework.common.entity.SingerLocal;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌星点歌: the hot singers of the chosen type (male, female, group) and region; a singer opens
 * his songs. Types and regions are sent as their place in their row, from 1.
 */
public class SingerTypeFragment extends KtvBaseTitleFragment {

    private ListView listView;

    private TextView emptyView;

    private LinearLayout typeRow;

    private LinearLayout regionRow;

    /**
     * Both start at 1, the first entry of each row, which load marks as selected on first show.
     */
    private int singerType = 1;

    private int singerRegion = 1;

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_singer_type_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ktv_singer_type_title));
        listView = (ListView) view.findViewById(R.id.ktv_singer_list);
        emptyView = (TextView) view.findViewById(R.id.ktv_singer_empty);
        // The empty view also serves as the status line: load and its answers set its text to
        // loading, to no singers, or to the error message.
        listView.setEmptyView(emptyView);
        typeRow = (LinearLayout) view.findViewById(R.id.ktv_singer_types);
        regionRow = (LinearLayout) view.findViewById(R.id.ktv_singer_regions);
        // The rows are filled before load, because load selects their children by index.
        addChoices(typeRow, R.array.ktv_singer_types);
        addChoices(regionRow, R.array.ktv_singer_regions);
        load();
    }

    private void addChoices(final LinearLayout row, int namesId) {
        String[] names = getResources().getStringArray(namesId);
        for (int i = 0; i < names.length; i++) {
            // Values run from 1, so the third name of a row is sent as 3.
            final int value = i + 1;
            TextView choice = (TextView) LayoutInflater.from(activity).inflate(R.layout.ktv_singer_choice, row, false);
            choice.setText(names[i]);
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener body serves both rows; comparing the row tells which field to
                    // set.
                    if (row == typeRow) {
                        singerType = value;
                    } else {
                        singerRegion = value;
                    }
                    load();
                }
            });
            row.addView(choice);
        }
    }

    private void load() {
        // Child i is selected when i + 1 equals the stored value, matching the numbering from
        // addChoices.
        for (int i = 0; i < typeRow.getChildCount(); i++) {
            typeRow.getChildAt(i).setSelected(i + 1 == singerType);
        }
        for (int i = 0; i < regionRow.getChildCount(); i++) {
            regionRow.getChildAt(i).setSelected(i + 1 == singerRegion);
        }
        // Clearing the adapter empties the list, so the empty view shows the loading text until an
        // answer comes.
        listView.setAdapter(null);
        emptyView.setText(R.string.ktv_song_list_loading);
        // The choice is copied when the request is made, and the callbacks compare the copy with
        // the current fields. Example: type 1 and region 2 are requested, then the user picks
        // region 3. The region-2 answer finds singerRegion 3 and is ignored, while the region-3
        // answer is shown.
        final int type = singerType;
        final int region = singerRegion;
        new HotSingerRequest(activity).requestHotSingers(type, region, new HotSingerRequest.HotSingerCallback() {
            @Override
            public void onSuccess(HotSingerList result) {
                // an answer for a choice left meanwhile is dropped
                if (isAlive() && type == singerType && region == singerRegion) {
                    emptyView.setText(R.string.ktv_singer_empty);
                    // A missing singer list is shown as an empty one, so the empty view then reads
                    // as no singers.
                    showSingers(result.getSingerList() == null ? new ArrayList<Singer>() : result.getSingerList());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                if (isAlive() && type == singerType && region == singerRegion) {
                    // On failure the list stays empty and the empty view shows the server's
                    // message.
                    emptyView.setText(errorMsg);
                }
            }
        });
    }

    /**
     * The click listener keeps this list, so a row's position maps back to its Singer; names and
     * singers share one order.
     */
    private void showSingers(final List<Singer> singers) {
        List<String> names = new ArrayList<String>();
        for (Singer singer : singers) {
            names.add(singer.getSingerName());
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SingerLocal local = new SingerLocal();
                local.singerId = singers.get(position).getSingerId();
                local.singerName = singers.get(position).getSingerName();
                Bundle bundle = new Bundle();
                bundle.putParcelable(SingerSongListFragment.SINGER_KEY, local);
                startFragment(SingerSongListFragment.class, bundle);
            }
        });
    }

    @Override
    public AbsListView getContentListView() {
        return listView;
    }
}
