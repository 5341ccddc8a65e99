/*
 * Static logging wrapper around android.util.Log that gates every call on one level set once at
 * class load. Release builds get level 0, which passes no check; other builds get 6, which passes
 * every check, because each method logs only when LOG_LEVEL is strictly greater than its own
 * constant. For example, i() logs at level 6 (6 > 3) and stays silent at level 0.
 */
package com.telbedex.utils;

import android.util.Log;

import com.telbedex.common.Config;

/**
 * 类名称：Logs
 * 
 * 类描述：log日志输出
 */

public class Logs {

	static {
		if (Config.isReleasion) {
			// LOG_LEVEL has no initializer, so this value stays; adding one to the field would
			// overwrite it, since static initializers run in text order.
			LOG_LEVEL = 0;
		} else {
			LOG_LEVEL = 6;
		}
	}

	private static final int ERROR = 1;
	private static final int WARN = 2;
	private static final int INFO = 3;
	private static final int DEBUG = 4;
	private static final int VERBOSE = 5;
	/**
	 * Tag for the single-argument d, i, w and e methods; the single-argument v uses an empty tag
	 * literal instead.
	 */
	public static String TAG = "";

	private static int LOG_LEVEL;

	public static void v(String tag, String msg) {
		if (LOG_LEVEL > VERBOSE)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL > DEBUG)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL > INFO)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (LOG_LEVEL > WARN)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (LOG_LEVEL > ERROR)
			Log.e(tag, msg);
	}

	public static void v(String msg) {
		if (LOG_LEVEL > VERBOSE)
			Log.v("", msg);
	}

	public static void d(String msg) {
		if (LOG_LEVEL > DEBUG)
			Log.d(TAG, msg);
	}

	public static void i(String msg) {
		if (LOG_LEVEL > INFO)
			Log.i(TAG, msg);
	}

	public static void w(String msg) {
		if (LOG_LEVEL > WARN)
			Log.w(TAG, msg);
	}

	public static void e(String msg) {
		if (LOG_LEVEL > ERROR)
			Log.e(TAG, msg);
	}

	/**
	 * The tag is the runtime class name of the object passed in; a null object throws
	 * NullPointerException before anything is logged.
	 */
	public static void v(Object context, String msg) {
		if (LOG_LEVEL > VERBOSE)
			Log.v(context.getClass().getName(), msg);
	}

	public static void d(Object context, String msg) {
		if (LOG_LEVEL > DEBUG)
			Log.d(context.getClass().getName(), msg);
	}

	public static void w(Object context, String msg) {
		if (LOG_LEVEL > WARN)
			Log.w(context.getClass().getName(), msg);
	}

	public static void e(Object context, String msg) {
		if (LOG_LEVEL > ERROR)
			Log.e(context.getClass().getName(), msg);
	}

	public static void i(Object context, String msg) {
		if (LOG_LEVEL > INFO)
			Log.i(context.getClass().getName(), msg);
	}
}
