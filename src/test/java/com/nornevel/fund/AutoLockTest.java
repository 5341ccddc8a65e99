/*
 * Tests automatic locking under Robolectric with the gesture flag on: broadcasts for app start,
 * screen off and on, and the home key are sent to the application and delivered by idling the main
 * looper. Timed locks are checked by advancing the paused main-looper clock with idleFor, so
 * minute-long delays run at once and are exact to the second. Each test then reads isLocked or the
 * activity a screen starts next.
 */
package com.nornevel.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telbedex.EnjoyApplication;
import com.telbedex.Screens;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.MainActivity;
import com.telbedex.view.welcome.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Auto lock with the gesture on: broadcasts reach the receiver that the application registered. */
@RunWith(RobolectricTestRunner.class)
public class AutoLockTest {

    /**
     * Cast to EnjoyApplication for isLocked and setLocked.
     */
    private final EnjoyApplication app = (EnjoyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void gestureOn() {
        Screens.idle(); // the application's own start broadcast goes by while the gesture is still off
        // Set after the idle above, so only broadcasts sent by the tests see the gesture as on.
        SharedPreferencesUtil.setPreferencesBoolean(app, "isGesture", true);
    }

    /**
     * Broadcast delivery is queued on the main looper, so idling is what runs the receiver before
     * the next assertion.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        Screens.idle();
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due in it,
     * such as a delayed lock.
     */
    private void after(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void appStartLocksAndSplashOpensGestureCheck() {
        // A stored login plus a gesture under 7li, the tenant id followed by the user name, as
        // GestureSetupTest's save shows.
        SharedPreferencesUtil.setPreferencesString(app, "token", "t1");
        SharedPreferencesUtil.setPreferencesString(app, "tenant_Id", "7");
        SharedPreferencesUtil.setPreferencesString(app, "userName", "li");
        SharedPreferencesUtil.setPreferencesString(app, "7li", "1478");
        send(new Intent(LockScreenReceiver.APP_START));
        assertTrue(app.isLocked());
        SplashActivity splash = Screens.open(SplashActivity.class);
        // With the app locked, the splash starts the gesture check.
        assertEquals(GestureVerifyActivity.class.getName(), Screens.next(splash).getComponent().getClassName());
    }

    @Test
    public void screenOffLocksAfterTheChosenMinutesUnlessTheScreenComesOn() {
        // gestureTime is in minutes: 3 gives a lock 180 seconds after screen off.
        SharedPreferencesUtil.setPreferencesInt(app, "gestureTime", 3);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        after(Duration.ofSeconds(179));
        // Screen on at 179 seconds cancels the pending lock, so ten more minutes pass without
        // locking.
        send(new Intent(Intent.ACTION_SCREEN_ON));
        after(Duration.ofMinutes(10));
        assertFalse(app.isLocked());

        // A fresh screen off starts the full 180 seconds again, so the app is locked only at 179
        // plus 1.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        after(Duration.ofSeconds(179));
        assertFalse(app.isLocked());
        after(Duration.ofSeconds(1));
        assertTrue(app.isLocked());
    }

    @Test
    public void homeKeyLocksAfterTheChosenMinutes() {
        // Five minutes is 300 seconds: still unlocked at 299, locked at 300.
        SharedPreferencesUtil.setPreferencesInt(app, "gestureTime", 5);
        // Only a close-system-dialogs broadcast carrying the home-key reason counts as pressing
        // home.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra(LockScreenReceiver.SYSTEM_REASON, LockScreenReceiver.SYSTEM_HOME_KEY));
        after(Duration.ofSeconds(299));
        assertFalse(app.isLocked());
        after(Duration.ofSeconds(1));
        assertTrue(app.isLocked());
    }

    @Test
    public void aLockedAppResumingMainOpensGestureCheck() {
        // Locked directly, without any broadcast, so the test shows that MainActivity starts the
        // gesture check when it opens.
        app.setLocked(true);
        MainActivity main = Screens.open(MainActivity.class);
        assertEquals(GestureVerifyActivity.class.getName(), Screens.next(main).getComponent().getClassName());
    }
}
