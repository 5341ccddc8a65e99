/*
 * Application class that, on creation, registers a LockScreenReceiver for screen off and on,
 * closed system dialogs and the receiver's own APP_START and ACTION_LOCK_TIME actions, then
 * broadcasts APP_START once. It keeps a lock flag and a static last-touch time written by
 * BaseActivity. It also keeps a map from activity class name to an alive flag, which
 * isAllActivityAlive scans.
 */
package com.telbedex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.nornevel.fund.GestureEditActivity;
import com.nornevel.fund.GestureVerifyActivity;
import com.nornevel.fund.LockScreenReceiver;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.LoginActivity;
import com.telbedex.view.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class EnjoyApplication extends Application {
    /**
     * Public and also exposed through accessors, so both direct and accessor access reach the same
     * flag.
     */
    public boolean isLocked = false;


    /**
     * Static time in milliseconds, written on every touch by BaseActivity.dispatchTouchEvent.
     */
    public static long startTime;
    private LockScreenReceiver receiver;

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initGesture();
    }

    private void initGesture() {
        receiver = new LockScreenReceiver(this);
        IntentFilter intentFilter = new IntentFilter();

        //锁屏之后广播
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        //亮屏后广播
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(LockScreenReceiver.APP_START);
        intentFilter.addAction(LockScreenReceiver.ACTION_LOCK_TIME);
        //监听按home键返回
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        // Registering before the broadcast below lets this receiver receive the APP_START it
        // sends.
        registerReceiver(receiver, intentFilter);
        Intent intent = new Intent();
        intent.setAction(LockScreenReceiver.APP_START);
        sendBroadcast(intent);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(receiver);
    }


    /**
     * Keyed by class name, so two instances of the same activity class share one entry and the
     * last call wins.
     */
    private HashMap<String, Boolean> mapActivity = new HashMap<>();

    /**
     * @param isAlive 是否存活
     */
    public void addActivityStatus(Activity context, boolean isAlive) {
        // Removing the entry and then putting it gives the same result as a plain put: the flag
        // for that class is overwritten.
        if (mapActivity.containsKey(context.getClass().getName())) {
            mapActivity.remove(context.getClass().getName());
            mapActivity.put(context.getClass().getName(), isAlive);
        } else mapActivity.put(context.getClass().getName(), isAlive);
    }

    /**
     * @return true if any recorded activity is alive,
     * otherwise false
     */
    public boolean isAllActivityAlive() {
        // Returns true if at least one recorded flag is true and false for an empty map; for
        // example, {A:false, B:true} gives true. Values are never null because addActivityStatus
        // takes a primitive boolean.
        boolean res = false;
        for (Map.Entry<String, Boolean> entry : mapActivity.entrySet()) {
            if (entry.getValue()) {
                res = entry.getValue();
            }
        }
        return res;
    }


    //转首页
    private void goHome() {
        Intent intent;
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getPreferencesString(
                getApplicationContext(), "token"))) {
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getPreferencesString(getApplicationContext(),"gestureVerify"))) {
                if (SharedPreferencesUtil.getPreferencesBoolean(getApplicationContext(),"isGesture")) {
                    intent = new Intent(this, GestureVerifyActivity.class);
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
            } else {
                intent = new Intent(this, GestureEditActivity.class);
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
