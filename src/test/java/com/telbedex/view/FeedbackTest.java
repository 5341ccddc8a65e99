package com.telbedex.view;

import android.widget.EditText;

import com.caldevel.R;
import com.caldevel.backend.Backend;
import com.telbedex.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15, the feedback's post to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void commentIsPostedToBackend() throws Exception {
        final int posted = Backend.feedback().size();
        FeedbackActivity screen = Screens.open(FeedbackActivity.class);
        ((EditText) screen.findViewById(R.id.et_comment)).setText("报表打开太慢");
        screen.findViewById(R.id.confirm_btn).performClick();
        Screens.waitFor(() -> Backend.feedback().size() > posted);
    }
}
