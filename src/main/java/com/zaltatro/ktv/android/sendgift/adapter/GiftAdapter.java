/*
 * Renders each gift cell of a send-gift grid by binding a Gift to a recycled item view; getLayout
 * and getFindViewByIDs supply the item layout and the ids that renderData reads back through the
 * holder. renderData marks the selected cell and shows its heat label. Shop gifts get a price or
 * free label, and warehouse gifts get how long they stay valid. Selection counts only when this
 * adapter's mode and source equal SendGiftDialog's static page and in-page index.
 * setSelectedPosition arms one delayed re-render, so the heat label's background can be cropped at
 * its measured size. setBackground and setFreeGiftNums supply the crop source bitmap and the
 * per-gift free counts.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.entity.SkinDrawableType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.gift.FreeGiftNum;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;

public class GiftAdapter extends com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter<Gift> {
    private ImageLoader imageLoader;
    /**
     * Maps gift id to free count; stays null until setFreeGiftNums receives a non-empty list.
     */
    private SparseIntArray freeGiftCounts;
    /**
     * -1 means no cell is selected, since no position equals it.
     */
    private int selectedPosition = -1;
    /**
     * When set, the heat label background is cropped from this bitmap at the label's screen
     * position; otherwise the skin background is scaled.
     */
    private Bitmap background;
    /**
     * Compared with SendGiftDialog.giftPageIndex, while source is compared with giftIndexInPage,
     * to decide whether this adapter owns the current selection.
     */
    private int mode = 0;
    private int source = 0;

    public GiftAdapter(Activity cxt, ImageLoader imageLoader, int mode, int source) {
        super(cxt);
        this.imageLoader = imageLoader;
        this.mode = mode;
        this.source = source;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Must include every id that renderData fetches from the holder.
        return new int[]{
                R.id.ktv_gift_image,
                R.id.ktv_gift_name, R.id.ktv_gift_price,
                R.id.ktv_gift_free_badge, R.id.ktv_hot_add,
                R.id.ktv_gift_content, R.id.ktv_gift_price_layout, R.id.ktv_gift_time,
                R.id.ktv_gift_tag, R.id.ktv_gift_price_icon};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // With a null parent, the root layout params from the XML are not applied.
        return inflater.inflate(R.layout.ktv_send_gift_item, null);
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    @Override
    public void renderData(int position, View view, com.zaltatro.ktv.android.common.adapter.ViewHolder holder) {
        NetworkImageView giftImage = (NetworkImageView) holder.getView(R.id.ktv_gift_image);
        TextView giftName = (TextView) holder.getView(R.id.ktv_gift_name);
        TextView giftPrice = (TextView) holder.getView(R.id.ktv_gift_price);
        TextView free = (TextView) holder.getView(R.id.ktv_gift_free_badge);
        TextView hotAdd = (TextView) holder.getView(R.id.ktv_hot_add);
        View giftContent = (View) holder.getView(R.id.ktv_gift_content);
        TextView giftTime = (TextView) holder.getView(R.id.ktv_gift_time);
        View giftPriceCon = (View) holder.getView(R.id.ktv_gift_price_layout);
        NetworkImageView giftTag = (NetworkImageView) holder.getView(R.id.ktv_gift_tag);
        View giftPriceIcon = (View) holder.getView(R.id.ktv_gift_price_icon);

        boolean selected = false;
        // Views are recycled, so the badge is hidden first; only the branches below make it
        // visible again.
        free.setVisibility(View.GONE);// 免费标签

        // A matching position alone is not enough: another page's adapter with the same
        // selectedPosition stays unselected unless its mode and source match the dialog's static
        // indices.
        Gift gift = getItemT(position);
        //需要热度增加显示
        if ((position == selectedPosition) && (SendGiftDialog.giftPageIndex == mode)
                && (source == SendGiftDialog.giftIndexInPage)) {
            selected = true;
            giftTag.setVisibility(View.GONE);// 选中，不显示标签
            Drawable drawable = SkinResourceManager.getInstance().getSkinDrawable("skin_common_widget_stroke_corner",
                    R.drawable.skin_common_widget_stroke_corner);
            giftContent.setBackgroundDrawable(drawable);
            // Free gifts (price 0) show no heat label, even when selected.
            if (gift.getPrice() != 0) {
                hotAdd.setText("热度+" + gift.getHot());
                hotAdd.setVisibility(View.VISIBLE);
                applyHotBackground(hotAdd,position);
                // Zero width means the label has not been laid out yet, so applyHotBackground used
                // its 40x12 dp fallback; re-rendering after 100 ms lets it crop at the real size.
                // needsRefresh turns false after that run, which stops a loop.
                if (hotAdd.getWidth() == 0 && needsRefresh) {
                    if (refreshTask == null) {
                        // Created once and reused, so removeCallbacks can match it and at most one
                        // refresh stays pending.
                        refreshTask = new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                                needsRefresh = false;
                            }
                        };
                    }
                    hotAdd.removeCallbacks(refreshTask);
                    hotAdd.postDelayed(refreshTask, 100);
                }
            } else {
                hotAdd.setVisibility(View.GONE);
            }

        } else {
            hotAdd.setVisibility(View.GONE);
            giftContent.setBackgroundDrawable(null);
        }
        giftImage.setDefaultImageResId(R.drawable.ktv_gift_default_icon_160);
        giftImage.setErrorImageResId(R.drawable.ktv_gift_default_icon_160);
        giftImage.setImageUrl(StringUtil.formatGiftImageUrl(gift.getImg()), imageLoader);
        giftName.setText(gift.getName());
        if (gift.getIsFree() == 0) {//非实际仓库库存
            if (!TextUtils.isEmpty(gift.getTagImg()) && !selected) {// 显示标签
                giftTag.setImageUrl(StringUtil.toImageUrl(gift.getTagImg()), imageLoader);
                giftTag.setVisibility(View.VISIBLE);
            } else {
                giftTag.setVisibility(View.GONE);
            }
            // SparseIntArray.get returns 0 for ids it does not hold, so gifts without an entry
            // show no badge.
            if (gift.getPrice() == 0 && freeGiftCounts != null
                    && freeGiftCounts.size() != 0
                    && freeGiftCounts.get(gift.getId()) > 0) {
                free.setText(String.valueOf(freeGiftCounts.get(gift.getId())));
                free.setVisibility(View.VISIBLE);
            }
            if (gift.getPrice() == 0) {
                giftPrice.setText("免费");
                giftPriceIcon.setVisibility(View.GONE);
            } else {
                giftPrice.setText(gift.getPrice() + "");
                giftPriceIcon.setVisibility(View.VISIBLE);
            }
            giftTime.setVisibility(View.GONE);
            giftPriceCon.setVisibility(View.VISIBLE);
        } else {//实际仓库库存
            giftTag.setVisibility(View.GONE);
            // Coupon count badge; it stays hidden when the count is zero.
            if (gift.getCouponNum() != 0) {
                free.setText(String.valueOf(gift.getCouponNum()));//份数
                free.setVisibility(View.VISIBLE);
            }
            if (gift.getWarehouseDuration() == 0) {//永久有效
                giftTime.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT));
                giftTime.setText("永久有效");
                giftTime.setVisibility(View.VISIBLE);
                giftPriceCon.setVisibility(View.GONE);
            } else {
                // Days are rounded up. For example, 50 hours gives 2.08, which becomes 3 days in
                // the highlight colour, while 73 hours gives 4 days in the secondary colour. Under
                // 24 hours, the text shows hours in the highlight colour.
                float number = (float) gift.getLeftHours() / (float) 24;
                int hours = gift.getLeftHours();
                if (hours >= 24) {
                    int days = (int) Math.ceil(number);
                    if (days > 1 && days <= 3) {//过期倒记时文案
                        giftTime.setTextColor(Color.parseColor("#FFA200"));
                        giftTime.setText(mContext.getString(R.string.ktv_gift_stroage_over_day, days));
                    } else {
                        giftTime.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT));
                        giftTime.setText(mContext.getString(R.string.ktv_gift_stroage_over_day, days));
                    }
                } else {
                    giftTime.setTextColor(Color.parseColor("#FFA200"));
                    giftTime.setText(mContext.getString(R.string.ktv_gift_stroage_over_hour, hours));
                }
                giftTime.setVisibility(View.VISIBLE);
                giftPriceCon.setVisibility(View.GONE);
            }
        }
    }

    public void setFreeGiftNums(FreeGiftNumList giftNumList) {
        // A null or empty list returns early and leaves any earlier map in place.
        if (giftNumList == null || OpusListUtils.isEmpty(giftNumList.getList())) {
            return;
        }
        // Replaces the whole map; if a gift id repeats, put keeps the last entry.
        freeGiftCounts = new SparseIntArray();
        for (FreeGiftNum item : giftNumList.getList()) {
            freeGiftCounts.put(item.getGiftId(), item.getNum());
        }
        // Skips the refresh when there are no items to redraw.
        if (getCount() > 0) {
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Re-arms the single delayed refresh that renderData uses for the heat label.
        needsRefresh = true;
        notifyDataSetChanged();
    }

    private void applyHotBackground(TextView text, int pos) {
        // The tag holds the position whose background was built at measured size; the same
        // position with a background already set needs no rebuild.
        Object oldPosObj = text.getTag(R.id.ktv_hot_add);
        if (oldPosObj != null && pos == (int) oldPosObj && text.getBackground() != null) {
            return;
        }
        int[] location = new int[2];
        text.getLocationOnScreen(location);
        int width = text.getWidth();
        int height = text.getHeight();
        // When the label is unmeasured, too small, or at screen y 0, the fallback size is used and
        // the tag is not stored, so a later call rebuilds the background.
        if (width < DisplayUtil.dip2px(mContext, 40)
                || height < DisplayUtil.dip2px(mContext, 12)
                || location[1] == 0) {
            width = DisplayUtil.dip2px(mContext, 40);
            height = DisplayUtil.dip2px(mContext, 12);
        } else {
            text.setTag(R.id.ktv_hot_add, pos);

        }
        Bitmap resBitmap;
        if (background != null) {
            // Converts screen y to bitmap y by measuring the distance from the screen bottom up to
            // the label, then adding 50 dp. For example, with a 1920 px screen, label y 1700, a
            // 1000 px bitmap and 50 dp = 150 px, the result is 1000 - 220 + 150 = 930.
            if (location[1] != 0) {
                int screenHeight = DisplayUtil.getScreenHeight(mContext);
                location[1] = background.getHeight()
                        - (screenHeight - location[1])
                        + DisplayUtil.dip2px(mContext, 50);
            }
            resBitmap = BitmapUtil.cropBitmap(background,
                    location[0], location[1], width, height, null, false);
        } else {
            // Uses the skin background bitmap, or converts the skin drawable when no bitmap is
            // returned, then scales it to the label size.
            Bitmap bgBitmap = SkinResourceManager.getInstance().getBitmap(SkinDrawableType.BACKGROUND);
            if (bgBitmap == null) {
                bgBitmap = BitmapUtil.drawableToBitmap(
                        SkinResourceManager.getInstance().getDrawable(SkinDrawableType.BACKGROUND));
            }
            resBitmap = BitmapUtil.scaleBitmap(bgBitmap, width,
                    height);
        }
        text.setBackgroundDrawable(new BitmapDrawable(
                mContext.getResources(), resBitmap));
    }

    /**
     * Starts true, so the first selected render also schedules a refresh.
     */
    private boolean needsRefresh = true;
    private Runnable refreshTask;
}
