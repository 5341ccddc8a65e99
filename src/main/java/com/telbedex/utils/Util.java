/*
 * Checks network connectivity, and when the application reports itself locked, sends the user to
 * the gesture check screen.
 */
package com.telbedex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nornevel.fund.GestureVerifyActivity;
import com.telbedex.EnjoyApplication;

public class Util {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as unavailable, and so does one that exists but is not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * 程序已锁定时转到手势密码验证
	 */
	public static void checkScreenLocked(Activity activity) {
		// The application object must be an EnjoyApplication or the cast throws; this does not
		// finish the calling activity.
		if (((EnjoyApplication) activity.getApplication()).isLocked()) {
			activity.startActivity(new Intent(activity, GestureVerifyActivity.class));
		}
	}
}
