/*
 * Backs an expandable list that has provinces as groups and their cities as children. Provinces
 * are appended through addProvinces, and a separate letter-to-position map comes through
 * setLetterIndex for getLetterPosition. A group row shows its letter header only when its
 * upper-cased province letter differs from the previous province's letter, so the list reads as
 * alphabetical sections. Row views are recycled, with a holder kept in each view's tag so that
 * lookups happen once per inflated view.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.widget.SkinBasicTransIconBtn;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.ktv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LbsCityAdapter extends BaseExpandableListAdapter {
	private List<LBSProvince> provinces;
	/**
	 * Maps a letter to a list position for getLetterPosition. Lookups are always upper-cased, so
	 * keys that are not upper case never match. It stays null until setLetterIndex runs.
	 */
	private HashMap<String, Integer> letterIndex;
	private LayoutInflater inflater;
	public LbsCityAdapter(Context context){
		// Starts empty rather than null, so the size checks in the getters work before any data
		// arrives.
		provinces = new ArrayList<LBSProvince>();
		inflater  = LayoutInflater.from(context);
	}

	/**
	 * Caches the view lookups for one group row. It is built once per inflated view and stored in
	 * that view's tag.
	 */
	class ProvinceGroupHolder {

		LinearLayout letterLayout; // 字母分组
		TextView letterText; // 字母分组
		TextView provinceNameText; // 省份名字
		SkinBasicTransIconBtn arrowIcon; // 箭头
		public ProvinceGroupHolder(View view) {
			letterText = null;
			provinceNameText = null;
			letterLayout = (LinearLayout) view
					.findViewById(R.id.ktv_item_letter);
			arrowIcon = (SkinBasicTransIconBtn) view
					.findViewById(R.id.ktv_iv_group_item_down);
			provinceNameText = (TextView) view
					.findViewById(R.id.ktv_item_provinve_name);
			letterText = (TextView) view.findViewById(R.id.ktv_item_letter_tv);

		}
	}

	class CityChildHolder {
		TextView cityNameText;

		public CityChildHolder(View view) {
			cityNameText = null;
			cityNameText = (TextView) view.findViewById(R.id.ktv_item_city_name);
		}
	}
	
	/**
	 * Appends to the provinces already held. Earlier provinces are kept and the order of the list
	 * is preserved.
	 */
	public void addProvinces(List<LBSProvince> list) {
		provinces.addAll(list);
	}
	
	/**
	 * Keeps the caller's map by reference.
	 */
	public void setLetterIndex(HashMap<String, Integer> letterIndex) {
		this.letterIndex = letterIndex;
	}
	
	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The empty check stops get(groupPosition) from being called on an empty list.
		return provinces.size() == 0
				? 0 : provinces.get(groupPosition).getCityinfo().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces.size() == 0
				? null : provinces.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return provinces.size() == 0
				? null : provinces.get(groupPosition).getCityinfo().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ProvinceGroupHolder groupHolder = null;
		// A new holder and an inflate happen only for a fresh view. A recycled view reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = createGroupView(parent);
			groupHolder = new ProvinceGroupHolder(convertView);
			convertView.setTag(groupHolder);
			
			// The arrow's skin colour type is set once per inflated view, not on every bind.
			groupHolder.arrowIcon.setSkinColorType(SkinColorType.PRIMARY);
			
		} else {
			groupHolder = (ProvinceGroupHolder) convertView.getTag();
		}
		if (provinces != null && provinces.size() != 0) {

			// For group 0, currentString stays empty, so the comparison below always shows that
			// group's header. For example, with letters A, A, B, group 0 shows A, group 1 hides
			// its header because A equals A, and group 2 shows B.
			String currentString = "";
			// 控制不同group显示的letter
			if (groupPosition == 0) {
				groupHolder.letterLayout.setVisibility(View.VISIBLE);
			} else {
				currentString = provinces.get(groupPosition - 1)
						.getProvinceLetter().toUpperCase();
			}

			String nextString = provinces.get(groupPosition).getProvinceLetter()
					.toUpperCase();
			if (!nextString.equals(currentString)) {
				groupHolder.letterLayout.setVisibility(View.VISIBLE);
				groupHolder.letterLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			} else {
				// The header is hidden explicitly because a recycled view may still have it
				// visible from an earlier row.
				groupHolder.letterLayout.setVisibility(View.GONE);
			}
			groupHolder.provinceNameText.setText(provinces.get(groupPosition)
					.getProvinceName());
			groupHolder.letterText
					.setText(nextString);
			
			// The arrow image follows the expanded state on each bind, and updateSkin runs after
			// the image is swapped.
			if (isExpanded) {
				groupHolder.arrowIcon.setImageResource(R.drawable.ktv_city_group_item_up);
			} else {
				groupHolder.arrowIcon.setImageResource(R.drawable.ktv_city_group_item_down);
			}
			
			groupHolder.arrowIcon.updateSkin();
		}
		return convertView;
	}

	private View createGroupView(ViewGroup parent) {
		return inflater.inflate(R.layout.ktv_city_group_item, parent, false);
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CityChildHolder childHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ktv_city_child_item, parent, false);
			 childHolder = new CityChildHolder(convertView);
			convertView.setTag(childHolder);
		} else {
			childHolder = (CityChildHolder) convertView.getTag();
		}
		if (provinces != null && provinces.size() != 0) {
			// The child's text comes from the city's getViewCityName, with the list entry cast to
			// LBSCity.
			childHolder.cityNameText.setText(((LBSCity) provinces
					.get(groupPosition).getCityinfo().get(childPosition))
					.getViewCityName());
		}

		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Upper-cases the letter before the lookup, so "b" finds the key "B". It returns -1 when no
	 * index has been set or the letter is absent.
	 */
	public int getLetterPosition(String lettername) {
		int pos = -1;
		if (letterIndex == null
				|| !letterIndex.containsKey(lettername.toUpperCase())) {
			return -1;
		}
		pos =  letterIndex.get(lettername.toUpperCase());
		return pos;
	}
	
}
