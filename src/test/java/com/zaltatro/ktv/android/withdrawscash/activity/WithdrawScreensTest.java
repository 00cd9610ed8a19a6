/*
 * Drives the security hub, the phone binding and checking pages, the password pages on the
 * shuffled keypad, the real-name steps, Alipay binding and unbinding, and the earnings page. Each
 * test seeds player 10001's row and checks both the screen and what the server wrote back. Pages
 * open with the Bundle keys they read, and later pages are reached through the screens' own
 * buttons, so the arguments those screens hand on are exercised too.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.span.PasswordEncryptor;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.withdrawscash.widget.RandomVirtualKeyboardView;

import org.junit.Test;

import java.time.Duration;

/**
 * The security-setting screens and the earnings page against the stand-in server, opened with the
 * Bundle keys the wallet page and the screens themselves pass.
 */
public class WithdrawScreensTest extends WithdrawScreens {

    private Bundle hubArgs() {
        Bundle args = new Bundle();
        args.putInt("key_user_knum", 52000);
        args.putInt("key_lowest_knum", 100);
        return args;
    }

    @Test
    public void securityHubShowsTheFourRowsReloadsOnResumeAndOpensTheirPages() throws Exception {
        JsonObject a = fullAccount();
        open(SecuritySettingFragment.class, hubArgs());
        // Only the phone row is awaited; the other three rows are asserted right after, so they
        // must be filled by the same answer.
        await(() -> text(R.id.ktv_binding_phone_status).equals(PHONE));
        assertEquals("修改", text(R.id.ktv_setting_password_status));
        assertEquals("已认证", text(R.id.ktv_setting_id_auth_status));
        assertEquals(ALIPAY, text(R.id.ktv_setting_alipay_auth_status));
        assertEquals(View.GONE, view(R.id.ktv_setting_head_tips).getVisibility());

        click(R.id.ktv_setting_id_auth_layout);
        assertTrue(top() instanceof RealNameAuthStatusFragment);
        assertEquals("张三", text(R.id.ktv_real_name_tv));
        // The 18-character number keeps its first four and last four characters and masks the ten
        // between them: 1101, ten stars, 002X.
        assertEquals("1101**********002X", text(R.id.ktv_id_number_tv));

        // Clearing alipay on the stored row before going back checks that the hub asks again when
        // shown, rather than keeping its first answer.
        a.addProperty("alipay", "");
        activity.onBackPressed();
        await(() -> top() instanceof SecuritySettingFragment && text(R.id.ktv_setting_alipay_auth_status).equals("未绑定"));
        assertEquals(View.VISIBLE, view(R.id.ktv_setting_head_tips).getVisibility());

        click(R.id.ktv_setting_password_layout);
        assertTrue(top() instanceof PasswordValidationFragment);
    }

