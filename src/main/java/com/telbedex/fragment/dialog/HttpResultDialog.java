/*
 * Centered message dialog whose title, message and button labels come from the argument Bundle
 * under the keys defined in BaseDialogFragment. setupView binds the views and shows or hides the
 * title and both dividers together from one flag. setupData then fills in the text, hides the
 * message or either button when its text is empty, and attaches the shared click listener. The
 * three visibility setters all write that same flag, so the last one called before setupView
 * decides the result.
 */
package com.telbedex.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldevel.R;
import com.telbedex.utils.Logs;
import com.telbedex.utils.UIUtils;

public class HttpResultDialog extends BaseDialogFragment {
	TextView message;

	Button ok;

	Button cancel;

	View devide;

	TextView title;
	
	View dialogDevider;
	
	/**
	 * 标识标题栏是否显示.默认不显示
	 */
	boolean isVisible = false;

	public void setupView(View rootView, Bundle savedInstanceState) {
		message = (TextView) UIUtils.findView(rootView, R.id.message);
		ok = (Button) UIUtils.findView(rootView, R.id.http_result_ok);
		cancel = (Button) UIUtils.findView(rootView, R.id.http_result_cancel);
		devide = UIUtils.findView(rootView, R.id.http_result_devide);
		title = (TextView) UIUtils.findView(rootView, R.id.dialog_title);
		dialogDevider = UIUtils.findView(rootView, R.id.dialog_devider);
		
		// One flag drives all three views, so they are always shown or hidden together.
		if (isVisible) {
			title.setVisibility(View.VISIBLE);
			dialogDevider.setVisibility(View.VISIBLE);
			devide.setVisibility(View.VISIBLE);
			
		}else {
			title.setVisibility(View.GONE);
			dialogDevider.setVisibility(View.GONE);
			devide.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏上上面的分割线是否显示.默认不显示
	 * 
	 * @param isVisible
	 *            false.默认不显示
	 */
	public void setDevideVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * 设置标题是否显示.默认不显示
	 * 
	 * @param isVisible
	 *            false.默认不显示
	 */
	public void setTitleVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * 设置标题栏下面的分割线是否显示.默认不显示
	 * 
	 * @param isVisible
	 *            false.默认不显示
	 */
	public void setDialogDeviderVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@Override
	public void setupData(Bundle savedInstanceState) {
		// getArguments() must be set before showing; a missing Bundle makes the getString calls
		// throw NullPointerException.
		Bundle bundles = this.getArguments();
		String title_str = bundles.getString(TITLE);
		// A null or empty title falls back to a fixed default, so the title text is never blank.
		if (!TextUtils.isEmpty(title_str))
			title.setText(title_str);
		else
			title.setText("提示");

		String messages = bundles.getString(MESSAGE);
		if (!TextUtils.isEmpty(messages))
			message.setText(messages);
		else
			message.setVisibility(View.GONE);

		String oks = bundles.getString(OK);
		// Each button is hidden on its own: with only OK given, a single OK button remains.
		if (!TextUtils.isEmpty(oks)) {
			ok.setText(oks);
		} else {
			ok.setVisibility(View.GONE);
		}

		String cancels = bundles.getString(CANCEL);
		if (!TextUtils.isEmpty(cancels)) {
			cancel.setText(cancels);
		} else {
			cancel.setVisibility(View.GONE);
		}

		Logs.i("===onClickListener======" + onClickListener);
		// Both buttons share one listener, so the caller tells them apart by view id; with no
		// listener, no click handler is attached here.
		if (onClickListener != null) {
			ok.setOnClickListener(onClickListener);
			cancel.setOnClickListener(onClickListener);
		}

	}

	@Override
	public int getDialogId() {
		return R.layout.http_result_dialog_layout;
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.CENTER;
	}
}
