/*
 * Lets the user choose how long the gesture lock waits: at once, 1, 3 or 5 minutes. The choice is
 * stored as an int minute count under "gestureTime" in shared preferences. initPageView labels
 * four rows that share one row layout, wires them to onClick and caches each row's arrow view.
 * setArrow then shows only the arrow that matches the stored value. A tap on a row stores its
 * number, refreshes the arrows and closes the screen, and onResume runs Util.checkScreenLocked.
 */
package com.telbedex.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldevel.R;
import com.telbedex.BaseActivity;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.utils.Util;

public class PasswdTimeActivity extends BaseActivity implements View.OnClickListener{

	Context context;
	/**
	 * One arrow per row; these must be assigned before setArrow runs, because it dereferences all
	 * four.
	 */
	private TextView arrow_now,arrow_one,arrow_three,arrow_five;
	@Override
	protected void initPageView() {
		context = this;
		RelativeLayout layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		TextView top_center = (TextView) layout_head.findViewById(R.id.top_center);
		top_center.setText("密码时效");
		TextView top_left = (TextView) layout_head.findViewById(R.id.top_left);
		top_left.setVisibility(View.VISIBLE);
		top_left.setOnClickListener(this);
		
		RelativeLayout layout_now = (RelativeLayout) findViewById(R.id.layout_now);
		// Every row reuses the ids tv_item and arrow_item, so each lookup is scoped to its own row
		// layout rather than to the activity.
		TextView tv_item = (TextView) layout_now.findViewById(R.id.tv_item);
		tv_item.setText("立刻");
		layout_now.setOnClickListener(this);
		
		RelativeLayout layout_one = (RelativeLayout) findViewById(R.id.layout_one);
		TextView tv_item1 = (TextView) layout_one.findViewById(R.id.tv_item);
		tv_item1.setText("1分钟");
		layout_one.setOnClickListener(this);
		
		RelativeLayout layout_three = (RelativeLayout) findViewById(R.id.layout_three);
		TextView tv_item2 = (TextView) layout_three.findViewById(R.id.tv_item);
		tv_item2.setText("3分钟");
		layout_three.setOnClickListener(this);
		
		RelativeLayout layout_five = (RelativeLayout) findViewById(R.id.layout_five);
		TextView tv_item3 = (TextView) layout_five.findViewById(R.id.tv_item);
		tv_item3.setText("5分钟");
		layout_five.setOnClickListener(this);
		
		
		arrow_now = (TextView) layout_now.findViewById(R.id.arrow_item);
		arrow_one = (TextView) layout_one.findViewById(R.id.arrow_item);
		arrow_three = (TextView) layout_three.findViewById(R.id.arrow_item);
		arrow_five = (TextView) layout_five.findViewById(R.id.arrow_item);
		
		// Runs last in initPageView because it needs all four arrow fields already set.
		setArrow();
	}
	
	private void setArrow()
	{
		// The value is a minute count, and 0 stands for the "立刻" row. A value outside 0, 1, 3 and
		// 5 matches no branch and leaves all four arrows as they were.
		int gestureTime = SharedPreferencesUtil.getPreferencesInt(context, "gestureTime");
		if(gestureTime == 0)
		{
			arrow_now.setVisibility(View.VISIBLE);
			arrow_one.setVisibility(View.INVISIBLE);
			arrow_three.setVisibility(View.INVISIBLE);
			arrow_five.setVisibility(View.INVISIBLE);
		}
		else if(gestureTime == 1)
		{
			arrow_now.setVisibility(View.INVISIBLE);
			arrow_one.setVisibility(View.VISIBLE);
			arrow_three.setVisibility(View.INVISIBLE);
			arrow_five.setVisibility(View.INVISIBLE);
		}
		else if(gestureTime == 3)
		{
			arrow_now.setVisibility(View.INVISIBLE);
			arrow_one.setVisibility(View.INVISIBLE);
			arrow_three.setVisibility(View.VISIBLE);
			arrow_five.setVisibility(View.INVISIBLE);
		}
		else if(gestureTime == 5)
		{
			arrow_now.setVisibility(View.INVISIBLE);
			arrow_one.setVisibility(View.INVISIBLE);
			arrow_three.setVisibility(View.INVISIBLE);
			arrow_five.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_passwd_time;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
	}

	@Override
	public void onClick(View v) {
		// The back arrow closes the screen without storing anything; each row stores its own
		// minute count.
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.layout_now:
			SharedPreferencesUtil.setPreferencesInt(context, "gestureTime",0);
			break;
			
			
		case R.id.layout_one:
			SharedPreferencesUtil.setPreferencesInt(context, "gestureTime",1);
			break;
			
			
		case R.id.layout_three:
			SharedPreferencesUtil.setPreferencesInt(context, "gestureTime",3);
			break;
			
		case R.id.layout_five:
			SharedPreferencesUtil.setPreferencesInt(context, "gestureTime",5);
			break;
		}
		// Runs after every case, including the back arrow, so any tap ends with the arrows
		// refreshed and the screen finished.
		setArrow();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.checkScreenLocked(this);
		
	}

	
	
}
