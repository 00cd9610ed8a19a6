package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.rank.SameSongOpus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.SameSongOpusRequest;
import com.zaltatro.ktv.android.share.SameSongRecommendView;
import com.zaltatro.ktv.framework.common.util.SongInfoUtil;

/**
 * The opus page in its plainest form: the opus of PLAY_OPUS_ID_KEY with its name, and the best
 * opuses of the same song (SameSongRecommendView).
 */
public class PlayOpusFragment extends KtvBaseTitleFragment {

	private f imageLoader;

	@Override
	public boolean hasMenu() {
		return false;
	}

	public long getOpusId() {
		return getArguments().getLong("PLAY_OPUS_ID_KEY");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_play_opus_fragment, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDelegates();
		imageLoader = new f(activity, "ktv_image");
		final TextView name = (TextView) view.findViewById(R.id.ktv_play_opus_name);
		name.setText(getArguments().getString("PLAY_OPUS_NAME_KEY", ""));
		new SameSongOpusRequest(activity).request(getOpusId(), new ProtocolCallback<SameSongOpus>() {
			@Override
			public void onSuccess(SameSongOpus result) {
				if (isAlive()) {
					name.setText(result.getOpusName());
					getTitleDelegate().setTitle(result.getOpusName());
					new SameSongRecommendView(PlayOpusFragment.this, view, SongInfoUtil.toSongInfo(result.getSong()), imageLoader)
							.bindOpuses(result.getOpusList());
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		imageLoader.c();
		imageLoader.f();
	}
}
