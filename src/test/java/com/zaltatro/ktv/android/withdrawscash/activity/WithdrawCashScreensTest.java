/*
 * Robolectric tests for the setup wizard, withdraw, exchange and fans pages, built on
 * WithdrawScreens, whose helpers the tests call to open a fragment with a Bundle, type and click
 * by view id, and read the server store, wallet, toasts and alerts. Withdraw and exchange share
 * one flow: type the amount, tap submit, then type the password into the dialog that opens. submit
 * keeps that dialog so the next attempt can dismiss it. The refusal tests change fields of the
 * account and wallet rows between submits, so each case relies on the field set for the case
 * before it having been put back.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.common.utils.TextCodec;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.span.PasswordEncryptor;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.event.withdraw.BalanceChangedEvent;
import com.zaltatro.ktv.android.withdrawscash.widget.RandomVirtualKeyboardView;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.time.Duration;

/**
 * The setup wizard, withdraw, exchange and fans pages against the stand-in server, opened with the
 * Bundle keys the wallet page and the screens themselves pass.
 */
public class WithdrawCashScreensTest extends WithdrawScreens {

    /** The password dialog the last submit opened. */
    private Dialog passwordDialog;

    /** Types the amount, taps the submit button and types the password into the dialog it opens. */
    private void submit(String amount, String password) {
        // Each submit opens a new dialog, so the earlier one is dismissed first.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        type(R.id.ktv_exchange_cb_num_input, amount);
        click(R.id.ktv_exchange_cb_btn);
        // Taken right after the click, since the click is what shows the password dialog.
        passwordDialog = ShadowDialog.getLatestDialog();
        typeInPasswordDialog(password);
    }

    private void typeInPasswordDialog(String digits) {
        typeOnKeypad((RandomVirtualKeyboardView) passwordDialog.findViewById(R.id.ktv_password_dialog_keyboard), digits);
    }

    /** Counts the balance-changed events, as the wallet page hears them. */
    public static class BalanceListener {
        /**
         * EventBus finds onEvent by its name and parameter type, so each posted
         * BalanceChangedEvent raises this count.
         */
        int heard;

        public void onEvent(BalanceChangedEvent event) {
            heard++;
        }
    }

    @Test
    public void setupWizardLeadsThroughTheStepsToTheWithdrawPage() throws Exception {
        // The account the wizard binds comes from this system property and is checked on the
        // stored row at the end.
        System.setProperty("alipay.account", ALIPAY);
        Bundle args = new Bundle();
        // An empty CheckStatusInfo makes the wizard start at the mobile step, as the visibility
        // check confirms.
        args.putParcelable("key_CheckStatusInfo", new CheckStatusInfo());
        open(SafeStepFragment.class, args);
        assertEquals(View.VISIBLE, view(R.id.ktv_safe_step_mobile).getVisibility());

        type(R.id.ktv_safe_step_phone_input, PHONE);
        click(R.id.ktv_safe_step_get_code);
        type(R.id.ktv_safe_step_code_input, smsCode(R.id.ktv_safe_step_get_code));
        click(R.id.ktv_safe_step_mobile_btn);
        await(() -> view(R.id.ktv_safe_step_password).getVisibility() == View.VISIBLE);

        // The password 123456 is entered twice on the keypad; that moves the wizard to the
        // real-name step, and the stored row later holds its encrypted form.
        typeOnKeypad((RandomVirtualKeyboardView) view(R.id.ktv_safe_step_keyboard), "123456123456");
        await(() -> view(R.id.ktv_real_name_step).getVisibility() == View.VISIBLE);

        type(R.id.ktv_real_name_step_name, "张三");
        type(R.id.ktv_real_name_step_id, CERT);
        click(R.id.ktv_real_name_step_btn);
        await(() -> text(R.id.ktv_safe_step_finish_text).equals("支付宝绑定成功"));
        // The row for player 10001 holds every value the wizard collected.
        JsonObject a = server.store.find("withdrawAccounts", "playerId", 10001);
        assertEquals(PHONE, a.get("phone").getAsString());
        assertEquals(PasswordEncryptor.encrypt("123456"), a.get("pwd").getAsString());
        assertEquals(CERT, a.get("certNo").getAsString());
        assertEquals(ALIPAY, a.get("alipay").getAsString());

        // Two seconds after the finish text, the withdraw page is on top with the bound phone in
        // its arguments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top() instanceof WithdrawFragment);
        assertEquals(PHONE, top().getArguments().getString("key_mobile_num"));
    }

