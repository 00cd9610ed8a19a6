/*
 * Bottom dialog for choosing and sending a gift: three tab pages, each a GiftPagerView inside a
 * swipe pager, show gift groups, with a count field and a balance figure below. Gift groups arrive
 * through setGifts, either directly or from a static cache shortly after construction. setGifts
 * pads the groups to three, fills the pages, restores the gift id saved in preferences and swaps
 * the loading view for the content. Picking a gift records its id, image, price and free flag and
 * switches the count chooser between free and paid modes; the send button passes these, with the
 * count and total price, to SendListener. The background is a crop of the skin background matched
 * to the window height.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.entity.SkinDrawableType;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvInputDialog;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeTabView;
import com.zaltatro.ktv.android.common.swipeTab.KtvSwipeViewPage;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.sendgift.adapter.SelectGiftPageAdapter;
import com.zaltatro.ktv.android.sendgift.recharge.GiftPresenter;
import com.zaltatro.ktv.android.sendgift.widget.KtvGiftSwipeTabView;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.util.click.ClickHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pager, tab and swipe callbacks itself so the tab strip, the pager and currentPage
 * stay in step.
 */
public class SendGiftDialog extends BaseBottomDialog implements View.OnClickListener, ViewPager.OnPageChangeListener, KtvSwipeTabView.OnTabSelectedListener, KtvSwipeViewPage.SlideChecker, KtvSwipeViewPage.SwipeListener {
    /**
     * 当前选择的礼物id
     */
    private int selectedGiftId = PrefUtil.getInt("keyKtvSelectGiftId", -1);
    /**
     * 当前礼物页码和选择位置索引
     */
    public static int giftPageIndex = 0, giftIndexInPage = 0;
    /**
     * 礼物数据保存的时间
     */
    public static long giftTime = 0;
    /**
     * Static cache of the last groups passed to setGifts; a new dialog shows them after a 100 ms
     * delay instead of waiting for a load.
     */
    public static List<AllGift> gifts;

    private Button sendButton;
    private KtvEmptyView emptyView;
    private com.zaltatro.common.volley.toolbox.f requestQueue;
    private Activity activity;
    /**
     * Bitmap built in applyBackground; it is also handed to each gift page in setGifts.
     */
    protected Bitmap blurredBackground;

    /**
     * Tab page last recorded by onPageOffsetChanged; hasPrevious and hasNext are computed from it.
     */
    private int currentPage = 0;
    /**
     * Root views of the entries in giftPages, in the same order; GiftPagerAdapter holds this same
     * list.
     */
    private List<View> pageViews = new ArrayList<View>();
    private List<GiftPagerView> giftPages;
    private PagerAdapter pagerAdapter;
    private KtvSwipeViewPage swipePage;
    private KtvGiftSwipeTabView tabView;
    private TextView countText;
    private View mainContent;
    private View myPropertyButton;
    private TextView myPropertyText;
    private GiftNumSelector countPopup;
    private KtvInputDialog countDialog;

    /**
     * Reset to 1 whenever a gift is chosen.
     */
    private int giftCount = 1;
    /**
     * Details of the chosen gift, read by the send button; selectedPrice is a unit price that is
     * multiplied by giftCount when sending.
     */
    private int selectedId = 1, selectedPrice = 0, selectedIsFree = 0;
    private String selectedImg = "";
    private long myProperty = 0;

    private Handler handler;
    private GiftPresenter giftCallback;
    private SendListener sendListener;

    private SkinResourceManager skinManager = SkinResourceManager.getInstance();

