/*
 * Serves a fixed array of prebuilt views as ViewPager pages, adding each view to the container
 * when its page is created and removing it when the page is destroyed. The object returned for
 * each page is the view itself, which is why isViewFromObject compares by identity.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

public class OpusSongDetailPageAdapter extends PagerAdapter {

	private View[] pageViews;

	public OpusSongDetailPageAdapter(View[] pageViews) {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		this.pageViews = pageViews;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = null;
		// A null or empty array returns null and adds nothing; a null entry at a position is also
		// returned as null.
		if (pageViews == null || pageViews.length == 0) {
		} else {
			view = pageViews[position];
			if (view != null) {
				container.addView(view);
			}
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		// The page count is the array length, or 0 for a null array.
		return pageViews != null ? pageViews.length : 0;
	}

}