    private void openWithdraw() throws Exception {
        Bundle args = new Bundle();
        args.putString("key_mobile_num", PHONE);
        open(WithdrawFragment.class, args);
        await(() -> view(R.id.ktv_exchange_cb_content_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withdrawTakesTheMoneyFromTheKBeans() throws Exception {
        fullAccount();
        openWithdraw();
        // The available amount shows 520 while the wallet holds 52000 K beans. Withdrawing 100
        // leaves 42000, and 420 is shown afterwards, so each unit of money costs 100 K beans.
        assertEquals(string(R.string.ktv_exchange_money_num, 520), text(R.id.ktv_exchange_cb_num_avil));
        assertEquals(ALIPAY, text(R.id.ktv_alipay_account));

        // 9 is below the minimum of 10 and is refused by a toast; 600 is over the 520 available,
        // and the hint is filled with 100 and 1.
        type(R.id.ktv_exchange_cb_num_input, "9");
        click(R.id.ktv_exchange_cb_btn);
        assertTrue(toast("提现金额最低10元"));
        type(R.id.ktv_exchange_cb_num_input, "600");
        assertEquals(string(R.string.ktv_exchange_money_insufficient_balance, "100", "1"), text(R.id.ktv_exchange_cb_balance_tips));

        submit("100", "123456");
        await(() -> top() instanceof WithdrawSuccessFragment);
        assertEquals("100", text(R.id.ktv_exchange_cb_num));
        assertEquals(42000, wallet().get("kbean").getAsInt());
        assertEquals(100, server.store.table("withdrawals").get(0).get("money").getAsInt());

        // Tapping complete must post exactly one BalanceChangedEvent; the listener is unregistered
        // right after so later steps cannot add to the count.
        BalanceListener wallet = new BalanceListener();
        EventBus.getDefault().register(wallet);
        click(R.id.ktv_exchange_cb_complete_btn);
        EventBus.getDefault().unregister(wallet);
        assertEquals(1, wallet.heard);
        openWithdraw();
        assertEquals(string(R.string.ktv_exchange_money_num, 420), text(R.id.ktv_exchange_cb_num_avil));
        click(R.id.ktv_user_provision);
        assertTrue(top().getArguments().getString("web_url").endsWith("/web/user_provision.html"));
    }

    @Test
    public void withdrawAnswersEveryRefusal() throws Exception {
        JsonObject a = fullAccount();
        openWithdraw();

        // A wrong password is refused, and the retry button shows 4 attempts left.
        submit("100", "111111");
        await(() -> message().equals(string(R.string.ktv_password_input_error_msg)));
        assertEquals("重新输入(4)", alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);

        // Each change to the rows makes the next retry hit another refusal: too few K beans, then
        // the monthly limit reached by a 950 withdrawal recorded now, then an empty Alipay
        // account, a blacklist, a freeze and finally no known device.
        wallet().addProperty("kbean", 5000);
        // The dialog stays open after the retry, so the password is typed into it again without a
        // new submit.
        typeInPasswordDialog("123456");
        await(() -> toast("操作失败，k豆余额不足"));

        wallet().addProperty("kbean", 52000);
        server.store.put("withdrawals", "{playerId:10001,money:950,kbean:95000,time:" + System.currentTimeMillis() + "}");
        submit("100", "123456");
        await(() -> toast("操作失败，提现金额超出本月限额"));

        a.addProperty("alipay", "");
        submit("10", "123456");
        await(() -> toast("操作失败"));

        a.addProperty("alipay", ALIPAY);
        a.addProperty("blackList", 1);
        submit("10", "123456");
        await(() -> message().equals(string(R.string.ktv_withdraw_contact_tip)));
        press(DialogInterface.BUTTON_POSITIVE);

        a.addProperty("blackList", 0);
        // A freeze of 90 minutes is shown with the number 2 in the message.
        a.addProperty("frozenUntil", System.currentTimeMillis() + Duration.ofMinutes(90).toMillis());
        submit("10", "123456");
        await(() -> message().equals(string(R.string.ktv_password_input_frozen_time_msg, 2)));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the freeze message closes the withdraw page, leaving the page below it on
        // top.
        assertTrue(top() instanceof PageBelow);

        a.addProperty("frozenUntil", 0);
        // With an empty device list the phone must be verified; confirming opens that page with 3
        // as its next target.
        a.add("devices", JsonParser.parseString("[]"));
        openWithdraw();
        submit("10", "123456");
        await(() -> message().equals(string(R.string.ktv_withdraw_valid_phone_tip)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof ValidateBindedMobilePhoneFragment);
        assertEquals(3, top().getArguments().getInt("key_next_target"));
    }

    private void openExchange() throws Exception {
        Bundle args = new Bundle();
        args.putString("key_mobile_num", PHONE);
        args.putInt("key_real_name_auth_status", 1);
        open(ExchangeCBFragment.class, args);
        await(() -> view(R.id.ktv_exchange_cb_content_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void exchangeTurnsKBeansIntoCoins() throws Exception {
        fullAccount();
        openExchange();
        // 50000 is shown as available to exchange; typing 50001 fills the hint with 1 and 1.
        assertEquals(string(R.string.ktv_exchange_cb_num, 50000), text(R.id.ktv_exchange_cb_num_avil));
        type(R.id.ktv_exchange_cb_num_input, "50001");
        assertEquals(string(R.string.ktv_exchange_cb_exceed_limit, "1", "1"), text(R.id.ktv_exchange_cb_balance_tips));

        // Exchanging 1000 takes the wallet from 52000 to 51000 K beans and raises coins to 1300,
        // which the success page shows.
        submit("1000", "123456");
        await(() -> top() instanceof ExchangeCBSuccessFragment);
        assertEquals("1000", text(R.id.ktv_exchange_cb_num));
        assertEquals("1300", text(R.id.ktv_cb_account_balance));
        assertEquals(51000, wallet().get("kbean").getAsInt());
        assertEquals(1300, wallet().get("kcoin").getAsInt());
        BalanceListener wallet = new BalanceListener();
        EventBus.getDefault().register(wallet);
        click(R.id.ktv_exchange_cb_complete_btn);
        EventBus.getDefault().unregister(wallet);
        assertEquals(1, wallet.heard);
    }

    @Test
    public void exchangeAnswersEveryRefusal() throws Exception {
        JsonObject a = fullAccount();
        openExchange();

        wallet().addProperty("kbean", 10);
        submit("1000", "123456");
        await(() -> toast("操作失败，兑换金额大于实际金额"));

        a.add("devices", JsonParser.parseString("[]"));
        submit("10", "123456");
        await(() -> message().equals(string(R.string.ktv_withdraw_valid_phone_tip)));
        press(DialogInterface.BUTTON_NEGATIVE);

        a.addProperty("blackList", 1);
        submit("10", "123456");
        await(() -> message().equals(string(R.string.ktv_withdraw_contact_tip)));
        press(DialogInterface.BUTTON_POSITIVE);

        a.addProperty("blackList", 0);
        // An empty stored password is refused with a toast before the password is checked.
        a.addProperty("pwd", "");
        submit("10", "123456");
        await(() -> toast("请先完善个人安全设置再操作"));

        a.addProperty("pwd", PasswordEncryptor.encrypt("123456"));
        // With one try already used and the encoded id dev-1 listed as a device, a wrong password
        // gives the freeze message with 12, and frozenUntil is then set in the future.
        a.addProperty("tries", 1);
        a.add("devices", JsonParser.parseString("['" + new TextCodec().encode("dev-1", "utf-8") + "']"));
        submit("10", "111111");
        await(() -> message().equals(string(R.string.ktv_password_input_frozen_time_msg, 12)));
        assertTrue(a.get("frozenUntil").getAsLong() > System.currentTimeMillis());
    }

    @Test
    public void fansRankingListsTheFansByContributionAndOpensTheirZone() throws Exception {
        // Opened with no arguments; the ranking loads four fans, the first with 31000 contribution
        // and the fourth ranked 4.
        open(FansContributeFragment.class, null);
        ListAdapter rows = ((KtvPullToRefreshListView) view(R.id.ktv_fans_contribute_list)).getRefreshableView().getAdapter();
        await(() -> rows.getCount() == 4);
        // getView with no convertView builds a new row, so its texts come straight from the
        // adapter's binding.
        View first = rows.getView(0, null, null);
        assertEquals("阿杰", ((TextView) first.findViewById(R.id.ktv_fans_user_name)).getText().toString());
        assertEquals(string(R.string.ktv_withdraw_fans_contribute_value, 31000L), ((TextView) first.findViewById(R.id.ktv_kbean_value)).getText().toString());
        View fourth = rows.getView(3, null, null);
        assertEquals("4", ((TextView) fourth.findViewById(R.id.ktv_fans_rank)).getText().toString());

        // Tapping the first fan opens that player's zone page with player id 10003.
        first.performClick();
        idle();
        assertTrue(top() instanceof ZoneHomeFragment);
        assertEquals(10003, top().getArguments().getInt("zone_player_id"));
    }
}
