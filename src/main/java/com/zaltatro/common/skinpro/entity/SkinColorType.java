/*
 * Maps each skin colour role to its colour resource; SkinResourceManager.getColor reads colorId
 * from the app's resources.
 */
package com.zaltatro.common.skinpro.entity;

import com.zaltatro.ktv.R;

/**
 * The colours a skin gives, each with its colour resource in the default skin.
 */
public enum SkinColorType {
    /**
     * THEME uses the same resource as SkinColor.themeColor, so both give the same colour;
     * SkinColorHelper reads it for its icon tints.
     */
    THEME(R.color.skin_theme),
    PRIMARY(R.color.skin_primary),
    SECONDARY(R.color.skin_secondary),
    PRIMARY_TEXT(R.color.skin_primary_text),
    SECONDARY_TEXT(R.color.skin_secondary_text),
    TERTIARY_TEXT(R.color.skin_tertiary_text),
    TEXT_NORMAL(R.color.skin_text_normal),
    TEXT_HIGHLIGHT(R.color.skin_text_highlight),
    HIGHLIGHT(R.color.skin_highlight),
    DEFAULT(R.color.skin_default),
    ENABLED(R.color.skin_enabled),
    DISABLED(R.color.skin_disabled),
    ICON(R.color.skin_icon),
    /**
     * BORDER is the colour that SkinColorUtil.getStrokeColor returns for outlines.
     */
    BORDER(R.color.skin_border),
    POPUP_BACKGROUND(R.color.skin_popup_background),
    POPUP_TINT(R.color.skin_popup_tint);

    public final int colorId;

    SkinColorType(int colorId) {
        this.colorId = colorId;
    }
}
