/*
 * Splits a category's gifts into pages of PAGE_SIZE and builds one GridView per page up front,
 * each backed by its own GiftAdapter; the pager methods only attach and detach these prebuilt
 * grids. A tap writes the page number and giftType into SendGiftDialog's static fields before
 * calling the listener. setPageIndex and setFreeGiftNums push their state into every page's
 * adapter.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one gift category: a grid of PAGE_SIZE gifts each. A tap selects the gift and
 * records its page and category in SendGiftDialog.giftPageIndex and giftIndexInPage, which the
 * cells compare with their own to show the selection.
 */
public class SelectGiftPageAdapter extends PagerAdapter {

    /**
     * With COLUMNS at 4, a full page is two rows.
     */
    public static int PAGE_SIZE = 8;

    private static final int COLUMNS = 4;

    private final Activity activity;
    private final f imageLoader;
    private final GiftClickListener listener;
    private final int giftType;
    private final List<GridView> pages = new ArrayList<GridView>();
    /**
     * Read only when pages are built, so it must be set before setAllGifts for the pages to get
     * it.
     */
    private Bitmap backgroundBitmap;
    private FreeGiftNumList freeGiftNums;

    public SelectGiftPageAdapter(Activity activity, f imageLoader, GiftClickListener listener, int giftType) {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.giftType = giftType;
    }

    /** Builds one grid for each PAGE_SIZE gifts of the category. */
    public void setAllGifts(AllGift allGift) {
        pages.clear();
        List<Gift> gifts = allGift.getGiftList() == null ? new ArrayList<Gift>() : allGift.getGiftList();
        // 19 gifts make three pages, holding gifts 0 to 7, 8 to 15 and 16 to 18; an empty or null
        // list makes no pages.
        for (int start = 0; start < gifts.size(); start += PAGE_SIZE) {
            // Captured per page so that each grid's listener reports its own page number.
            final int pageNo = pages.size();
            final GiftAdapter adapter = new GiftAdapter(activity, imageLoader, pageNo, giftType);
            adapter.setBackground(backgroundBitmap);
            adapter.setFreeGiftNums(freeGiftNums);
            adapter.addData(gifts.subList(start, Math.min(start + PAGE_SIZE, gifts.size())));
            GridView grid = new GridView(activity);
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SendGiftDialog.giftPageIndex = pageNo;
                    // giftIndexInPage is given the category's giftType, not the tapped position.
                    SendGiftDialog.giftIndexInPage = giftType;
                    // The position passed on counts within this page, not within the whole
                    // category.
                    listener.onGiftClick(adapter.getItemT(position), position);
                }
            });
            pages.add(grid);
        }
        // Because getItemPosition always returns POSITION_NONE, this makes the pager rebuild every
        // page from the new grids.
        notifyDataSetChanged();
    }

    public List<GridView> getPages() {
        return pages;
    }

    /** Marks the cell at this position of a page as the selected one. */
    public void setPageIndex(int position) {
        // The same position is selected on every page, not only on the one shown.
        for (GridView page : pages) {
            ((GiftAdapter) page.getAdapter()).setSelectedPosition(position);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
    }

    /**
     * Unlike the background, this reaches both the pages already built and those built later.
     */
    public void setFreeGiftNums(FreeGiftNumList freeGiftNums) {
        this.freeGiftNums = freeGiftNums;
        for (GridView page : pages) {
            ((GiftAdapter) page.getAdapter()).setFreeGiftNums(freeGiftNums);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Attaches the prebuilt grid and returns it as its own key, which isViewFromObject matches
        // by identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the grid; it stays in pages for reuse.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** A tap on a gift, with its position in its page. */
    public interface GiftClickListener {
        void onGiftClick(Gift gift, int position);
    }
}
