/*
 * Builds the "me" tab. It labels a set of rows from a shared row layout, then posts to /app/my to
 * fill in the user name, role and three counts. The count texts and rows open WebviewActivity
 * pages, FragmentAgent through MainActivity, gesture-password settings, version notes or an update
 * check. The exit button asks for confirmation, then posts to /app/logout. Both requests carry
 * AppUtil.commonParams plus a sign and act only when the JSON "status" is "200". onResume
 * refreshes the gesture on/off label each time the tab becomes visible again, for example after
 * PasswdSettingActivity.
 */
package com.telbedex.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.nornevel.fund.common.AppUtil;
import com.telbedex.utils.Logs;
import com.telbedex.utils.PromptUserUpdateVersion;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.utils.Util;
import com.telbedex.view.LoginActivity;
import com.telbedex.view.MainActivity;
import com.telbedex.view.PasswdSettingActivity;
import com.telbedex.view.VersionActivity;
import com.telbedex.view.WebviewActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMe extends Fragment implements View.OnClickListener {

	/**
	 * The three count views show server numbers and also act as links to their lists.
	 */
	private TextView tv_name,tv_title,tv_project_num,tv_jinjiren_num,tv_guwen_num;

	/**
	 * The arrow slot of the gesture row, reused to show on/off text.
	 */
	private TextView passwdSwitch;

	/**
	 * The arrow slot of the update row; it always shows the fixed text "最新版本".
	 */
	private TextView version;

	// android-async-http 1.4.4 holds a response handler only weakly once its request is done: it is
	// kept here until it answers, so that a garbage collection in between doesn't drop the answer.
	private AsyncHttpResponseHandler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View v = inflater.inflate(R.layout.activity_option, container,false);
		Button setting = (Button) v.findViewById(R.id.confirm_btn);
		setting.setOnClickListener(this);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_project_num = (TextView) v.findViewById(R.id.tv_project_num);
		tv_project_num.setOnClickListener(this);
		tv_jinjiren_num = (TextView) v.findViewById(R.id.tv_jinjiren_num);
		tv_jinjiren_num.setOnClickListener(this);
		tv_guwen_num = (TextView) v.findViewById(R.id.tv_guwen_num);
		tv_guwen_num.setOnClickListener(this);
		
		// Read once per view creation. "field_manager" hides the financial statistics row; null or
		// any other role shows it.
		String roleType = SharedPreferencesUtil.getPreferencesString(getActivity(), "role_type");
		
		RelativeLayout layout_tongji = (RelativeLayout) v.findViewById(R.id.layout_tongji);
		TextView tv_item = (TextView) layout_tongji.findViewById(R.id.tv_item);
		tv_item.setText("财务统计");
		layout_tongji.setOnClickListener(this);
		
		RelativeLayout layout_setting = (RelativeLayout) v.findViewById(R.id.layout_setting);
		TextView tv_item3 = (TextView) layout_setting.findViewById(R.id.tv_item);
		tv_item3.setText("指标设定");
		layout_setting.setOnClickListener(this);
		
		if (roleType != null  && roleType.equals("field_manager")) {
			layout_tongji.setVisibility(View.GONE);
		}else{
			layout_tongji.setVisibility(View.VISIBLE);
		}
		
		RelativeLayout layout_passwd = (RelativeLayout) v.findViewById(R.id.layout_passwd);
		TextView tv_item1 = (TextView) layout_passwd.findViewById(R.id.tv_item);
		tv_item1.setText("手势密码");
		passwdSwitch = (TextView) layout_passwd.findViewById(R.id.arrow_item);
		layout_passwd.setOnClickListener(this);
		
		
		RelativeLayout layout_fankui = (RelativeLayout) v.findViewById(R.id.layout_fankui);
		TextView tv_item2 = (TextView) layout_fankui.findViewById(R.id.tv_item);
		tv_item2.setText("意见反馈");
		layout_fankui.setOnClickListener(this);
		
		
		RelativeLayout layout_version = (RelativeLayout) v.findViewById(R.id.layout_version);
		TextView tv_item4 = (TextView) layout_version.findViewById(R.id.tv_item);
		tv_item4.setText("版本说明");
		layout_version.setOnClickListener(this);
		
		
		
		
		RelativeLayout layout_update = (RelativeLayout) v.findViewById(R.id.layout_update);
		TextView tv_item5 = (TextView) layout_update.findViewById(R.id.tv_item);
		tv_item5.setText("软件更新");
		version = (TextView) layout_update.findViewById(R.id.arrow_item);
		version.setText("最新版本");
		layout_update.setOnClickListener(this);
		
		// Runs on every view creation, so each time the view is rebuilt the profile is requested
		// again.
		initData();
		return v;
	 }
	
	
	private void initData() {
		//请求数据
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.app-service.example/app/my";
		RequestParams params = new RequestParams();
		AppUtil.commonParams(getActivity(),params);
		params.put("sign", AppUtil.getMySign(getActivity()));
		Logs.e("my====", params.toString());
		// initData and logout both assign this field, so a later request replaces the reference to
		// the earlier handler.
		client.post(getActivity(), url, params, handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				Logs.e("my==", response);
				JSONObject jo = null;
				try {
					jo = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A body that isn't JSON leaves jo null. A fragment that has been detached returns
				// a null getActivity(), and stopping there avoids getString and view updates on a
				// dead fragment.
				if (jo == null || getActivity() == null) {
					return;
				}
				String status = jo.optString("status");
				if("200".equals(status)){
					JSONObject data = jo.optJSONObject("data");
					// optString returns "" for a missing key, so an absent field blanks its view
					// instead of throwing.
					String userName = data.optString("userName");
					tv_name.setText(userName);
					String roleName = data.optString("roleName");
					tv_title.setText(roleName);
					
					String projectNum = data.optString("projectNum");
					String agentNum = data.optString("agentNum");
					String adviserNum = data.optString("adviserNum");
					// Each count string is substituted into its own format resource, so the
					// wording around the number lives in the string resources.
					tv_project_num.setText(String.format(getString(R.string.project_num), projectNum));
					tv_jinjiren_num.setText(String.format(getString(R.string.jinjiren_num), agentNum));
					tv_guwen_num.setText(String.format(getString(R.string.guwen_num), adviserNum));
					
					
					
				}
			}
		});
		
		
	}


	@Override
	public void onResume() {
		super.onResume();
		
		// "isGesture" is stored by the gesture settings screen; checking it here, not in
		// onCreateView, keeps the label current after returning from that screen.
		boolean isGestureOn = SharedPreferencesUtil.getPreferencesBoolean(getActivity(), "isGesture");
		if(isGestureOn == true)
		{
			passwdSwitch.setText("打开");
		}else {
			passwdSwitch.setText("关闭");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn://退出
			confirmExit();
			break;
		
		
		
		case R.id.tv_project_num:
			Intent i0 = new Intent(getActivity(), WebviewActivity.class);
			i0.putExtra("url", "https://api.app-service.example/wlt/project");
			startActivity(i0);
			break;
			
		case R.id.tv_jinjiren_num:
			try {
				// Builds a fresh FragmentAgent through reflection. Any failure is only printed,
				// and the tab stays where it is.
				MainActivity.changeFragment(FragmentAgent.class.newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.tv_guwen_num:
			Intent i1 = new Intent(getActivity(), WebviewActivity.class);
			i1.putExtra("url", "https://api.app-service.example/wlt/adviser");
			startActivity(i1);
			break;
			
			
		case R.id.layout_tongji:
			Intent it = new Intent(getActivity(), WebviewActivity.class);
			it.putExtra("url", "https://api.app-service.example/wlt/financial");
			startActivity(it);
			break;
			
		case R.id.layout_setting:
			// Only this row checks the network before leaving; the other web rows rely on
			// WebviewActivity showing its own offline text.
			if(Util.isNetworkAvailable(getActivity()))
			{
				Intent it2 = new Intent(getActivity(), WebviewActivity.class);
				it2.putExtra("url", "https://api.app-service.example/wlt/myquota");
				startActivity(it2);
			}else{
				Toast.makeText(getActivity(), "当前网络不可用，请确定你的网络连接是否正常..", Toast.LENGTH_LONG).show();
			}
			
			break;
			
			
		case R.id.layout_passwd:
			Intent i = new Intent(getActivity(), PasswdSettingActivity.class);
			startActivity(i);
			break;
			
		case R.id.layout_fankui:
			//手机反馈
			Intent i2 = new Intent(getActivity(), WebviewActivity.class);
			i2.putExtra("url", "https://api.app-service.example/wlt/feedback");
			startActivity(i2);
			break;
			
		case R.id.layout_version:
			Intent i3 = new Intent(getActivity(), VersionActivity.class);
			startActivity(i3);
			break;
			
		case R.id.layout_update:
			// The update check goes through PromptUserUpdateVersion.
			PromptUserUpdateVersion promptUserUpdateVersion = new PromptUserUpdateVersion(getActivity());
			promptUserUpdateVersion.umengCheckVersion();
			break;
		}
		
	}
	
	
	private void checkVersionUpdate() {
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
					break;
				}
			}
		});
		UmengUpdateAgent.update(getActivity());
	}

   /**
    * 退出登录
    */
    private void confirmExit()
     {
        // logout runs only from the positive button; cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("确定要退出登录吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
   @Override public void onClick(DialogInterface dialog, int which) {
     dialog.dismiss();
     logout();
   }
  });
        //取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
   @Override public void onClick(DialogInterface dialog, int which) {
     dialog.dismiss();
   }
  });
 builder.create().show();
     }
    
    
    
    private void logout() {
    	AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://api.app-service.example/app/logout";
		RequestParams params = new RequestParams();
		AppUtil.commonParams(getActivity(),params);
		params.put("sign", AppUtil.getMySign(getActivity()));
		client.post(getActivity(), url, params, handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				JSONObject jo = null;
				try {
					jo = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jo == null || getActivity() == null) {
					return;
				}
				String status = jo.optString("status");
				// On "200" the token is cleared before LoginActivity starts, so later loads don't
				// send the old token. The host activity is then finished so back can't return to
				// it. Any other status leaves the user on this screen, still logged in.
				if("200".equals(status)){
					//跳转到登录界面
					SharedPreferencesUtil.setPreferencesString(getActivity(), "token", "");
					Intent i = new Intent(getActivity(), LoginActivity.class);
					startActivity(i);
					getActivity().finish();
				}
			}
		});
		
		
	}




}