    public SendGiftDialog(Activity activity, com.zaltatro.common.volley.toolbox.f requestQueue,
                          GiftPresenter giftCallback, Handler handler) {
        super(activity);
        this.activity = activity;
        this.requestQueue = requestQueue;
        this.giftCallback = giftCallback;
        this.handler = handler;

        // initViews must run before bindListeners, because listeners are set on the views and on
        // the countPopup that initViews creates.
        initViews();
        bindListeners();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_select_gift, null);
    }

    /**
     * 按窗口高度截取皮肤背景图作为对话框背景
     */
    protected void applyBackground() {
        decorView = (ViewGroup) this.getWindow().getDecorView();
        if (decorView != null) {
            ViewTreeObserver vto = decorView.getViewTreeObserver();
            // The listener runs before each draw until it removes itself; it returns true so the
            // draw still goes ahead.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    int h = decorView.getMeasuredHeight();
                    // An unchanged height with a live bitmap means nothing needs rebuilding, so
                    // the listener only removes itself.
                    if (h == lastDecorHeight && blurredBackground != null && !blurredBackground.isRecycled()) {
                        decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                    } else {
                        Logger.debug("dialog8", "height = " + h);
                        // p is the window's share of the screen height; a 960 px window on a 1920
                        // px screen gives p = 0.5. The skin image is scaled to the full screen
                        // size and then cropped by cropBitmap using p.
                        float p = (float) h / ConnectionUtils.getScreenSize(getContext())[1];
                        Logger.debug("dialog8", "p = " + p);
                        try {
                            Bitmap bmp = SkinResourceManager.getInstance()
                                    .getBitmap(SkinDrawableType.BACKGROUND);
                            // Falls back to converting the skin drawable when no bitmap is
                            // available.
                            if (bmp == null) {
                                bmp = BitmapUtil.drawableToBitmap(SkinResourceManager.getInstance()
                                        .getDrawable(SkinDrawableType.BACKGROUND));
                            }
                            Bitmap scaled = BitmapUtil.scaleBitmap(bmp, DisplayUtil.getScreenWidth(mContext), DisplayUtil
                                    .getScreenHeight(mContext));
                            blurredBackground = BitmapUtil.cropBitmap(scaled, p, 1.0f, 1.0f);
                            Logger.debug("dialog8", "bmp = " + bmp);
                            // lastDecorHeight is recorded only when a bitmap was produced, so a
                            // failed attempt runs again on the next call to applyBackground.
                            if (blurredBackground != null) {
                                decorView.setBackgroundDrawable(new BitmapDrawable(mContext
                                        .getResources(), blurredBackground));
                                lastDecorHeight = h;
                                Logger.debug("dialog8", "setBackground");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } finally {
                            // Removed whether or not the bitmap worked, so each call to
                            // applyBackground makes one attempt.
                            decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Pins the decor view to the height just measured.
                        ViewGroup.LayoutParams lp = decorView.getLayoutParams();
                        lp.height = h;
                        decorView.setLayoutParams(lp);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onShow() {
        // The background is refreshed if needed before showing, and the balance is requested again
        // each time the dialog appears.
        applyBackground();
        super.onShow();
        if (giftCallback != null) {
            giftCallback.loadBalance();
        }
    }

    public void updateFreeGiftNum(FreeGiftNumList freeGiftNumList) {
        // Ignored while the dialog is hidden or before the pages exist; each page receives the
        // whole list.
        if (isShowing() && OpusListUtils.isNotEmpty(giftPages)) {
            for (GiftPagerView pagerView : giftPages) {
                pagerView.setFreeGiftNums(freeGiftNumList);
            }
        }
    }

    private void initViews() {
        emptyView = (KtvEmptyView) this.findViewById(R.id.ktv_empty_view);
        mainContent = this.findViewById(R.id.ktv_gift_main_content);
        swipePage = (KtvSwipeViewPage) this.findViewById(R.id.ktv_gift_swipe_page);
        myPropertyButton = this.findViewById(R.id.ktv_my_property_btn);
        myPropertyText = (TextView) this.findViewById(R.id.ktv_gift_my_property);
        tabView = (KtvGiftSwipeTabView) this.findViewById(R.id.ktv_gift_swipe_tab);
        tabView.setOnTabSelectedListener(this);

        countText = (TextView) this.findViewById(R.id.ktv_spinner_num);
        initSpinner();
        sendButton = (Button) this.findViewById(R.id.ktv_send_gift_btn);

        giftPages = new ArrayList<GiftPagerView>();
        pagerAdapter = new GiftPagerAdapter(pageViews);
        countPopup = new GiftNumSelector(activity, R.layout.ktv_listview_popupwindow_layout);
        // Exactly three pages are built, matching the three groups setGifts pads to; each page
        // gets its index and reports taps through itemListener.
        for (int i = 0; i < 3; i++) {
            GiftPagerView view = new GiftPagerView(activity, i, requestQueue, itemListener);
            giftPages.add(view);
            pageViews.add(view.getRootView());
        }

        // With the limit set to the page count, every page stays attached while swiping between
        // tabs.
        swipePage.setOffscreenPageLimit(pageViews.size());
        swipePage.setAdapter(pagerAdapter);

        // The loading view stays until setGifts or showError replaces it.
        emptyView.showLoading();

        // Groups cached by an earlier dialog are applied after 100 ms, and only if this dialog is
        // showing by then.
        if (hasGifts()) {
            // A handler is created when none was passed in, so the delayed post has a target.
            if (handler == null)
                handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        setGifts(gifts);
                    }
                }
            }, 100);
        }

        // The balance is requested at construction as well as in onShow.
        if (giftCallback != null) {
            giftCallback.loadBalance();
        }

        applyBackground();
    }

    private void initSpinner() {
        // Gives the count field a transparent box with 4 dp corners and a 0.5 dp border in the
        // skin's border colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x00000000);
        float radius = DisplayUtil.dip2px(mContext, 4.0f);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(DisplayUtil.dip2px(mContext, 0.5f),
                skinManager.getColor(SkinColorType.BORDER));
        countText.setBackgroundDrawable(gradientDrawable);
    }

    private void bindListeners() {
        swipePage.setOnPageChangeListener(this);
        swipePage.setSwipeListener(this);
        swipePage.setSlideChecker(this);
        myPropertyButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        countText.setOnClickListener(this);

        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry proceeds only when the network is available; it shows the loading view
                // again and asks the presenter for the gift list.
                if (!ActivityUtils.isNetworkAvailable(mContext)) {
                    ToastUtil.show(mContext, R.string.ktv_no_network);
                    return;
                }
                emptyView.showLoading();
                if (giftCallback != null) {
                    giftCallback.loadGiftList();
                }
            }
        });

        // When the count popup closes, the arrow beside the count goes back to the up arrow tinted
        // with the skin icon colour; onClick sets the down arrow when the popup opens.
        countPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countText != null) {
                    Drawable drawable = activity.getResources()
                            .getDrawable(
                                    R.drawable.ktv_gift_select_count_up_arrow);
                    if (drawable != null) {
                        drawable.setColorFilter(skinManager.getColorFilter(skinManager
                                .getColor(SkinColorType.ICON)));
                        countText.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, drawable, null);
                    }
                }
            }
        });
    }

    /**
     * selectGift passes 0 for free gifts and 1 for paid ones; the popup switches its number list
     * and its listener to match, and the count resets to 1.
     */
    private void setCountMode(int diff) {
        countPopup.switchAdapter(diff);
        if (diff == 0)
            countPopup.setOnNumSelectListener(countSelectListener);
        else
            countPopup.setOnNumSelectListener(countChangeListener);

        giftCount = 1;
        updateCountText();
    }


    /**
     * 礼物条目被选择监听
     */
    private GiftPagerView.OnGiftSelectListener itemListener = new GiftPagerView.OnGiftSelectListener() {

        @Override
        public void onGiftSelected(Gift gift, int position, int page) {
            selectGift(gift, position, page);
        }
    };

    /**
     * 数量点击选择
     */
    private GiftNumSelector.OnNumSelectListener countSelectListener = new GiftNumSelector.OnNumSelectListener() {

        @Override
        public void onNumSelected(int position) {
            // A position outside shortCounts leaves the count unchanged, but the text is still
            // refreshed.
            if (position >= 0 && position < countPopup.shortCounts.length) {
                giftCount = Integer.parseInt(countPopup.shortCounts[position]);
            }

            updateCountText();
        }
    };

    /**
     * 付费礼物数量选择监听
     */
    private GiftNumSelector.OnNumSelectListener countChangeListener = new GiftNumSelector.OnNumSelectListener() {
        @Override
        public void onNumSelected(int position) {
            // 自定义数量
            if (position == 0) {
                StatHelper.onEvent(mContext, "ktv_click_avplaypage_diy_population");
                // The input dialog is built once and reused on later custom entries.
                if (countDialog == null) {
                    countDialog = new KtvInputDialog(mContext, new KtvInputDialog.OnInputListener() {
                        @Override
                        public void onInput(View v, String messageInputed) {
                            try {
                                // Empty or non-numeric input is logged and the previous count is
                                // kept.
                                giftCount = Integer.parseInt(messageInputed);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            updateCountText();
                        }

                    });
                    // 2 is InputType.TYPE_CLASS_NUMBER; with at most 5 digits the parsed count
                    // stays well within int range.
                    countDialog.setInputType(2);
                    countDialog.setMaxLength(5);
                    countDialog.setHint("请输入礼物个数");
                    countDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showFromBottom();
                        }
                    });
                }

                // Keeps a second tap from opening the input dialog again while it is already open.
                if (!countDialog.isShowing()) {
                    dismiss();
                    countDialog.showFromBottom();
                }
            } else if (position > 0 && position < countPopup.giftNumbers.length) {
                // Preset counts come from giftNumbers at the same position; positions 1 to 7 log
                // labels that run in reverse, from 7 down to 1.
                giftCount = Integer.parseInt(countPopup.giftNumbers[position]);

                switch (position) {
                    case 1:
                        StatHelper.onEvent(mContext,
                                "ktv_click_avplaypage_population_choose", "7");
                        break;
                    case 2:
                        StatHelper.onEvent(mContext,
                                "ktv_click_avplaypage_population_choose", "6");
                        break;
                    case 3:
                        StatHelper.onEvent(mContext,
                                "ktv_click_avplaypage_population_choose", "5");
                        break;
                    case 4:
                        StatHelper.onEvent(mContext,
                                "ktv_click_avplaypage_population_choose", "4");
                        break;
                    case 5:
                        StatHelper.onEvent(mContext,
                                "ktv_click_avplaypage_population_choose", "3");
                        break;
                    case 6:
                        StatHelper.onEvent(mContext,
                                "ktv_click_avplaypage_population_choose", "2");
                        break;
                    case 7:
                        StatHelper.onEvent(mContext,
                                "ktv_click_avplaypage_population_choose", "1");
                        break;
                }
            }

            // Also reached after the custom entry, so the field shows the old count until onInput
            // updates it.
            updateCountText();
        }
    };

    private void updateCountText() {
        if (countText != null) {
            countText.setText(giftCount + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that ClickHelper judges too fast, using an 800 ms window, are ignored.
        if (ClickHelper.isFastClick(800)) {
            return;
        }

        int vid = v.getId();
        if (vid == R.id.ktv_my_property_btn) {
            StatHelper.onEvent(mContext, "ktv_click_avplaypage_charge");
            // The property button only logs an event and sends message 151 to the handler supplied
            // by the caller.
            handler.sendEmptyMessage(151);
        } else if (vid == R.id.ktv_send_gift_btn) {
            if (sendListener != null) {
                // The total is unit price times count in int arithmetic, e.g. 10 × 66 = 660; the
                // balance is not checked here.
                sendListener.onSend(selectedId, giftCount, selectedImg,
                        selectedIsFree, selectedPrice * giftCount);
            }
        } else if (vid == R.id.ktv_spinner_num) {
            if (countText != null && countPopup != null) {
                StatHelper.onEvent(mContext, "ktv_click_avplaypage_population");
                // Opening the popup switches to the down arrow; the popup's dismiss listener
                // restores the up arrow.
                countPopup.show2();
                Drawable drawable = activity.getResources().getDrawable(
                        R.drawable.ktv_gift_select_count_down_arrow);
                if (drawable != null) {
                    drawable.setColorFilter(skinManager.getColorFilter(skinManager
                            .getColor(SkinColorType.ICON)));
                    countText.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, drawable, null);
                }
            }
        }
    }

    private void selectGift(Gift gift, int position, int page) {
        if (gift != null) {
            selectedImg = gift.getImg();
            selectedId = gift.getId();
            selectedPrice = gift.getPrice();
            selectedIsFree = gift.getIsFree();

            // Free gifts (price 0) use mode 0 counts and all others mode 1; either way the count
            // returns to 1.
            if (gift.getPrice() == 0) {
                setCountMode(0);
            } else {
                setCountMode(1);
            }

            // Every page is given the in-page position, not only the page the gift came from.
            for (GiftPagerView view : giftPages) {
                view.setPageIndex(position);
            }
        }
    }

    public void setMyProperty(long property) {
        this.myProperty = property;

        if (myPropertyText != null) {
            myPropertyText.setText(property + "");
        }
    }

    public boolean hasGifts() {
        return OpusListUtils.isNotEmpty(gifts);
    }

    public void setGifts(List<AllGift> giftList) {
        // A null list is ignored, leaving the loading or error view in place.
        if (giftList != null) {
            // Lists shorter than three are padded with empty AllGift groups (an empty list gains
            // three), so the three pages and tab titles below always find an entry; the caller's
            // list is changed in place.
            if (giftList.size() < 3) {
                int missing = 3 - giftList.size();
                for (int i = 0; i < missing; i++) {
                    giftList.add(new AllGift());
                }
            }

            // Kept in the static cache for later dialogs, and the first group's time becomes
            // giftTime.
            gifts = giftList;
            giftTime = giftList.get(0).getTime();

            if (OpusListUtils.isNotEmpty(giftPages)) {
                for (int i = 0; i < 3; i++) {
                    if (i < giftPages.size()) {
                        // Pages receive the current background bitmap, which is still null if
                        // applyBackground has not produced one yet.
                        giftPages.get(i).setBackgroundBitmap(blurredBackground);
                        giftPages.get(i).setAllGifts(giftList.get(i));
                    }
                }
            }

            // Runs after the pages hold their groups, because it moves the first page to the
            // chosen gift.
            selectDefaultGift();

            // Tab titles come from the first three groups only.
            ArrayList<String> tabTitles = new ArrayList<String>();
            tabTitles.add(giftList.get(0).getTitle());
            tabTitles.add(giftList.get(1).getTitle());
            tabTitles.add(giftList.get(2).getTitle());
            tabView.setTabArray(tabTitles);
            tabView.setCurrentItem(0);
            // Both the tab strip and the pager go back to the first tab.
            swipePage.setCurrentItem(0);

            emptyView.hideAllView();
            mainContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选中之前保存的礼物，找不到时选中第一个付费礼物
     */
    private void selectDefaultGift() {
        selectedGiftId = PrefUtil.getInt("keyKtvSelectGiftId", -1);

        // Only the first group is searched; if it has no gifts, nothing is selected.
        if (gifts.get(0) == null || OpusListUtils.isEmpty(gifts.get(0).getGiftList())) {
            return;
        }

        boolean hasFindGift = false;
        int firstPaidGiftIndex = -1, size = gifts.get(0).getGiftList().size();
        // One pass finds both the saved gift and the first paid gift, and stops as soon as the
        // saved id matches.
        for (int i = 0; i < size; i++) {
            Gift gift = gifts.get(0).getGiftList().get(i);
            if (firstPaidGiftIndex == -1 && gift.getPrice() > 0) {
                firstPaidGiftIndex = i;
            }
            if (gift.getId() == selectedGiftId) {
                hasFindGift = true;
                // A gift at list index i sits on inner page i / PAGE_SIZE at position i %
                // PAGE_SIZE; with a PAGE_SIZE of 8, index 11 is page 1, position 3.
                int page = i / SelectGiftPageAdapter.PAGE_SIZE;
                giftPageIndex = page;
                giftIndexInPage = 0;
                giftPages.get(0).setCurrentPage(page);
                selectGift(gift, i % SelectGiftPageAdapter.PAGE_SIZE, 0);
                break;
            }
        }

        if (!hasFindGift) {
            // With no match, the first paid gift is used, or index 0 when every gift is free, and
            // its id is saved so the next dialog finds it.
            int index = firstPaidGiftIndex != -1 ? firstPaidGiftIndex : 0;
            giftPageIndex = index / SelectGiftPageAdapter.PAGE_SIZE;
            giftIndexInPage = 0;
            giftPages.get(0).setCurrentPage(giftPageIndex);
            Gift gift = gifts.get(0).getGiftList().get(index);
            PrefUtil.putInt("keyKtvSelectGiftId", gift.getId());
            selectGift(gift, index % SelectGiftPageAdapter.PAGE_SIZE, 0);
        }
    }

    public void showError() {
        // The content is hidden behind the error view, whose click listener retries the load.
        emptyView.showError();
        mainContent.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        try {
            // Dismisses only while showing, and any exception from the dismissal is caught and
            // logged.
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        tabView.a(position, offset, offsetPixels);
    }

    @Override
    public void onPageSelected(int i) {

    }

    private final Runnable enableSlidingTask = new Runnable() {

        @Override
        public void run() {
            swipePage.setSlidingEnabled(true);
        }
    };

    /**
     * Records the tab page for hasPrevious and hasNext and moves the tab strip to it; removing the
     * pending task before posting makes rapid page changes restart the 100 ms wait, so sliding is
     * not enabled early.
     */
    public void onPageOffsetChanged(int pageIndex, boolean smooth) {
        this.currentPage = pageIndex;
        tabView.setCurrentItem(pageIndex);
        // 切换页面时暂时禁止滑动，100ms 后恢复
        handler.removeCallbacks(enableSlidingTask);
        swipePage.setSlidingEnabled(false);
        handler.postDelayed(enableSlidingTask, 100);
    }

    @Override
    public void onTabSelected(int index) {
        // Jumps to the tab's page without animation and sets that page back to its first inner
        // page; an event is logged for tabs 0 to 2 only.
        swipePage.setCurrentItem(index, false);
        if (OpusListUtils.isNotEmpty(giftPages) && index < giftPages.size()) {
            giftPages.get(index).setCurrentPage(0);
        }
        if(index==0){
            StatHelper.onEvent(mContext, "ktv_click_avplaypage_popular_tab");
        }else if(index==1){
            StatHelper.onEvent(mContext, "ktv_click_avplaypage_fashion_tab");
        }else if(index==2){
            StatHelper.onEvent(mContext, "ktv_click_avplaypage_warehouse_tab");
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    /**
     * With three pages, hasPrevious is false only on page 0 and hasNext only on page 2.
     */
    public boolean hasPrevious() {
        return currentPage > 0;
    }

    public boolean hasNext() {
        return currentPage != pageViews.size() - 1;
    }

    public interface SendListener {
        /**
         * price is the total for the whole count, not the unit price.
         */
        public void onSend(int id, int count, String img, int isFree, int price);
    }

    /**
     * Serves the fixed views in pageViews: instantiateItem adds the view itself and returns it as
     * the page key, so isViewFromObject is a plain identity check, and destroyItem removes that
     * same view again.
     */
    private class GiftPagerAdapter extends PagerAdapter {
        private List<View> views;

        public GiftPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.views.get(position));
            return this.views.get(position);
        }
    }
}
