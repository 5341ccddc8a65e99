/*
 * Looks up a child view by id under a given root view.
 */
package com.telbedex.utils;

import android.view.View;

public class UIUtils {

	public static View findView(View rootView, int id) {
		return rootView.findViewById(id);
	}
}
