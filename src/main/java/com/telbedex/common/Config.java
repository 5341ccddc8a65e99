/*
 * Exposes one static flag that is true exactly when BuildConfig.DEBUG is false.
 */
package com.telbedex.common;

import com.caldevel.BuildConfig;

public class Config {

	// 发布版本不输出日志
	public static final boolean isReleasion = !BuildConfig.DEBUG;
}
