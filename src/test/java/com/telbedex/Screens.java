package com.telbedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caldevel.R;
import com.telbedex.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Test helpers: open screens as Android does and follow where they lead. */
public class Screens {

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the screen started, once the main thread is idle; null if none. */
    public static Intent next(Activity activity) {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main thread until the condition holds, for work that other threads hand back. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** Logs in through the login screen; returns the screen it opened, null when it answered with a toast. */
    public static Intent logIn(String name, String password) throws Exception {
        final LoginActivity screen = open(LoginActivity.class);
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_passd)).setText(password);
        final int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return next(screen);
    }

    /** Draws a gesture code (digits 1-9, row by row) on the screen's gesture grid, as a finger does. */
    public static void draw(Activity activity, String code) {
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0);
        View line = grid.getChildAt(grid.getChildCount() - 1);
        for (int i = 0; i <= code.length(); i++) {
            View point = grid.getChildAt(code.charAt(Math.min(i, code.length() - 1)) - '1');
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < code.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    (point.getLeft() + point.getRight()) / 2f, (point.getTop() + point.getBottom()) / 2f, 0));
        }
    }
}
