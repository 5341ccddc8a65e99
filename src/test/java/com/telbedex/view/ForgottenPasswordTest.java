/*
 * Checks the dialog that the login screen's forget link opens. It is found in the support fragment
 * manager under the HttpResultDialog class name and shows the operator's number with its title
 * hidden. It reuses the result dialog's two buttons with swapped meanings: the cancel id dials the
 * number and the ok id dismisses.
 */
package com.telbedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.caldevel.R;
import com.telbedex.Screens;
import com.telbedex.fragment.dialog.HttpResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forgotten-password dialog on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

    /**
     * Gives null once the dialog has been dismissed, which the last assertion relies on.
     */
    private static DialogFragment dialog(LoginActivity login) {
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(HttpResultDialog.class.getName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void offersTheNumberToCallOrCancel() {
        LoginActivity login = Screens.open(LoginActivity.class);
        login.findViewById(R.id.tv_forget).performClick();
        // Fragment transactions commit asynchronously, so the looper must run before the dialog
        // has a view.
        Screens.idle();
        View view = dialog(login).getView();
        assertEquals("联系运营专员：12345678900", text(view, R.id.message));
        assertEquals(View.GONE, view.findViewById(R.id.dialog_title).getVisibility());
        assertEquals("取消", text(view, R.id.http_result_ok));
        assertEquals("呼叫", text(view, R.id.http_result_cancel));

        view.findViewById(R.id.http_result_cancel).performClick();
        // ACTION_CALL with a tel: URI places the call directly rather than opening the dialer.
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12345678900", call.getDataString());

        view.findViewById(R.id.http_result_ok).performClick();
        Screens.idle();
        assertNull(dialog(login));
    }
}
