/*
 * Declares three dialog hooks: data setup, a layout resource id, and view setup.
 */
package com.telbedex.fragment.dialog;

import android.os.Bundle;
import android.view.View;

public interface IDialogFragment {

	void initData(Bundle savedInstanceState);

	int getLayoutId();

	void initView(View rootView, Bundle savedInstanceState);
}
