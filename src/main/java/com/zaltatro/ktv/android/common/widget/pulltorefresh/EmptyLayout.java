package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;

/**
 * Loading, empty and error states built around a list: it becomes the list's empty view, so a
 * state shows while the list has no rows. The empty area has the id R.id.ktv_empty_view and the
 * error area R.id.ktv_error_view; a tap on either goes to the error-view click listener.
 */
public class EmptyLayout extends KtvEmptyView {

	/** list is the AdapterView, or a view holding it such as a KtvPullToRefreshListView. */
	public EmptyLayout(Context context, View list) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		getEmptyView().setId(R.id.ktv_empty_view);
		getErrorView().setId(R.id.ktv_error_view);
		AdapterView<?> adapterView = findAdapterView(list);
		if (adapterView != null && adapterView.getParent() instanceof ViewGroup) {
			((ViewGroup) adapterView.getParent()).addView(this);
			adapterView.setEmptyView(this);
		}
	}

	private static AdapterView<?> findAdapterView(View view) {
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AdapterView<?> found = findAdapterView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public void setErrorViewClickListener(View.OnClickListener listener) {
		super.setErrorViewClickListener(listener);
		getEmptyView().setOnClickListener(listener);
	}

	public void setErrorDrawable(int resId) {
		errorIcon.setImageResource(resId);
	}
}
