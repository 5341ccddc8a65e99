/*
 * Collects a user name and password, stores them in shared preferences with a fixed tenant code,
 * and posts a signed login request. login reads those values back from preferences rather than
 * from its arguments and clears the stored password. On a "200" status it saves the token, tenant
 * id and role, then opens MainActivity if a value is stored under tenantId+name, or
 * GestureEditActivity otherwise. The forget link opens a dialog whose buttons also route through
 * onClick. The back key needs two presses within 1.5 seconds to clear the token and show the home
 * screen.
 */
package com.telbedex.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornevel.fund.GestureEditActivity;
import com.nornevel.fund.common.AppUtil;
import com.nornevel.fund.common.Constants;
import com.telbedex.BaseActivity;
import com.telbedex.fragment.dialog.HttpResultDialog;
import com.telbedex.utils.Logs;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private Button bt_login;
	private TextView tv_forget;
	private EditText et_name, et_pass;
	/**
	 * Set in process; used as the Context for preferences, the request, toasts and the dialog
	 * flow.
	 */
	private LoginActivity context;
	/**
	 * Stays null until callCustomerService creates it, and is replaced on each call; the
	 * http_result_ok case dismisses whichever instance was shown last.
	 */
	HttpResultDialog dialog;
	// android-async-http 1.4.4 holds a response handler only weakly once its request is done: it is
	// kept here until it answers, so that a garbage collection in between doesn't drop the answer.
	private AsyncHttpResponseHandler handler;

	@Override
	protected void initPageView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setOnTouchListener(this);
		et_pass = (EditText) findViewById(R.id.et_passd);
		et_pass.setOnTouchListener(this);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_login;
	}

	@Override
	protected void process(Bundle savedInstanceState) {

		context = this;
	}

	/**
	 * name is used only to choose the next screen; the request takes its values from the
	 * preferences that onClick writes just before calling here.
	 */
	private void login(String name, String passd, String code) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api-host.example/app/login";
		RequestParams params = new RequestParams();
		AppUtil.commonParams(context, params);
		params.put("userName", SharedPreferencesUtil.getPreferencesString(context, "userName"));
		params.put("password", SharedPreferencesUtil.getPreferencesString(context, "password"));
		params.put("tenantCode", SharedPreferencesUtil.getPreferencesString(context, "tenantCode"));
		params.put("sign", AppUtil.getLoginSign(context));
		// The password is kept only until the params and the sign are built.
		SharedPreferencesUtil.setPreferencesString(context, "password", null);
		client.post(context, url, params, handler = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failures are only logged; the user sees no message and can tap login again.
				Logs.e("login", error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// new String(byte[]) decodes the body with the platform default charset.
				String response = new String(responseBody);
				JSONObject jo = null;
				try {
					jo = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jo == null) {
					return;
				}
				String status = jo.optString("status");
				// The token is saved before the status is checked, so a non-200 answer also
				// overwrites it, with an empty string when the key is absent.
				String token = jo.optString("token");

				SharedPreferencesUtil.setPreferencesString(context, "token", token);
				if ("200".equals(status)) {
					JSONObject data = jo.optJSONObject("data");
					String role = data.optString("role");
					String tenantId = data.optString("tenantId");
					SharedPreferencesUtil.setPreferencesString(LoginActivity.this, "tenant_Id", tenantId);
					// Only the exact role "field_manager" is stored; any other role sets role_type
					// to null.
					if (role != null && "field_manager".equals(role)) {
						SharedPreferencesUtil.setPreferencesString(context, "role_type", role);
					} else {
						SharedPreferencesUtil.setPreferencesString(context, "role_type", null);
					}

					// The key joins the tenant id and the entered name, e.g. tenant "7" and name
					// "ann" read "7ann". A stored value sends the user to MainActivity; otherwise
					// target is set to "loginSetting" and GestureEditActivity opens.
					if (!TextUtils.isEmpty(SharedPreferencesUtil.getPreferencesString(LoginActivity.this, tenantId + name))) {
						startActivity(new Intent(context, MainActivity.class));
					} else {
						SharedPreferencesUtil.setPreferencesString(context, "target", "loginSetting");
						Intent i = new Intent(context, GestureEditActivity.class);
						startActivity(i);
					}
					// finish runs after either branch, so back from the next screen does not
					// return here.
					finish();
				} else {
					ToastUtils.toastForShort(context, R.string.error_try);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both fields are read on every click, including the dialog buttons, though only the login
		// case uses them.
		String name = et_name.getText().toString();
		String passd = et_pass.getText().toString();
		String code = Constants.MANAGER_CODE;
		switch (id) {
		case R.id.bt_login:

			// Text equal to the R.string.user or R.string.passwd resource, in either field, ends
			// the tap with no message.
			if (getString(R.string.user).equals(name) || getString(R.string.passwd).equals(passd))
				return;
			else {
				// An empty name is reported before an empty password, so at most one toast shows
				// per tap.
				if (TextUtils.isEmpty(name)) {
					ToastUtils.toastForShort(context, R.string.must_name);
				} else if (TextUtils.isEmpty(passd)) {
					ToastUtils.toastForShort(context, R.string.must_passd);
				}
				else {
					// The values go to preferences before login because login reads them from
					// there.
					SharedPreferencesUtil.setPreferencesString(context, "userName", name);
					SharedPreferencesUtil.setPreferencesString(context, "password", passd);
					SharedPreferencesUtil.setPreferencesString(context, "tenantCode", code);
					login(name, passd, code);
				}
			}
			break;
		case R.id.tv_forget:
			callCustomerService();
			break;
		case R.id.http_result_ok:
			dialog.dismiss();
			break;
		case R.id.http_result_cancel:
			Intent intent = new Intent();
			// ACTION_CALL places the call directly and requires the CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:12345678900"));
			startActivity(intent);
			break;
		}
	}

	/**
	 * 跳转客服界面
	 */
	private void callCustomerService() {
		// This activity is the dialog's click listener, so its buttons reach the http_result cases
		// in onClick.
		dialog = new HttpResultDialog();
		dialog.setCancelable(true);
		dialog.setDevideVisible(false);
		dialog.setTitleVisible(false);
		dialog.setDialogDeviderVisible(false);
		dialog.setOnClickListener(this);
		Bundle bundle = new Bundle();
		bundle.putString(HttpResultDialog.MESSAGE, "联系运营专员：12345678900");
		// The OK key carries the dismiss label and the CANCEL key carries the call label, which is
		// why http_result_ok dismisses and http_result_cancel dials.
		bundle.putString(HttpResultDialog.OK, "取消");
		bundle.putString(HttpResultDialog.CANCEL, "呼叫");
		showDialog(bundle, dialog);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		String et_name_hintStr = (String) et_name.getHint();
		String et_pass_hintStr = (String) et_pass.getHint();
		String name = et_name.getText().toString();
		String passd = et_pass.getText().toString();
		// Touching either field puts back the hint of an empty field, checking the name first.
		// Only when both fields have text is the touched field's own hint cleared.
		switch (id) {
		case R.id.et_name:
			if (TextUtils.isEmpty(name)) {
				et_name.setHint(et_name_hintStr);
			} else if (TextUtils.isEmpty(passd)) {
				et_pass.setHint(et_pass_hintStr);
			} else {
				et_name.setHint("");
			}
			break;
		case R.id.et_passd:
			if (TextUtils.isEmpty(name)) {
				et_name.setHint(et_name_hintStr);
			} else if (TextUtils.isEmpty(passd)) {
				et_pass.setHint(et_pass_hintStr);
			} else {
				et_pass.setHint("");
			}
			break;
		}
		// Returning false leaves the touch unconsumed, so the EditText still takes focus and opens
		// the keyboard.
		return false;
	}

	private long exitTime;// 退出时间
	/**
	 * 按下键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 使用KeyDown事件时，需将此事件拦截，此函数返回true
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出程序方法
	 */
	private void exit() {
		// The first back press, or any press more than 1500 ms after the last one, only shows a
		// toast and records the time; exitTime starts at 0, so the first press always lands here.
		if ((System.currentTimeMillis() - exitTime) > 1500) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// The token is cleared and the home screen is shown; this activity is not finished and
			// stays in the task.
			SharedPreferencesUtil.setPreferencesString(context, "token", null);
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}
	}

}
