package com.telbedex.view.welcome;

import android.app.Activity;

/**
 * 引导页
 */
public class GuideActivity extends Activity {
}
