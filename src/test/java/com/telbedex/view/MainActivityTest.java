/*
 * Checks the main screen's tab host and its WebView. Each of the four tab titles occurs exactly
 * once and carries an icon. Each tab loads its page with the stored token appended as a token
 * query parameter, and the agent page is on a different host from the report and quota pages. Back
 * first walks the web history and shows the exit toast only when there is none. Without a network
 * the page is hidden behind tv_ex, which reloads it once the network returns.
 */
package com.telbedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.caldevel.R;
import com.telbedex.Screens;
import com.telbedex.utils.SharedPreferencesUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main tabs and their web pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsFourTabsAndLoadsTheReportPageWithTheToken() {
        SharedPreferencesUtil.setPreferencesString(app, "token", "t1");
        MainActivity main = Screens.open(MainActivity.class);
        View tabHost = main.findViewById(R.id.tabhost);
        for (String name : new String[] {"报表", "指标", "经纪人", "我的"}) {
            ArrayList<View> found = new ArrayList<View>();
            tabHost.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            // The title's parent is the tab indicator view, which also holds the icon.
            View tab = (View) found.get(0).getParent();
            assertNotNull(((ImageView) tab.findViewById(R.id.iv_table_image)).getDrawable());
        }
        WebView web = (WebView) main.findViewById(R.id.web);
        assertEquals("https://api.example/wlt/index?token=t1", shadowOf(web).getLastLoadedUrl());

        // With history available, Back must only call goBack and show no toast. With none, it
        // falls through to the exit prompt.
        shadowOf(web).setCanGoBack(true);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(web).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        ((TabHost) tabHost).setCurrentTab(1);
        // Switching tabs commits a fragment, so the looper runs first, and the WebView is looked
        // up again rather than reused.
        Screens.idle();
        assertEquals("https://api.example/wlt/quota?token=t1", shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadedUrl());
        ((TabHost) tabHost).setCurrentTab(2);
        Screens.idle();
        assertEquals("https://api.app-service.example/wlt/agent?token=t1", shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void offlineHidesThePageAndTvExReloadsItOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the current network so the test can restore it, since setting null simulates being
        // offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SharedPreferencesUtil.setPreferencesString(app, "token", "t2");
        MainActivity main = Screens.open(MainActivity.class);
        WebView web = (WebView) main.findViewById(R.id.web);
        View tvEx = main.findViewById(R.id.tv_ex);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, tvEx.getVisibility());

        // Tapping tv_ex while still offline only toasts and leaves the page hidden.
        tvEx.performClick();
        assertEquals("重新加载失败，请检查您的网络设置", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        tvEx.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, tvEx.getVisibility());
        assertEquals("https://api.example/wlt/index?token=t2", shadowOf(web).getLastLoadedUrl());
    }
}
