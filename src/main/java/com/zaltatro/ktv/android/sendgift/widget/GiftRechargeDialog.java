/*
 * A dialog for topping up coins while sending gifts: it shows the balance, a suggested amount, a
 * pay-way row and a recharge button. The recharge button builds a WeChat or Alipay loader that
 * reports back through the private RechargeHandler; the Alipay outcome also arrives there, while
 * the WeChat outcome arrives as a broadcast received only between show() and dismiss(). A reported
 * success stores orderId and posts 5001, which calls queryOrderStatus, whose callback posts 2008
 * or 2009 back to the same handler. A pending status is re-queried up to three more times, and a
 * final success notifies the caller's resultHandler with 148 and 150.
 */
package com.zaltatro.ktv.android.sendgift.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeOrderStatusProtocol;
import com.zaltatro.ktv.android.sendgift.help.AmountPickerDialog;
import com.zaltatro.ktv.android.sendgift.recharge.AlipayControl;
import com.zaltatro.ktv.android.sendgift.recharge.WechatPayLoader;
import com.zaltatro.ktv.statistics.EventStat;
import com.zaltatro.ktv.util.StatHelper;
import com.zaltatro.ktv.util.click.ClickHelper;
import com.zaltatro.ktv.android.sendgift.parser.PayResultParser;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.lang.ref.WeakReference;

