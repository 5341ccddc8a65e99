/*
 * Chooses the first screen at startup. onCreate calls initData, which posts GO_HOME or GO_GUIDE to
 * mHandler with zero delay. The handler runs goHome for either message. goHome reads the stored
 * token, gesture key, gesture flag and the application's lock state, starts the matching activity
 * and finishes the splash.
 */
package com.telbedex.view.welcome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.caldevel.R;
import com.nornevel.fund.GestureEditActivity;
import com.nornevel.fund.GestureVerifyActivity;
import com.telbedex.EnjoyApplication;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.LoginActivity;
import com.telbedex.view.MainActivity;

/**
 * 启动页
 *
 */
public class SplashActivity extends Activity {
    /**
     * Even with zero delay the message is queued, so goHome runs after onCreate returns, not
     * inside it.
     */
    private static final long SPLASH_DELAY_MILLIS = 0;
	private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * 上下文
     */
    private Context context;

	boolean isFirstIn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        context=this;
        initData();
    }

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goHome();
                    break;
            }
            super.handleMessage(msg);
        }
    };

	
    /**
     * 确定jump
     */
    protected void initData() {

		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// Defaults to true when the key has never been stored.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		/**
		 * 第一次进入该应用
		 */
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
    }

    /**
     * 跳转
     */
    private void goHome() {
    	Intent intent;
    	// A missing or empty token sends the user to LoginActivity.
    	if(!TextUtils.isEmpty(SharedPreferencesUtil.getPreferencesString(getApplicationContext(), "token"))){
    		String tenantid=SharedPreferencesUtil.getPreferencesString(this, "tenant_Id");
        	String username=SharedPreferencesUtil.getPreferencesString(this, "userName");
    		// The gesture entry is stored under tenant id and user name joined together; for
    		// example "t1" and "u" give the key "t1u". No value there leads to
    		// GestureEditActivity.
    		if(!TextUtils.isEmpty(SharedPreferencesUtil.getPreferencesString(getApplicationContext(), tenantid+username))){
        		// With gestures on, the application's isLocked flag chooses between
        		// GestureVerifyActivity and MainActivity. With gestures off, MainActivity opens
        		// directly.
        		if(SharedPreferencesUtil.getPreferencesBoolean(getApplicationContext(), "isGesture")){
        			EnjoyApplication micaiApplication = (EnjoyApplication) getApplication();
            		if(!micaiApplication.isLocked){
            			intent=new Intent(this,MainActivity.class);
            		}else{
                		intent=new Intent(this,GestureVerifyActivity.class);
                	}
            	}else{
            		intent=new Intent(this,MainActivity.class);
            	}
        	}else{
        		intent=new Intent(this,GestureEditActivity.class);
        	}
    	}else{
    		intent=new Intent(this,LoginActivity.class);
    	}
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing Back on the next screen
        // does not return here.
        finish();
    }

    /**
     * 引导页跳转
     */
    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

}
