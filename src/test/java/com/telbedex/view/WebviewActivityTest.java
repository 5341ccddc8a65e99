/*
 * Drives WebviewActivity, which loads the url extra with the stored token appended as a query
 * parameter. An extra on another host, or no extra at all, falls back to the default index page.
 * The page can toast through the JavaScript interface registered as Android. A navigation to the
 * backmy path finishes the screen, while other navigations leave it open. Offline, the WebView is
 * hidden behind tv_ex, which reloads once a network is back.
 */
package com.telbedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.caldevel.R;
import com.pelbelor.web.WebAppInterface;
import com.telbedex.Screens;
import com.telbedex.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every test opens the screen through this Intent, so the url extra is the only thing that
     * varies.
     */
    private WebviewActivity open(String url) {
        return Screens.open(WebviewActivity.class, new Intent(app, WebviewActivity.class).putExtra("url", url));
    }

    @Test
    public void loadsItsOwnHostsUrlWithTheTokenAndClosesOnBackmy() {
        SharedPreferencesUtil.setPreferencesString(app, "token", "t3");
        WebviewActivity screen = open("https://api.app-service.example/wlt/project");
        WebView web = (WebView) screen.findViewById(R.id.web);
        assertEquals("https://api.app-service.example/wlt/project?token=t3", shadowOf(web).getLastLoadedUrl());

        ((WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).showToast("from page");
        assertEquals("from page", ShadowToast.getTextOfLatestToast());

        // Calling the client directly simulates the page navigating; only the backmy path ends the
        // activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.app-service.example/wlt/index");
        assertFalse(screen.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.app-service.example/backmy");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherHostFallsBackToTheDefaultPage() {
        SharedPreferencesUtil.setPreferencesString(app, "token", "t4");
        WebView web = (WebView) open("http://elsewhere.example/wlt/project").findViewById(R.id.web);
        assertEquals("https://api.app-service.example/wlt/index?token=t4", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTvExWhichReloadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A null url takes the same fallback as a foreign host.
        WebviewActivity screen = open(null);
        WebView web = (WebView) screen.findViewById(R.id.web);
        View tvEx = screen.findViewById(R.id.tv_ex);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, tvEx.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        tvEx.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, tvEx.getVisibility());
        // No token was stored in this test, so the query carries the literal text null.
        assertEquals("https://api.app-service.example/wlt/index?token=null", shadowOf(web).getLastLoadedUrl());
    }
}
