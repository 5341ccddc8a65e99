/*
 * Opens the Me tab of the main screen and taps each row, checking which screen it starts and which
 * url extra it passes. The count and statistics rows open WebviewActivity on fixed pages, and the
 * gesture and version rows open their own screens with no url. The agent count switches the main
 * screen to the agent tab. The second test checks that the gesture row follows the isGesture
 * preference and that the quota setting row starts nothing when offline.
 */
package com.telbedex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.caldevel.R;
import com.telbedex.Screens;
import com.telbedex.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rows of the Me tab and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class MeRowsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Tab 3 is the Me tab, whose fragment is registered with its title as tag. The looper must run
     * before that fragment has a view.
     */
    private static View meTab(MainActivity main) {
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        Screens.idle();
        return main.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    private static String opened(MainActivity main, View me, int row) {
        me.findViewById(row).performClick();
        Intent next = Screens.next(main);
        // Joins the short class name and the url extra so one string assertion covers both. A
        // missing extra prints as null.
        return next.getComponent().getShortClassName() + " " + next.getStringExtra("url");
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity main = Screens.open(MainActivity.class);
        View me = meTab(main);
        TextView gesture = (TextView) me.findViewById(R.id.layout_passwd).findViewById(R.id.arrow_item);
        // With no isGesture preference set, the gesture row shows the closed state.
        assertEquals("关闭", gesture.getText().toString());
        assertEquals("com.telbedex.view.WebviewActivity https://api.app-service.example/wlt/project",
                opened(main, me, R.id.tv_project_num));
        assertEquals("com.telbedex.view.WebviewActivity https://api.app-service.example/wlt/adviser",
                opened(main, me, R.id.tv_guwen_num));
        assertEquals("com.telbedex.view.WebviewActivity https://api.app-service.example/wlt/financial",
                opened(main, me, R.id.layout_tongji));
        assertEquals("com.telbedex.view.WebviewActivity https://api.app-service.example/wlt/myquota",
                opened(main, me, R.id.layout_setting));
        assertEquals("com.telbedex.view.WebviewActivity https://api.app-service.example/wlt/feedback",
                opened(main, me, R.id.layout_fankui));
        assertEquals("com.telbedex.view.PasswdSettingActivity null", opened(main, me, R.id.layout_passwd));
        assertEquals("com.telbedex.view.VersionActivity null", opened(main, me, R.id.layout_version));

        me.findViewById(R.id.tv_jinjiren_num).performClick();
        Screens.idle();
        // currentTab holds the selected tab's title, so this checks the agent tab became current.
        assertEquals("经纪人", main.currentTab);
    }

    @Test
    public void gestureOnShowsOpenAndQuotaSettingNeedsTheNetwork() {
        SharedPreferencesUtil.setPreferencesBoolean(app, "isGesture", true);
        MainActivity main = Screens.open(MainActivity.class);
        View me = meTab(main);
        assertEquals("打开", ((TextView) me.findViewById(R.id.layout_passwd).findViewById(R.id.arrow_item)).getText().toString());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        me.findViewById(R.id.layout_setting).performClick();
        assertEquals(null, Screens.next(main));
        assertEquals("当前网络不可用，请确定你的网络连接是否正常..", ShadowToast.getTextOfLatestToast());
    }
}
