package com.zaltatro.ktv.android.match.helper;

import android.content.Context;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.match.JudgeMasks;
import com.zaltatro.framework.lyric.SingleRowLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.span.StringUtil;

import java.util.Random;

/**
 * Helpers of the match pages: medals, counts, masks, lyric colours and play errors.
 */
public class MatchHelperUtil {

    private static final int[] MEDAL_ICONS = {R.drawable.ktv_judge_medal_1, R.drawable.ktv_judge_medal_2,
            R.drawable.ktv_judge_medal_3};

    public static void showPlayError(Context context, int what) {
        ToastUtil.show(context, context.getString(R.string.ktv_match_play_fail, what));
    }

    public static String formatCount(int count) {
        return StringUtil.formatCount(count);
    }

    /** The icon of a judge medal level (1 to 3); 0 for none. */
    public static int getMedalIconRes(int medal) {
        return medal >= 1 && medal <= MEDAL_ICONS.length ? MEDAL_ICONS[medal - 1] : 0;
    }

    /** The name of a judge medal level (1 to 3); empty for none. */
    public static String getMedalName(Context context, int medal) {
        String[] names = context.getResources().getStringArray(R.array.ktv_judge_medal_names);
        return medal >= 1 && medal <= names.length ? names[medal - 1] : "";
    }

    /** Shows the lyric, sung and unsung part alike, in the colour. */
    public static void applyLyricColor(Context context, SingleRowLyricView lyricView, int color) {
        lyricView.setBackgroundColor(color);
        lyricView.setFrontColor(color);
    }

    /** Two different masks picked at random from the comma-separated URLs; null with fewer than two. */
    public static String[] randomMasks(Random random, JudgeMasks masks) {
        String[] urls = masks.getImgUrls() == null ? new String[0] : masks.getImgUrls().split(",");
        if (urls.length < 2) {
            return null;
        }
        int first = random.nextInt(urls.length);
        int second = (first + 1 + random.nextInt(urls.length - 1)) % urls.length;
        return new String[] {urls[first], urls[second]};
    }
}
