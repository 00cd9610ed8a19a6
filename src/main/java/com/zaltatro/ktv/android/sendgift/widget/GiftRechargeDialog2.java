/*
 * Shows a recharge dialog where the user picks a payment method for a gift: WeChat, Alipay or an
 * "other" option. The chosen method is kept in payType and shown by giving the selected item a
 * tinted check mark and highlight text color, while the other item gets normal text and no icon.
 * initViews looks up the item views inside the dialog's content view and attaches the listeners;
 * after that, updatePayType restyles them whenever the selection changes. Picking WeChat or Alipay
 * records a stat event, updates the selection and dismisses the dialog. Picking "other" sends
 * message 149 with the gift id to the caller's handler and leaves the dialog open.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.android.message.widget.SkinSecondaryIconText;

public class GiftRechargeDialog2 extends BaseDialog implements OnClickListener {

    /**
     * Defaults to WeChat, so the styling pass inside initViews shows WeChat as selected before the
     * constructor applies the caller's value.
     */
    private int payType = GiftRechargeDialog.PAY_WECHAT;
    private SkinTextWithDrawable wechatItem, alipayItem;
    private SkinSecondaryIconText otherItem;

    private Handler handler;
    private int giftId;
    private android.view.View contentView;
    private TextView titleView;

    public GiftRechargeDialog2(Context context, int giftId, int payType,
            Handler handler) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.handler = handler;
        // initViews reads children of getContentView(), so it runs after super(context). It also
        // has to run before updatePayType, which styles those children.
        initViews();
        this.giftId = giftId;
        // Any value other than PAY_WECHAT or PAY_ALIPAY is stored but leaves the styling from the
        // default WeChat pass in place.
        updatePayType(payType);
    }

    @Override
    protected View[] createContentViews() {

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.ktv_gift_fast_recharge_pay_layout, null);
        return new View[] { view };
    }

    @Override
    protected android.view.View createTitleView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.ktv_gift_fast_recharge_title, null);
        // The back arrow routes through onClick, which dismisses the dialog.
        view.findViewById(R.id.ktv_dialog_title_back)
                .setOnClickListener(this);
        titleView = (TextView) view
                .findViewById(R.id.ktv_common_dialog_title_text);
        return view;
    }

    private void initViews() {
        contentView = getContentView();
        wechatItem = (SkinTextWithDrawable) contentView
                .findViewById(R.id.ktv_recharge_wechar);
        alipayItem = (SkinTextWithDrawable) contentView
                .findViewById(R.id.ktv_gift_recharge_alipay);
        otherItem = (SkinSecondaryIconText) contentView
                .findViewById(R.id.ktv_recharge_other);

        updatePayType(payType);

        wechatItem.setOnClickListener(this);
        alipayItem.setOnClickListener(this);
        otherItem.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickHelper.isFastClick(500) reports as too fast are dropped, so a double
        // tap cannot log the event twice or dismiss twice.
        if (com.zaltatro.ktv.util.click.ClickHelper.isFastClick(500)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.ktv_recharge_wechar) {
            // The stat value distinguishes the three options: "1" for WeChat, "2" for Alipay and
            // "3" for other.
            StatHelper.onEvent(mContext, "ktv_click_gift_board_charge_paymentway",
                    "1");
            updatePayType(GiftRechargeDialog.PAY_WECHAT);
            dismiss();
        } else if (viewId == R.id.ktv_gift_recharge_alipay) {
            StatHelper.onEvent(mContext, "ktv_click_gift_board_charge_paymentway",
                    "2");
            updatePayType(GiftRechargeDialog.PAY_ALIPAY);
            dismiss();
        } else if (viewId == R.id.ktv_recharge_other) {
            StatHelper.onEvent(mContext, "ktv_click_gift_board_charge_paymentway",
                    "3");

            // Sends message what 149 with arg1 set to the current giftId and arg2 set to 0. Unlike
            // the other two options, this branch does not dismiss the dialog.
            Message.obtain(handler, 149,
                    giftId,0).sendToTarget();
        } else if (viewId == R.id.ktv_dialog_title_back) {
            dismiss();
        }
    }

    /**
     * Only the two known pay types restyle the items, and each restyles both so exactly one shows
     * as checked. otherItem is never styled here.
     */
    private void updatePayType(int newPayType) {
        this.payType = newPayType;
        if (newPayType == GiftRechargeDialog.PAY_WECHAT) {
            applyPayItemStyle(wechatItem, true);
            applyPayItemStyle(alipayItem, false);
        } else if (newPayType == GiftRechargeDialog.PAY_ALIPAY) {
            applyPayItemStyle(wechatItem, false);
            applyPayItemStyle(alipayItem, true);
        }
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setPayType(int payType) {
        updatePayType(payType);
    }

    /**
     * A selected item gets the checked drawable on its right, tinted with the skin's HIGHLIGHT
     * color filter, plus highlight text. An unselected item loses the drawable and returns to
     * TEXT_NORMAL text.
     */
    private void applyPayItemStyle(SkinTextWithDrawable item, boolean selected) {
        if (selected) {
            Drawable right = mContext.getResources().getDrawable(
                    R.drawable.ktv_dialog_item_checked);
            // setCompoundDrawables draws with the bounds already set on the drawable, so without
            // this step the check mark would have zero size.
            right.setBounds(0, 0, right.getMinimumWidth(),
                    right.getMinimumHeight());
            SkinResourceManager skinManager = SkinResourceManager
                    .getInstance();
            right.setColorFilter(skinManager.getColorFilter(skinManager
                    .getColor(SkinColorType.HIGHLIGHT)));
            item.setCompoundDrawables(null, null, right, null);
            item.setTextColor(SkinResourceManager
                    .getInstance().getColor(SkinColorType.HIGHLIGHT));
        } else {
            item.setTextColor(SkinResourceManager
                    .getInstance().getColor(SkinColorType.TEXT_NORMAL));
            item.setCompoundDrawables(null, null, null, null);
        }
    }

    public int getPayType() {
        return payType;
    }

    /**
     * Does nothing if the title view has not been created yet.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
