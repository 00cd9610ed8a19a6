package com.zaltatro.common.skinpro.widget;

/**
 * A view that takes its look from the current skin; updateSkin applies it.
 */
public interface SkinUpdatable {

    void updateSkin();
}
