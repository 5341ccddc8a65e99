/*
 * Abstract activity base that fixes the creation order: it sets the layout from initPageLayoutID,
 * then calls initPageView, then process with the saved state. It logs lifecycle callbacks, reports
 * resume and pause to MobclickAgent and runs an update check on every resume. Each touch stamps
 * the current time into EnjoyApplication.startTime before normal dispatch. showDialog shows a
 * DialogFragment under a tag taken from its class name.
 */
package com.telbedex;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;
import com.telbedex.utils.Logs;
import com.telbedex.utils.PromptUserUpdateVersion;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * When true, showDialog builds the transaction but does not show the dialog.
     */
    public boolean isDestroyed = false;

    protected abstract void initPageView();

    protected abstract int initPageLayoutID();

    protected abstract void process(Bundle savedInstanceState);

    @Override
    protected void onStop() {
        super.onStop();
        Logs.i("onStop()方法被调用....");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("onCreate()方法被调用...");
        // The layout is set before initPageView and process run, so both work against an inflated
        // content view.
        setContentView(initPageLayoutID());
        initPageView();
        process(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logs.i("onResume()方法被调用");
        // A new prompt object is made on each resume, so the update check runs every time the
        // activity returns to the foreground.
        PromptUserUpdateVersion promptUserUpdateVersion = new PromptUserUpdateVersion(this);
        promptUserUpdateVersion.umengVersionUpdate();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logs.i("onRestart()方法被调用....");
    }


    @Override
    protected void onPause() {
        super.onPause();
        Logs.i("onPause()方法被调用....");
        // Pairs with the onResume call so the analytics agent sees matched resume and pause
        // events.
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the time of the most recent touch in any subclass, and the event is still passed
        // on unchanged.
        EnjoyApplication.startTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logs.i("onDestroy()方法被调用....");
    }

    /**
     * 调用此方法弹出对话框
     */
    public void showDialog(Bundle args, DialogFragment dialogFragment) {
        String tag = dialogFragment.getClass().getName();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Removing an earlier dialog with the same tag in the same transaction makes a repeat call
        // replace it rather than stack a second copy.
        if (prev != null)
            fragmentTransaction.remove(prev);
        dialogFragment.setArguments(args);
        if (!this.isDestroyed) {
            dialogFragment.show(fragmentTransaction, tag);
        }
    }

}
