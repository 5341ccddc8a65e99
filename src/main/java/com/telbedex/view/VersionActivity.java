/*
 * Shows the "版本说明" page: the text comes from the activity_version layout, and the only interaction
 * is the header's back arrow, which closes the activity.
 */
package com.telbedex.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldevel.R;
import com.telbedex.BaseActivity;

public class VersionActivity extends BaseActivity implements View.OnClickListener{

	Context context;
	@Override
	protected void initPageView() {
		RelativeLayout layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		TextView top_center = (TextView) layout_head.findViewById(R.id.top_center);
		top_center.setText("版本说明");
		
		TextView top_left = (TextView) layout_head.findViewById(R.id.top_left);
		top_left.setVisibility(View.VISIBLE);
		top_left.setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_version;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
	}

	@Override
	public void onClick(View v) {
		// Only top_left is registered with this listener, so it is the only id to handle.
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		}
	}

	
	
}
