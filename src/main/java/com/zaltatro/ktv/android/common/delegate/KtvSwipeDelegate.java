/*
 * Shows one child fragment at a time in a container, switching by view visibility instead of
 * fragment transactions, with a strip of equally weighted title views above it. Callers call
 * bindViews first, then setup with a Builder; setup adds the fragments and builds the titles, and
 * switchTab chooses the visible one. currentTab is shared state read by showCurrentTab and
 * markSelectedTitle; it starts at -1, so no tab shows and no title is selected until the first
 * switchTab. A lifecycle callback reapplies visibility whenever a child fragment's view is
 * created, so a view made later does not show beside the current tab.
 */
package com.zaltatro.ktv.android.common.delegate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of a page: a strip of tab titles and a container holding one child fragment per tab, of
 * which only the selected one shows. A tap on a title switches to its tab and tells the callback.
 */
public class KtvSwipeDelegate extends KtvBaseDelegate {

    /**
     * switchTab calls onPageSelected from ViewPager's listener besides selectTab; this class calls
     * no other method of that listener.
     */
    public interface Callback extends ViewPager.OnPageChangeListener {
        /** The tab at the position became the selected one. */
        void selectTab(int position);
    }

    /**
     * Holds three parallel lists that addTab keeps the same length; index i of each list belongs
     * to tab i.
     */
    public static class Builder {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<CharSequence> titles = new ArrayList<CharSequence>();
        private final List<String> tags = new ArrayList<String>();

        public Builder addTab(Fragment fragment, CharSequence title, String tag) {
            fragments.add(fragment);
            titles.add(title);
            tags.add(tag);
            return this;
        }
    }

    private final Callback callback;

    private ViewGroup tabStrip;

    private int containerId;

    private final List<Fragment> tabs = new ArrayList<Fragment>();

    /**
     * -1 means no tab is chosen; showCurrentTab then hides every tab view and markSelectedTitle
     * selects no title.
     */
    private int currentTab = -1;

    private View.OnClickListener tabClickListener;

    public KtvSwipeDelegate(KtvBaseFragment fragment, Callback callback) {
        super(fragment);
        this.callback = callback;
    }

    /** Finds the tab strip and the fragment container in the page's view. */
    public void bindViews(int tabStripId, int containerId) {
        tabStrip = (ViewGroup) getRootView().findViewById(tabStripId);
        this.containerId = containerId;
        // bindViews must run before setup, because setup adds fragments into containerId and
        // updateTitles does nothing while tabStrip is null. The false watches only direct children
        // of this page's child manager.
        fragment.getChildFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        showCurrentTab();
                    }
                }, false);
    }

    /** The strip shares its width among this many tabs. */
    public void setTabCount(int count) {
        // Example: a count of 3 gives a weight sum of 3, and each title added with weight 1 takes
        // a third of the width. A strip that is not a LinearLayout is left alone.
        if (tabStrip instanceof LinearLayout) {
            ((LinearLayout) tabStrip).setWeightSum(count);
        }
    }

    /** Tabs are also reported to this listener when tapped. */
    public void setTabClickListener(View.OnClickListener listener) {
        tabClickListener = listener;
    }

    /** Adds the tabs' fragments that are not in the container yet, and their titles. */
    public void setup(Builder builder) {
        FragmentManager manager = fragment.getChildFragmentManager();
        boolean added = false;
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < builder.fragments.size(); i++) {
            Fragment tab = builder.fragments.get(i);
            tabs.add(tab);
            // Fragments that are already added stay in tabs but are not added again, which the
            // fragment manager would reject.
            if (!tab.isAdded()) {
                transaction.add(containerId, tab, builder.tags.get(i));
                added = true;
            }
        }
        if (added) {
            // The state-loss commit lets setup run after the page has saved its state;
            // executePendingTransactions runs the adds now, so the tab views exist before titles
            // and visibility are applied.
            transaction.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        updateTitles(builder.titles);
    }

    public void updateTitles(List<CharSequence> titles) {
        if (tabStrip == null) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            TextView title;
            // Existing children of the strip are reused in order and cast to TextView; only
            // missing positions get a new title with a tap handler, so children already in the
            // layout get no tap handling here.
            if (i < tabStrip.getChildCount()) {
                title = (TextView) tabStrip.getChildAt(i);
            } else {
                title = new TextView(context);
                title.setGravity(Gravity.CENTER);
                // Copied into a final local so each title's tap switches to its own position.
                final int position = i;
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchTab(position, true);
                        if (tabClickListener != null) {
                            tabClickListener.onClick(v);
                        }
                    }
                });
                tabStrip.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            title.setText(titles.get(i));
        }
        markSelectedTitle();
    }

    public Fragment getTab(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the tab at the position; smooth fades between the two tabs. */
    public void switchTab(int position, boolean smooth) {
        // Out-of-range positions, including -1, are ignored and currentTab keeps its value.
        if (getTab(position) == null) {
            return;
        }
        currentTab = position;
        showCurrentTab();
        if (smooth) {
            View view = tabs.get(position).getView();
            if (view != null) {
                // Fades in from fully transparent over 200 ms; showCurrentTab has already hidden
                // the other tabs, so only the new tab animates.
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(200).start();
            }
        }
        markSelectedTitle();
        if (callback != null) {
            callback.selectTab(position);
            callback.onPageSelected(position);
        }
    }

    private void showCurrentTab() {
        for (int i = 0; i < tabs.size(); i++) {
            View view = tabs.get(i).getView();
            if (view != null) {
                // Tabs whose views do not exist yet are skipped; the callback registered in
                // bindViews runs this again once they are created.
                view.setVisibility(i == currentTab ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void markSelectedTitle() {
        if (tabStrip == null) {
            return;
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View title = tabStrip.getChildAt(i);
            // Children that are not TextViews still get the selected state but keep their text
            // colour.
            title.setSelected(i == currentTab);
            if (title instanceof TextView) {
                ((TextView) title).setTextColor(context.getResources().getColor(
                        i == currentTab ? R.color.ktv_tab_text_selected : R.color.ktv_tab_text));
            }
        }
    }
}
