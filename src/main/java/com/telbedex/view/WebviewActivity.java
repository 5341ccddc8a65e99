/*
 * Shows one web page of the app's service host in a WebView, with the session token appended as a
 * query parameter. A caller may pass a "url" extra, which process keeps only if isAppUrl accepts
 * it; otherwise DEFAULT_URL is used. setListener enables JavaScript, exposes WebAppInterface to
 * pages as "Android", attaches MyWebViewClient with the loading image and retry text, and then
 * calls load. When there is no network the WebView is hidden and tv_ex is shown, and a tap on
 * tv_ex retries the same URL.
 */
package com.telbedex.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URI;
import java.net.URISyntaxException;

import com.caldevel.R;
import com.telbedex.BaseActivity;
import com.telbedex.utils.Logs;
import com.telbedex.utils.SharedPreferencesUtil;
import com.telbedex.utils.Util;
import com.pelbelor.web.MyWebViewClient;
import com.pelbelor.web.WebAppInterface;

public class WebviewActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static so that back() can be called without an instance; it holds the WebView of the
	 * activity that most recently ran initPageView.
	 */
	private static WebView mWebView;
	private TextView tv_ex;
	private ImageView loading_web;
	private WebviewActivity context;
	private static final String DEFAULT_URL = "https://api.app-service.example/wlt/index";
	private String baseUrl = DEFAULT_URL;
	
	
	@Override
	protected void initPageView() {
		context = this;
		mWebView = (WebView) findViewById(R.id.web);
		
	    loading_web = (ImageView) findViewById(R.id.loading_web);
	    tv_ex = (TextView) findViewById(R.id.tv_ex);
		tv_ex.setOnClickListener(this);
		
		
	}

	@Override
	protected int initPageLayoutID() {
		
		return R.layout.fragment_webview;
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		
		String url = getIntent().getStringExtra("url");
		if (isAppUrl(url)) {
			baseUrl = url;
		}
		Logs.w(baseUrl);
		
		setListener();
		
		
		
	}
	
	
	private static boolean isAppUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			URI target = new URI(url);
			URI base = new URI(DEFAULT_URL);
			// URI.getPort() returns -1 when no port is written, so an explicit ":443" gives 443 ≠
			// -1 and the URL is rejected even though the scheme and host match.
			return base.getScheme().equalsIgnoreCase(target.getScheme())
					&& base.getHost().equalsIgnoreCase(target.getHost())
					&& base.getPort() == target.getPort()
					&& target.getRawUserInfo() == null;
		} catch (URISyntaxException e) {
			return false;
		}
	}
	
	@SuppressLint("JavascriptInterface")
	private void setListener() {
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
		
		mWebView.loadData("", "text/html", null);
		mWebView.loadUrl("javascript:alert(injectedObject.toString())");
		
		mWebView.setWebViewClient(new MyWebViewClient(this,loading_web,tv_ex));
		
		load();
		
	}
	
	void load()
	{
		if (Util.isNetworkAvailable(this)) {
			// The token is read from preferences on every load, so a token saved after creation is
			// picked up on retry.
			mWebView.loadUrl(baseUrl+"?token="+SharedPreferencesUtil.getPreferencesString(context, "token"));
		} else {
			mWebView.setVisibility(View.GONE);
			tv_ex.setVisibility(View.VISIBLE);
		}
	}

	 
	/**
	 * Returns true when the WebView consumed the back step by going to its previous page, and
	 * false when the caller should handle back itself. It needs initPageView to have run first.
	 */
	public static boolean back(){
		 boolean canback;
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			canback = true;
		}else{
			canback = false;
		}
		return canback;
	}
	

	
    @Override
    protected void onResume() {
    	super.onResume();
    	Util.checkScreenLocked(this);
	}

	@Override
	public void onClick(View view) {
		// Undoes the offline state set by load, showing the WebView and hiding tv_ex before it
		// reloads.
		if (Util.isNetworkAvailable(this)) {
			mWebView.setVisibility(View.VISIBLE);
			tv_ex.setVisibility(View.GONE);
			
			mWebView.loadUrl(baseUrl+"?token="+SharedPreferencesUtil.getPreferencesString(WebviewActivity.this, "token"));
		} else {
			Toast.makeText(this, "重新加载失败，请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
		
	}

	
	
	
	
	
	
}
