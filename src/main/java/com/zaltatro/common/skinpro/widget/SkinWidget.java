package com.zaltatro.common.skinpro.widget;

/**
 * A widget of the skin library: it applies the skin in updateSkin.
 */
public interface SkinWidget extends SkinUpdatable {
}
