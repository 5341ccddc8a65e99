/*
 * Holds the intent extra key whose value names, by class name, the fragment that
 * BaseFragmentActivity shows.
 */
package com.telbedex.common;

public class Constant {

	// BaseFragmentActivity显示的Fragment类名
	public static final String FRAGMENT_CLAZZ = "FRAGMENT_CLAZZ";
}
