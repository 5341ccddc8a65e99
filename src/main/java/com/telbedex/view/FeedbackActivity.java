/*
 * Shows a feedback form in which three label views act as independent toggles and a confirm button
 * posts to the server's feedback endpoint. BaseActivity supplies the layout through
 * initPageLayoutID, and this class wires up views in initPageView and keeps its context in
 * process. onClick routes every tap by view id. upload sends the request and, when the reply's
 * status is "200", opens GestureEditActivity and closes this screen.
 */
package com.telbedex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornevel.fund.GestureEditActivity;
import com.nornevel.fund.common.Constants;
import com.telbedex.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_soft, tv_yewu, tv_other;
	/**
	 * Each flag mirrors whether its label shows the pressed background; onClick flips the flag and
	 * the drawable together so the two stay in step.
	 */
	private boolean tv_soft_status = false, tv_yewu_status = false, tv_other_status = false;
	private ImageView iv_add;
	private EditText et_comment, et_phone;
	/**
	 * Set in process and used by upload and its response handler as the Context for the request,
	 * the next activity and the toast.
	 */
	Context context;
	// android-async-http 1.4.4 holds a response handler only weakly once its request is done: it is
	// kept here until it answers, so that a garbage collection in between doesn't drop the answer.
	private AsyncHttpResponseHandler handler;
	
	@Override
	protected void initPageView() {
		RelativeLayout layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		((TextView) layout_head.findViewById(R.id.top_center)).setText("意见反馈");
		TextView top_left = (TextView) layout_head.findViewById(R.id.top_left);
		top_left.setVisibility(View.VISIBLE);
		top_left.setOnClickListener(this);

		tv_soft = (TextView) findViewById(R.id.tv_soft);
		tv_soft.setOnClickListener(this);
		tv_yewu = (TextView) findViewById(R.id.tv_yewu);
		tv_yewu.setOnClickListener(this);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_other.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_phone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		context = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		// Label toggle: the first tap sets the pressed background, the next tap restores the plain
		// one, and so on.
		case R.id.tv_soft:
			if (tv_soft_status == false) {
				tv_soft_status = true;
				tv_soft.setBackgroundResource(R.drawable.btn_label_press);
			} else {
				tv_soft_status = false;
				tv_soft.setBackgroundResource(R.drawable.btn_label);
			}
			break;
		case R.id.tv_yewu:
			if (tv_yewu_status == false) {
				tv_yewu_status = true;
				tv_yewu.setBackgroundResource(R.drawable.btn_label_press);
			} else {
				tv_yewu_status = false;
				tv_yewu.setBackgroundResource(R.drawable.btn_label);
			}
			break;
		case R.id.tv_other:
			if (tv_other_status == false) {
				tv_other_status = true;
				tv_other.setBackgroundResource(R.drawable.btn_label_press);
			} else {
				tv_other_status = false;
				tv_other.setBackgroundResource(R.drawable.btn_label);
			}
			break;
		case R.id.confirm_btn:
			String comment = et_comment.getText().toString();
			// An empty comment ends the tap silently, with no toast and no request.
			if(!TextUtils.isEmpty(comment)) {
				upload();
			}
			break;
		}
	}

	//上传评论
	private void upload() {
		//提交服务器之后进行停留跳转
		AsyncHttpClient client = new AsyncHttpClient();
		// The endpoint is HOSTWLT with "feedback" appended as is; no separator is added here.
		String url = Constants.HOSTWLT + "feedback";
		RequestParams params = new RequestParams();
		params.put("userName", "demo_user");
		params.put("password", "PASSWORD_PLACEHOLDER");
		params.put("tenantCode", "85356");
		// The handler is assigned to the field inside the call, so the instance that receives the
		// answer is the one the activity holds.
		client.post(context, url, params, handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// A body that is not JSON leaves jo null, and the response is dropped after the
				// stack trace is printed.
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
				// Status is compared as text, so a JSON number also matches: {"status":200} gives
				// "200" from optString.
				if ("200".equals(status)) {
					// The next screen is started before finish, so the user lands on
					// GestureEditActivity rather than the previous activity.
					startActivity(new Intent(context, GestureEditActivity.class));
					finish();
				} else {
					Toast.makeText(context, "用户名或密码不正确，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
