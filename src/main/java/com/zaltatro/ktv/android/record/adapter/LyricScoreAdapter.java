/*
 * Lists lyric lines, each with an optional score for that line. Rows from highlightStart to
 * highlightEnd inclusive are drawn in opaque white, and all other rows in translucent white. Both
 * bounds start at -1, so no row is highlighted until they are set. Scores are looked up by
 * absolute line number, which is lineOffset plus the row position.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;

import java.util.Map;

public class LyricScoreAdapter extends KtvBaseAdapter<String> {
	
	/**
	 * Keyed by absolute line number. When this is null, the score view is hidden on every row.
	 */
	private Map<Integer, SongScoreEntity> scores;
	private int lineOffset;
	private int highlightStart, highlightEnd;
	
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.ktv_record_lyric_txt, R.id.ktv_record_lyric_root_layout, R.id.ktv_record_score };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_record_part_lyric_item, null);
	}
	
	@Override
	public void renderData(int position, View convertView, ViewHolder holder) {
		TextView txt = (TextView) holder.getView(R.id.ktv_record_lyric_txt);
		TextView scoreView = (TextView) holder.getView(R.id.ktv_record_score);
		ViewGroup root_layout=(ViewGroup) holder.getView(R.id.ktv_record_lyric_root_layout);
		
		// This is the same view as scoreView, looked up again by the same id.
		TextView scoreText = (TextView) holder.getView(R.id.ktv_record_score);
		if (highlightStart<=position&&position<=highlightEnd){
			txt.setTextColor(Color.parseColor("#ffffff"));
			scoreText.setTextColor(Color.parseColor("#ffffff"));
		}else{
			// The alpha byte 0x33 is 51 of 255, about 20% opacity.
			txt.setTextColor(Color.parseColor("#33ffffff"));
			scoreText.setTextColor(Color.parseColor("#33ffffff"));
		}
		if (scores == null) {
			scoreView.setVisibility(View.GONE);
		} else {
			// While scores are set, a row with no entry shows a score of 0. The last character is
			// shrunk to 9dp, because the second AbsoluteSizeSpan argument means the size is in
			// density-independent pixels.
			SpannableStringBuilder value = new SpannableStringBuilder(mContext.getString(R.string.ktv_score_value, 0));
			value.setSpan(new AbsoluteSizeSpan(9, true), value.length() - 1, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			scoreText.setText(value);
			scoreView.setVisibility(View.VISIBLE);
		}
		
		txt.setText(getItems().get(position));
		// 得分比对
		int singLine = lineOffset + position;
		if (scores != null && scores.containsKey(singLine)) {
			SongScoreEntity score = scores.get(singLine);
			if (score != null) {
				int sc = score.getScore();
				// A negative score hides the score view, so -1 marks a line with nothing to show.
				if (sc > -1) {
					SpannableStringBuilder value = new SpannableStringBuilder(mContext.getString(R.string.ktv_score_value, sc));
					value.setSpan(new AbsoluteSizeSpan(9, true), value.length() - 1, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					scoreText.setText(value);
				} else {
					scoreView.setVisibility(View.GONE);
				}
			}
		}
		// The root is tagged with its position, for example "tag3" for row 3.
		root_layout.setTag("tag"+position);
	}

	public LyricScoreAdapter(Context context) {
		super(context);
		highlightStart=-1;
		highlightEnd=-1;
	}

	public void setLineOffset(int lineOffset) {
		this.lineOffset = lineOffset;
	}

	public void setScores(Map<Integer, SongScoreEntity> scores) {
		this.scores = scores;
	}

	public void setHighlightStart(int highlightStart) {
		this.highlightStart = highlightStart;
	}

	public void setHighlightEnd(int highlightEnd) {
		this.highlightEnd = highlightEnd;
	}
	
}
