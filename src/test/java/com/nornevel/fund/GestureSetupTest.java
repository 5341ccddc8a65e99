/*
 * Tests first-time gesture setup under Robolectric: with a tenant and user stored, target set to
 * loginSetting and the app locked, codes are drawn on the real widget in GestureEditActivity. It
 * walks the too-short, first-draw, mismatch and matching cases in one sequence, then checks the
 * saved gesture, the gesture settings, the unlock and the screen that opens.
 */
package com.nornevel.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.caldevel.R;
import com.telbedex.EnjoyApplication;
import com.telbedex.Screens;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gesture setup after a login without a gesture, drawn on the real pattern widget. */
@RunWith(RobolectricTestRunner.class)
public class GestureSetupTest {

    @Test
    public void drawingFourPointsTwiceAlikeSavesTheGestureAndOpensMain() {
        EnjoyApplication app = (EnjoyApplication) RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.setPreferencesString(app, "tenant_Id", "7");
        SharedPreferencesUtil.setPreferencesString(app, "userName", "li");
        // loginSetting puts the edit screen straight into entering a new gesture; no token is
        // stored here.
        SharedPreferencesUtil.setPreferencesString(app, "target", "loginSetting");
        app.setLocked(true);
        GestureEditActivity screen = Screens.open(GestureEditActivity.class);
        TextView tip = screen.findViewById(R.id.text_tip);

        // Three nodes are under the four-node minimum, so only the tip changes.
        Screens.draw(screen, "123");
        assertEquals("最少连接4个点, 请重新输入", tip.getText().toString());
        Spanned red = (Spanned) tip.getText();
        // The short-code tip carries a ForegroundColorSpan, and the test pins its exact colour
        // value.
        assertEquals(0xffc70c1e, red.getSpans(0, red.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        Screens.draw(screen, "1235");
        assertEquals("再次绘制以确认", tip.getText().toString());
        // A second draw that differs from 1235 is rejected.
        Screens.draw(screen, "1236");
        assertEquals("密码不一致，请重新绘制", tip.getText().toString());

        // After the mismatch, the next draw counts as a new first draw, so drawing 14789 twice
        // alike is enough to save.
        Screens.draw(screen, "14789");
        Screens.draw(screen, "14789");
        assertEquals("14789", SharedPreferencesUtil.getPreferencesString(app, "7li"));
        assertEquals("14789", SharedPreferencesUtil.getPreferencesString(app, "gestureVerify"));
        // Saving also turns the gesture on, sets gestureTime to 5 and clears the lock.
        assertTrue(SharedPreferencesUtil.getPreferencesBoolean(app, "isGesture"));
        assertEquals(5, SharedPreferencesUtil.getPreferencesInt(app, "gestureTime"));
        assertFalse(app.isLocked());
        assertEquals(MainActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
    }
}
