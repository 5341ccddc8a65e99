/*
 * Builds the fields sent with API requests and the SHA-1 signatures that go with them.
 * commonParams puts fixed key, secret, timestamp, version and system values plus the stored token
 * and current coordinates into a RequestParams. Each sign method joins key and value pairs with no
 * separators in alphabetical key order, appends the app secret and hashes the text with
 * DecriptSha.SHA1, reading preferences and location afresh on every call.
 */
package com.nornevel.fund.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.loopj.android.http.RequestParams;
import com.telbedex.utils.AppLocationManagerFromBaidu;
import com.telbedex.utils.SharedPreferencesUtil;

public class AppUtil {

	/**
	 * Returns {width, height} of the default display in pixels, with width at index 0.
	 */
	public static int[] getScreenDisplay(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int heigh = wm.getDefaultDisplay().getHeight();
		int[] dis = new int[2];
		dis[0] = width;
		dis[1] = heigh;
		return dis;
	}

	public static void commonParams(Context context, RequestParams params) {

		params.put("app_key", "YOUR_APP_KEY");
		params.put("app_secret", "YOUR_APP_SECRET");
		params.put("timestamp", "0");
		// Appending an empty string turns each value into text, so a numeric coordinate is sent in
		// its decimal form.
		params.put("token",
				SharedPreferencesUtil.getPreferencesString(context, "token")
						+ "");
		params.put("longitude",
				AppLocationManagerFromBaidu.getInstance(context).getLongitude()
						+ "");
		params.put("latitude",
				AppLocationManagerFromBaidu.getInstance(context).getLatitude()
						+ "");
		params.put("version", "1.0");
		params.put("system", "android");

	}

	// 登录签名方法,有token时一并加入
	public static String getLoginSign(Context context) {
		// Adds password, user name and an optional tenant code to the common fields; with tenant
		// code T1 and token abc the text runs
		// ...systemandroidtenantCodeT1timestamp0tokenabcuserName<name>version1.0 and then the
		// secret.
		String str = "app_key" + "YOUR_APP_KEY" + "app_secret"
				+ "YOUR_APP_SECRET" + "latitude"
				+ AppLocationManagerFromBaidu.getInstance(context).getLatitude()
				+ "longitude"
				+ AppLocationManagerFromBaidu.getInstance(context).getLongitude()
				+ "password"
				+ SharedPreferencesUtil.getPreferencesString(context, "password")
				+ "system" + "android";
		String str1 = "";
		String str2 = "";
		String str3 = "";
		// The tenantCode pair sits between system and timestamp to keep the key order, and it is
		// left out entirely when the stored code is empty.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getPreferencesString(
				context, "tenantCode"))) {
			str = str + "tenantCode"
					+ SharedPreferencesUtil.getPreferencesString(context, "tenantCode") + ""
					+ "timestamp" + "0";
		} else {
			str = str + "timestamp" + "0";
		}

		str2 = "token"
				+ SharedPreferencesUtil.getPreferencesString(context, "token");
		str3 = "userName"
				+ SharedPreferencesUtil.getPreferencesString(context, "userName")
				+ "version" + "1.0" + "YOUR_APP_SECRET";

		// With no stored token, the token pair is dropped rather than added with an empty value.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getPreferencesString(
				context, "token"))) {
			str1 = str + str2 + str3;
		} else {
			str1 = str + str3;
		}
		return DecriptSha.SHA1(str1);
	}

	public static String getAutoLoginSign(Context context) {
		// Uses the same scheme as getLoginSign but leaves out password, tenant code and user name.
		String str = "app_key" + "YOUR_APP_KEY" + "app_secret"
				+ "YOUR_APP_SECRET" + "latitude"
				+ AppLocationManagerFromBaidu.getInstance(context).getLatitude()
				+ "longitude"
				+ AppLocationManagerFromBaidu.getInstance(context).getLongitude()
				+ "system" + "android" + "timestamp" + "0";
		String str1 = "";
		String str2 = "";
		String str3 = "";
		str2 = "token"
				+ SharedPreferencesUtil.getPreferencesString(context, "token");
		str3 = "version" + "1.0" + "YOUR_APP_SECRET";

		if (!TextUtils.isEmpty(SharedPreferencesUtil.getPreferencesString(
				context, "token"))) {
			str1 = str + str2 + str3;
		} else {
			str1 = str + str3;
		}
		return DecriptSha.SHA1(str1);
	}

	// 参数拼接后以密钥结尾,一起进行SHA1算法
	public static String getMySign(Context context) {
		// Unlike the two methods above, this always includes the token key, followed by whatever
		// the token preference returns.
		String str = "app_key" + "YOUR_APP_KEY" + "app_secret"
				+ "YOUR_APP_SECRET" + "latitude"
				+ AppLocationManagerFromBaidu.getInstance(context).getLatitude()
				+ "longitude"
				+ AppLocationManagerFromBaidu.getInstance(context).getLongitude()
				+ "system" + "android" + "timestamp" + "0" + "token"
				+ SharedPreferencesUtil.getPreferencesString(context, "token")
				+ "version" + "1.0" + "YOUR_APP_SECRET";
		return DecriptSha.SHA1(str);
	}
}
