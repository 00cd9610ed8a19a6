/*
 * Runs the property page: the flag in its arguments picks either the bean side, hosted as a child
 * MyKBeanFragment, or the coin side, which loads the balance and the free-coin tasks and lets the
 * user pick an amount and a pay channel. The loaders and the order presenter report back through
 * resultHandler, whose message codes drive onResult. Alipay and bank cards go from order creation
 * to payment to an order-status query. WeChat goes through its loader, launches on code 6001 and
 * is confirmed by a broadcast whose prepay id triggers the status query. A successful status
 * reloads the balance.
 */
package com.zaltatro.ktv.android.sendgift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.alipay.AlipayHelper;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.sendgift.help.FreeMoneyDelegate;
import com.zaltatro.ktv.android.sendgift.help.RechargeChannelDialog;
import com.zaltatro.ktv.android.sendgift.help.RechargeMoneyDialog;
import com.zaltatro.ktv.android.sendgift.parser.PayResultParser;
import com.zaltatro.ktv.android.sendgift.recharge.OrderPresenter;
import com.zaltatro.ktv.android.sendgift.recharge.RechargeInfoLoader;
import com.zaltatro.ktv.android.sendgift.recharge.WechatPayLoader;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;

/**
 * The player's property. Show flag 1 is the coin side: the balance, an amount and a pay channel to
 * recharge with, the free-coin tasks; 0 is the K-bean side, MyKBeanFragment. The title's right
 * text opens the history of the side shown.
 */
