/*
 * Checks that LoginHelper runs an action only once an account is signed in. With no ktv.player.id
 * set, the action is held back and a sign-in toast is shown. With the property set, it signs in
 * the host account for that player and then runs the action.
 */
package com.zaltatro.ktv.android.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.host.AccountService;
import com.zaltatro.ktv.android.common.account.KtvAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    /**
     * Set by the action below, so each test can see whether the action ran.
     */
    private final boolean[] ran = new boolean[1];

    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            ran[0] = true;
        }
    };

    /**
     * Clears the player property and signs out after each test, so an account signed in by one
     * test never carries into the next.
     */
    @After
    public void signOut() {
        System.clearProperty("ktv.player.id");
        AccountService.signOut();
    }

    @Test
    public void withoutAnAccountTheActionWaitsAndTheUserIsToldToSignIn() {
        LoginHelper.runAfterLogin(RuntimeEnvironment.getApplication(), action);

        assertFalse(ran[0]);
        assertFalse(KtvAccount.isLoggedIn());
        // The user is expected to be asked to sign in by a toast rather than by a new screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signsInTheHostAccountThenRunsTheAction() {
        System.setProperty("ktv.player.id", "10001");

        LoginHelper.runAfterLogin(RuntimeEnvironment.getApplication(), action);

        assertTrue(ran[0]);
        // The account's player id comes from the ktv.player.id property that was set before the
        // call.
        assertEquals(10001, KtvAccount.getPlayerId());
    }
}
