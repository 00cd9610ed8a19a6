/*
 * Tab view for skin switching that keeps all SkinTabView behavior and changes only the view used
 * for each tab item. Each tab item view is inflated from kg_tab_view_item, and every constructor
 * just passes its arguments to the parent.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.widget.SkinTabView;
import com.zaltatro.ktv.R;

/**
 * @ClassName: ZoneSkinTabView
 * @Description: 皮肤切换Tab
 */
public class ZoneSkinTabView extends SkinTabView {

	public ZoneSkinTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZoneSkinTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoneSkinTabView(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected View getItemView() {
		// The parent passed to inflate is null, so the layout_ attributes on the layout's root
		// element are not applied when the item is created.
		return LayoutInflater.from(getContext()).inflate(		R.layout.kg_tab_view_item	, null);
	}

}