public class MyPropertyFragment extends KtvBaseTitleFragment implements View.OnClickListener,
        RechargeChannelDialog.OnRechargeChannelListener {

    /**
     * Argument key of the side to show; when absent it reads as 0, the bean side.
     */
    public static String SHOW_FLAG_KEY = "show_flag";

    /** 1 when opened from the gift flow of the play page. */
    public static String EXTRA_ENTRY_TYPE = "extra_entry_type";

    /**
     * Action of the broadcast that carries a WeChat pay result in its prepayId and resultCode
     * extras.
     */
    private static final String WXPAY_RESULT = "com.zaltatro.android.action.wxpay.result";

    /** payType of RechargeInfoRequest per bank card. */
    private static final int SAVINGS_CARD = 1, CREDIT_CARD = 2;

    private int showFlag;
    private int[] amounts;
    /**
     * The chosen amount in yuan; it starts as SELECT_MONEY or, when that is absent, the first
     * configured amount.
     */
    private int amount;
    private long balance;
    /**
     * The channel of the order being created; it is read back when the order arrives to choose
     * between Alipay and a bank card.
     */
    private String channel;
    /**
     * The order whose status is queried once a payment reports back.
     */
    private String orderId;

    private TextView balanceText;
    private TextView amountText;
    private RechargeChannelDialog channelDialog;
    private OrderPresenter orderPresenter;
    private RechargeInfoLoader cardInfoLoader;
    private WechatPayLoader wechatPayLoader;

    /**
     * Drops every result once the fragment is no longer alive, so late callbacks never reach
     * released views.
     */
    private final Handler resultHandler = new Handler() {
        {
            if (SupportConfig.hackEnabled) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (isAlive()) {
                onResult(msg);
            }
        }
    };

    private final BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String prepayId = intent.getStringExtra("prepayId");
            // Only prepay ids the loader still holds are acted on; removing the id first means a
            // repeated broadcast for the same id is ignored.
            if (wechatPayLoader != null && wechatPayLoader.getPrepayIds().contains(prepayId)) {
                wechatPayLoader.removePrepayId(prepayId);
                // A missing resultCode reads as 1, so only an explicit 0 queries the order status.
                if (intent.getIntExtra("resultCode", 1) == 0) {
                    orderId = wechatPayLoader.getWechatInfo().getOrderId();
                    orderPresenter.loadOrderStatus(orderId);
                }
            }
        }
    };

    public MyPropertyFragment() {
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_my_property_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDelegates();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        showFlag = args.getInt(SHOW_FLAG_KEY);
        getTitleBar().setMenuVisible(false);
        getTitleBar().setTitle(showFlag == 1 ? "唱币" : "唱豆");
        getTitleBar().setRightText("历史记录");
        getTitleBar().showRightButton();
        getTitleBar().getRightTextView().setOnClickListener(this);
        // The bean side hides the coin body and hands the page to a child MyKBeanFragment; none of
        // the coin fields below are set in that case.
        if (showFlag != 1) {
            view.findViewById(R.id.body).setVisibility(View.GONE);
            MyKBeanFragment beans = new MyKBeanFragment();
            beans.setHostFragment(this);
            beans.setImageLoader(new f(activity, "kbean"));
            getChildFragmentManager().beginTransaction().add(R.id.ktv_my_property_beans, beans).commitAllowingStateLoss();
            return;
        }
        balanceText = (TextView) view.findViewById(R.id.ktv_my_property_kb);
        amountText = (TextView) view.findViewById(R.id.ktv_my_property_amount);
        amountText.setOnClickListener(this);
        view.findViewById(R.id.ktv_my_property_recharge).setOnClickListener(this);
        amounts = getResources().getIntArray(R.array.ktv_recharge_amounts);
        // SELECT_MONEY need not be one of the configured amounts; the amount dialog then
        // preselects the first entry. amountText must already be found here, because setAmount
        // writes to it.
        setAmount(args.getInt("SELECT_MONEY", amounts[0]));
        // All three loaders post to resultHandler, so their results meet in onResult.
        orderPresenter = new OrderPresenter(resultHandler, activity);
        cardInfoLoader = new RechargeInfoLoader(resultHandler, activity);
        wechatPayLoader = new WechatPayLoader(resultHandler, activity);
        IntentFilter filter = new IntentFilter(WXPAY_RESULT);
        BroadcastUtil.registerReceiver(wxPayReceiver, filter);
        // The free-coin tasks are a delegate added to this fragment, then given the view and asked
        // to load.
        FreeMoneyDelegate freeMoney = new FreeMoneyDelegate(this);
        addDelegate(freeMoney);
        freeMoney.onViewCreated(view);
        freeMoney.loadFreeMoney();
        orderPresenter.loadBalance();
    }

    @Override
    public void onDestroyView() {
        BroadcastUtil.unregisterReceiver(wxPayReceiver);
        super.onDestroyView();
    }

    /**
     * Keeps the amount and its label in step.
     */
    private void setAmount(int yuan) {
        amount = yuan;
        amountText.setText(RechargeUtil.amountText(activity, yuan));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_common_title_right_text) {
            RechargeUtil.gotoRechargeRecord(activity, showFlag);
        } else if (id == R.id.ktv_my_property_amount) {
            String[] texts = new String[amounts.length];
            // Preselects the last entry equal to the current amount, or 0 if none matches: with
            // amounts 6, 30 and 68 and an amount of 30, entry 1 is preselected.
            int selected = 0;
            for (int i = 0; i < amounts.length; i++) {
                texts[i] = RechargeUtil.amountText(activity, amounts[i]);
                selected = amounts[i] == amount ? i : selected;
            }
            RechargeMoneyDialog dialog = new RechargeMoneyDialog(activity, texts);
            dialog.setSelectedIndex(selected);
            dialog.setOnSelectListener(new RechargeMoneyDialog.OnSelectListener() {
                @Override
                public void onSelected(int position) {
                    setAmount(amounts[position]);
                }
            });
            dialog.show();
        } else if (id == R.id.ktv_my_property_recharge) {
            channelDialog = new RechargeChannelDialog(activity);
            // Passes the amount and that amount times 100, for example 6 and 600.
            channelDialog.setAmountText(amount, amount * 100);
            channelDialog.setOnChannelSelectListener(this);
            channelDialog.show();
        }
    }

    @Override
    public void onAlipaySelected() {
        createOrder("ALIPAY");
    }

    @Override
    public void onSavingsCardSelected() {
        createOrder("UNIONPAY");
    }

    @Override
    public void onCreditCardSelected() {
        createOrder("CREDITCARD");
    }

    @Override
    public void onMobiPaySelected() {
        channelDialog.dismiss();
        // Hands the amount, and the balance as text, to RechargeUtil.gotoMobileRecharge; no order
        // is created here.
        RechargeUtil.gotoMobileRecharge(activity, amount, String.valueOf(balance));
    }

    @Override
    public void onWechatSelected() {
        channelDialog.dismiss();
        // WeChat skips createOrder, so channel keeps its last value.
        wechatPayLoader.requestWechatPay(amount);
    }

    private void createOrder(String channel) {
        channelDialog.dismiss();
        // The channel is stored before ordering because onResult's order case reads it to choose
        // between Alipay and a bank card.
        this.channel = channel;
        orderPresenter.createOrder(amount, channel, "", "");
    }

    private void onResult(Message msg) {
        // Each case reads msg.obj as the type its code carries.
        switch (msg.what) {
            case 2001:
                balance = (Long) msg.obj;
                balanceText.setText(String.valueOf(balance));
                break;
            case 401:
                // the order is made: Alipay takes its order string, a bank card its card info
                orderId = ((RechargeInfo) msg.obj).getOrderId();
                if ("ALIPAY".equals(channel)) {
                    new AlipayHelper().pay(activity, resultHandler, 1, ((RechargeInfo) msg.obj).getParam());
                } else {
                    // Any channel other than UNIONPAY reaching this branch gets CREDIT_CARD.
                    cardInfoLoader.loadRechargeInfo("UNIONPAY".equals(channel) ? SAVINGS_CARD : CREDIT_CARD, orderId);
                }
                break;
            case 1:
                // Only a parsed resultStatus of "9000" queries the order; any other result ends
                // silently.
                if ("9000".equals(PayResultParser.parse((String) msg.obj, "").optString("resultStatus"))) {
                    orderPresenter.loadOrderStatus(orderId);
                }
                break;
            case 4001:
                orderPresenter.loadOrderStatus(orderId);
                break;
            case 6001:
                wechatPayLoader.launchWechatPay();
                break;
            case 2008:
                int status = ((RechargeOrderStatus) msg.obj).getStatus();
                // Status 1 shows 充值成功 (recharge succeeded), 2 shows 未支付 (not paid), and anything
                // else shows 充值失败 (recharge failed).
                ToastUtil.show(activity, status == 1 ? "充值成功" : status == 2 ? "未支付" : "充值失败");
                // Only a successful recharge reloads the balance.
                if (status == 1) {
                    orderPresenter.loadBalance();
                }
                break;
            case 402:
            case 2009:
            case 4002:
            case 6002:
                // These codes carry a message text, which is shown as is.
                ToastUtil.show(activity, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
