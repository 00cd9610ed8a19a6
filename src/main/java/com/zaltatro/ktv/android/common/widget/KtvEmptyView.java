/*
 * Builds its three states in code, each as a vertical column stacked in the same FrameLayout. show
 * makes exactly one column visible and records its type, and TYPE_NONE hides the whole view
 * instead. The constructor ends with hideAllView, so a new view starts gone until a caller picks a
 * state.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * Stands in for a page's content while it loads, has nothing or failed: a spinner, an icon with a
 * message and an optional button, or an icon with a message that the user taps to retry. Showing a
 * state makes the view visible; hideAllView hides it.
 */
public class KtvEmptyView extends FrameLayout {

	/**
	 * The values that getEmptyType returns; TYPE_NONE means the view itself is gone.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_LOADING = 1;
	public static final int TYPE_EMPTY = 2;
	public static final int TYPE_ERROR = 3;

	private LinearLayout loadingView;
	private LinearLayout emptyView;
	private LinearLayout errorView;
	private ImageView emptyIcon;
	protected ImageView errorIcon;
	private TextView loadingText;
	private TextView emptyText;
	private TextView errorText;
	private Button emptyButton;
	/**
	 * Changed only inside show, so it always matches the column that is visible.
	 */
	private int emptyType = TYPE_NONE;

	public KtvEmptyView(Context context) {
		this(context, null);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	public KtvEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KtvEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The loading, empty and error columns are added in that order and all centred, so they
		// overlap and rely on show to keep only one visible.
		loadingView = addColumn();
		loadingView.addView(new ProgressBar(context));
		loadingText = addText(loadingView, R.string.ktv_empty_view_loading);

		emptyView = addColumn();
		emptyIcon = addIcon(emptyView, R.drawable.ktv_empty_view_empty_icon);
		emptyText = addText(emptyView, R.string.ktv_empty_view_empty);
		emptyButton = new Button(context);
		// Hidden until a caller takes it through getEmptyButton and shows it.
		emptyButton.setVisibility(GONE);
		emptyView.addView(emptyButton);

		errorView = addColumn();
		// This id lets a caller find the error column, which is also the area that
		// setErrorViewClickListener makes tappable.
		errorView.setId(R.id.ktv_emptylayout_view_error_wrap);
		errorIcon = addIcon(errorView, R.drawable.ktv_empty_view_error_icon);
		errorText = addText(errorView, R.string.ktv_empty_view_error);
		// Gives the new view the TYPE_NONE state, so it is gone and emptyType is set consistently
		// from the start.
		hideAllView();
	}

	private LinearLayout addColumn() {
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER);
		// 20 dp turned into pixels for the screen density, used on all four sides.
		int padding = DisplayUtil.dip2px(getContext(), 20);
		column.setPadding(padding, padding, padding, padding);
		// Full width and only as tall as its content, centred in the frame, so a short message
		// stays in the middle of the page.
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return column;
	}

	private ImageView addIcon(LinearLayout column, int resId) {
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(resId);
		column.addView(icon);
		return icon;
	}

	private TextView addText(LinearLayout column, int resId) {
		TextView text = new TextView(getContext());
		text.setText(resId);
		text.setGravity(Gravity.CENTER);
		// Every text starts in the shared empty-view colour until setCustomTextColor replaces it.
		text.setTextColor(getResources().getColor(R.color.ktv_empty_view_text));
		column.addView(text);
		return text;
	}

	/**
	 * Sets all three columns on every call, so for example showError after showLoading hides the
	 * spinner as well as showing the error.
	 */
	private void show(int type) {
		emptyType = type;
		loadingView.setVisibility(type == TYPE_LOADING ? VISIBLE : GONE);
		emptyView.setVisibility(type == TYPE_EMPTY ? VISIBLE : GONE);
		errorView.setVisibility(type == TYPE_ERROR ? VISIBLE : GONE);
		// Only TYPE_NONE hides the whole view; any other value makes it visible.
		setVisibility(type == TYPE_NONE ? GONE : VISIBLE);
	}

	public void showLoading() {
		show(TYPE_LOADING);
	}

	public void showEmpty() {
		show(TYPE_EMPTY);
	}

	public void showError() {
		show(TYPE_ERROR);
	}

	public void hideAllView() {
		show(TYPE_NONE);
	}

	/** The state shown now: one of the TYPE_ constants. */
	public int getEmptyType() {
		return emptyType;
	}

	/**
	 * Changes the text only and does not switch to the empty state; showEmpty is still needed.
	 */
	public void setEmptyMessage(String message) {
		emptyText.setText(message);
	}

	public void setErrorMessage(String message) {
		errorText.setText(message);
	}

	public void setEmptyDrawable(int resId) {
		emptyIcon.setImageResource(resId);
	}

	/**
	 * Affects only the empty state's icon; the error icon is kept as it is.
	 */
	public void setIconVisible(boolean visible) {
		emptyIcon.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setCustomTextColor(int color) {
		// Sets all three texts at once and replaces the colour they were built with.
		loadingText.setTextColor(color);
		emptyText.setTextColor(color);
		errorText.setTextColor(color);
	}

	/** The retry area of the error state; its id is R.id.ktv_emptylayout_view_error_wrap. */
	public void setErrorViewClickListener(View.OnClickListener listener) {
		// Set on the whole column, so a tap on the icon or on the text triggers it.
		errorView.setOnClickListener(listener);
	}

	/** The button under the empty message, hidden until a caller shows it. */
	public Button getEmptyButton() {
		return emptyButton;
	}

	/** The empty state's area (icon, message, button). */
	public View getEmptyView() {
		return emptyView;
	}

	/**
	 * Protected along with errorIcon, so a subclass can change the error state's look.
	 */
	protected View getErrorView() {
		return errorView;
	}
}
