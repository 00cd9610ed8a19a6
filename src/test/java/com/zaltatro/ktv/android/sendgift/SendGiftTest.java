/*
 * Drives the gift panel, the K-bean wallet, the exchange and withdraw checks and the recharge
 * pages through a real KtvMainActivity under Robolectric, with a KtvServer whose store each test
 * seeds or edits directly. Before every test the server starts, its store is reset and player
 * 10001 signs in. waitFor then advances the main looper until a server reply shows up on screen.
 * Assertions read the views of the top fragment or latest dialog and also the store rows, so each
 * change is checked on both the screen and the server side. Tests that edit a wallet post
 * BalanceChangedEvent so the open page reloads.
 */
package com.zaltatro.ktv.android.sendgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zaltatro.ktv.android.Screens.top;
import static com.zaltatro.ktv.android.Screens.findEditText;
import static com.zaltatro.ktv.android.Screens.find;
import static com.zaltatro.ktv.android.Screens.tap;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.android.wxapi.WXPayEntryActivity;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.common.constant.ConfigKeyConstants;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.event.gift.GiftSentEvent;
import com.zaltatro.ktv.android.event.withdraw.BalanceChangedEvent;
import com.zaltatro.ktv.android.playopus.c.GiftSendController;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.sendgift.widget.GiftRechargeDialog;
import com.zaltatro.ktv.android.withdrawscash.activity.BindingMobilePhoneFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.SafeStepFragment;
import com.zaltatro.ktv.server.KtvServer;
import com.zaltatro.ktv.util.click.ClickHelper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The gift, K-bean wallet and recharge jobs as a user drives them, against the stand-in server,
 * signed in as its seeded player 10001 (300 coins, 52000 K-beans).
 */
@RunWith(RobolectricTestRunner.class)
public class SendGiftTest {

    /**
     * Every request signs in as this id, and the store lookups below use it as the wallet, order
     * and record owner.
     */
    private static final long PLAYER = 10001;

    private KtvServer server;

    private KtvMainActivity activity;

    /**
     * Balances are never negative, so -1 means no GiftSentEvent has arrived yet; waitFor polls for
     * it to become zero or more.
     */
    private long eventBalance = -1;

    @Before
    public void start() throws Exception {
        server = KtvServer.start();
        // Tests change wallets, orders and accounts in the store, so it is reset here to keep one
        // test's edits from leaking into the next.
        server.store.reset();
        // Set before signIn, which must see the id, and cleared again in signOut.
        System.setProperty("ktv.player.id", String.valueOf(PLAYER));
        AccountService.signIn();
        // lastClickTime is a static field and keeps its value across tests in one JVM, so it is
        // zeroed through reflection before each test to stop an earlier tap's time carrying into
        // ClickHelper.
        java.lang.reflect.Field last = ClickHelper.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // setup() runs the activity through create, start and resume, so its fragments exist
        // before any page is opened.
        activity = Robolectric.buildActivity(KtvMainActivity.class).setup().get();
    }

    @After
    public void signOut() {
        System.clearProperty("ktv.player.id");
        AccountService.signOut();
    }

