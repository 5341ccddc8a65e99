/*
 * Hosts four fragment tabs in a FragmentTabHost and sends the back key and web reload clicks to
 * whichever tab is current. The tab arrays are parallel: index i pairs a fragment class, an icon
 * and a label, and the label string doubles as the tab id kept in currentTab. Back first asks the
 * current fragment's static back method and starts the two-press exit only when it returns false.
 * onClick builds the page URL from currentTab and loads it into the WebView found in the clicked
 * view's grandparent.
 */
package com.telbedex.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.R;
import com.telbedex.BaseActivity;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.utils.Util;
import com.telbedex.view.fragment.FragmentAgent;
import com.telbedex.view.fragment.FragmentMe;
import com.telbedex.view.fragment.FragmentReport;
import com.telbedex.view.fragment.FragmentTarget;

/**
 * 主界面  fragment--tab选项
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private LayoutInflater layoutInflater;
    private FragmentManager mFragMgr;
    /**
     * The three arrays must keep the same length and order, because initView loops over
     * fragmentArray.length and indexes the other two with the same i.
     */
    private Class<?> fragmentArray[] = { FragmentReport.class, FragmentTarget.class, FragmentAgent.class, FragmentMe.class };
    private int[] mImageViewArray = { R.drawable.tab_baobiao_btn, R.drawable.tab_zhibiao_btn,
            R.drawable.tab_jingjiren_btn, R.drawable.tab_wode_btn };
    private int[] mTextViewArray = { R.string.report, R.string.target, R.string.agent, R.string.me };
    /**
     * The static field lets changeFragment switch tabs without an instance; it refers to the host
     * set by the most recent initView.
     */
    private static FragmentTabHost mTabHost;// 要用static
    /**
     * Holds the label string of the selected tab; canBack and onClick compare it against the
     * string resources.
     */
    protected String currentTab = "";

    @Override
    protected void initPageView() {
        initView();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    /**
     * 实例化tab页
     */
    private void initView() {
        mFragMgr = getSupportFragmentManager();
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        mTabHost.setup(this, mFragMgr, R.id.realTabContent);

        int count = fragmentArray.length;

        for (int i = 0; i < count; i++) {
            // The label text is the tab tag, so the change listener receives it and currentTab
            // equals getString(mTextViewArray[i]).
            String tab = getResources().getString(mTextViewArray[i]);
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                currentTab = tabId;
            }
        });
        // Assigned directly so currentTab matches tab 0 even without a change event.
        currentTab = getString(R.string.report);
        mTabHost.setCurrentTab(0);
    }

    /**
     * 获取Tab的view对象
     *
     * @param index
     * @return View
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_table_image);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.tv_table_info);
        textView.setText(mTextViewArray[index]);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 使用KeyDown事件时，需将此事件拦截，此函数返回true
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed; when the fragment handled it, nothing more happens.
            if (!canBack())
                exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断webview是否能往上返回
     * @return
     */
    private boolean canBack() {
        boolean resu = false;
        // The fourth tab has no branch, so on it canBack stays false and back goes straight to
        // exit.
        if (getString(R.string.report).equals(currentTab)) {     //报表
            resu = FragmentReport.back();
        } else if (getString(R.string.target).equals(currentTab)) {    //指标
            resu = FragmentTarget.back();
        } else if (getString(R.string.agent).equals(currentTab)) {    //经纪人
            resu = FragmentAgent.back();
        }

        return resu;
    }

    private long exitTime;// 退出时间    判断2次点击退出程序

    private void exit() {
        // Same 1500 ms double-press rule as the login screen, but the second press ends the whole
        // process with System.exit(0).
        if ((System.currentTimeMillis() - exitTime) > 1500) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    /**
     * Selects index 2, the FragmentAgent tab in fragmentArray; mTabHost must already be set by
     * initView.
     */
    public static void changeFragment(Fragment f) {
        mTabHost.setCurrentTab(2);
    }

    @Override
    public void onClick(View v) {
        StringBuilder sb = new StringBuilder("https://api-host.example/wlt/");
        // The clicked view must sit two levels below a layout that also holds the web and
        // loading_web views.
        ViewGroup parent = (ViewGroup) v.getParent().getParent();
        if (parent == null)
            return;

        WebView webView = (WebView) parent.findViewById(R.id.web);
        ImageView view = (ImageView) parent.findViewById(R.id.loading_web);
        // On the fourth tab no path is appended, so the bare base URL is loaded.
        if (currentTab.equals(getString(R.string.report))) {
            sb.append("index");
        } else if (currentTab.equals(getString(R.string.agent))) {
            sb.append("agent");
        } else if (currentTab.equals(getString(R.string.target))) {
            sb.append("quota");
        }
        if (Util.isNetworkAvailable(this)) {
            // The token is read from preferences at click time and sent as a query parameter.
            webView.loadUrl(sb.toString() + "?token=" + SharedPreferencesUtil.getPreferencesString(MainActivity.this, "token"));
            webView.setVisibility(View.VISIBLE);

        } else {
            Toast.makeText(this, "请求网络失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the background always passes through the
        // screen-lock check.
        Util.checkScreenLocked(this);
    }
}
