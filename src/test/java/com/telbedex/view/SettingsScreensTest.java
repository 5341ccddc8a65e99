/*
 * Covers the gesture password settings screen, the lock-time picker and the version screen, each
 * driven by preferences set before it opens. isGesture decides the switch state and whether the
 * edit and time rows show. gestureTime is the lock time in minutes, and target records which
 * screen asked for the gesture editor. Turning the gesture off goes through GestureVerifyActivity
 * and takes effect only once the stored gesture is drawn. Turning it on sets isGesture at once and
 * opens the editor.
 */
package com.telbedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldevel.R;
import com.caldevel.backend.Backend;
import com.nornevel.fund.GestureEditActivity;
import com.nornevel.fund.GestureVerifyActivity;
import com.telbedex.Screens;
import com.telbedex.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gesture settings, lock time and the version screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gestureSettingsShowTheChoiceAndOpenTheirScreens() {
        SharedPreferencesUtil.setPreferencesBoolean(app, "isGesture", true);
        // Stored as minutes, so 3 shows as the three-minute label on the time row.
        SharedPreferencesUtil.setPreferencesInt(app, "gestureTime", 3);
        PasswdSettingActivity screen = Screens.open(PasswdSettingActivity.class);
        View fix = screen.findViewById(R.id.layout_fix);
        View time = screen.findViewById(R.id.layout_time);
        assertTrue(((ToggleButton) screen.findViewById(R.id.tb_switch)).isChecked());
        assertEquals(View.VISIBLE, fix.getVisibility());
        assertEquals("3分钟", text(time, R.id.arrow_item));

        time.performClick();
        assertEquals(PasswdTimeActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
        fix.performClick();
        assertEquals(GestureEditActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
        // Opening the editor from this screen sets target to passwdSetting, unlike the
        // loginSetting set after login.
        assertEquals("passwdSetting", SharedPreferencesUtil.getPreferencesString(app, "target"));
    }

    @Test
    public void theSwitchTurnsTheGestureOffOnceCheckedAndOn() throws Exception {
        Backend.start();
        SharedPreferencesUtil.setPreferencesBoolean(app, "isGesture", true);
        SharedPreferencesUtil.setPreferencesString(app, "gestureVerify", "1478");
        PasswdSettingActivity screen = Screens.open(PasswdSettingActivity.class);
        ((ToggleButton) screen.findViewById(R.id.tb_switch)).performClick();
        Intent verify = Screens.next(screen);
        assertEquals(GestureVerifyActivity.class.getName(), verify.getComponent().getClassName());
        // The switch alone leaves the preference true until verification succeeds.
        assertTrue(SharedPreferencesUtil.getPreferencesBoolean(app, "isGesture"));
        GestureVerifyActivity check = Screens.open(GestureVerifyActivity.class, verify);
        // Drawing the stored pattern 1478 is what clears isGesture.
        Screens.draw(check, "1478");
        assertFalse(SharedPreferencesUtil.getPreferencesBoolean(app, "isGesture"));
        Screens.waitFor(check::isFinishing);
        // Drains the activity the verify screen started, leaving nothing queued.
        Screens.next(check);

        // A fresh screen reads the updated preference, so with the gesture off both dependent rows
        // are gone.
        screen = Screens.open(PasswdSettingActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_fix).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_time).getVisibility());
        ((ToggleButton) screen.findViewById(R.id.tb_switch)).performClick();
        // Turning the gesture on needs no verification. isGesture flips at once, and the editor
        // opens with target loginSetting, the same value a first login sets.
        assertTrue(SharedPreferencesUtil.getPreferencesBoolean(app, "isGesture"));
        assertEquals(GestureEditActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
        assertEquals("loginSetting", SharedPreferencesUtil.getPreferencesString(app, "target"));
    }

    @Test
    public void lockTimeMarksTheChoiceAndStoresATap() {
        SharedPreferencesUtil.setPreferencesInt(app, "gestureTime", 5);
        PasswdTimeActivity screen = Screens.open(PasswdTimeActivity.class);
        int[] rows = {R.id.layout_now, R.id.layout_one, R.id.layout_three, R.id.layout_five};
        String[] names = {"立刻", "1分钟", "3分钟", "5分钟"};
        for (int i = 0; i < 4; i++) {
            View row = screen.findViewById(rows[i]);
            assertEquals(names[i], text(row, R.id.tv_item));
            // Only the row matching the stored value shows its mark: index 3 for 5 minutes. The
            // others are INVISIBLE rather than GONE, so the rows keep their layout.
            assertEquals(i == 3 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.arrow_item).getVisibility());
        }
        screen.findViewById(R.id.layout_one).performClick();
        // Tapping the one-minute row stores 1 and closes the picker.
        assertEquals(1, SharedPreferencesUtil.getPreferencesInt(app, "gestureTime"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void versionScreenShowsItsHeaderAndCloses() {
        VersionActivity screen = Screens.open(VersionActivity.class);
        // The center title is read from inside the head layout.
        assertEquals("版本说明", text(screen.findViewById(R.id.layout_head), R.id.top_center));
        screen.findViewById(R.id.top_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
