/*
 * Tests the gesture check screen's local outcomes with a stored login: wrong tries, no stored
 * gesture, and the forget link. Each test stores what it needs in preferences, opens
 * GestureVerifyActivity, and reads the tip, the preferences and the next started activity.
 */
package com.nornevel.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.TextView;

import com.caldevel.R;
import com.telbedex.Screens;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gesture check against the stored gesture 1478, but for the auto login. */
@RunWith(RobolectricTestRunner.class)
public class GestureCheckTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void storeLogin() {
        SharedPreferencesUtil.setPreferencesString(app, "token", "t1");
        SharedPreferencesUtil.setPreferencesString(app, "tenant_Id", "7");
        SharedPreferencesUtil.setPreferencesString(app, "userName", "li");
    }

    @Test
    public void wrongGesturesShowTheTipAndTheSixthClearsTheTokenAndOpensLogin() {
        SharedPreferencesUtil.setPreferencesString(app, "gestureVerify", "1478");
        GestureVerifyActivity screen = Screens.open(GestureVerifyActivity.class);
        // One wrong gesture shows the tip; with the four below, five wrong tries still start
        // nothing.
        Screens.draw(screen, "2589");
        assertEquals("手势密码错误，请重新绘制", ((TextView) screen.findViewById(R.id.text_login_tip)).getText().toString());
        for (int i = 0; i < 4; i++) {
            Screens.draw(screen, "2589");
        }
        assertNull(Screens.next(screen));

        // The sixth wrong try clears the token and gestureVerify and opens login, one try later
        // than the change screen gives up.
        Screens.draw(screen, "2589");
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "token"));
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "gestureVerify"));
        assertEquals(LoginActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
    }

    @Test
    public void withoutAStoredGestureItOpensGestureSetup() {
        // With no gestureVerify stored, the screen goes straight to setup before any drawing.
        GestureVerifyActivity screen = Screens.open(GestureVerifyActivity.class);
        assertEquals(GestureEditActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
        // The second next call returns null, so exactly one screen was started.
        assertNull(Screens.next(screen));
    }

    @Test
    public void forgotGestureLeadsToLogin() {
        SharedPreferencesUtil.setPreferencesString(app, "gestureVerify", "1478");
        GestureVerifyActivity screen = Screens.open(GestureVerifyActivity.class);
        // The forget link clears gestureVerify and opens login.
        screen.findViewById(R.id.text_forget_gesture).performClick();
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "gestureVerify"));
        assertEquals(LoginActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
    }
}
