package com.nornevel.fund.common;

/**
 * @description: 与项目有关的一些常量
 */
public class Constants {

	// 请求网络数据的地址
	public static final String HOST = "https://api.app.example/";
	// 请求网络数据的地址
	public static final String HOSTAPP = HOST + "app/";
	// 请求网络数据的地址
	public static final String HOSTWLT = HOST + "wlt/";


	public static final String TARGET = "target";

	// 登录时选择的角色的type
	public static final String ROLE_TYPE = "role_type";

	public static final String TENANTID = "tenant_Id";

	/**
	 * Names the stored count of failed gesture attempts.
	 */
	public static final String ERROR_GESTURE_TIMES = "ERROR_GESTURE_TIMES";
	// 存储app退出去到后台的时间
	public static final String APP_EXIT_TIME = "APP_EXIT_TIME";
	public static final String GESTURE_VERIFY = "gestureVerify";
	public static final String GESTURE_TIME = "gestureTime";
	public static final String GESTURE_IS_ON = "isGesture";
	// ManageCode
	public static final String MANAGER_CODE = "96796";


	/**
	 * 错误页面的url
	 */
	public static final String ERROR_URL = "file:///android_asset/html/error.html";
	public static final String ALARM_BROADCAST_RECEIVER = "ALARM_BROADCAST_RECEIVER";
	public static final String NETWORK_EXCEPTION_RECEIVER = "NETWORK_EXCEPTION_RECEIVER";
	/**
	 * The three point states take the distinct values 0, 1 and 2, so code can compare them with
	 * equality.
	 */
	public static final int POINT_STATE_NORMAL = 0;
	public static final int POINT_STATE_SELECTED = 1;
	public static final int POINT_STATE_WRONG = 2;
	//2分钟
	public static final long ALARM_LENGTH = 2*60*1000;
}
