/*
 * Builds the nearby page from three tab titles and three panels; the first two panels hold child
 * fragments and the third holds an expandable province and city list. onViewCreated adds both
 * child fragments, fills the city list from a bundled JSON resource, and starts a position lookup
 * that offers the located city as a shortcut. It then selects the starting tab. selectTab switches
 * tabs and shares the selected index with onClick, which ignores a tap on the current tab, and
 * with chooseCity, which records the city and jumps to the wealth tab.
 */
package com.zaltatro.ktv.android.recommend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.span.LocationHelper;
import com.zaltatro.ktv.android.common.span.Locator;
import com.zaltatro.ktv.android.common.utils.CityPreference;
import com.zaltatro.ktv.android.event.CityChangeEvent;
import com.zaltatro.ktv.android.recommend.adapter.LbsCityAdapter;
import com.zaltatro.ktv.android.recommend.adapter.SkinTextViewNoCorner;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The nearby page: its tabs are the opuses popular by gifts (0), the same-city wealth boards (1)
 * and the city picker (2); RECOMMEND_TYPE names the tab shown first. The first tab loads on its
 * own; a tab the user switches to is told it is shown. A city picked is kept in the history
 * "keySelectCityHistory" as "code_name", newest first, and announced with CityChangeEvent.
 */
public class LBSOpusFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/**
	 * Tab title views; index i here matches index i in TAB_PAGES and in tabs.
	 */
	private static final int[] TAB_TITLES = {R.id.ktv_lbs_tab_popular, R.id.ktv_lbs_tab_wealth, R.id.ktv_lbs_tab_city};

	private static final int[] TAB_PAGES = {R.id.ktv_lbs_popular_container, R.id.ktv_lbs_wealth_container, R.id.ktv_lbs_city_panel};

	/**
	 * There are only two entries because the third tab is a plain panel, not a fragment. Code that
	 * indexes tabs must stay below tabs.length.
	 */
	private final KtvBaseFragment[] tabs = new KtvBaseFragment[2];

	private List<LBSProvince> provinces;

	/**
	 * This is -1 until the first selectTab. That value stops the first call from notifying any
	 * child, so the first tab starts by itself.
	 */
	private int selected = -1;

	public static Bundle createArguments(int recommendType) {
		Bundle bundle = new Bundle();
		bundle.putInt("RECOMMEND_TYPE", recommendType);
		return bundle;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_lbs_opus_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDelegates();
		getTitleDelegate().setTitle(getString(R.string.ktv_lbs_title));
		for (int id : TAB_TITLES) {
			view.findViewById(id).setOnClickListener(this);
		}
		tabs[0] = new LBSGiftListFragment();
		tabs[1] = new SameCityWealthFragment();
		// The wealth tab gets its own copy of this fragment's arguments rather than sharing the
		// same Bundle.
		tabs[1].setArguments(getArguments() == null ? null : new Bundle(getArguments()));
		// commitNow attaches both children before selectTab runs, so later setTabVisible calls
		// reach attached fragments.
		getChildFragmentManager().beginTransaction().add(TAB_PAGES[0], tabs[0]).add(TAB_PAGES[1], tabs[1]).commitNow();
		initCityPicker(view);
		// An out-of-range RECOMMEND_TYPE falls back to 0, so a type of 5 or -1 opens the gifts
		// tab.
		int type = getArguments() == null ? 0 : getArguments().getInt("RECOMMEND_TYPE", 0);
		selectTab(type >= 0 && type < TAB_PAGES.length ? type : 0);
	}

	private void initCityPicker(View view) {
		// The JSON is an array of provinces, each with its cities. provinces is kept for the click
		// and lookup code below.
		try (InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.ktv_lbs_city), "UTF-8")) {
			provinces = Arrays.asList(new Gson().fromJson(reader, LBSProvince[].class));
		} catch (java.io.IOException e) {
			throw new IllegalStateException("ktv_lbs_city", e);
		}
		LbsCityAdapter adapter = new LbsCityAdapter(activity);
		adapter.addProvinces(provinces);
		ExpandableListView cityList = (ExpandableListView) view.findViewById(R.id.ktv_lbs_city_list);
		cityList.setAdapter(adapter);
		cityList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				// group and child are the province and city positions, read straight from the
				// provinces list the adapter was filled with. The adapter's order must therefore
				// match that list.
				LBSCity city = provinces.get(group).getCityinfo().get(child);
				chooseCity(city.getCityCode(), city.getViewCityName());
				return true;
			}
		});
		final SkinTextViewNoCorner located = (SkinTextViewNoCorner) view.findViewById(R.id.ktv_lbs_located_city);
		located.updateSkin();
		final LocationHelper helper = LocationHelper.getInstance(activity);
		helper.setListener(new Locator.Listener() {
			@Override
			public void onReceive(Locator.Location location, int radius) {
				// The located-city shortcut appears only when the position's city code is in the
				// bundled list and the page is still alive. Otherwise, and on error, it stays as
				// laid out.
				final LBSCity city = findCity(helper.getCityCode());
				if (city != null && isAlive()) {
					located.setVisibility(View.VISIBLE);
					located.setText(getString(R.string.ktv_lbs_located_city, city.getViewCityName()));
					located.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							chooseCity(city.getCityCode(), city.getViewCityName());
						}
					});
				}
			}

			@Override
			public void onError(int code) {
			}
		});
		helper.start();
	}

	/**
	 * Linear search over every province's cities; it returns null when no city has that code.
	 */
	private LBSCity findCity(int cityCode) {
		for (LBSProvince province : provinces) {
			for (LBSCity city : province.getCityinfo()) {
				if (city.getCityCode() == cityCode) {
					return city;
				}
			}
		}
		return null;
	}

	private void chooseCity(int cityCode, String cityName) {
		// The entry is the code and name joined by an underscore, so code 101 and name Foo give
		// 101_Foo. 10 is passed as the history limit.
		PrefUtil.saveHistory("keySelectCityHistory", cityCode + "_" + cityName, 10);
		CityPreference.getInstance(activity).saveCityCode(cityCode);
		EventBus.getDefault().post(new CityChangeEvent(cityCode, cityName));
		// After a city is picked the wealth boards tab is shown, both for list taps and for the
		// located-city shortcut.
		selectTab(1);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_TITLES.length; i++) {
			// A tap on the tab already shown does nothing.
			if (v.getId() == TAB_TITLES[i] && i != selected) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int index) {
		View view = getView();
		for (int i = 0; i < TAB_PAGES.length; i++) {
			view.findViewById(TAB_TITLES[i]).setSelected(i == index);
			view.findViewById(TAB_PAGES[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
			// Only the newly shown tab and the previously shown tab are told, and only those
			// backed by a fragment. Going from 0 to 2 hides tab 0 and tells nothing to tab 2;
			// going from 2 to 1 shows tab 1 only.
			if (selected != -1 && i < tabs.length && (i == index || i == selected)) {
				tabs[i].setTabVisible(i == index);
			}
		}
		// This is stored last, since the loop above needs the old value to know which tab to hide.
		selected = index;
	}
}
