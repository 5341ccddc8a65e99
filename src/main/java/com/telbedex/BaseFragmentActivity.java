/*
 * Hosts one fragment container whose first fragment is named by the FRAGMENT_CLAZZ intent extra.
 * The fragment is made by reflection and installed with replace.
 */
package com.telbedex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.caldevel.R;
import com.telbedex.common.Constant;
import com.telbedex.utils.Logs;

public class BaseFragmentActivity extends BaseActivity {

    /**
     * This manager is static and shared by the static helpers, so changeFragment and initFragment
     * work only after process has run, and they act on the manager of the most recent instance.
     */
    private static FragmentManager mFragMgr;

    @Override
    protected void initPageView() {

    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_base_fragment;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        mFragMgr = getSupportFragmentManager();
        Intent i = getIntent();
        String clazz = i.getStringExtra(Constant.FRAGMENT_CLAZZ);
        if (!TextUtils.isEmpty(clazz)) {
            try {
                // Needs a public no-argument constructor; a bad class name or a failed
                // construction is printed and leaves the container empty.
                Fragment f = (Fragment) Class.forName(clazz).newInstance();
                initFragment(f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void changeFragment(Fragment f) {
        changeFragment(f,false);
    }

    public static void initFragment(Fragment f){
        changeFragment(f,true);
    }

    /**
     * With init set, the fragment replaces the contents without a back-stack entry; otherwise it
     * is added on top with a back-stack entry, so Back pops it.
     */
    private static void changeFragment(Fragment f,boolean init) {
        FragmentTransaction trans = mFragMgr.beginTransaction();
        if(!init) {
            trans.add(R.id.base_fragment, f);
            trans.addToBackStack(null);
        }else {
            trans.replace(R.id.base_fragment,f);
        }
        trans.commit();
        // Because commit is asynchronous, the logged count may not yet include this transaction.
        int num = mFragMgr.getBackStackEntryCount();
        Logs.i("backStackNum:" + num);
    }
}
