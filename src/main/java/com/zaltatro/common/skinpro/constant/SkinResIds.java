package com.zaltatro.common.skinpro.constant;

import com.zaltatro.ktv.R;

/**
 * Drawable resources that a skin may replace.
 */
public class SkinResIds {

    public static final int DEFAULT_AVATAR = R.drawable.skin_default_avatar;
}