    /** Runs the main looper (and its clock) until done, or fails after a while. */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // Each round moves the looper clock 50 ms, so 300 rounds cover 15 s of posted delays. The
        // 10 ms real sleep gives threads off the main looper time to answer before the next check.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A view of the top page; the pages under it are hidden. */
    private View view(int id) {
        // Null until the page has inflated that id; the waits that use it check for null first.
        return top(activity).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private JsonObject wallet() {
        return server.store.find("wallets", "playerId", PLAYER);
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The K-bean side of the property page, as "my beans" on the zone page opens it. */
    private void openBeans() throws Exception {
        // The last argument picks the tab: 0 here gives the K-bean balance, while 1 later gives
        // the coin balance.
        RechargeUtil.gotoRecharge(activity, "4", 0);
        waitFor("the K-bean balance", () -> view(R.id.ktv_player_kb) != null
                && view(R.id.ktv_player_kb).isShown());
    }

    /** The gift panel of an opus, as the play page opens it; it shows once the gifts are in. */
    private Dialog openGiftPanel() throws Exception {
        // 30011 is the opus id, and the test that sends a gift finds its giftsSent row by that id.
        new GiftSendController(activity, new f(activity, "gift"), 30011L, 1, 2).showGiftPanel();
        final Dialog panel = ShadowDialog.getLatestDialog();
        waitFor("the gifts", () -> panel.findViewById(R.id.ktv_gift_main_content).getVisibility() == View.VISIBLE);
        return panel;
    }

    /** Taps the gift's cell in the panel. */
    private static void chooseGift(Dialog panel, int giftId) {
        // The panel can hold several grids, so the search picks the one whose adapter contains the
        // gift and then clicks its cell there.
        GridView grid = (GridView) find(panel.getWindow().getDecorView(),
                v -> v instanceof GridView && position(((GridView) v).getAdapter(), giftId) >= 0);
        int i = position(grid.getAdapter(), giftId);
        // The cell view is built from the adapter so the click reaches the grid's listener as a
        // real tap would, with the position used as the row id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** The gift's place in the page's adapter, or -1. */
    private static int position(Adapter adapter, int giftId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Any item that is not a Gift would throw here, so the grids searched must hold only
            // gifts.
            if (((Gift) adapter.getItem(i)).getId() == giftId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * EventBus calls this by its onEvent name once the test has registered this object; only the
     * gift-sending test does so.
     */
    public void onEvent(GiftSentEvent event) {
        eventBalance = event.balance;
    }

    @Test
    public void walletShowsBeansProfitsAndFansAndReloadsWhenTheBalanceChanges() throws Exception {
        openBeans();
        waitFor("52000", () -> "52000".equals(text(R.id.ktv_player_kb)));
        assertEquals("暂无收益", text(R.id.ktv_today_profit));
        assertEquals("52000", text(R.id.ktv_total_profit));
        assertEquals(View.VISIBLE, view(R.id.ktv_third_fans).getVisibility());

        // from 100,000,000 on, the balance shows in 亿 with two decimals
        wallet().addProperty("kbean", 123456789L);
        EventBus.getDefault().post(new BalanceChangedEvent());
        waitFor("1.23亿", () -> "1.23亿".equals(text(R.id.ktv_player_kb)));

        tap(view(R.id.ktv_usual_ask));
        assertTrue(top(activity).getArguments().getString("web_url").endsWith("/web/kbean_question.html"));
    }

    @Test
    public void exchangeAndWithdrawPassTheServerChecksToTheWithdrawPages() throws Exception {
        openBeans();
        waitFor("52000", () -> "52000".equals(text(R.id.ktv_player_kb)));
        tap(view(R.id.ktv_convert_btn));
        // A tap on exchange, with the server checks passed, opens the phone-binding page, and
        // key_next_target 1 is what that page receives.
        waitFor("the phone binding page", () -> top(activity) instanceof BindingMobilePhoneFragment);
        assertEquals(1, top(activity).getArguments().getInt("key_next_target"));

        // Back pops the binding page, so the wallet page is on top again for the withdraw tap.
        activity.onBackPressed();
        tap(view(R.id.ktv_withdraw_btn));
        waitFor("the safety steps", () -> top(activity) instanceof SafeStepFragment);
        CheckStatusInfo status = top(activity).getArguments().getParcelable("key_CheckStatusInfo");
        // Withdraw instead opens the safety steps, passing the server's check result in the
        // arguments; mobile status 0 comes from the seeded player.
        assertEquals(0, status.getMobileStatus());
    }

    @Test
    public void blackListFrozenLowBalanceAndTheMonthlyCountStopExchangeAndWithdraw() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("playerId", PLAYER);
        account.addProperty("blackList", 1);
        account.addProperty("frozenUntil", 0);
        // The account row is kept, and the later addProperty calls edit that same row in the
        // store, so each step changes only one check.
        server.store.table("withdrawAccounts").add(account);
        openBeans();
        Fragment page = top(activity);
        waitFor("52000", () -> "52000".equals(text(R.id.ktv_player_kb)));
        tap(view(R.id.ktv_convert_btn));
        assertEquals("您的账号存在异常，暂不能提现兑换", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        account.addProperty("blackList", 0);
        // 90 minutes remain on the freeze, and the expected title names 2 hours.
        account.addProperty("frozenUntil", System.currentTimeMillis() + 90 * 60 * 1000);
        // The balance is moved by one bean only so the wait below can tell that the reload after
        // the event has finished.
        wallet().addProperty("kbean", 52001);
        EventBus.getDefault().post(new BalanceChangedEvent());
        waitFor("52001", () -> "52001".equals(text(R.id.ktv_player_kb)));
        tap(view(R.id.ktv_withdraw_btn));
        assertEquals("您的账号已冻结，请2小时后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        account.addProperty("frozenUntil", 0);
        // With 0 beans, exchange fails its minimum of 1 and withdraw fails its minimum of 1000,
        // giving two different toasts.
        wallet().addProperty("kbean", 0);
        EventBus.getDefault().post(new BalanceChangedEvent());
        waitFor("no beans", () -> "0".equals(text(R.id.ktv_player_kb)));
        tap(view(R.id.ktv_convert_btn));
        assertEquals("至少需要1个唱豆才能兑换", ShadowToast.getTextOfLatestToast());
        tap(view(R.id.ktv_withdraw_btn));
        assertEquals("满1000唱豆才能提现", ShadowToast.getTextOfLatestToast());

        wallet().addProperty("kbean", 5000);
        for (int i = 0; i < 3; i++) {
            // Three withdrawals stamped now, with 5000 beans, pass the amount checks, leaving the
            // monthly count of 3 as the only block.
            server.store.put("withdrawals", "{playerId:10001,money:10,kbean:1000,time:" + System.currentTimeMillis() + "}");
        }
        EventBus.getDefault().post(new BalanceChangedEvent());
        waitFor("5000", () -> "5000".equals(text(R.id.ktv_player_kb)));
        tap(view(R.id.ktv_withdraw_btn));
        assertEquals("每月最多提现3次", ShadowToast.getTextOfLatestToast());
        // The block is shown only as a toast, and the wallet page stays on top.
        assertEquals(page, top(activity));
    }

    @Test
    public void rechargeHistoryPagesByTenAndOffersTheContact() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Order i costs i yuan and i*100 coins, its status cycles through i % 3, and its time
            // grows with i, so order 12 is the newest.
            server.store.put("rechargeOrders", "{orderId:'o" + i + "',playerId:10001,channel:'WXAPP',money:" + i
                    + ",kcoin:" + i * 100 + ",giveKB:0,status:" + (i % 3) + ",exInfo:'',time:" + (1700000000000L + i) + "}");
        }
        RechargeUtil.gotoRechargeRecord(activity, 1);
        waitFor("the history page", () -> view(R.id.list_view) != null);
        final KtvPullToRefreshListView list = (KtvPullToRefreshListView) view(R.id.list_view);
        // The pull-to-refresh list wraps its rows in a HeaderViewListAdapter, so the inner adapter
        // is read to count data rows alone.
        final Adapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        waitFor("the first page", () -> rows.getCount() == 10);
        View newest = list.getRefreshableView().getAdapter().getView(0, null, list.getRefreshableView());
        assertEquals("12元", ((TextView) newest.findViewById(R.id.recharge_money)).getText().toString());
        // Order 12 has status 12 % 3 = 0, which the row shows as this text.
        assertEquals("充值失败", ((TextView) newest.findViewById(R.id.recharge_status)).getText().toString());

        ListView view = list.getRefreshableView();
        // Scrolling to the last row loads the next page, which adds the remaining 2 of the 12
        // orders.
        view.smoothScrollToPosition(view.getCount() - 1);
        waitFor("the second page", () -> rows.getCount() == 12);

        tap(view(R.id.ktv_common_title_right_text));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.recharge_record_customer_text).isShown());
    }

    @Test
    public void exchangeAndWithdrawHistoriesListThePlayersRecords() throws Exception {
        server.store.put("exchanges", "[{playerId:10001,kcoin:50,kbean:50,time:1700000000000},"
                + "{playerId:10001,kcoin:80,kbean:80,time:1700000100000},{playerId:10002,kcoin:1,kbean:1,time:1}]");
        server.store.put("withdrawals", "{playerId:10001,money:20,kbean:2000,time:1700000200000}");
        RechargeUtil.gotoRechargeRecord(activity, 0);
        waitFor("the history page", () -> view(R.id.ktv_get_gift_kb_tab) != null);
        final ViewGroup tabs = (ViewGroup) view(R.id.ktv_get_gift_kb_tab);
        waitFor("the exchanges", () -> visibleRows() == 2);
        // 80 comes from the later of this player's two exchanges, so the list puts the newest
        // first.
        assertEquals("80唱币", firstRow(R.id.recharge_money));
        assertEquals("兑换成功", firstRow(R.id.recharge_status));

        // The second tab switches to withdrawals, which show one row for the single record.
        tap(tabs.getChildAt(1));
        waitFor("the withdrawals", () -> visibleRows() == 1);
        assertEquals("20元", firstRow(R.id.recharge_money));
        assertEquals("已提交", firstRow(R.id.recharge_status));
    }

    private ListView shownList() {
        // Each tab is a child fragment, and only the selected one is shown, so the first shown
        // view is taken.
        for (Fragment tab : top(activity).getChildFragmentManager().getFragments()) {
            if (tab.getView() != null && tab.getView().isShown()) {
                return ((KtvPullToRefreshListView) tab.getView().findViewById(R.id.list_view)).getRefreshableView();
            }
        }
        return null;
    }

    private int visibleRows() {
        ListView list = shownList();
        // -1 while no tab is shown yet, so waitFor keeps polling instead of failing on null.
        return list == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private String firstRow(int id) {
        ListView list = shownList();
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aSentGiftTakesItsPriceFromTheCoinsTheWalletShows() throws Exception {
        EventBus.getDefault().register(this);
        Dialog panel = openGiftPanel();
        waitFor("the balance", () -> "300".equals(dialogText(panel, R.id.ktv_gift_my_property)));
        chooseGift(panel, 7);
        tap(panel.findViewById(R.id.ktv_send_gift_btn));
        waitFor("the gift sent", () -> eventBalance >= 0);
        EventBus.getDefault().unregister(this);
        // 300 coins less the price of gift 7 leaves 201, so that gift costs 99 coins. The event
        // and the stored wallet must agree.
        assertEquals(201, eventBalance);
        assertEquals(201, wallet().get("kcoin").getAsLong());
        JsonObject sent = server.store.find("giftsSent", "opusId", 30011);
        assertEquals(7, sent.get("giftId").getAsInt());
        // the opus's singer earns them as K-beans
        assertEquals(99, server.store.find("wallets", "playerId", 20011).get("kbean").getAsLong());

        // The coin side of the property page must now show 201, read from the server after the
        // gift.
        RechargeUtil.gotoRecharge(activity, "4", 1);
        waitFor("the coins", () -> view(R.id.ktv_my_property_kb) != null
                && "201".equals(text(R.id.ktv_my_property_kb)));
    }

    @Test
    public void aGiftTheCoinsDoNotCoverComesBackAs2801AndAsksForARecharge() throws Exception {
        Dialog panel = openGiftPanel();
        // Gift 10 costs more than the 300 coins held, so the send opens the recharge dialog.
        chooseGift(panel, 10);
        tap(panel.findViewById(R.id.ktv_send_gift_btn));
        waitFor("the recharge dialog", () -> ShadowDialog.getLatestDialog() instanceof GiftRechargeDialog);
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals("唱币余额不足，请先充值", dialogText(recharge, R.id.ktv_common_dialog_title_text));
        // The refused send leaves the coins untouched and writes no giftsSent row.
        assertEquals(300, wallet().get("kcoin").getAsLong());
        assertNull(server.store.find("giftsSent", "opusId", 30011));
    }

    @Test
    public void theCustomCountTakesAtMostFiveDigits() throws Exception {
        Dialog panel = openGiftPanel();
        tap(panel.findViewById(R.id.ktv_spinner_num));
        ListView counts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ktv_list_view);
        // Row 0 of the count list opens the dialog for a typed count.
        counts.performItemClick(counts.getAdapter().getView(0, null, counts), 0, 0);
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = findEditText(input.getWindow().getDecorView());
        field.setText("123456");
        // Six typed digits are cut to the first five.
        assertEquals("12345", field.getText().toString());
        // The second child next to the field confirms the count and returns to the panel.
        tap(((ViewGroup) field.getParent()).getChildAt(1));
        waitFor("the panel back", panel::isShowing);
        assertEquals("12345", dialogText(panel, R.id.ktv_spinner_num));
    }

    @Test
    public void aWechatRechargeThatIsNotPaidLeavesTheBalanceAsItWas() throws Exception {
        Dialog panel = openGiftPanel();
        tap(panel.findViewById(R.id.ktv_my_property_btn));
        waitFor("the coin dialog", () -> ShadowDialog.getLatestDialog() instanceof GiftRechargeDialog);
        final GiftRechargeDialog recharge = (GiftRechargeDialog) ShadowDialog.getLatestDialog();
        waitFor("the balance", () -> "300".equals(dialogText(recharge, R.id.ktv_kb_num)));
        tap(recharge.findViewById(R.id.ktv_recharge_btn));
        // peek leaves the intent queued, and getNextStartedActivity takes it on the next line.
        waitFor("WeChat pay", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());

        // Building the pay entry activity from that intent delivers the payment answer to the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup();
        // The dialog drops the prepay id once the answer is handled, which marks the end of the
        // flow.
        waitFor("the answer", () -> recharge.wechatOrder.getPrepayIds().isEmpty());
        JsonObject order = server.store.table("rechargeOrders").get(0);
        assertEquals(10, order.get("money").getAsInt());
        // The order was written for 10 yuan but ends with status 2, and neither the wallet nor the
        // dialog's count changes.
        assertEquals(2, order.get("status").getAsInt());
        assertEquals(300, wallet().get("kcoin").getAsLong());
        assertEquals("300", dialogText(recharge, R.id.ktv_kb_num));
    }

    @Test
    public void propertyPageRechargesByAlipayUnpaidAndListsFreeCoinTasks() throws Exception {
        Bundle args = new Bundle();
        args.putInt(MyPropertyFragment.SHOW_FLAG_KEY, 1);
        // SELECT_MONEY 30 preselects 30 yuan, shown as 30 × 100 = 3000 coins.
        args.putInt("SELECT_MONEY", 30);
        FragmentRouter.startFragment(MyPropertyFragment.class, args);
        waitFor("the coins", () -> view(R.id.ktv_my_property_kb) != null
                && "300".equals(text(R.id.ktv_my_property_kb)));
        assertEquals("30元(3000唱币)", text(R.id.ktv_my_property_amount));
        waitFor("the free coin tasks", () -> view(R.id.ktv_free_task_layout).isShown());
        assertEquals(2, ((ListView) view(R.id.ktv_get_free_kmoney_list)).getAdapter().getCount());

        tap(view(R.id.ktv_my_property_recharge));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alipay));
        waitFor("the order", () -> !server.store.table("rechargeOrders").isEmpty());
        // One more second of looper time lets the reply to the new order be handled before the
        // balance text is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JsonObject order = server.store.table("rechargeOrders").get(0);
        assertEquals("ALIPAY", order.get("channel").getAsString());
        assertEquals(30, order.get("money").getAsInt());
        // Status 2 is the same unpaid result as the WeChat case, so the shown coins stay at 300.
        assertEquals(2, order.get("status").getAsInt());
        assertEquals("300", text(R.id.ktv_my_property_kb));
    }

    @Test
    public void rechargeUtilOpensThePhoneRechargeAndWebPages() throws Exception {
        // 30 yuan shows as 3000 coins, and "300" is passed through as the current balance text.
        RechargeUtil.gotoMobileRecharge(activity, 30, "300");
        assertTrue(top(activity) instanceof MobileRechargeFragment);
        assertEquals("30元(3000唱币)", text(R.id.ktv_mobile_recharge_money));
        assertEquals("300", text(R.id.ktv_mobile_recharge_current));

        String tips = ConfigKeyHelper.getValue(ConfigKeyConstants.KTV_EXCHANGE_TIPS_URL);
        RechargeUtil.startWebView(tips, activity);
        // The web page gets the url unchanged in its web_url argument.
        assertEquals(tips, top(activity).getArguments().getString("web_url"));
    }
}
