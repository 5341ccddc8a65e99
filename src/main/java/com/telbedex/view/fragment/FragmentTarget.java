/*
 * Hosts the quota web page in a fragment, built the same way as the report fragment. A single
 * inflated view is cached and reused. setListener configures the WebView and then calls load.
 * tv_ex acts as a retry button after a failed or offline load. The static mWebView lets the static
 * back() drive page history from outside the fragment.
 */
package com.telbedex.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevel.R;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.utils.Util;
import com.pelbelor.web.MyWebViewClient;
import com.pelbelor.web.WebAppInterface;

@SuppressLint("JavascriptInterface")
public class FragmentTarget extends Fragment implements View.OnClickListener{
	private View headLayout;
	/**
	 * Shared by every instance, so it holds the WebView of the last instance whose view was
	 * created. It is null until onCreateView first runs.
	 */
	private static WebView mWebView;
	private ImageView loading_web;
	private TextView tv_ex;
	private View v;
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	private String baseUrl= "https://api.example/wlt/quota" ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating only when v is null keeps the loaded page and its history when the fragment's
		// view is recreated.
		if(v==null){
			v = View.inflate(getActivity(), R.layout.fragment_webview, null);
			headLayout = v;
			mWebView=(WebView) headLayout.findViewById(R.id.web);
			loading_web = (ImageView) headLayout.findViewById(R.id.loading_web);
			tv_ex = (TextView) headLayout.findViewById(R.id.tv_ex);
			tv_ex.setOnClickListener(this);
			setListener();
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		// Detaching first avoids adding a view that still has a parent, which Android rejects.
		if (parent != null) {
			parent.removeView(v);
		}
        return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 覆写WevbiewClient 一些方法,让实现网页内跳转
	 */
	private void setListener() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The "Android" name is what page scripts use to reach WebAppInterface.showToast.
		mWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        mWebView.loadData("", "text/html", null);
        mWebView.loadUrl( "javascript:alert(injectedObject.toString())" );
		mWebView.setWebViewClient(new MyWebViewClient(loading_web,tv_ex));
		load();
	}

	/**
	 * 	加载连接地址
	 */
	void load(){
		if(Util.isNetworkAvailable(getActivity())){
			// The stored token is appended as a query parameter; a token "abc" gives baseUrl
			// followed by "?token=abc".
			mWebView.loadUrl(baseUrl+"?token="+SharedPreferencesUtil.getPreferencesString(getActivity(), "token"));
		}else{
			mWebView.setVisibility(View.GONE);
			tv_ex.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 	后退回退到html后退操作页面不被覆盖
	 * @return
	 */
	public static boolean back() {
		// true means a step back was taken inside the page; false tells the caller the WebView has
		// no earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
	/**
	 * 加载失败 重新连接
	 */
	@Override
	public void onClick(View v) {
		if(Util.isNetworkAvailable(getActivity())){
			// The WebView may have been hidden by load or by onReceivedError, so it is shown again
			// before reloading.
			mWebView.setVisibility(View.VISIBLE);
			tv_ex.setVisibility(View.GONE);
			mWebView.loadUrl(baseUrl+"?token="+SharedPreferencesUtil.getPreferencesString(getActivity(), "token"));
		}else{
			Toast.makeText(getActivity(), "加载失败，请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
	}
}
