package com.zaltatro.ktv.android.common.activity;

import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

/**
 * A tab under a scrollable header: the header asks it whether its list can still scroll, and
 * hands it the loader of avatars.
 */
public class KtvBaseCanScrollFragment extends KtvSwipeBaseFragment {

    protected f avatarLoader;

    public void setAvatarLoader(f avatarLoader) {
        this.avatarLoader = avatarLoader;
    }

    /** Whether the tab's content can scroll further in the direction (negative: up). */
    public boolean canScrollVertically(int direction) {
        return false;
    }
}
