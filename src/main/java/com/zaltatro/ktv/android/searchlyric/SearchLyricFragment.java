/*
 * Searches lyrics by keyword and lets the user pick one for the recording. When the view is built,
 * the input is filled from the songName argument and a search starts at once. Each search sends a
 * LyricSearchRequest whose answer refills found and the list adapter together, so a row's position
 * indexes found directly. A tapped row posts its lyric text on the default EventBus as a
 * ChorusMessage marked RecordFragment.MSG_LYRIC_CHOSEN, then closes the fragment.
 */
package com.zaltatro.ktv.android.searchlyric;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolResponseHandler;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.event.ChorusMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the lyrics of the song being recorded (by song and singer name) and hands the chosen
 * one to the record room, which goes on with it.
 */
public class SearchLyricFragment extends KtvBaseTitleFragment {

    /** The server's answer. */
    static class Result {
        /**
         * Null when the server gives no list; onSuccess then shows the empty view.
         */
        List<Found> lyrics;
    }

    static class Found {
        String songName;
        String singerName;
        String lyric;
    }

    /**
     * Kept in the same order as the adapter's rows, so a tapped position picks its entry here.
     */
    private final List<Found> found = new ArrayList<Found>();

    private ArrayAdapter<String> adapter;

    private EditText input;

    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_search_lyric_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.ktv_search_lyric_title));
        getTitleDelegate().setMenuVisible(false);
        // Missing arguments count as an empty bundle, so the input starts empty and the first
        // search uses an empty keyword.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        input = (EditText) view.findViewById(R.id.ktv_search_lyric_input);
        input.setText(args.getString("songName", ""));
        emptyView = (TextView) view.findViewById(R.id.ktv_search_lyric_empty);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.ktv_search_lyric_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Sends the chosen lyric's text, not its song or singer name, to the listeners of
                // ChorusMessage.
                EventBus.getDefault().post(new ChorusMessage(RecordFragment.MSG_LYRIC_CHOSEN, found.get(position).lyric));
                ToastUtil.show(activity, R.string.ktv_search_lyric_chosen);
                finish();
            }
        });
        view.findViewById(R.id.ktv_search_lyric_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(input.getText().toString().trim());
            }
        });
        // The first search runs as soon as the view is built, with the prefilled keyword.
        search(input.getText().toString().trim());
    }

    private void search(String keyword) {
        new LyricSearchRequest(activity).send(keyword, new ProtocolResponseHandler<Result>(Result.class) {
            @Override
            public void onSuccess(Result data, boolean hasPage) {
                // The answer may come after the fragment is gone; it is then ignored.
                if (!isAlive()) {
                    return;
                }
                // Both lists are cleared before they are refilled, so a new search never adds to
                // the rows of the last one.
                found.clear();
                adapter.clear();
                if (data.lyrics != null) {
                    found.addAll(data.lyrics);
                }
                for (Found lyric : found) {
                    // Each row reads "song - singer".
                    adapter.add(lyric.songName + " - " + lyric.singerName);
                }
                emptyView.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                // A failure keeps the previous rows and only shows a toast.
                if (isAlive()) {
                    ToastUtil.show(activity, R.string.ktv_search_lyric_failed);
                }
            }
        });
    }

    /**
     * A new request object is made for each search; it adds the keyword parameter and sends to the
     * URL of the LYRIC_SEARCH config key.
     */
    private static class LyricSearchRequest extends BaseProtocol {
        LyricSearchRequest(Context context) {
            super(context);
        }

        void send(String keyword, ProtocolResponseHandler<Result> handler) {
            addParam("keyword", keyword);
            ConfigKey key = ConfigKeyConstants.LYRIC_SEARCH;
            request(key, ConfigKeyHelper.getRequestUrl(key), handler);
        }

        /**
         * Search answers are reported as not cached for this request.
         */
        @Override
        protected boolean isCacheEnabled() {
            return false;
        }
    }
}
