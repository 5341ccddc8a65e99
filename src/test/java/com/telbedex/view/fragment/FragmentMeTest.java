/*
 * Exercises the Me fragment hosted in BaseFragmentActivity through the FRAGMENT_CLAZZ extra, after
 * logging in so the Backend knows the account. It checks the account's role and counts, and that
 * the financial statistics row is hidden for this role. It also checks that an answer arriving
 * after its page was destroyed does not break a later page, and that a confirmed logout empties
 * the token and returns to login.
 */
package com.telbedex.view.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caldevel.R;
import com.caldevel.backend.Backend;
import com.telbedex.BaseFragmentActivity;
import com.telbedex.Screens;
import com.telbedex.common.Constant;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Me page's data and logout, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /** Logs in as the field manager and opens the Me page once it shows the account. */
    private BaseFragmentActivity openMe() throws Exception {
        Screens.logIn("zhangsan", "zs-2016");
        final BaseFragmentActivity screen = Screens.open(BaseFragmentActivity.class,
                new Intent(app, BaseFragmentActivity.class).putExtra(Constant.FRAGMENT_CLAZZ, FragmentMe.class.getName()));
        // The profile arrives asynchronously. Waiting for the name ensures the answer has been
        // applied before any field is read.
        Screens.waitFor(() -> "zhangsan".equals(text(screen, R.id.tv_name)));
        return screen;
    }

    private static String text(BaseFragmentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAccountAndHidesFinanceForFieldManager() throws Exception {
        BaseFragmentActivity screen = openMe();
        assertEquals("案场经理", text(screen, R.id.tv_title));
        // Counts are formatted through string resources, with the number passed as a string
        // argument.
        assertEquals(app.getString(R.string.project_num, "3"), text(screen, R.id.tv_project_num));
        assertEquals(app.getString(R.string.jinjiren_num, "12"), text(screen, R.id.tv_jinjiren_num));
        assertEquals(app.getString(R.string.guwen_num, "7"), text(screen, R.id.tv_guwen_num));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_tongji).getVisibility());
    }

    @Test
    public void anAnswerAfterThePageIsGoneIsDropped() throws Exception {
        Screens.logIn("zhangsan", "zs-2016");
        Intent me = new Intent(app, BaseFragmentActivity.class).putExtra(Constant.FRAGMENT_CLAZZ, FragmentMe.class.getName());
        // Runs the whole lifecycle to destroy before the backend can answer, so that answer
        // reaches a page that is gone. The test passes as long as nothing throws and the next page
        // still fills.
        Robolectric.buildActivity(BaseFragmentActivity.class, me).setup().pause().stop().destroy();
        // The backend answers in turn, so once the second page shows the account the first answer is in.
        final BaseFragmentActivity screen = Screens.open(BaseFragmentActivity.class, me);
        Screens.waitFor(() -> "zhangsan".equals(text(screen, R.id.tv_name)));
    }

    @Test
    public void confirmedLogoutEmptiesTokenAndOpensLogin() throws Exception {
        final BaseFragmentActivity screen = openMe();
        screen.findViewById(R.id.confirm_btn).performClick();
        // The confirm button only asks; nothing happens until the dialog's positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(screen::isFinishing);
        // Logout stores an empty string rather than removing the key, so the token reads as empty,
        // not null.
        assertEquals("", SharedPreferencesUtil.getPreferencesString(app, "token"));
        assertEquals(LoginActivity.class.getName(), Screens.next(screen).getComponent().getClassName());
    }
}
