/*
 * Tests the gesture change screen under Robolectric: with a login and gesture 1478 stored and
 * target set to passwdSetting, GestureEditActivity first asks for the old gesture. Drawing goes
 * through Screens.draw on the real widget, and outcomes are read from the tip text, the stored
 * preferences and the next started activity.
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
import com.telbedex.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gesture change: the old gesture 1478 first, then the new one twice. */
@RunWith(RobolectricTestRunner.class)
public class GestureChangeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private GestureEditActivity screen;
    private TextView tip;

    @Before
    public void open() {
        // The gesture is stored under two keys, 7li (tenant id then user name) and gestureVerify,
        // and the tests check both.
        SharedPreferencesUtil.setPreferencesString(app, "token", "t1");
        SharedPreferencesUtil.setPreferencesString(app, "tenant_Id", "7");
        SharedPreferencesUtil.setPreferencesString(app, "userName", "li");
        SharedPreferencesUtil.setPreferencesString(app, "7li", "1478");
        SharedPreferencesUtil.setPreferencesString(app, "gestureVerify", "1478");
        // passwdSetting makes the edit screen begin by checking the old gesture; GestureSetupTest
        // uses loginSetting instead.
        SharedPreferencesUtil.setPreferencesString(app, "target", "passwdSetting");
        screen = Screens.open(GestureEditActivity.class);
        tip = screen.findViewById(R.id.text_tip);
    }

    @Test
    public void theFifthWrongOldGestureClearsTokenAndGestureAndOpensLogin() {
        // Four wrong old gestures only change the tip; no screen starts.
        for (int i = 0; i < 4; i++) {
            Screens.draw(screen, "2589");
        }
        assertEquals("原密码错误，请重新绘制", tip.getText().toString());
        assertNull(Screens.next(screen));

        // The fifth wrong try clears the token and both gesture keys, then opens login.
        Screens.draw(screen, "2589");
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "token"));
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "7li"));
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "gestureVerify"));
        assertEquals(LoginActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
    }

    @Test
    public void theRightOldGestureThenANewOneTwiceSavesTheNewOne() {
        // The right old gesture moves on to the new one, which must be drawn twice alike.
        Screens.draw(screen, "1478");
        Screens.draw(screen, "3698");
        assertEquals("再次绘制以确认", tip.getText().toString());
        Screens.draw(screen, "3698");
        // Saved under both keys, replacing 1478.
        assertEquals("3698", SharedPreferencesUtil.getPreferencesString(app, "7li"));
        assertEquals("3698", SharedPreferencesUtil.getPreferencesString(app, "gestureVerify"));
        assertEquals(MainActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
    }

    @Test
    public void forgotGestureClearsTheTokenAndLeadsToLogin() {
        // The forget link clears the token and gestureVerify without any drawing.
        screen.findViewById(R.id.text_forget).performClick();
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "token"));
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "gestureVerify"));
        assertEquals(LoginActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
    }
}
