/*
 * Robolectric helpers that drive screens the way Android would: open builds and resumes an
 * activity, idle runs queued main-thread work, next reports the activity a screen started, and
 * waitFor polls for results handed back from other threads. logIn and draw build on these to fill
 * the login form and to feed a whole gesture as touch events to the real grid widget.
 */
package com.telbedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caldevel.R;
import com.nornevel.fund.widget.GestureContentView;
import com.telbedex.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Test helpers: open screens as Android does and follow where they lead. */
public class Screens {

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible, and the idle then
        // runs the work it posted.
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
        // Each call takes the oldest recorded start off the list, so a second call returns the
        // next start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main thread until the condition holds, for work that other threads hand back. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, checked between 20 ms sleeps; each idle runs the main-thread
        // tasks that other threads have posted in the meantime.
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
        // Counting toasts before the click tells a new toast apart from older ones.
        final int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.bt_login).performClick();
        // Either outcome ends the wait: the screen finishing or a new toast.
        waitFor(() -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return next(screen);
    }

    /** Draws a code (digits 1-9, row by row) with one touch on the screen's pattern widget. */
    public static void draw(Activity activity, String code) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.gesture_container);
        // The grid widget is the container's first child, and its children 0-8 are nodes 1-9 in
        // row order.
        GestureContentView widget = (GestureContentView) container.getChildAt(0);
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        // The loop runs one step past the last digit to send UP at the last node's centre: 1478
        // sends DOWN at 1, MOVE at 4, 7 and 8, then UP at 8. An empty code sends only a DOWN at
        // 0,0 and no UP.
        for (int i = 0; i <= code.length(); i++) {
            if (i < code.length()) {
                // Digit d maps to child d-1, so 5 picks child 4, the centre node.
                View point = widget.getChildAt(code.charAt(i) - '1');
                x = (point.getLeft() + point.getRight()) / 2f;
                y = (point.getTop() + point.getBottom()) / 2f;
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < code.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // All events share one timestamp; only positions and actions matter to the widget.
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            // The overlay is the last child and covers the whole grid, so it is offered every
            // event first.
            widget.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs whatever the widget's callbacks posted, such as screen starts.
        idle();
    }
}
