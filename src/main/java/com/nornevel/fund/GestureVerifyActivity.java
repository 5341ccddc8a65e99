/*
 * Checks the user's drawn gesture against the pattern stored under "gestureVerify" and, on a
 * match, logs in again automatically over HTTP. setUpViews either redirects to GestureEditActivity
 * when no pattern is stored, or builds a GestureContentView in verify mode whose checkedSuccess
 * and checkedFail callbacks drive the screen. A success calls login, and the response decides
 * between MainActivity and LoginActivity. Repeated failures or the forget link clear the token and
 * stored patterns and go to LoginActivity.
 */
package com.nornevel.fund;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornevel.fund.common.AppUtil;
import com.nornevel.fund.widget.GestureContentView;
import com.nornevel.fund.widget.GestureDrawline;
import com.telbedex.BaseActivity;
import com.telbedex.EnjoyApplication;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.LoginActivity;
import com.telbedex.view.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势密码验证
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    // 手势密码视图
    private GestureContentView mGestureContentView;
    // 手势密码：提示布局
    private LinearLayout mTipLayout;
    // 手势密码：提示文字
    private TextView mTextTip;
    // 用户绘制手势密码
    private FrameLayout mGestureContainer;
    // 手势密码： 忘记手势滴按钮
    private TextView mTextForget;
    /**
     * The same object as this, assigned in initPageView; login uses it for the request and for
     * preferences.
     */
    private GestureVerifyActivity context;

    // tenantId + username 作为存储手势密码的key
    private String tenantId;
    private String username;
    private long exitTime;
    /**
     * Failed draws on this screen; the sixth failure forces a new login.
     */
    private int errorTimes = 0;

    // android-async-http 1.4.4 holds a response handler only weakly once its request is done: it is
    // kept here until it answers, so that a garbage collection in between doesn't drop the answer.
    private AsyncHttpResponseHandler handler;

    private void setUpViews() {

        mTipLayout = (LinearLayout) findViewById(R.id.gesture_tip_layout);
        mTextTip = (TextView) mTipLayout.findViewById(R.id.text_login_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);

        tenantId = SharedPreferencesUtil.getPreferencesString(this, "tenant_Id");
        username = SharedPreferencesUtil.getPreferencesString(this, "userName");
        //手势默认为空
        String pa = SharedPreferencesUtil.getPreferencesString(this, "gestureVerify");
        // No stored pattern: hand over to setup and leave. mGestureContentView stays null in this
        // case.
        if (TextUtils.isEmpty(pa)) {
            startActivity(new Intent(GestureVerifyActivity.this, GestureEditActivity.class));
            finish();
        } else {
            // 初始化一个显示各个点的viewGroup
            mGestureContentView = new GestureContentView(this, true, pa, new GestureDrawline.GestureCallBack() {

                @Override
                public void onGestureCodeInput(String inputCode) {
                    System.out.println("ddddd");
                }

                @Override
                public void checkedSuccess() {
                    mGestureContentView.clearDrawlineState(0);
                    mTextTip.setText("");
                    // When the screen was opened with "passwdSetting" as the intent code, a
                    // correct pattern turns gesture locking off before the login.
                    if ("passwdSetting".equals(getIntent().getStringExtra(PARAM_INTENT_CODE))) {
                        SharedPreferencesUtil.setPreferencesBoolean(GestureVerifyActivity.this, "isGesture", false);
                    }
                    login();
                }

                @Override
                public void checkedFail() {
                    errorTimes++;
                    mGestureContentView.clearDrawlineState(0);
                    mTextTip.setText(Html.fromHtml("<font color='#E7E7E6'>手势密码错误，请重新绘制</font>"));
                    // Example: errorTimes reaches 6 on the sixth wrong draw, which clears the
                    // token, the account's pattern and gestureVerify and opens LoginActivity;
                    // draws one to five only show the retry tip.
                    if (errorTimes > 5) {
                        mTextTip.setText(Html.fromHtml("<font color='#E7E7E6'>错误次数过多，请重新登录</font>"));
                        SharedPreferencesUtil.setPreferencesString(GestureVerifyActivity.this, "token", null);
                        SharedPreferencesUtil.setPreferencesString(GestureVerifyActivity.this, tenantId + username, null);
                        SharedPreferencesUtil.setPreferencesString(GestureVerifyActivity.this, "gestureVerify", null);
                        startActivity(new Intent(GestureVerifyActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            });
            // 设置手势解锁显示到哪个布局里面
            mGestureContentView.setParentView(mGestureContainer);
        }
    }

    private void login(){
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api-app.example/app/auto_login";
        RequestParams params = new RequestParams();
        // The request carries the shared common parameters plus a sign value from AppUtil.
        AppUtil.commonParams(context, params);
        params.put("sign", AppUtil.getAutoLoginSign(context));
        client.post(context, url, params, handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                JSONObject jo = null;
                try {
                    jo = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An unparsable body ends here without any navigation, leaving the user on this
                // screen.
                if (jo == null) {
                    return;
                }
                String status = jo.optString("status");
                String token = jo.optString("token");
                // The token is saved whatever the status is; optString yields an empty string when
                // the field is absent.
                SharedPreferencesUtil.setPreferencesString(context, "token", token);
                // Only status "200" unlocks the app and opens MainActivity; any other status falls
                // back to LoginActivity, and the screen finishes in both cases.
                if ("200".equals(status)) {
                    ((EnjoyApplication) getApplication()).setLocked(false);
                    startActivity(new Intent(GestureVerifyActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(GestureVerifyActivity.this, LoginActivity.class));
                }
                finish();
            }
        });
    }

    // 设置监听事件
    private void setUpListeners() {
        // mTextForget is assigned before setUpViews branches, so the listener is attached even
        // when the screen redirects to setup.
        mTextForget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_forget_gesture:

                // Forgetting clears the pattern, its verify copy and the token, so the next login
                // starts without a gesture.
                SharedPreferencesUtil.setPreferencesString(GestureVerifyActivity.this, tenantId + username, null);
                SharedPreferencesUtil.setPreferencesString(GestureVerifyActivity.this, "gestureVerify", null);
                SharedPreferencesUtil.setPreferencesString(GestureVerifyActivity.this, "token", null);
                startActivity(new Intent(GestureVerifyActivity.this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initPageView() {
        setUpViews();
        setUpListeners();
        // Set after setUpViews, which doesn't use it; login only runs after a later draw, by which
        // time this is assigned.
        context = this;
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_gesture_verify;
    }

    @Override
    protected void process(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void exit() {
        // Same double-press rule as the edit screen: two back presses within 1,500 ms open the
        // home screen, but this screen keeps the token.
        if ((System.currentTimeMillis() - exitTime) > 1500) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }
}
