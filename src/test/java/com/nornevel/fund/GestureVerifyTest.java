/*
 * Tests the gesture check's network step: after the right gesture, the outcome depends on whether
 * the stored token is one the backend issued. Backend.start() runs before each test, and a real
 * login through the login screen obtains a token. The result arrives off the main thread, so the
 * helper waits for the screen to finish.
 */
package com.nornevel.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.caldevel.backend.Backend;
import com.telbedex.EnjoyApplication;
import com.telbedex.Screens;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.LoginActivity;
import com.telbedex.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gesture check's network half: the right gesture posts app/auto_login (https) to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GestureVerifyTest {

    private final EnjoyApplication app = (EnjoyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /** Draws the stored gesture on a locked app; returns the screen it leads to. */
    private String drawRightGesture() throws Exception {
        // 1235 is stored and then drawn, so only the token decides the outcome.
        SharedPreferencesUtil.setPreferencesString(app, "gestureVerify", "1235");
        app.setLocked(true);
        final GestureVerifyActivity screen = Screens.open(GestureVerifyActivity.class);
        Screens.draw(screen, "1235");
        // The reply comes back from another thread; waitFor idles the main looper until the screen
        // finishes.
        Screens.waitFor(screen::isFinishing);
        return Screens.next(screen).getComponent().getClassName();
    }

    @Test
    public void issuedTokenOpensMainUnlocked() throws Exception {
        // Logging in stores an issued token before the gesture is drawn.
        Screens.logIn("lisi", "ls-2016");
        assertEquals(MainActivity.class.getName(), drawRightGesture());
        assertFalse(app.isLocked());
    }

    @Test
    public void unknownTokenLeadsToLogin() throws Exception {
        // A token the backend never issued sends the user to login instead of main.
        SharedPreferencesUtil.setPreferencesString(app, "token", "not-issued");
        assertEquals(LoginActivity.class.getName(), drawRightGesture());
    }
}
