/*
 * Drives the gift-sending UI: it shows the gift panel, sends the selected gift through
 * GiftPresenter and handles the results. The presenter's results arrive as Messages on
 * MessageHandler, which routes them by their what code. A low-balance failure leads to a coin
 * dialog and then a payment-type dialog. onDismiss chains them: closing the payment-type dialog
 * reopens the coin dialog, and closing the coin dialog reopens the panel. Code paths that close
 * these dialogs themselves clear the dismiss listener first, so the chain does not fire.
 */
package com.zaltatro.ktv.android.playopus.c;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.module.pref.PrefUtil;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.event.gift.GiftSentEvent;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;
import com.zaltatro.ktv.android.sendgift.help.SendGiftDialog;
import com.zaltatro.ktv.android.sendgift.recharge.GiftPresenter;
import com.zaltatro.ktv.android.sendgift.widget.GiftRechargeDialog;
import com.zaltatro.ktv.android.sendgift.widget.GiftRechargeDialog2;
import com.zaltatro.ktv.util.StatHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class GiftSendController implements DialogInterface.OnDismissListener {
    
    private Activity activity;
    private MessageHandler handler;
    private f requestQueue;
    
    private GiftPresenter giftController;
    private SendGiftDialog giftPanel;
    private GiftRechargeDialog giftDialog;
    private GiftRechargeDialog2 rechargeDialog;
    
    /**
     * The last payment type chosen; showRechargeDialog and onDismiss update it.
     */
    private int rechargeMode = GiftRechargeDialog.PAY_WECHAT;
    /**
     * Zero until a what 8 message arrives; showCoinDialog treats zero as not yet loaded and
     * requests the balance.
     */
    private long balance = 0;
    
    private long opusId;
    private int sourceType;
    /**
     * The count handed to the recharge dialogs; showCoinDialog derives it from a coin amount.
     */
    private int rechargeCount = 10;
    private int fromType = 0;
    
    private String extraInfo;
    
    /**
     * onSend saves the selection here so onGiftSent can put it into GiftSentEvent once the result
     * arrives.
     */
    private int selectedGiftId;

    private int selectedGiftCount;
    
    private int coinAmount;
    
    private List<AllGift> gifts;
    
    private String tipText;
    
    protected Dialog loadingDialog;
    
    public GiftSendController(Activity act, f queue, long opusId, int sourceType, int fromType) {
        this.activity = act;
        this.requestQueue = queue;
        this.opusId = opusId;
        this.sourceType = sourceType;
        this.fromType = fromType;
        // The handler is made before the presenter and the panel because both are given it.
        handler = new MessageHandler(this);
        giftController = new GiftPresenter(handler, activity);
        
        giftController.requestLocation();
        giftPanel = new SendGiftDialog(activity, requestQueue, giftController, handler);
    }
    
    public int getRechargeMode() {
        return rechargeMode;
    }
    
    public int getRechargeCount() {
        return rechargeCount;
    }
    
    public int getSourceType() {
        return sourceType;
    }
    
    public long getOpusId() {
        return opusId;
    }
    
    public int getFromType() {
        return fromType;
    }
    
    /**
     * Does nothing once the activity is finishing. Dismiss listeners are cleared first, so closing
     * a dialog here does not make onDismiss reopen the panel.
     */
    public void showGiftPanel() {
        if (!activity.isFinishing()) {
            if (rechargeDialog != null && rechargeDialog.isShowing()) {
                rechargeDialog.setOnDismissListener(null);
                rechargeDialog.dismiss();
            }
            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.setOnDismissListener(null);
                giftDialog.dismiss();
            }
            
            // If the panel fails to show, a new SendGiftDialog is made and shown once more,
            // without checking that second result. The gift list is loaded only when the panel has
            // none.
            if (showGiftBoard()) {
                if (!giftPanel.hasGifts())
                    giftController.loadGiftList();
            } else {
                Logger.debug("sendGift", "show selectGiftDialog failed, try again");
                giftPanel = new SendGiftDialog(activity, requestQueue, giftController, handler);
                showGiftBoard();
                if (!giftPanel.hasGifts())
                    giftController.loadGiftList();
            }
        }
    }
    
    /**
     * Returns false only when there is no panel; otherwise it returns what showFromBottom reports.
     * Free-gift counts are requested and the send listener is replaced on every showing.
     */
    private boolean showGiftBoard() {
        if (giftPanel == null)
            return false;
        giftController.loadFreeGiftNum();
        
        giftPanel.setSendListener(new SendGiftDialog.SendListener() {
            
            @Override
            public void onSend(int giftId, int count, String name, int giftType, int coin) {
                ApmManager.getInstance().start(ApmDataEnum.SEND_GIFT, -2L);
                
                selectedGiftId = giftId;
                selectedGiftCount = count;
                extraInfo = StringUtil.normalize(name);
                coinAmount = coin;
                StatHelper.onEvent(activity, "ktv_click_gift_board_sendgift");
                // The loading dialog stays up until a what 6 or what 7 message hides it.
                showLoading("正在送礼");
                PrefUtil.putInt("keyKtvSelectGiftId", giftId);
                giftController.sendGift(opusId, sourceType, KtvAccount.getUserId(), giftId, count, fromType, giftType);
            }
        });
        return giftPanel.showFromBottom();
    }
    
    private void showRechargeTip() {
        StatHelper.onEvent(activity, "ktv_click_avplaypage_fastrecharge");
        tipText = "唱币余额不足，请先充值";
        showCoinDialog(tipText, coinAmount);
    }
    
    /**
     * giftDialog is created once, with the coinAmount of the first call; later calls only update
     * its amount, title and balance. rechargeCount rounds up to hundreds after adding 100: 250
     * coins give ceil(350 / 100) = 4, and 900 give 10.
     */
    private void showCoinDialog(String tip, int coinAmount) {
        if (giftDialog == null)
            giftDialog = new GiftRechargeDialog(activity, coinAmount, handler);
        if (balance == 0) {
            giftController.loadBalance();
        }
        rechargeCount = (int) Math.ceil((coinAmount + 100) / 100.0f);
        
        giftDialog.setOnDismissListener(this);
        giftDialog.setRechargeAmount(rechargeCount);
        giftDialog.setTitle(tip);
        giftDialog.setKbNum(balance);
        // The panel is closed so that only the coin dialog shows.
        if (this.giftPanel != null && this.giftPanel.isShowing())
            this.giftPanel.dismiss();
        if (!giftDialog.isShowing())
            giftDialog.show();
    }
    
    /**
     * Ignored while the dialog is showing. The same coinVp becomes the recharge count and is also
     * passed to setGiftId. The dismiss listener is set again on every call because other paths
     * clear it.
     */
    public void showRechargeDialog(int coinVp, int mode) {
        if (rechargeDialog == null || !rechargeDialog.isShowing()) {
            rechargeCount = coinVp;
            rechargeMode = mode;
            
            if (rechargeDialog == null)
                rechargeDialog = new GiftRechargeDialog2(activity, coinVp, mode, handler);
            rechargeDialog.setTitle("选择充值方式");
            rechargeDialog.setGiftId(coinVp);
            rechargeDialog.setPayType(mode);
            rechargeDialog.setOnDismissListener(this);
            rechargeDialog.show();
        }
    }
    
    /**
     * Holds the controller weakly, so queued messages do not keep it alive; a message that arrives
     * after the controller is collected does nothing.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<GiftSendController> ownerRef;
        public MessageHandler(GiftSendController owner) {
            ownerRef = new WeakReference<GiftSendController>(owner);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            GiftSendController controller = ownerRef.get();
            if (controller != null) {
                // what 1 carries the gift list in obj; 2 and 4 carry toast text, and 4 also puts
                // the panel in its error state; 5 carries the free-gift counts.
                if (what == 1) {
                    controller.gifts = (List<AllGift>) msg.obj;
                    if (controller.giftPanel != null) {
                        controller.giftPanel.setGifts(controller.gifts);
                    }
                    controller.giftController.loadFreeGiftNum();
                } else if (what == 2 && msg.obj != null) {
                    ToastUtil.show(controller.activity, String.valueOf(msg.obj));
                } else if (what == 4) {
                    ToastUtil.show(controller.activity, String.valueOf(msg.obj));
                    if (controller.giftPanel != null) {
                        controller.giftPanel.showError();
                    }
                } else if (what == 5) {
                    if (controller.giftPanel != null && msg.obj != null) {
                        controller.giftPanel.updateFreeGiftNum((FreeGiftNumList) msg.obj);
                    }
                } else if (what == 6) {
                    // arg1 reaches onGiftSent as the balance; every dialog is closed afterwards.
                    controller.onGiftSent(msg.arg1);
                    controller.dismissAllDialogs();
                } else if (what == 7) {
                    controller.hideLoading();
                    // 2801: balance is not enough, ask to recharge
                    if (msg.arg1 == 2801) {
                        controller.showRechargeTip();
                    } else {
                        ToastUtil.show(controller.activity, String.valueOf(msg.obj));
                    }
                } else if (what == 8) {
                    // obj is cast and unboxed as a Long. The new balance is pushed to whichever of
                    // the panel and the coin dialog is showing.
                    controller.balance = (Long) msg.obj;
                    if (controller.giftPanel != null && controller.giftPanel.isShowing()) {
                        controller.giftPanel.setMyProperty(controller.balance);
                    }
                    if (controller.giftDialog != null && controller.giftDialog.isShowing()) {
                        controller.giftDialog.setKbNum(controller.balance);
                    }
                } else if (what == 153) {
                    // 153 opens the payment-type dialog with arg1 as the count and arg2 as the
                    // mode; 151 opens the coin dialog for 900 coins, which makes rechargeCount 10.
                    controller.showRechargeDialog(msg.arg1, msg.arg2);
                } else if (what == 152) {
                    controller.dismissAllDialogs();
                } else if (what == 151) {
                    controller.tipText = "唱币充值";
                    controller.showCoinDialog(controller.tipText, 900);
                } else if (what == 150) {
                    controller.showGiftPanel();
                } else if (what == 149) {
                    controller.openPropertyPage(msg.arg1);
                } else if (what == 148) {
                    controller.giftController.loadBalance();
                }
            }
        }
    }
    
    /**
     * The balance argument goes only into the event; the balance field stays unchanged.
     */
    private void onGiftSent(int balance) {
        hideLoading();
        StatHelper.onEvent(activity, "ktv_click_gift_board_sendgift_ok");
        EventBus.getDefault().post(new GiftSentEvent(opusId, balance, selectedGiftId, extraInfo, selectedGiftCount));
    }
    
    /** 打开我的财产页面 */
    private void openPropertyPage(int selectMoney) {
        // Closes all dialogs before routing, with their dismiss listeners cleared so none of them
        // reopens.
        dismissAllDialogs();
        Bundle bundle = new Bundle();
        bundle.putInt("SELECT_MONEY", selectMoney);
        bundle.putBoolean("from_opusplay", true);
        bundle.putString("extra_portal", "1");
        bundle.putInt(MyPropertyFragment.EXTRA_ENTRY_TYPE, 1);
        FragmentRouter.startFragment(MyPropertyFragment.class, bundle);
    }
    
    /**
     * Closes any loading dialog that is showing, so only one is up at a time; the title is empty.
     */
    public void showLoading(String text) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = ProgressDialog.show(activity, "", text);
    }
    
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Any exception from dismiss is printed instead of thrown.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The panel is dismissed without touching its listener; this class never sets one on it.
     */
    public void dismissAllDialogs() {
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.setOnDismissListener(null);
            rechargeDialog.dismiss();
        }
        
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.setOnDismissListener(null);
            giftDialog.dismiss();
        }
        
        if (giftPanel != null && giftPanel.isShowing()) {
            giftPanel.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The payment-type dialog closed with this listener still set. Its pay type is saved, and
        // the coin dialog reopens with rechargeCount * 100 - 100 coins, which showCoinDialog turns
        // back into the same count: 5 gives 400, and ceil(500 / 100) = 5. showCoinDialog must run
        // before setPayType because it creates giftDialog when it is missing.
        if (dialog instanceof GiftRechargeDialog2) {
            GiftRechargeDialog2 selectDialog = ((GiftRechargeDialog2) dialog);
            rechargeMode = selectDialog.getPayType();
            showCoinDialog(tipText, (rechargeCount * 100 - 100));
            giftDialog.setPayType(selectDialog.getPayType());
        } else if (dialog instanceof GiftRechargeDialog) {
            // When the coin dialog closes with this listener set, the gift panel is shown again.
            showGiftPanel();
        }
    }
}
