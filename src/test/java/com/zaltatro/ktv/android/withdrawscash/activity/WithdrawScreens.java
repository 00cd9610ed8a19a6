package com.zaltatro.ktv.android.withdrawscash.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.common.base.FragmentRouter;
import com.zaltatro.common.utils.TextCodec;
import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.KtvMainActivity;
import com.zaltatro.ktv.android.common.span.PasswordEncryptor;
import com.zaltatro.ktv.android.withdrawscash.widget.RandomVirtualKeyboardView;
import com.zaltatro.ktv.server.KtvServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the withdraw, exchange and security-setting screens share: the stand-in server,
 * player 10001 signed in on device "dev-1", the host activity with a page below the tested ones, and the user's taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithdrawScreens {

    static final String PHONE = "13800138000";
    static final String CERT = "11010519491231002X";
    static final String ALIPAY = "ktv@alipay.test";

    KtvServer server;
    KtvMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = KtvServer.start();
        // Reset before any row is added, since smsCode reads the first smsCodes row and account
        // rows are matched by playerId.
        server.store.reset();
        // Set before signIn and cleared in tearDown, so it does not carry into other tests run in
        // the same JVM.
        System.setProperty("ktv.player.id", "10001");
        AccountService.signIn();
        // Matches the dev-1 that fullAccount encodes into its devices list.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KtvMainActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("ktv://scheme?type=0"));
        activity = Robolectric.buildActivity(KtvMainActivity.class, intent).setup().get();
        // the page the user came from, under the pages the tests open
        FragmentRouter.startMainFragment(PageBelow.class, null);
    }

    /**
     * Tests assert that top() is this class to see that a flow finished and popped its pages.
     */
    public static class PageBelow extends Fragment {
    }

    @After
    public void tearDown() {
        System.clearProperty("alipay.account");
        System.clearProperty("ktv.player.id");
        AccountService.signOut();
    }

    /** Player 10001's account on the server: the fields given over empty ones. */
    JsonObject account(String fields) {
        // JsonParser reads leniently, which allows the unquoted keys and single-quoted strings
        // here. Each top-level field of the argument replaces or adds the same key, so
        // account("{phone:'1',blackList:1}") gives phone '1', blackList 1, tries 5 and the rest
        // empty. Tests keep the returned object, change it and read it after the screens act, so
        // they rely on the table holding this same object.
        JsonObject a = JsonParser.parseString("{playerId:10001,phone:'',pwd:'',tries:5,frozenUntil:0,realName:'',certNo:'',"
                + "alipay:'',authTarget:'',blackList:0,devices:[],grantUntil:0}").getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(fields).getAsJsonObject().entrySet()) {
            a.add(field.getKey(), field.getValue());
        }
        server.store.table("withdrawAccounts").add(a);
        return a;
    }

    /** An account with every security step done on this device, password 123456. */
    JsonObject fullAccount() {
        return account("{phone:'" + PHONE + "',pwd:'" + PasswordEncryptor.encrypt("123456") + "',realName:'张三',certNo:'"
                + CERT + "',alipay:'" + ALIPAY + "',devices:['" + new TextCodec().encode("dev-1", "utf-8") + "']}");
    }

    JsonObject wallet() {
        return server.store.find("wallets", "playerId", 10001);
    }

    /** The SMS code the server sent, once the page shows the countdown (its answer is in). */
    String smsCode(int getCodeView) throws InterruptedException {
        // The countdown label appears only after the request is answered. Only the first smsCodes
        // row is read, so the code returned is the one just sent only while no earlier code is
        // still stored.
        await(() -> text(getCodeView).endsWith("秒后重新获取"));
        return server.store.table("smsCodes").get(0).get("code").getAsString();
    }

    Fragment open(Class<? extends Fragment> page, Bundle args) {
        FragmentRouter.startFragment(page, args);
        // Idles so the transaction commits and the page's view exists before the caller looks it
        // up.
        idle();
        return top();
    }

    Fragment top() {
        // view, text, type and click all go through this lookup, so they follow whichever page is
        // on top as a flow moves on.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static void idle() {
        // Runs only tasks that are due now on the paused main looper; delayed ones, such as a
        // countdown tick, need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the server answers on it). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of one idle and a 10 ms sleep, about 5 s; the final assertTrue fails
        // the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    View view(int id) {
        return top().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    static boolean toast(String text) {
        // Only the latest toast counts, so a later toast hides an earlier one; with no toast at
        // all this is false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return alert() == null ? "" : shadowOf(alert()).getMessage().toString();
    }

    static void press(int button) {
        alert().getButton(button).performClick();
        idle();
    }

    /** Taps the keys that carry the digits, wherever the shuffle put them. */
    static void typeOnKeypad(RandomVirtualKeyboardView keyboard, String digits) {
        for (char digit : digits.toCharArray()) {
            // Every one of the 12 positions whose key name equals the digit gets a click, so with
            // distinct names each digit is one tap; if 3 sits at position 7, typing 3 clicks item
            // 7.
            for (int position = 0; position < 12; position++) {
                if (keyboard.getValueList().get(position).get("name").equals(String.valueOf(digit))) {
                    keyboard.getGridView().performItemClick(null, position, position);
                }
            }
        }
        idle();
    }

    String string(int id, Object... args) {
        return activity.getString(id, args);
    }
}
