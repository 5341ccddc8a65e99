/*
 * Lets the user turn the gesture password on or off, change it, and choose how long it stays
 * valid, using the "isGesture", "target" and "gestureTime" preferences. Turning the switch on
 * stores the flag and opens GestureEditActivity. Turning it off opens GestureVerifyActivity.
 * Either way this screen finishes. The change and timeout rows show only while the flag is set,
 * and onResume refreshes the timeout label when this screen comes back.
 */
package com.telbedex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldevel.R;
import com.nornevel.fund.GestureEditActivity;
import com.nornevel.fund.GestureVerifyActivity;
import com.telbedex.BaseActivity;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.utils.Util;

public class PasswdSettingActivity extends BaseActivity implements View.OnClickListener {

	private ToggleButton tb_switch;
	private RelativeLayout layout_fix,layout_time;
	private TextView arrow_item;
	
	@Override
	protected void initPageView() {
		RelativeLayout layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		((TextView) layout_head.findViewById(R.id.top_center)).setText("手势密码");
		TextView top_left = (TextView) layout_head.findViewById(R.id.top_left);
		top_left.setVisibility(View.VISIBLE);
		top_left.setOnClickListener(this);
		
		tb_switch = (ToggleButton) findViewById(R.id.tb_switch);
		// The state is set before the listener is attached, so restoring the saved value does not
		// open the gesture screens.
		if (SharedPreferencesUtil.getPreferencesBoolean(this, "isGesture")) {
			tb_switch.setChecked(true);
		} else {
			tb_switch.setChecked(false);
		}
		tb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Off is stored by GestureVerifyActivity, once the gesture has been checked.
					SharedPreferencesUtil.setPreferencesBoolean(PasswdSettingActivity.this, "isGesture", isChecked);
					SharedPreferencesUtil.setPreferencesString(PasswdSettingActivity.this, "target", "loginSetting");
					Intent intent = new Intent(PasswdSettingActivity.this, GestureEditActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(PasswdSettingActivity.this, GestureVerifyActivity.class);
					intent.putExtra(GestureVerifyActivity.PARAM_INTENT_CODE, "passwdSetting");
					startActivity(intent);
				}
				// The activity finishes at once, yet isVisibleLayout still runs and reads the
				// flag: already true when switching on, still unchanged when switching off.
				finish();
				
				isVisibleLayout();
			}
		});
		
		layout_fix = (RelativeLayout) findViewById(R.id.layout_fix);
		((TextView) layout_fix.findViewById(R.id.tv_item)).setText("修改手势密码");
		layout_fix.setOnClickListener(this);
		layout_time = (RelativeLayout) findViewById(R.id.layout_time);
		((TextView) layout_time.findViewById(R.id.tv_item)).setText("密码时效");
		arrow_item = (TextView) layout_time.findViewById(R.id.arrow_item);
		// Only 1, 3 and 5 have minute labels; any other stored value shows the immediate label.
		int gestureTime = SharedPreferencesUtil.getPreferencesInt(this, "gestureTime");
		if (gestureTime == 1) {
			arrow_item.setText("1分钟");
		}else if (gestureTime == 3) {
			arrow_item.setText("3分钟");
		}else if (gestureTime == 5) {
			arrow_item.setText("5分钟");
		}else {
			arrow_item.setText("立刻");
		}
		layout_time.setOnClickListener(this);
		
		isVisibleLayout();
	}
	
	/**
	 * Reads the flag from preferences, not from the toggle, so it reflects what has been saved.
	 */
	public void isVisibleLayout() {
		if (SharedPreferencesUtil.getPreferencesBoolean(this, "isGesture")) {
			layout_fix.setVisibility(View.VISIBLE);
			layout_time.setVisibility(View.VISIBLE);
		} else {
			layout_fix.setVisibility(View.GONE);
			layout_time.setVisibility(View.GONE);
		}
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_passwd_set;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
	}

	@Override
	protected void onResume(){
		// Repeats the timeout label logic from initPageView, so a value chosen in
		// PasswdTimeActivity shows when this screen resumes.
		int gestureTime = SharedPreferencesUtil.getPreferencesInt(this, "gestureTime");
		if (gestureTime == 1) {
			arrow_item.setText("1分钟");
		}else if (gestureTime == 3) {
			arrow_item.setText("3分钟");
		}else if (gestureTime == 5) {
			arrow_item.setText("5分钟");
		}else {
			arrow_item.setText("立刻");
		}
		super.onResume();
		Util.checkScreenLocked(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.layout_fix:
			// target is set to "passwdSetting", unlike the "loginSetting" value written by the
			// switch and by LoginActivity, before GestureEditActivity opens.
			SharedPreferencesUtil.setPreferencesString(this, "target", "passwdSetting");
			Intent i = new Intent(this,GestureEditActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.layout_time:
			i = new Intent(this,PasswdTimeActivity.class);
			// The chosen value appears through onResume, which reads gestureTime again when this
			// screen returns.
			startActivityForResult(i, 100);
			break;
		}
	}
	
	
}
