/*
 * Builds a paged grid of gifts for one gift type, with a dot indicator under the pager. The
 * constructor inflates the layout and registers this object as the pager's page and swipe
 * listener. It also wraps the caller's listener so each gift click carries the giftType.
 * setAllGifts then passes the data and the background bitmap to the page adapter and attaches it.
 * Page offset callbacks track the current page, which hasPreviousPage and hasNextPage read.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeViewPage;
import com.zaltatro.ktv.android.common.widget.indicator.CircleFlowIndicator;
import com.zaltatro.ktv.android.sendgift.adapter.SelectGiftPageAdapter;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;

/**
 * 礼物分页view
 */
public class GiftPagerView implements ViewPager.OnPageChangeListener, KtvSwipeViewPage.SwipeListener{
	
	private SelectGiftPageAdapter pageAdapter;
	private SelectGiftPageAdapter.GiftClickListener giftListener;
	private int giftType;

	private View rootView;
	private KtvSwipeViewPage viewPager;
	private CircleFlowIndicator indicator;
	private Activity activity;
	private int currentPage = 0;
	/**
	 * This queue is only handed to the page adapter and is not used otherwise in this class.
	 */
	private com.zaltatro.common.volley.toolbox.f requestQueue;
	private Bitmap backgroundBitmap;

	public GiftPagerView(Activity activity,final int giftType,com.zaltatro.common.volley.toolbox.f requestQueue , final OnGiftSelectListener listener) {
		this.activity = activity;
		this.requestQueue = requestQueue;
		this.giftType = giftType;
		this.giftListener = new SelectGiftPageAdapter.GiftClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onGiftClick(Gift gift,int position) {
				// The listener is called on every click without a null check, so the constructor
				// needs a non-null listener.
				listener.onGiftSelected(gift,position,giftType);
			}
		};
		// The layout must be inflated before initViews, which looks up its views in rootView.
		inflateLayout(activity.getLayoutInflater());
		initViews();
	}
	
	/**
	 * A subclass may override this to supply another layout, but that layout must still contain
	 * the share_viewpager and share_indicator views.
	 */
	protected void inflateLayout(LayoutInflater inflater){
		rootView = inflater.inflate(R.layout.ktv_gift_list_layout, null);
	}
	
	public View getRootView(){
		return rootView;
	}
	
	public void setBackgroundBitmap(Bitmap bitmap){
		this.backgroundBitmap = bitmap;
	}
	
	/** 初始化 */
	private void initViews(){
		viewPager = (KtvSwipeViewPage) rootView.findViewById(R.id.share_viewpager);
		indicator = (CircleFlowIndicator) rootView.findViewById(R.id.share_indicator);
		
		// The adapter is created here but is attached to the pager only in setAllGifts.
		pageAdapter = new SelectGiftPageAdapter(activity, requestQueue, giftListener,giftType);
		viewPager.setOnPageChangeListener(this);
		viewPager.setSwipeListener(this);
		indicator.setActiveType(1);
		indicator.setInactiveType(1);
		indicator.setFillColor(SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY));
		indicator.setStrokeColor(SkinResourceManager.getInstance().getColor(SkinColorType.SECONDARY));
	}
	
	public void setCurrentPage(int tab) {
		if(viewPager != null) {
			viewPager.setCurrentItem(tab);
		}
	}

	/**设置页码索引*/
	public void setPageIndex(int pageIndex){
		if(pageAdapter != null) {
			pageAdapter.setPageIndex(pageIndex);
		}
	}

	/**填充礼物数据
	 * @param allGift
	 */
	public void setAllGifts(AllGift allGift){
		if(allGift != null) {
			// The bitmap reaches the pages only here, so setBackgroundBitmap has to be called
			// before setAllGifts.
			pageAdapter.setBackgroundBitmap(backgroundBitmap);
			pageAdapter.setAllGifts(allGift);
			viewPager.setAdapter(pageAdapter);
			// The indicator is shown only when there are two or more pages; a single page or an
			// empty gift list hides it.
			if(OpusListUtils.isNotEmpty(allGift.getGiftList()) && pageAdapter.getPages().size()>1) {
				indicator.setCount(pageAdapter.getPages().size());
				indicator.requestLayout();
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.GONE);
			}
		}
	}
	
	/**填充免费礼物数量数据
	 * @param freeGiftNums
	 */
	public void setFreeGiftNums(FreeGiftNumList freeGiftNums){
		if(pageAdapter != null) {
			pageAdapter.setFreeGiftNums(freeGiftNums);
		}
	}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	@Override
	public void onPageOffsetChanged(int position, boolean leftToRight) {
		// The current page is tracked from offset changes; onPageSelected is left empty.
		currentPage = position;
		if(indicator != null) {
			indicator.setIndicatorOffset(position);
		}
	}

	@Override
	public void onPageSelected(int position) {}

	@Override
	public void onPageScrollStateChanged(int state) {}
	/**是否有上一页*/
	public boolean hasPreviousPage(){
		return currentPage > 0;
	}
	/**是否有下一页*/
	public boolean hasNextPage(){
		// Without an adapter this reports a next page. With 3 pages, currentPage 2 gives false,
		// while 0 and 1 give true.
		return pageAdapter == null || currentPage != pageAdapter.getPages().size()-1;
	}
	
	/**礼物选中时的回调*/
	public interface OnGiftSelectListener {
		public void onGiftSelected(Gift gift, int position, int giftType);
	}
}
