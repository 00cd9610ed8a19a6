/*
 * A TextView that shows at most a set number of lines, ending in an ellipsis, when its text runs
 * longer, and toggles between that collapsed state and the full text when a click target is
 * tapped. The first pre-draw pass does the setup: it counts lines, finds the click view and anchor
 * views by searching up the view tree, and then either truncates the text or hides the anchor.
 * Clicks call expand or collapse. Each flips isExpanded, swaps the anchor image, and then either
 * animates the height between line-based sizes or sets max lines directly. The animation listener
 * applies the final max lines once the animation ends.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.color.SkinColor;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.SysWidgetOveride.EmojiSafeTextView;

/**
 * 多于最大展示行数时变成可展开的textview
 *
 *
 */
public class KtvExpandableTextView extends EmojiSafeTextView implements View.OnClickListener {

	/** 是否启用展开动画 */
	private boolean mWithAnimation = true;

	/** 是否已经展开 */
	private boolean isExpanded = false;

	/** 最大展示行数 */
	private int mMaxShowLines;

	/** 实际行数 */
	private int mRealLines;

	/** 展开收拢动画 */
	private ExpandCollapseAnimation mExpandCollapseAnim;

	/** 动画是否正在执行 */
	private boolean mAnimating;

	/** 动画时间 */
	private int mAnimationDuration = 200;

	/** 控制点击区域 */
	private View mClickResponseView;

	/** 额外的展开/收拢view */
	private View mAnchorViews;

	/** 是否可展开 */
	private boolean mExpandable = true;

	/**
	 * Image inside the anchor group; expand and collapse swap its drawable and tint it with the
	 * skin theme color.
	 */
	private ImageView mAnchorView;

	/**
	 * Resource ids read from XML attributes, where -1 means the attribute was not set.
	 */
	private int mAnchorId, mAnchorImageId;

	/** 可点击区域id */
	private int mClickResponseViewId;

	/**
	 * Captured in onPreDraw and used with mVerticalPadding to size the animation: height = lines *
	 * mLineHeight + mVerticalPadding.
	 */
	private int mLineHeight;

	private int mVerticalPadding;

	private OnExpandStateChangeListener mListener;

	/** 是否是提前调用了onPreDraw 避免重复调用 */
	private boolean isPreDrawExecute = false;

	/** 是否需要切换锚点图片 */
	private boolean mNeedAnchorRotate;

	/** 是否第一次绘制 */
	private boolean isFirstDraw = true;

	/**
	 * Only stores the value; it takes effect the next time the onPreDraw setup runs.
	 */
	public void setMaxShowLines(int maxShowLines) {
		this.mMaxShowLines = maxShowLines;
	}

	/**
	 * Largest line count seen by onPreDraw, or 0 before the first pass.
	 */
	public int getRealLines() {
		return mRealLines;
	}

	public void setWithAnimation(boolean mWithAnimation) {
		this.mWithAnimation = mWithAnimation;
	}

	public KtvExpandableTextView(Context context) {
		super(context);
		// The one-argument constructor reads no attributes, so mMaxShowLines stays 0 until
		// setMaxShowLines is called.
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		init();
	}

