/*
 * Lets the user set a gesture pattern for the first time or replace an existing one, depending on
 * the stored "target" preference. setUpViews loads the account key (tenant id plus user name), the
 * saved pattern and the target. It then builds a GestureContentView whose onGestureCodeInput
 * callback drives a small state machine over mIsFirstInput, mFirstPassword, gesture_code,
 * setPasswdSuccess and error_times. A confirmed pattern is written under both the account key and
 * "gestureVerify" before MainActivity starts. Too many wrong old-pattern draws, or the forget
 * link, clear those entries and the token and send the user to LoginActivity.
 */
package com.nornevel.fund;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.R;
import com.nornevel.fund.widget.GestureContentView;
import com.nornevel.fund.widget.GestureDrawline;
import com.nornevel.fund.widget.LockIndicator;
import com.telbedex.BaseActivity;
import com.telbedex.EnjoyApplication;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.view.LoginActivity;
import com.telbedex.view.MainActivity;

/**
 * 手势密码设置 - 修改手势密码
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener
{
    public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
    public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
    public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

    // 提示文字
    private TextView mTextTip;
    // 用户绘制的手势密码
    private FrameLayout mGestureContainer;
    // 手势密码视图
    private GestureContentView mGestureContentView;
    // 忘记手势密码
    private TextView mTextForget;
    // 小圆点指示当前手势
    private LockIndicator mLockIndicator;


    // 第一次输入password
    private boolean mIsFirstInput = true;
    // 一次绘制的手势密码
    private String mFirstPassword = null;

    // 原先的手势密码
    private String gesture_code;
    /**
     * Together with username, forms the preferences key the pattern is stored under; both are read
     * once in setUpViews.
     */
    private String tenantId;
    private String username;
    /**
     * Time of the last back press that showed the exit toast, in ms; it is 0 until the first
     * press, so that press always shows the toast.
     */
    private long exitTime;
    /**
     * Counts wrong old-pattern draws in the change flow, including a wrong first draw, though that
     * first branch never triggers logout itself.
     */
    private int error_times=0;

    /**
     * True while the change flow waits for the first drawing of a new pattern, false while it
     * waits for the confirming draw; a mismatch sets it back to true.
     */
    private boolean setPasswdSuccess=true;

    /**
     * Must run before setUpListeners, because it looks up mTextForget, which the listener step
     * uses.
     */
    private void setUpViews() {


        mTextForget = (TextView) findViewById(R.id.text_forget);
        // Keeps the forget link inert until setUpListeners attaches its click listener.
        mTextForget.setClickable(false);
        mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        tenantId = SharedPreferencesUtil.getPreferencesString(this, "tenant_Id");
        username = SharedPreferencesUtil.getPreferencesString(this, "userName");
        // The saved pattern, empty when none exists; in the change flow a non-empty value means
        // the old pattern must be drawn first.
        gesture_code = SharedPreferencesUtil.getPreferencesString(this, tenantId + username);
        final String target = SharedPreferencesUtil.getPreferencesString(this, "target");

        // Only "passwdSetting" (change) and "loginSetting" (first setup) are handled; any other
        // value keeps the layout's tip, and the callback then skips both flows.
        if (target.equals("passwdSetting")) {
            mTextTip.setText(R.string.set_gesture_tip);
            mTextForget.setVisibility(View.VISIBLE);
        } else if (target.equals("loginSetting")) {

            mTextTip.setText("至少连接4个点");
            mTextForget.setVisibility(View.GONE);

        }

        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {

                // Rejected draws return before mIsFirstInput is touched, so they never advance
                // either flow.
                if (!isInputPassValidate(inputCode)) {

                    mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少连接4个点, 请重新输入</font>"));
                    mGestureContentView.clearDrawlineState(0);
                    return;
                }
                // Shows the accepted pattern on the indicator dots.
                updateCodeList(inputCode);
                // First-setup flow: draw a pattern once, then draw the same pattern again.
                if (target.equals("loginSetting")) {
                    if (mIsFirstInput) {
                        mFirstPassword = inputCode;
                        mTextTip.setText("再次绘制以确认");
                        mGestureContentView.clearDrawlineState(0);

                    } else {
                        // Both draws agree, so gesture locking is enabled with a gestureTime of 5
                        // (minutes, as LockScreenReceiver reads it), the pattern is saved and the
                        // app is unlocked before MainActivity opens.
                        if (inputCode.equals(mFirstPassword)) {
                            mGestureContentView.clearDrawlineState(0);
                            SharedPreferencesUtil.setPreferencesInt(GestureEditActivity.this, "gestureTime", 5);
                            SharedPreferencesUtil.setPreferencesBoolean(GestureEditActivity.this, "isGesture", true);
                            // 保存用户自定义的手势密码
                            SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, tenantId + username, inputCode);
                            SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, "gestureVerify", inputCode);
                            Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                            ((EnjoyApplication) getApplication()).setLocked(false);


                            startActivity(new Intent(GestureEditActivity.this, MainActivity.class));
                            finish();
                        } else {
                            // A mismatch restarts the pair: mIsFirstInput goes back to true, and
                            // the early return skips the line that would clear it, so the next
                            // draw counts as a new first draw.
                            mFirstPassword = inputCode;
                            mTextTip.setText("密码不一致，请重新绘制");
                            mGestureContentView.clearDrawlineState(0);
                            mIsFirstInput = true;
                            return;
                        }
                    }
                } else if (target.equals("passwdSetting")) {
                    // Change flow, first draw with an existing pattern: the draw is checked
                    // against the old one. A mismatch only counts an error here, and mIsFirstInput
                    // still becomes false below, so later checks take the branch further down.
                    if (mIsFirstInput && !TextUtils.isEmpty(gesture_code)) {
                        if (!TextUtils.isEmpty(gesture_code)) {
                            mTextForget.setVisibility(View.VISIBLE);
                            if (inputCode.equals(gesture_code)) {
                                mTextTip.setText("至少连接4个点");
                                mGestureContentView.clearDrawlineState(0);
                                // Emptying gesture_code marks the old pattern as verified, so the
                                // next draw is taken as the first drawing of the new pattern.
                                gesture_code = "";
                            } else {
                                error_times++;
                                mTextTip.setText("原密码错误，请重新绘制");
                                mGestureContentView.clearDrawlineState(0);
                            }

                        }

                    } else {
                        // Entered for every draw after the first, and also for the first draw when
                        // no old pattern exists.
                        if(error_times<=5){
                            if (TextUtils.isEmpty(gesture_code)) {
                                // setPasswdSuccess alternates between capturing the new pattern
                                // and confirming it.
                                if(setPasswdSuccess){
                                    mFirstPassword = inputCode;
                                    mTextTip.setText("再次绘制以确认");
                                    mGestureContentView.clearDrawlineState(0);
                                    setPasswdSuccess=false;
                                }else{
                                    // Confirmed: stores the new pattern under both keys. Unlike
                                    // first setup, this leaves isGesture and gestureTime
                                    // unchanged.
                                    if (inputCode.equals(mFirstPassword)) {
                                        SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, "gestureVerify", inputCode);
                                        mGestureContentView.clearDrawlineState(0);
                                        SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, tenantId + username, inputCode);
                                        startActivity(new Intent(GestureEditActivity.this, MainActivity.class));
                                        finish();
                                    } else {
                                        // A mismatch goes back to capturing a new pattern on the
                                        // next draw.
                                        setPasswdSuccess=true;
                                        mFirstPassword = inputCode;
                                        mTextTip.setText("密码不一致，请重新绘制");
                                        mGestureContentView.clearDrawlineState(0);
                                        return;
                                    }
                                }

                            } else {
                                // The old pattern is still unverified because an earlier first
                                // draw was wrong, so each wrong draw here counts toward logout.
                                if (inputCode.equals(gesture_code)) {
                                    mFirstPassword = inputCode;
                                    mTextTip.setText("至少连接4个点");
                                    mGestureContentView.clearDrawlineState(0);
                                    gesture_code = "";
                                } else {
                                    error_times++;
                                    mTextTip.setText("原密码错误，请重新绘制");
                                    mGestureContentView.clearDrawlineState(0);
                                    // Example: one wrong draw in the first-draw branch makes
                                    // error_times 1 and four more here make it 5, so the fifth
                                    // wrong draw clears the token and stored patterns and opens
                                    // LoginActivity.
                                    if(error_times>=5){
                                        mTextTip.setText("错误次数过多，请重新登录");
                                        SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, "token", null);
                                        SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this,tenantId + username,null);
                                        SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, "gestureVerify", null);
                                        Toast.makeText(GestureEditActivity.this, "设置手势密码失败", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(GestureEditActivity.this, LoginActivity.class));
                                        finish();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached only by draws that moved a flow forward or by a wrong first old-pattern
                // draw; every later draw takes the non-first branches.
                mIsFirstInput = false;
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }
        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);
        // Starts the indicator with an empty path before anything is drawn.
        updateCodeList("");
    }


    // 设置监听事件
    private void setUpListeners() {

        mTextForget.setOnClickListener(this);
    }

    /**
     * 更新状态
     */
    private void updateCodeList(String inputCode) {

        // Mirrors the drawn code on the small indicator dots.
        mLockIndicator.setPath(inputCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_forget:
                // Forgetting clears the token and gestureVerify but writes an empty string, not
                // null, under the account key, so a later visit here finds no old pattern to
                // check.
                SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, "token", null);
                SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, tenantId + username, "");
                SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, "gestureVerify", null);
                mTextForget.setClickable(false);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Valid only for a non-null code at least four characters long; null, empty and shorter codes
     * all fail.
     */
    private boolean isInputPassValidate(String inputPassword) {

        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
            return false;
        }

        return true;
    }

    @Override
    protected void initPageView() {
        // Views first, because setUpListeners attaches to mTextForget, which setUpViews assigns.
        setUpViews();
        setUpListeners();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_gesture_edit;
    }

    /**
     * Left empty; all setup for this screen happens in initPageView.
     */
    @Override
    protected void process(Bundle savedInstanceState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is always consumed here, so it never just closes the screen; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void exit() {
        // Example: a first press at 10,000 ms with exitTime 0 shows the toast and stores 10,000. A
        // second press at 11,000 ms is 1,000 ms later, so the token is cleared and the home screen
        // is brought up. Presses more than 1,500 ms apart only show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 1500) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            SharedPreferencesUtil.setPreferencesString(GestureEditActivity.this, "token", null);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }
}
