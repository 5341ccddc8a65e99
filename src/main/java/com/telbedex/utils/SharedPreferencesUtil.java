/*
 * Static getters and setters for string, boolean and int values, all in one private preferences
 * file fetched by name on each call. Missing keys read as null, false or 0, and every write is
 * committed before the setter returns, so a read right after a write sees it.
 */
package com.telbedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置的存取,全部保存在一个文件里
 */
public class SharedPreferencesUtil {

	private static final String PREFERENCES_NAME = "enjoy_preferences";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file to this app.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	// 没有时为null
	public static String getPreferencesString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	// 保存null即删除该key
	public static void setPreferencesString(Context context, String key, String value) {
		// Removing the key means a later getPreferencesString returns null, the same as for a key
		// never set.
		if (value == null) {
			getPreferences(context).edit().remove(key).commit();
		} else {
			getPreferences(context).edit().putString(key, value).commit();
		}
	}

	public static boolean getPreferencesBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setPreferencesBoolean(Context context, String key, boolean value) {
		// commit returns a success flag that is not checked here.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getPreferencesInt(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void setPreferencesInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
}
