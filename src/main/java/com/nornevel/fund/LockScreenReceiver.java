/*
 * Arms and cancels a delayed lock of the app from system broadcasts, but only when gesture locking
 * is enabled. onReceive reads the "isGesture" flag and the "gestureTime" minutes from preferences.
 * While the application is unlocked, it posts or removes MSG_FOR_LOCK_TIME on its own Handler, and
 * handling that message sets the application's locked flag.
 */
package com.nornevel.fund;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telbedex.EnjoyApplication;
import com.telbedex.utils.SharedPreferencesUtil;

/** 监听锁屏等系统相关信息广播 */
public class LockScreenReceiver extends BroadcastReceiver {

    /**
     * Extra name and value compared on ACTION_CLOSE_SYSTEM_DIALOGS to detect a home-key press.
     */
    public static final String SYSTEM_REASON = "reason";
    public static final String SYSTEM_HOME_KEY = "homekey";
    public static final int MSG_FOR_LOCK_TIME = 0x10001;
    public static final String ACTION_LOCK_TIME = "com.wulin.fangmm.ACTION_LOCK_TIME";
    public static final String APP_START = "com.wulin.free.start";

    public static final int MSG_IMM = 0;
    public static final int MSG_AFTER_ONE_MINUTE = 1;
    public static final int MSG_AFTER_TWO_MINUTE = 2;
    public static final int MSG_AFTER_THREE_MINUTE = 3;

    private Context mContext;

    public LockScreenReceiver(Context context) {
        mContext = context;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FOR_LOCK_TIME:
                    ((EnjoyApplication) mContext.getApplicationContext())
                            .setLocked(true);
                    // Drops any other pending lock messages, so a second scheduled lock doesn't
                    // fire after this one.
                    removeMessages(MSG_FOR_LOCK_TIME);
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        boolean isGesture = SharedPreferencesUtil.getPreferencesBoolean(context,
                "isGesture");
        int gestureTime = SharedPreferencesUtil.getPreferencesInt(context,
                "gestureTime");
        if (isGesture) {// 如果开启了手势密码，执行操作，否则不执行
            // Nothing is scheduled or cancelled while the app is already locked.
            if (!((EnjoyApplication) context.getApplicationContext())
                    .isLocked()) {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Example: a gestureTime of 5 gives 5 * 60 * 1000 = 300,000 ms, so the lock
                    // applies five minutes after the screen goes off unless a screen-on cancels it
                    // first.
                    handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME,
                            gestureTime * 60 * 1000);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // Turning the screen on before the delay ends cancels the pending lock.
                    if (handler.hasMessages(MSG_FOR_LOCK_TIME))
                        handler.removeMessages(MSG_FOR_LOCK_TIME);
                } else if(APP_START.equals(action)){ 
					// MSG_IMM is 0, so an app start locks as soon as the handler processes the
					// message.
					handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, MSG_IMM);
				} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                    // A home-key press uses the same gestureTime delay as screen-off.
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        // 表示按了home键,程序到了后台
                        handler.sendEmptyMessageDelayed(MSG_FOR_LOCK_TIME, gestureTime * 60 * 1000);
                    }
                }
            }
        }
    }
}
