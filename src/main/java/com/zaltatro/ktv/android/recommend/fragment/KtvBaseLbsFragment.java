package com.zaltatro.ktv.android.recommend.fragment;

import com.zaltatro.ktv.android.common.span.LocationHelper;
import com.zaltatro.ktv.android.common.span.Locator;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;

/**
 * A tab of the same-city pages. When it first starts it prepares its data: it asks for the
 * device's position, then calls onFragmentVisible() when the position is known or
 * onPageHidden(errorCode) when it is not. Tab visibility arrives in onFragmentVisible(boolean),
 * the user-visible hint in onUserVisibleChanged(boolean).
 */
public class KtvBaseLbsFragment extends KtvSwipeBaseFragment {

    /** True while the position is being fetched. */
    protected boolean mLoading;

    /** True while the tab is not shown. */
    protected boolean fragmentInvisible = true;

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        onPrepareData();
    }

    /** Fetches the position. */
    protected void onPrepareData() {
        mLoading = true;
        LocationHelper helper = LocationHelper.getInstance(activity);
        helper.setListener(new Locator.Listener() {
            @Override
            public void onReceive(Locator.Location location, int radius) {
                mLoading = false;
                if (isAlive()) {
                    onFragmentVisible();
                }
            }

            @Override
            public void onError(int code) {
                mLoading = false;
                if (isAlive()) {
                    onPageHidden(code);
                }
            }
        });
        helper.start();
    }

    /** The position is known. */
    protected void onFragmentVisible() {
    }

    /** No position could be had; errorCode tells why. */
    public void onPageHidden(int errorCode) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        fragmentInvisible = !visible;
        onFragmentVisible(visible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onUserVisibleChanged(isVisibleToUser);
    }

    public void onUserVisibleChanged(boolean userVisible) {
    }

    /** The tab is shown (true) or hidden (false). */
    public void onFragmentVisible(boolean available) {
    }
}