    @Test
    public void blackListBlocksEveryRowOfTheHub() throws Exception {
        account("{phone:'" + PHONE + "',blackList:1}");
        open(SecuritySettingFragment.class, hubArgs());
        await(() -> text(R.id.ktv_binding_phone_status).equals(PHONE));
        // On a blacklisted account, each of the four rows shows the contact dialog and keeps the
        // hub on top; the dialog is closed before the next row is tapped.
        for (int row : new int[] {R.id.ktv_setting_binding_phone_layout, R.id.ktv_setting_password_layout,
                R.id.ktv_setting_id_auth_layout, R.id.ktv_setting_alipay_auth_layout}) {
            click(row);
            assertEquals(string(R.string.ktv_withdraw_contact_tip), message());
            assertTrue(top() instanceof SecuritySettingFragment);
            press(DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void hubBindsAlipayThroughTheAuthorisation() throws Exception {
        JsonObject a = account("{phone:'" + PHONE + "'}");
        open(SecuritySettingFragment.class, hubArgs());
        await(() -> text(R.id.ktv_setting_alipay_auth_status).equals("未绑定"));

        // With alipay.account unset the tap ends in the failure toast; setting the property is
        // what lets the same tap succeed.
        click(R.id.ktv_setting_alipay_auth_layout);
        await(() -> toast("授权失败"));

        System.setProperty("alipay.account", ALIPAY);
        click(R.id.ktv_setting_alipay_auth_layout);
        await(() -> text(R.id.ktv_setting_alipay_auth_status).equals(ALIPAY));
        assertTrue(toast("支付宝绑定成功"));
        // The binding is written to the stored row as well as shown.
        assertEquals(ALIPAY, a.get("alipay").getAsString());
    }

    @Test
    public void hubChangesThePhoneAfterCheckingTheBoundOne() throws Exception {
        JsonObject a = account("{phone:'" + PHONE + "'}");
        open(SecuritySettingFragment.class, hubArgs());
        await(() -> text(R.id.ktv_binding_phone_status).equals(PHONE));
        click(R.id.ktv_setting_binding_phone_layout);
        // The phone row opens a list dialog; item 0 leads to checking the bound number, as the
        // next assertion shows.
        alert().getListView().performItemClick(null, 0, 0);
        idle();

        assertTrue(top() instanceof ValidateBindedMobilePhoneFragment);
        assertEquals(string(R.string.ktv_verification_code_send_tips, PHONE), text(R.id.ktv_verification_code_send_tips));
        type(R.id.ktv_verification_code_input, smsCode(R.id.ktv_verification_code_get));
        click(R.id.ktv_next_btn);
        await(() -> top() instanceof BindingMobilePhoneFragment);

        type(R.id.ktv_mobile_phone_num_input, "13900139000");
        click(R.id.ktv_verification_code_get);
        // A second code goes to the new number; smsCode reads the first stored row, so this relies
        // on the earlier code no longer being stored.
        type(R.id.ktv_verification_code_input, smsCode(R.id.ktv_verification_code_get));
        click(R.id.ktv_binding_mobile_phone_btn);
        await(() -> top() instanceof SecuritySettingFragment && text(R.id.ktv_binding_phone_status).equals("13900139000"));
        assertEquals("13900139000", a.get("phone").getAsString());
    }

    @Test
    public void bindingAPhoneChecksTheNumberAndTheSmsCode() throws Exception {
        Bundle args = new Bundle();
        // With this key at 1, a successful binding moves on to PasswordSettingFragment, as the end
        // of the test checks.
        args.putInt("key_next_target", 1);
        open(BindingMobilePhoneFragment.class, args);

        // Ten digits, one short of PHONE's eleven: the tap sends no code, so no smsCodes row
        // appears.
        type(R.id.ktv_mobile_phone_num_input, "1380013800");
        click(R.id.ktv_verification_code_get);
        assertTrue(server.store.table("smsCodes").isEmpty());

        type(R.id.ktv_mobile_phone_num_input, PHONE);
        click(R.id.ktv_verification_code_get);
        await(() -> text(R.id.ktv_verification_code_get).endsWith("秒后重新获取"));
        assertEquals(PHONE, server.store.table("smsCodes").get(0).get("phone").getAsString());

        // Back-dates the stored code by six minutes; the code itself is still right, yet binding
        // ends in the expiry toast.
        server.store.table("smsCodes").get(0).addProperty("sentAt", System.currentTimeMillis() - Duration.ofMinutes(6).toMillis());
        type(R.id.ktv_verification_code_input, smsCode(R.id.ktv_verification_code_get));
        click(R.id.ktv_binding_mobile_phone_btn);
        await(() -> toast("验证码已经过期，需要重新获取"));

        click(R.id.ktv_verification_code_get);
        // The empty table shows that the expired code is gone and that this tap, still inside the
        // countdown, sent no new one.
        assertTrue(server.store.table("smsCodes").isEmpty());
        // Moves the looper clock 61 seconds, past the countdown, so the label returns to the
        // get-again text and the next tap sends a code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(string(R.string.ktv_verification_code_get_again), text(R.id.ktv_verification_code_get));
        click(R.id.ktv_verification_code_get);
        type(R.id.ktv_verification_code_input, smsCode(R.id.ktv_verification_code_get));
        click(R.id.ktv_binding_mobile_phone_btn);
        await(() -> top() instanceof PasswordSettingFragment);
        assertTrue(toast("手机绑定成功"));
        // No row was seeded in this test, so the stored phone is read by looking the row up by
        // playerId.
        assertEquals(PHONE, server.store.find("withdrawAccounts", "playerId", 10001).get("phone").getAsString());
    }

    @Test
    public void passwordIsSetTwiceOnTheShuffledKeypad() throws Exception {
        JsonObject a = account("{phone:'" + PHONE + "'}");
        open(PasswordSettingFragment.class, null);
        RandomVirtualKeyboardView keyboard = (RandomVirtualKeyboardView) view(R.id.ktv_virtual_keyboard);

        typeOnKeypad(keyboard, "123456");
        // Six digits complete the first entry, and the page then asks for the confirmation.
        assertEquals("请再次输入以确认", text(R.id.ktv_head_tips));
        typeOnKeypad(keyboard, "654321");
        assertTrue(toast("与上次输入不一致，请重新输入"));
        // After the mismatch the page still wants the confirmation: 12340, then grid position 11,
        // then 56 save 123456 without a new first entry, so position 11 takes back the last digit.
        // It is tapped by fixed position, while digits are searched for by name.
        typeOnKeypad(keyboard, "12340");
        keyboard.getGridView().performItemClick(null, 11, 11);
        typeOnKeypad(keyboard, "56");
        await(() -> toast("提现兑换密码设置成功"));
        assertEquals(PasswordEncryptor.encrypt("123456"), a.get("pwd").getAsString());
        // Success closes the page down to the page below.
        assertTrue(top() instanceof PageBelow);
    }

    @Test
    public void wrongOldPasswordCountsDownThenFreezes() throws Exception {
        JsonObject a = fullAccount();
        // Two tries left: the first wrong password leaves one, shown on the retry button as
        // 重新输入(1), and the second freezes the account.
        a.addProperty("tries", 2);
        Bundle args = new Bundle();
        args.putString("key_mobile_num", PHONE);
        args.putInt("key_real_name_auth_status", 1);
        open(PasswordValidationFragment.class, args);

        type(R.id.ktv_pwd_input, "111111");
        click(R.id.ktv_valid_btn);
        await(() -> alert() != null && alert().isShowing());
        assertEquals("重新输入(1)", alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", text(R.id.ktv_pwd_input));

        type(R.id.ktv_pwd_input, "222222");
        click(R.id.ktv_valid_btn);
        await(() -> message().equals(string(R.string.ktv_password_input_frozen_msg)));
        assertTrue(a.get("frozenUntil").getAsLong() > System.currentTimeMillis());

        // Closing the frozen dialog leaves the page; once reopened, even the right password 123456
        // gets the frozen message while frozenUntil lies ahead.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof PageBelow);
        open(PasswordValidationFragment.class, args);
        type(R.id.ktv_pwd_input, "123456");
        click(R.id.ktv_valid_btn);
        await(() -> alert().isShowing() && message().equals(string(R.string.ktv_password_input_frozen_msg)));
    }

    @Test
    public void forgottenPasswordIsResetAfterPhoneAndIdentityChecks() throws Exception {
        JsonObject a = fullAccount();
        Bundle args = new Bundle();
        args.putString("key_mobile_num", PHONE);
        args.putInt("key_real_name_auth_status", 1);
        open(PasswordValidationFragment.class, args);
        type(R.id.ktv_pwd_input, "123456");
        click(R.id.ktv_pwd_forget);
        assertTrue(top() instanceof ValidateBindedMobilePhoneFragment);

        // Picks a code sure to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(R.id.ktv_verification_code_input, "000000".equals(smsCode(R.id.ktv_verification_code_get)) ? "111111" : "000000");
        click(R.id.ktv_next_btn);
        await(() -> toast("验证码错误，请重新输入"));
        // The countdown still shows, so smsCode returns at once with the same first row.
        type(R.id.ktv_verification_code_input, smsCode(R.id.ktv_verification_code_get));
        click(R.id.ktv_next_btn);
        await(() -> top() instanceof RealNameValidateFragment);

        type(R.id.ktv_real_name_et, "张三");
        // A wrong ID number with the right name gives the error toast and keeps the page.
        type(R.id.ktv_id_number_et, "110101199003070011");
        click(R.id.ktv_real_name_validate_btn);
        await(() -> toast("身份信息有误，请重试"));
        // The lower-cased CERT differs only in its final x and is accepted.
        type(R.id.ktv_id_number_et, CERT.toLowerCase());
        click(R.id.ktv_real_name_validate_btn);
        await(() -> top() instanceof PasswordSettingFragment);

        RandomVirtualKeyboardView keyboard = (RandomVirtualKeyboardView) view(R.id.ktv_virtual_keyboard);
        // Twelve digits: the first six set the new password and the second six confirm it.
        typeOnKeypad(keyboard, "654321654321");
        await(() -> a.get("pwd").getAsString().equals(PasswordEncryptor.encrypt("654321")));
    }

    @Test
    public void zhimaStepAuthenticatesTheRealName() throws Exception {
        JsonObject a = account("{phone:'" + PHONE + "'}");
        // A second player already holds this certNo; the second attempt reuses it to reach the
        // already-authenticated toast.
        account("{playerId:10009,certNo:'440304199001011233'}");
        open(ZhimaIVSAuthFragment.class, null);
        type(R.id.ktv_real_name_step_name, "李四");
        type(R.id.ktv_real_name_step_id, "440304199001011234");
        click(R.id.ktv_real_name_step_btn);
        await(() -> toast("姓名或身份证号码有误"));
        type(R.id.ktv_real_name_step_id, "440304199001011233");
        click(R.id.ktv_real_name_step_btn);
        await(() -> toast("该身份证已被认证"));

        type(R.id.ktv_real_name_step_id, CERT);
        click(R.id.ktv_real_name_step_btn);
        await(() -> toast("实名认证成功"));
        assertEquals(CERT, a.get("certNo").getAsString());
        assertEquals("李四", a.get("realName").getAsString());
        // The page closes itself only after a delay, and one second of looper time is enough to
        // reach the page below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(top() instanceof PageBelow);
    }

    @Test
    public void alipayIsUnboundAfterThePhoneCheck() throws Exception {
        JsonObject a = fullAccount();
        Bundle args = new Bundle();
        args.putString("key_mobilephone_num", PHONE);
        args.putString("key_alipay_account", ALIPAY);
        args.putInt("key_valid_type", 1);
        args.putInt("key_change_type", 1);
        args.putInt("key_next_target", 2);
        open(ValidateBindedMobilePhoneFragment.class, args);
        // The code is read once the countdown shows, and the next page is reached only after the
        // server accepts it.
        type(R.id.ktv_verification_code_input, smsCode(R.id.ktv_verification_code_get));
        click(R.id.ktv_next_btn);
        await(() -> top() instanceof AlipayUnBindingFragment);
        assertEquals(ALIPAY, text(R.id.ktv_alipay_accounts));

        click(R.id.ktv_unbinding_alipay_btn);
        await(() -> toast("支付宝解绑成功"));
        assertEquals("", a.get("alipay").getAsString());
    }

    @Test
    public void earningsShowTheMonthTheTotalAndTheRecords() throws Exception {
        // One record of 99999999 dated now, so it counts toward the current month.
        server.store.put("earnings", "{playerId:10001,type:2,kNum:99999999,time:" + System.currentTimeMillis() + "}");
        open(TotalProfitFragment.class, null);
        // The total is shortened to 1亿, while the month figure shows all eight digits.
        await(() -> text(R.id.ktv_total_profit_num).equals("1亿"));
        assertEquals("99999999", text(R.id.ktv_current_profit_num));
        ListAdapter rows = ((KtvPullToRefreshListView) view(R.id.ktv_total_profit_list)).getRefreshableView().getAdapter();
        // Four rows: the record added here comes first as the newest, followed by three the store
        // holds after reset, with the oldest last. Rows are built through getView with no parent.
        assertEquals(4, rows.getCount());
        View first = rows.getView(0, null, null);
        assertEquals("99999999唱豆", ((TextView) first.findViewById(R.id.ktv_withdraw_num)).getText().toString());
        View last = rows.getView(3, null, null);
        assertEquals("1200唱豆", ((TextView) last.findViewById(R.id.ktv_withdraw_num)).getText().toString());
        assertEquals("2024/06/01", ((TextView) last.findViewById(R.id.ktv_withdraw_date)).getText().toString());
    }
}
