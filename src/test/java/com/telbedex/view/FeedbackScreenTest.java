/*
 * Drives the feedback screen. Tapping a label toggles its background between the pressed and
 * normal drawables without touching the other labels. Confirming with an empty comment neither
 * posts, finishes nor navigates. Confirming with text posts exactly one feedback entry to the
 * Backend, finishes the screen and opens the gesture edit screen. The top-left control only
 * finishes the screen.
 */
package com.telbedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.caldevel.R;
import com.caldevel.backend.Backend;
import com.nornevel.fund.GestureEditActivity;
import com.telbedex.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback screen and its post to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {

    /**
     * Compares drawables by the resource id Robolectric records when they were created, since
     * Drawable objects have no useful equality.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void labelsToggleAndOnlyACommentIsPosted() throws Exception {
        Backend.start();
        // The count is taken before acting so the assertions check the difference, not an absolute
        // size.
        final int posted = Backend.feedback().size();
        FeedbackActivity screen = Screens.open(FeedbackActivity.class);
        View soft = screen.findViewById(R.id.tv_soft);
        soft.performClick();
        assertEquals(R.drawable.btn_label_press, background(soft));
        assertEquals(R.drawable.btn_label, background(screen.findViewById(R.id.tv_other)));
        soft.performClick();
        assertEquals(R.drawable.btn_label, background(soft));

        screen.findViewById(R.id.confirm_btn).performClick();
        assertNull(Screens.next(screen));
        assertFalse(screen.isFinishing());
        assertEquals(posted, Backend.feedback().size());

        ((EditText) screen.findViewById(R.id.et_comment)).setText("页面太慢");
        screen.findViewById(R.id.confirm_btn).performClick();
        Screens.waitFor(screen::isFinishing);
        assertEquals(posted + 1, Backend.feedback().size());
        assertEquals(GestureEditActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
        // A second next() being null shows the gesture screen was the only activity started.
        assertNull(Screens.next(screen));
    }

    @Test
    public void topLeftCloses() {
        FeedbackActivity screen = Screens.open(FeedbackActivity.class);
        screen.findViewById(R.id.top_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