public class GiftRechargeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * These are compared with payType and are sent as arg2 of message 153; they are mutable
     * statics, so every instance sees the same values.
     */
    public static int PAY_WECHAT = 0;
    public static int PAY_ALIPAY = 1;
    private TextView titleText;
    private TextView kbNumText;
    private TextView rechargeMoneyText;
    private Button rechargeButton;
    private TextView payWayText;

    /**
     * Only stored and displayed by setKbNum; no payment path reads it.
     */
    private long kbNum = 0;
    /**
     * Amount in yuan sent to the pay loaders, seeded in the constructor and changed by
     * setRechargeAmount or the custom amount picker.
     */
    private int rechargeAmount = 10;
    private AmountPickerDialog customAmountDialog;
    private int payType = PAY_WECHAT;
    private Activity activity;
    /**
     * Supplied by the caller and shared with it; this dialog only sends it messages 153, 148 and
     * 150.
     */
    private Handler resultHandler;
    /**
     * Replaced on every WeChat recharge click, so wxPayReceiver matches prepay ids only against
     * the most recent order.
     */
    public WechatPayLoader wechatOrder;
    public AlipayControl alipayOrder;
    // 交易状态查询次数
    private int checkCount = 0;
    // 交易ID
    private String orderId;
    private RechargeHandler handler;
    /**
     * Set when the picker returns an amount and cleared when a status result arrives; it only
     * selects which statistics events fire.
     */
    private boolean customAmountChosen = false;

    public GiftRechargeDialog(Activity context, int currentKbNum, Handler resultHandler) {
        super(context);
        if (SupportConfig.hackEnabled)
            System.out.println(Hack.class);
        this.activity = context;
        this.resultHandler = resultHandler;
        // 计算建议的充值金额
        if (currentKbNum <= 1000) {
            // Balances up to 1000 get the minimum suggestion of 10 yuan.
            rechargeAmount = 10;
        } else {
            // Suggests enough yuan to cover the balance plus at least one more yuan: 1050 gives
            // (1050 + 100) / 100 = 11.5, rounded up to 12.
            rechargeAmount = (int) Math.ceil((currentKbNum + 100) / 100f);
        }
        // loadingDialog is a final field, so it has to be assigned here in the constructor.
        loadingDialog = new KGProgressDialog(activity);
        // setKbNum, setRechargeAmount and onClick dereference the views looked up here, so they
        // need this to have run first.
        initViews();
    }

    @Override
    protected View[] createContentViews() {
        LayoutInflater lif = LayoutInflater.from(mContext);
        // The single content view; initViews later finds the balance, amount, pay-way and button
        // views inside it.
        View selectView = lif.inflate(R.layout.ktv_gift_fast_recharge_select_layout, null);
        View[] views = new View[]{selectView};
        return views;
    }

    @Override
    protected View createTitleView() {
        LayoutInflater lif = LayoutInflater.from(mContext);
        View titleView = lif.inflate(R.layout.ktv_gift_fast_recharge_title, null);
        // Kept so setTitle can change it and handleRechargeResult can read it to pick a statistics
        // event.
        titleText = (TextView) titleView.findViewById(R.id.ktv_common_dialog_title_text);
        View backView = titleView.findViewById(R.id.ktv_dialog_title_back);
        // The back arrow is handled in onClick, which dismisses the dialog.
        backView.setOnClickListener(this);
        return titleView;
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setKbNum(long kbNum) {
        this.kbNum = kbNum;
        // Only updates the label; it needs initViews to have run or kbNumText is null.
        kbNumText.setText("" + kbNum);
    }

    public void setRechargeAmount(int amount) {
        this.rechargeAmount = amount;
        // Values under 10 are raised to 10, so setRechargeAmount(5) shows 10 yuan and 1000 coins.
        if (this.rechargeAmount < 10) {
            this.rechargeAmount = 10;
        }
        rechargeMoneyText.setText(mContext.getString(R.string.ktv_gift_recharge_money, rechargeAmount, rechargeAmount * 100));
    }

    private void initViews() {
        View contentView = getContentView();

        kbNumText = ((TextView) contentView.findViewById(R.id.ktv_kb_num));
        rechargeMoneyText = ((TextView) contentView.findViewById(R.id.ktv_recharge_kb));
        rechargeButton = ((Button) contentView.findViewById(R.id.ktv_recharge_btn));

        rechargeButton.setOnClickListener(this);

        contentView.findViewById(R.id.ktv_kb_recharge).setOnClickListener(this);
        contentView.findViewById(R.id.ktv_kb_pay_way).setOnClickListener(this);

        payWayText = (TextView) contentView.findViewById(R.id.ktv_pay_way_txt);

        // Shows the amount computed in the constructor, for example 12 yuan and 1200 coins when
        // the balance is 1050.
        rechargeMoneyText.setText(mContext.getString(R.string.ktv_gift_recharge_money, rechargeAmount, rechargeAmount * 100));

        // 初始化消息队列
        handler = new RechargeHandler(this);
    }

    public void setPayType(int payType) {
        // payType changes only when the pay-way label exists; otherwise the call is ignored and
        // the previous type stays.
        if (payWayText != null) {
            this.payType = payType;
            if (payType == PAY_WECHAT) {
                payWayText.setText("");
            } else if (payType == PAY_ALIPAY) {
                payWayText.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the previous one are dropped, including back and recharge, so a
        // double tap cannot start two orders.
        if (ClickHelper.isFastClick(500)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.ktv_kb_recharge) {
            StatHelper.onEvent(mContext, "ktv_click_gift_board_charge");
            // 自定义充值
            if (customAmountDialog == null) {
                // The picker is created once and reused; its listener is replaced on every click.
                customAmountDialog = new AmountPickerDialog(mContext, true);
            }

            customAmountDialog.setOnAmountSelectedListener(new AmountPickerDialog.OnAmountSelectedListener() {
                {
                    if (SupportConfig.hackEnabled)
                        System.out.println(Hack.class);
                }

                @Override
                public void onAmountSelected(int kbi, int price) {
                    StatHelper.onEvent(mContext, "ktv_click_gift_board_charge_diy");
                    customAmountChosen = true;
                    // A price of 0 leaves rechargeAmount unchanged, yet still marks a custom
                    // choice and closes the picker. The label uses the picker's own coin count
                    // rather than price times 100.
                    if (price != 0) {
                        rechargeAmount = price;
                        rechargeMoneyText.setText(mContext.getString(R.string.ktv_gift_recharge_money, price, kbi));
                    }
                    customAmountDialog.dismiss();
                }
            });
            customAmountDialog.showFromBottom();
        } else if (viewId == R.id.ktv_kb_pay_way) {
            // 支付方式
            StatHelper.onEvent(mContext, "ktv_click_gift_board_charge_way");
            // Hands the decision to the caller's handler with arg1 as the amount in yuan and arg2
            // as the pay type; payType itself is only changed through setPayType.
            Message.obtain(resultHandler, 153, rechargeAmount, payType).sendToTarget();
        } else if (viewId == R.id.ktv_dialog_title_back) {
            // 关闭
            dismiss();
        } else if (viewId == R.id.ktv_recharge_btn) {
            // 充值
            if (customAmountChosen) {
                StatHelper.onEvent(mContext, "ktv_click_avplaypage_diy_charge");
            }

            // Each press creates a new loader bound to handler. RechargeHandler handles 6001 and
            // 6002 for WeChat and 3001 and 3002 for Alipay, and those branches hide the loading
            // dialog shown here.
            if (payType == PAY_WECHAT) {// 微信充值
                showLoading("");
                wechatOrder = new WechatPayLoader(handler, activity);
                wechatOrder.requestWechatPay(rechargeAmount);
            } else if (payType == PAY_ALIPAY) {// 支付宝充值
                showLoading("");
                alipayOrder = new AlipayControl(handler, activity);
                alipayOrder.requestRechargeInfo(rechargeAmount);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ktv_gift_recharge_dialog_layout;
    }

    private void showAlertDialog(String text) {
        CommonDialog.showAlertDialog(activity, text, null);
    }

    private void showConfirmDialog(String des, String title, String btn,
                                   DialogInterface.OnClickListener confirmListener) {
        CommonDialog.show(activity, "", des, title, confirmListener, btn,
                null);
    }

    private void showToast(String text) {
        ToastUtil.show(activity, text);
    }

    /**
     * Runs for message 1: the Alipay result string is parsed, and only "9000" and "4006" change
     * the UI, so any other status leaves the dialog as it is.
     */
    private void handleAlipayResult(Message msg) {
        String alipayBackStr = (String) msg.obj;
        Logger.debug("ALIPAY BACK STRING " + alipayBackStr);
        JSONObject alipayBackObject = PayResultParser.parse(alipayBackStr, "");
        String status = alipayBackObject.optString("resultStatus");
        Logger.debug("ALIPAY BACK STRING status" + status);
        if ("9000".equals(status)) {// 充值成功
            showLoading("正在检查支付结果...");
            // The order id comes from the Alipay loader that was built on the last recharge click,
            // and polling starts through 5001.
            orderId = alipayOrder.getRechargeInfo().getOrderId();
            handler.sendEmptyMessage(5001);
            EventStat.reportSuccess(activity, 10036);
        } else if ("4006".equals(status)) {// 支付宝充值失败
            showAlertDialog("");
            EventStat.reportFailure(activity, 10036);
        }
    }

    public void queryOrderStatus() {
        // Both callbacks post to handler instead of touching views, so result handling runs on the
        // handler's thread.
        new RechargeOrderStatusProtocol(activity).request("" + orderId, new RechargeOrderStatusProtocol.Callback() {
            {
                if (SupportConfig.hackEnabled)
                    System.out.println(Hack.class);
            }

            @Override
            public void onSuccess(RechargeOrderStatus status) {
                // A null status posts nothing, so no 2008 follows for that query.
                if (status != null) {
                    handler.sendMessage(KtvBaseDelegate.obtainMessage(2008, status));
                }
            }

            @Override
            public void onFail(int code, String msg, ProtocolError error) {
                String hintStr = null;
                // Without a network connection the generic no-network text replaces the server
                // message.
                if (!ActivityUtils.isNetworkAvailable(activity))
                    hintStr = activity.getString(R.string.ktv_no_network);
                else
                    hintStr = msg;
                handler.sendMessage(KtvBaseDelegate.obtainMessage(2009, hintStr));
            }
        });
    }

    private void handleRechargeResult(Message msg) {
        RechargeOrderStatus status = (RechargeOrderStatus) msg.obj;
        // The custom-amount success event fires once per custom choice because the flag is cleared
        // here.
        if (customAmountChosen) {
            StatHelper.onEvent(mContext, "ktv_click_avplaypage_diy_charge_ok");
            customAmountChosen = false;
        }
        // An empty title selects the fast-recharge event; any other title counts as a normal
        // recharge.
        if (titleText != null && titleText.getText().equals("")) {
            StatHelper.onEvent(mContext, "ktv_click_avplaypage_fastrecharge_ok");
        } else {
            StatHelper.onEvent(mContext, "ktv_click_avplaypage_charge_ok");
        }
        switch (status.getStatus()) {
            case 1:// 交易成功
                hideLoading();
                // Tells the caller the recharge finished, first 148 and then 150, before the
                // success toast and the APM record are closed.
                resultHandler.sendEmptyMessage(148);
                resultHandler.sendEmptyMessage(150);
                checkCount = 0;
                ToastUtil.show(activity, "");
                ApmManager.getInstance().finish(ApmDataEnum.KTV_RECHARGE, true);
                ApmManager.getInstance().end(ApmDataEnum.KTV_RECHARGE, -2L);
                break;
            case 2:// 交易未完成

                // Status 2 means the order is still pending: it re-queries every 3 seconds while
                // checkCount is below 3, so at most four queries run in all before the alert.
                if (checkCount < 3) {
                    checkCount++;
                    handler.sendEmptyMessageDelayed(5001, 3000L);
                } else {
                    checkCount = 0;
                    hideLoading();
                    showAlertDialog(activity.getString(R.string.ktv_recharge_alipay_success_comment));
                }
                break;
            // Any status other than 1 or 2 ends polling at once with the same alert as an
            // exhausted retry.
            default:// 失败
                checkCount = 0;
                hideLoading();
                showAlertDialog(activity.getString(R.string.ktv_recharge_alipay_success_comment));
                break;
        }
    }

    @Override
    public void dismiss() {
        // Pairs with the registration in show(), so WeChat results are heard only while the dialog
        // is showing.
        BroadcastUtil.unregisterReceiver(wxPayReceiver);
        super.dismiss();
    }

    @Override
    public void show() {
        IntentFilter filter = new IntentFilter();
        // The action string must match the one checked in onReceive.
        filter.addAction("com.zaltatro.android.action.wxpay.result");
        BroadcastUtil.registerReceiver(wxPayReceiver, filter);
        super.show();
    }

    private final BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        {
            if (SupportConfig.hackEnabled)
                System.out.println(Hack.class);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.action.wxpay.result".equals(intent.getAction())) {
                // Broadcasts arriving before any WeChat order was started from this dialog are
                // ignored.
                if (wechatOrder == null) {
                    return;
                }
                // A missing resultCode defaults to 1, which, like an empty prepay id, is ignored.
                int bactType = intent.getIntExtra("resultCode", 1);
                String prepayId = intent.getStringExtra("prepayId");

                if (bactType == 1 || TextUtils.isEmpty(prepayId)) {
                    return;
                }

                // Results for prepay ids this loader did not issue are ignored, and the id is
                // removed so a repeated broadcast for the same order runs only once.
                if (!wechatOrder.getPrepayIds().contains(prepayId)) {
                    return;
                }

                wechatOrder.removePrepayId(prepayId);

                switch (bactType) {
                    // Code 0 starts status polling with the WeChat order id; the negative codes
                    // only show a toast or prompt, and only -1 records a failure statistic.
                    case 0:
                        showLoading("正在检查支付结果...");
                        orderId = wechatOrder.getWechatInfo().getOrderId();
                        handler.sendEmptyMessage(5001);
                        EventStat.reportSuccess(activity, 10040);
                        break;
                    case -2:
                        ToastUtil.show(activity, "");
                        break;
                    case -1:
                        ToastUtil.show(activity, "");
                        EventStat.reportFailure(activity, 10040);
                        break;
                    case -3:
                        ToastUtil.show(activity, "");
                        break;
                    case -4:
                        // The prompt text states WeChat is not installed; its button opens the
                        // WeChat website in a browser.
                        showConfirmDialog("你的手机上还没有安装微信，无法进行支付。你可以选择其他支付方式或者立即下载微信。", "", "其他支付方式", new DialogInterface.OnClickListener() {
                            {
                                if (SupportConfig.hackEnabled)
                                    System.out.println(Hack.class);
                            }

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("http://weixin.qq.com");
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                dialog.dismiss();
                            }
                        });
                        break;
                    case -5:
                        // Same prompt as -4, but for an outdated WeChat.
                        showConfirmDialog("你当前的微信版本过低，无法进行支付。你可以选择其他支付方式或立即更新至最新版本。", "", "其他支付方式", new DialogInterface.OnClickListener() {
                            {
                                if (SupportConfig.hackEnabled)
                                    System.out.println(Hack.class);
                            }

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("http://weixin.qq.com");
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                dialog.dismiss();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Shared by every loading step of one dialog; created in the constructor and never replaced.
     */
    private final KGProgressDialog loadingDialog;

    public void showLoading(String txt) {// 显示加载框
        try {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setLoadingText(txt);
                loadingDialog.show();
            } else if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                showLoading(txt);
            }
        }
        catch (Exception e) {
            // Any exception from showing the dialog is printed and not rethrown.
            e.printStackTrace();
        }
    }

    public void hideLoading() {// 隐藏加载框
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A static class with a weak reference, so delayed messages such as the 3-second 5001 re-query
     * do not keep a released dialog alive.
     */
    private static class RechargeHandler extends Handler {
        private final WeakReference<GiftRechargeDialog> dialogRef;

        public RechargeHandler(GiftRechargeDialog dialog) {
            super();
            if (SupportConfig.hackEnabled)
                System.out.println(Hack.class);

            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            int event = msg.what;
            GiftRechargeDialog dialog = dialogRef.get();
            if (dialog != null) {
                if (event == 5001) {
                    // Polling is skipped until a payment success has set orderId.
                    if (!TextUtils.isEmpty(dialog.orderId))
                        dialog.queryOrderStatus();
                } else if (event == 2008) {
                    dialog.handleRechargeResult(msg);
                } else if (event == 2009) {
                    dialog.hideLoading();
                    dialog.showToast((String) msg.obj);
                } else if (event == 3001) {//开始支付宝支付
                    dialog.hideLoading();
                    // alipayOrder is set before requestRechargeInfo in onClick, so it is not null
                    // for this message unless one arrives without a click.
                    dialog.alipayOrder.startAlipay();
                } else if (event == 3002) {//提交支付宝订单失败
                    dialog.hideLoading();
                    String str = (String) msg.obj;
                    dialog.showAlertDialog(TextUtils.isEmpty(str) ? "" : str);
                } else if (msg.what == 1) {//支付宝充值
                    dialog.handleAlipayResult(msg);
                } else if (event == 6001) {//开始微信支付
                    dialog.hideLoading();
                    dialog.wechatOrder.launchWechatPay();
                } else if (event == 6002) {//提交微信支付订单失败
                    dialog.hideLoading();
                    String str = (String) msg.obj;
                    dialog.showAlertDialog(TextUtils.isEmpty(str) ? "" : str);
                }
            }
        }
    }
}
