package com.zaltatro.ktv.android.record.score;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-sentence scores of a recording, written as text "score,score,...".
 */
public class SentenceScoreHelper {

	public SentenceScoreHelper() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	/** The scores in the text; entries that are not whole numbers are left out. */
	public static int[] parseSentenceScores(String text) {
		List<Integer> scores = new ArrayList<Integer>();
		if (text != null) {
			for (String part : text.split(",")) {
				try {
					scores.add(Integer.parseInt(part.trim()));
				} catch (NumberFormatException e) {
					// not a score
				}
			}
		}
		int[] result = new int[scores.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = scores.get(i);
		}
		return result;
	}

	public static String formatSentenceScores(int[] scores) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < scores.length; i++) {
			if (i > 0) {
				text.append(',');
			}
			text.append(scores[i]);
		}
		return text.toString();
	}
}
