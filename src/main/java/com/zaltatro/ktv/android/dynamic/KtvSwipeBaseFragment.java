package com.zaltatro.ktv.android.dynamic;

import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * A page shown as one tab of a host page. The host hands it the host page, the shared image
 * loader and refresh requests, and shows or hides it with setTabVisible.
 */
public class KtvSwipeBaseFragment extends KtvBaseFragment {

    /** True while the page is paused. */
    protected boolean mIsPaused;

    protected KtvBaseFragment hostFragment;

    protected ImageLoader imageLoader;

    protected boolean fragmentMenuLocked;

    @Override
    public void onFragmentResume() {
        mIsPaused = false;
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        mIsPaused = true;
        super.onFragmentPause();
    }

    public void setHostFragment(KtvBaseFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** While locked, the host's menu stays closed for this tab. */
    public void setFragmentMenuLocked(boolean fragmentMenuLocked) {
        this.fragmentMenuLocked = fragmentMenuLocked;
    }

    /** The host asks the tab to refresh: it reloads its data. */
    public void refresh() {
        reloadData();
    }

    public void reloadData() {
    }

    /** The host asks the tab to repaint itself in the current skin. */
    public void refreshSkin() {
        onSkinAllChanged();
    }
}
