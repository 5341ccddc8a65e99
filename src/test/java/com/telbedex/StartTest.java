/*
 * Tests where the app's start leads: one test follows the launcher intent screen by screen until
 * nothing more starts, and the other opens SplashActivity directly with stored preferences.
 * Without a token the chain ends at login; with a token it goes to gesture setup until a gesture
 * is stored and switched on, and then to main.
 */
package com.telbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caldevel.R;
import com.nornevel.fund.GestureEditActivity;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.LoginActivity;
import com.telbedex.view.MainActivity;
import com.telbedex.view.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher activity, as Android starts it, and where it routes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutTokenTheLauncherLeadsToLogin() throws Exception {
        EnjoyApplication app = (EnjoyApplication) RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent, so the test follows whatever the
        // manifest names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Each screen opened is the class named in the previous intent, and the loop stops when a
        // screen starts nothing.
        while (intent != null) {
            screen = Screens.open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // Prints the route taken, one line per screen.
            System.out.println("screen: " + screen.getClass().getName());
            intent = Screens.next(screen);
        }
        assertEquals(LoginActivity.class, screen.getClass());
        // The login form's name field, password field and button must exist.
        assertNotNull(screen.findViewById(R.id.et_name));
        assertNotNull(screen.findViewById(R.id.et_passd));
        assertNotNull(screen.findViewById(R.id.bt_login));
    }

    @Test
    public void aTokenLeadsToGestureSetupUntilAGestureIsStoredThenToMain() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.setPreferencesString(app, "token", "t1");
        SharedPreferencesUtil.setPreferencesString(app, "tenant_Id", "7");
        SharedPreferencesUtil.setPreferencesString(app, "userName", "li");
        // A token without a stored gesture sends the splash to gesture setup.
        assertEquals(GestureEditActivity.class.getName(),
                Screens.next(Screens.open(SplashActivity.class)).getComponent().getClassName());

        // Both the gesture under 7li and the isGesture flag are set before the second open, which
        // then goes to main.
        SharedPreferencesUtil.setPreferencesString(app, "7li", "1478");
        SharedPreferencesUtil.setPreferencesBoolean(app, "isGesture", true);
        assertEquals(MainActivity.class.getName(),
                Screens.next(Screens.open(SplashActivity.class)).getComponent().getClassName());
    }
}
