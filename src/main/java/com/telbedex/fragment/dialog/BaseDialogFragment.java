/*
 * Base class for dialog fragments that takes a layout, a screen position and setup steps from
 * subclasses. onCreate applies a no-title style with the dialog theme. onCreateView inflates the
 * layout from getDialogId through getLayoutId and hands it to setupView through initView.
 * onActivityCreated later calls setupData through initData, so views are always bound before data
 * is filled in. setDialogLocation is a separate helper that applies cancel behaviour, gravity and
 * an optional width to the dialog window once the dialog exists.
 */
package com.telbedex.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.MyDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbedex.BaseActivity;
import com.telbedex.utils.Logs;

public abstract class BaseDialogFragment extends MyDialogFragment implements IDialogFragment {

	private int dialogTheme;
	private int dialogWidth;
	/**
	 * Read only by setDialogLocation; setting it has no effect until that method runs.
	 */
	private boolean isOutDismiss;// 点击外部是否取消

	/**
	 * 消息内容key
	 */
	public static final String MESSAGE = "messageTag";
	/**
	 * 确定按钮文字key
	 */
	public static final String OK = "okTag";
	/**
	 * 取消按钮文字key
	 */
	public static final String CANCEL = "cancelTag";
	/**
	 * 标题key
	 */
	public static final String TITLE = "titleTag";
	/** 自定义点击事件 */
	protected View.OnClickListener onClickListener;
	/**
	 * Holds the host activity only between onAttach and onDetach; it is null at any other time.
	 */
	protected BaseActivity mActivity;

	@SuppressWarnings("null")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or this cast throws ClassCastException during attach.
		mActivity = ((BaseActivity) getActivity());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference here keeps the fragment from holding the activity after detach.
		mActivity = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, getDialogTheme());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int layoutResID = getLayoutId();
		View fragmentView;
		// A positive id is treated as a real layout. Otherwise an empty TextView is returned and
		// setupView is skipped, so subclass view fields stay null.
		if (layoutResID > 0) {
			fragmentView = inflater.inflate(layoutResID, container, false);
			initView(fragmentView, savedInstanceState);
		} else {
			fragmentView = new TextView(getActivity());
		}
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so setupData can use the views bound in setupView.
		initData(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setupData(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return getDialogId();
	}

	@Override
	public void initView(View rootView, Bundle savedInstanceState) {
		setupView(rootView, savedInstanceState);
	}

	/**
	 * 设置dialog的位置
	 */
	public void setDialogLocation() {
		getDialog().setCancelable(isCancelable());
		Logs.i("=====isOutDismiss====" + isOutDismiss);
		getDialog().setCanceledOnTouchOutside(isOutDismiss);// 外部点击取消
		getDialog().setCanceledOnTouchOutside(isCancelable());// 外部点击取消
		// getDialog() is non-null only once the dialog has been created, so call this method after
		// onCreateView.
		final Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = displayWindowLocation();
		// A width of 0, the field's default, keeps the width the layout and theme give; for
		// example, 600 sets the window to 600 px.
		if (getDialogWidth() > 0)
			lp.width = getDialogWidth();
		window.setAttributes(lp);
	}

	/**
	 * 设置dialog的监听,在{@link #setupView(View, Bundle)} 调用之前调用
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * dialog的布局Id
	 */
	public abstract int getDialogId();

	/**
	 * dialog的显示的位置
	 */
	public abstract int displayWindowLocation();

	/**
	 * 初始化界面
	 */
	public abstract void setupView(View rootView, Bundle savedInstanceState);

	/**
	 * 初始化数据
	 */
	public abstract void setupData(Bundle savedInstanceState);

	/**
	 * 获取dialog的宽度
	 */
	public int getDialogWidth() {
		return dialogWidth;
	}

	/**
	 * 获取dialog的主题
	 */

	public int getDialogTheme() {
		return dialogTheme;
	}

	/***
	 * 设置点击外部是否取消dialog
	 */
	public void setCanceledOnTouchOutside(boolean isDismiss) {
		isOutDismiss = isDismiss;
	}
}
