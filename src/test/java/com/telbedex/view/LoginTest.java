/*
 * Covers login through Screens.logIn against the Backend started before each test, plus the
 * double-Back exit. A successful login stores the token, the tenant id and a target of
 * loginSetting, but never the password. It routes to gesture setup until a gesture is stored for
 * that tenant and user. Wrong or empty credentials toast and yield no next screen.
 */
package com.telbedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.caldevel.R;
import com.caldevel.backend.Backend;
import com.nornevel.fund.GestureEditActivity;
import com.telbedex.Screens;
import com.telbedex.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login against the backend stand-in, and Back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void accountGetsTokenThenGestureSetupOrMain() throws Exception {
        assertEquals(GestureEditActivity.class.getName(), Screens.logIn("zhangsan", "zs-2016").getComponent().getClassName());
        assertFalse(TextUtils.isEmpty(SharedPreferencesUtil.getPreferencesString(app, "token")));
        assertEquals("t1001", SharedPreferencesUtil.getPreferencesString(app, "tenant_Id"));
        assertEquals("loginSetting", SharedPreferencesUtil.getPreferencesString(app, "target"));
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "password"));

        // The key is the tenant id followed by the user name (t1001 plus the account name). Any
        // value there sends the same login to the main screen instead of gesture setup.
        SharedPreferencesUtil.setPreferencesString(app, "t1001zhangsan", "1235");
        assertEquals(MainActivity.class.getName(), Screens.logIn("zhangsan", "zs-2016").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordToastsAndOpensNothing() throws Exception {
        assertNull(Screens.logIn("zhangsan", "wrong"));
        assertEquals(app.getString(R.string.error_try), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameOrPasswordToastsAndSendsNothing() throws Exception {
        assertNull(Screens.logIn("", "zs-2016"));
        assertEquals(app.getString(R.string.must_name), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.logIn("zhangsan", ""));
        assertEquals(app.getString(R.string.must_passd), ShadowToast.getTextOfLatestToast());
        // No userName is stored, which shows the empty-field checks stop before anything is saved.
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "userName"));
    }

    @Test
    public void backTwiceLeavesWithoutTheToken() {
        SharedPreferencesUtil.setPreferencesString(app, "token", "t1");
        LoginActivity login = Screens.open(LoginActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only toasts and starts nothing. The second starts a HOME intent and
        // clears the stored token, so the next launch needs a fresh login.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(login));
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(Screens.next(login).hasCategory(Intent.CATEGORY_HOME));
        assertNull(SharedPreferencesUtil.getPreferencesString(app, "token"));
    }
}
