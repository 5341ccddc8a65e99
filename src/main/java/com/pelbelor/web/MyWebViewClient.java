/*
 * Drives a WebView's page-loading feedback. onPageStarted shows the loading image and progress
 * bar, onPageFinished hides them again, and onReceivedError blanks and hides the WebView and
 * reveals the error text. Each constructor fills only some of the view fields and leaves the rest
 * null. Every callback checks for null, so any constructor works. Navigation stays inside the
 * WebView, and the URL is copied into the address field when one was given.
 */
package com.pelbelor.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbedex.utils.Logs;

public class MyWebViewClient extends WebViewClient {
    private AutoCompleteTextView net_Address;
    private ProgressBar mProgressBar;
    private ImageView loading_web;
    private TextView tv_ex;
    
    /**
     * Set only by the constructors that take an Activity; when it is null, the "backmy" check in
     * shouldOverrideUrlLoading is skipped.
     */
    private Activity context;
    public MyWebViewClient(Activity context,ImageView loading_web) {
        super();
        this.loading_web = loading_web;
        this.context=context;
    }
    public MyWebViewClient(ImageView loading_web,TextView tv_ex) {
        super();
        this.loading_web = loading_web;
        this.tv_ex=tv_ex;
    }
    public MyWebViewClient(Activity context,ImageView loading_web,TextView tv_ex) {
        super();
        this.loading_web = loading_web;
        this.tv_ex=tv_ex;
        this.context=context;
    }

    /**
     * This constructor leaves tv_ex null, so an error hides the WebView without showing any error
     * text.
     */
    public MyWebViewClient(ProgressBar mProgressBar,
            ImageView loading_web,AutoCompleteTextView net_Address) {
        this.mProgressBar = mProgressBar;
        this.loading_web = loading_web;
        this.net_Address = net_Address;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        /**
         * 这一步让webview能够执行url跳转的操作
         */
    	if(net_Address!=null){
    		net_Address.setText(url);
    	}
    	Logs.w("dddddddddd"+url);
    	// Any URL containing "backmy" closes the host activity, yet the method still returns
    	// false.
    	if(context!=null){
    		if(url.contains("backmy")){
    			context.finish();
    		}
    	}
        // Returning false lets the WebView load the URL itself rather than passing it to another
        // app.
        return false;
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
    		String failingUrl) {
    	// Loading empty HTML replaces the WebView's own error page before the view is hidden.
    	view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    	view.setVisibility(View.GONE);
    	if (tv_ex != null) {
    		tv_ex.setVisibility(View.VISIBLE);
    	}
    	super.onReceivedError(view, errorCode, description, failingUrl);
    }
    /**
     * 把图表隐藏
     */
    public void onPageFinished(WebView view, String url) {
    	if (mProgressBar != null) {
    		mProgressBar.setVisibility(View.GONE);
    	}
    	if (loading_web != null) {
        	loading_web.setVisibility(View.GONE);
        } 

        super.onPageFinished(view, url);
    }

    /**
     * 把图片显示出来  showWeb
     */
    public void onPageStarted(WebView view, String url,
            Bitmap favicon) {
    	if (loading_web != null) {
        	loading_web.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        super.onPageStarted(view, url, favicon);
    }
}
