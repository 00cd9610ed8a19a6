package com.zaltatro.ktv.android.match.adapter;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * What the match cards' animations share.
 */
public class AnimConstants {

    public static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator();
}
