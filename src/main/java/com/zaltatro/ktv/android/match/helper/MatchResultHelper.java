/*
 * Sets the result panel's top image from the two scores. An own score equal to or above the
 * opponent's shows the lead image, and a lower one shows the behind image.
 */
package com.zaltatro.ktv.android.match.helper;

import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;

/**
 * The top mark of the PK result panel: whether the player leads or trails the opponent.
 */
public class MatchResultHelper extends KtvBaseDelegate {

    private ImageView topImage;

    public MatchResultHelper(KtvBaseFragment fragment) {
        super(fragment);
    }

    /**
     * Must run before setMatchEntity, which draws into the image found here.
     */
    public void bindView(View rootView) {
        topImage = (ImageView) rootView.findViewById(R.id.ktv_match_result_top_imageview);
    }

    public void setMatchEntity(MatchMatchingEntity entity) {
        // For example, 80 against 80 shows lead, and 79 against 80 shows behind.
        topImage.setImageResource(entity.getMyScore() >= entity.getOpponentScore()
                ? R.drawable.ktv_match_result_lead : R.drawable.ktv_match_result_behind);
    }
}