	public KtvExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttrs(attrs);
		init();
	}

	public KtvExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttrs(attrs);
		init();
	}

	/**
	 * Defaults are 2 lines, -1 for each id, and animation and anchor rotation on; the TypedArray
	 * is recycled once read.
	 */
	private void parseAttrs(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.KtvExpandableTextView);
		mMaxShowLines = array.getInt(R.styleable.KtvExpandableTextView_ktv_maxShowLines, 2);
		mAnchorId = array.getResourceId(R.styleable.KtvExpandableTextView_ktv_anchor, -1);
		mAnchorImageId = array.getResourceId(R.styleable.KtvExpandableTextView_ktv_anchorImage, -1);
		mWithAnimation = array.getBoolean(R.styleable.KtvExpandableTextView_ktv_expandAnimation, true);
		mClickResponseViewId = array.getResourceId(R.styleable.KtvExpandableTextView_ktv_clickResponseView, -1);
		mNeedAnchorRotate = array.getBoolean(R.styleable.KtvExpandableTextView_ktv_anchorRotate, true);
		array.recycle();
	}

	private void init() {
		// Registers this view's own onPreDraw so setup runs before a frame, when getLineCount is
		// known.
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The draw is skipped only while collapsed, not yet drawn, and the text exceeds the limit,
		// so the untruncated text is not painted; after one successful draw every later draw goes
		// through until setFirstDraw(true).
		if (isExpanded || !isFirstDraw || mMaxShowLines >= getLineCount())
		{
			super.onDraw(canvas);
			isFirstDraw = false;
		}
	}

	@Override
	public boolean onPreDraw() {
		// Setup runs once; setPreDrawExecute(false) makes the next pre-draw pass repeat it.
		if (isPreDrawExecute) {
			return super.onPreDraw();
		} else {
			if (mClickResponseViewId != -1) {
				mClickResponseView = findTargetViewById(mClickResponseViewId);
			}
			// Without a configured or found click view, the text view itself takes the clicks.
			mClickResponseView = (mClickResponseView == null ? this : mClickResponseView);
			mClickResponseView.setOnClickListener(this);

			// Keeps the largest count seen, so a later pass cannot lower it.
			mRealLines = Math.max(getLineCount(), mRealLines);

			mLineHeight = getLineHeight();
			mVerticalPadding = getPaddingBottom() + getPaddingTop();

			// The search repeats on each setup pass until the anchor image is found.
			if (mAnchorId != -1 && mAnchorView == null) {
				mAnchorViews = findTargetViewById(mAnchorId);
				if (mAnchorImageId != -1 && mAnchorViews != null) {
					mAnchorView = (ImageView) mAnchorViews.findViewById(mAnchorImageId);
				}
			}

			// Example with a limit of 2: a 2-line text with an anchor image hides the anchor,
			// while a 5-line collapsed text is cut to 2 lines with an ellipsis.
			if (mRealLines <= mMaxShowLines && mAnchorView != null) {
				// actual line <= max lines
				mAnchorViews.setVisibility(View.GONE);
				// setOnClickListener above made the view clickable; this turns that back off.
				mClickResponseView.setClickable(false);
			} else if (mRealLines > mMaxShowLines && !isExpanded) {
				setMaxLines(mMaxShowLines);
				setEllipsize(TextUtils.TruncateAt.END);
				if (mAnchorViews != null) {
					mAnchorViews.setVisibility(View.VISIBLE);
				}
			} else if (mAnchorView != null) {
				mAnchorView.setImageResource(R.drawable.ktv_city_group_item_up);
				mAnchorView.setColorFilter(SkinResourceManager.getInstance().getColor(
						SkinResourceManager.getInstance().getSkinColorId(SkinColor.themeColor)));
			}
			isPreDrawExecute = true;
			return super.onPreDraw();
		}
	}

	private View findTargetViewById(int id) {
		// Starts at the parent, so the view must already be attached to View parents.
		return findTargetViewById((View) getParent(), id);
	}

	// 从指定父view开始逐级向上查找，直到根view
	private View findTargetViewById(View parentyView, int id) {
		// Searches this subtree first and climbs one level at a time if nothing is found, stopping
		// at the root view.
		View view = parentyView.findViewById(id);
		if (parentyView != getRootView()) {
			return view != null ? view : findTargetViewById((View) parentyView.getParent(), id);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while an animation runs.
		if (!mAnimating && mExpandable) {
			if (!isExpanded) {
				expand();
			} else {
				collapse();
			}
		}
	}

	/**
	 * Toggles isExpanded rather than setting it, so it should be called only while collapsed, as
	 * onClick does; the ellipsis is cleared first so the grown text is not cut.
	 */
	public void expand() {
		setEllipsize(null);
		isExpanded = !isExpanded;
		if (mAnchorView != null && mNeedAnchorRotate) {
			mAnchorView.setImageResource(R.drawable.ktv_city_group_item_up);
			mAnchorView.setColorFilter(SkinResourceManager.getInstance().getColor(
					SkinResourceManager.getInstance().getSkinColorId(SkinColor.themeColor)));
		}

		if (mWithAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// Example: a limit of 2, 5 real lines, line height 40 and padding 20 give a height of
			// 100 growing to 220.
			int startHeight = mMaxShowLines * mLineHeight + mVerticalPadding;
			int endHeight = mRealLines * mLineHeight + mVerticalPadding;

			if (mExpandCollapseAnim == null) {
				initExpandCollapseAnimation();
			}

			mExpandCollapseAnim.setDistance(startHeight, endHeight);
			// Drops any running animation before restarting with the new distance.
			clearAnimation();
			startAnimation(mExpandCollapseAnim);
		} else {
			setMaxLines(mRealLines);
		}

		if (mListener != null){
			mListener.onExpand(mAnchorView);
		}
	}

	public void collapse() {
		// When animating, the max lines and ellipsis are applied later in onAnimationEnd, once the
		// height has shrunk.
		isExpanded = !isExpanded;

		if (mAnchorView != null && mNeedAnchorRotate) {
			mAnchorView.setImageResource(R.drawable.ktv_city_group_item_down);
			mAnchorView.setColorFilter(SkinResourceManager.getInstance().getColor(
					SkinResourceManager.getInstance().getSkinColorId(SkinColor.themeColor)));
		}

		if (mWithAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// Reverse of expand: with the same numbers, 220 shrinks to 100.
			int endHeight = mMaxShowLines * mLineHeight + mVerticalPadding;
			int startHeight = mRealLines * mLineHeight + mVerticalPadding;

			if (mExpandCollapseAnim == null) {
				initExpandCollapseAnimation();
			}

			mExpandCollapseAnim.setDistance(startHeight, endHeight);

			clearAnimation();
			startAnimation(mExpandCollapseAnim);
		} else {
			setMaxLines(mMaxShowLines);
			setEllipsize(TextUtils.TruncateAt.END);
		}

		if (mListener != null){
			mListener.onCollapse(mAnchorView);
		}
	}

	/**
	 * Created on first use; setFillAfter keeps the final height after the 200 ms default duration.
	 */
	private void initExpandCollapseAnimation() {
		mExpandCollapseAnim = new ExpandCollapseAnimation(this);
		mExpandCollapseAnim.setDuration(mAnimationDuration);
		mExpandCollapseAnim.setFillAfter(true);
		mExpandCollapseAnim.setAnimationListener(mAnimationListener);
	}

	/**
	 * Sets mAnimating to block clicks while running; on end it sets max lines from isExpanded as
	 * it stands then.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		{
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {
			mAnimating = true;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mAnimating = false;
			clearAnimation();
			if (!isExpanded) {
				setMaxLines(mMaxShowLines);
				setEllipsize(TextUtils.TruncateAt.END);
			} else {
				setMaxLines(mRealLines);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	public boolean isPreDrawExecute() {
		return isPreDrawExecute;
	}

	public void setPreDrawExecute(boolean isPreDrawExecute) {
		this.isPreDrawExecute = isPreDrawExecute;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	/**
	 * Only sets the flag; it affects the next onPreDraw setup and which way the next click goes.
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels and drops the animation; the next expand or collapse builds a new one.
		if (mExpandCollapseAnim != null) {
			mExpandCollapseAnim.cancel();
			mExpandCollapseAnim = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Sets the target's height linearly between two values; for 100 to 220 at time 0.5 it gives
	 * 100 + 120 * 0.5 = 160.
	 */
	private class ExpandCollapseAnimation extends Animation {
		private int mStartHeight;
		private int mEndHeight;
		private TextView mTargetView;

		public ExpandCollapseAnimation(TextView target) {
			if (SupportConfig.hackEnabled) {
				System.out.println(Hack.class);
			}
			this.mTargetView = target;
		}

		public void setDistance(int startHeight, int endHeight) {
			mStartHeight = startHeight;
			mEndHeight = endHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			int h = (int) ((mEndHeight - mStartHeight) * interpolatedTime) + mStartHeight;
			mTargetView.setMaxHeight(h);
			// Setting both max height and height makes the view exactly h tall on each frame.
			mTargetView.setHeight(h);
			mTargetView.requestLayout();
			Logger.debug("arvintest", "applyTransformation");

		}
	}

	/**
	 * Both callbacks receive the anchor image view, which is null when no anchor image was found.
	 */
	public interface OnExpandStateChangeListener{
		void onExpand(View anchorView);
		void onCollapse(View anchorView);
	}

	public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener){
		this.mListener = listener;
	}

	public void setFirstDraw(boolean isFirstDraw) {
		this.isFirstDraw = isFirstDraw;
	}
}
