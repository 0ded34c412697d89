/*
 * Opens a server-provided login page inside an in-app WebView. onCreate builds the credentials and
 * organisation code from local data. A worker thread asks ApiSystemLoginURL for the URL and hands
 * the String[] to handler through msg.obj, and the handler then loads the first element on the UI
 * thread.
 */
package com.zallemex.mobile_enforcement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallemex.api.ApiSystemLoginURL;
import com.zallemex.baseobject.UserInfoManager;
import com.zallemex.db.DBManager;
import com.zallemex.mobile_en.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WebViewActivity extends Activity {
	private View returnHome;
	private DBManager dbmanager;
	private WebView webview;
	private UserInfoManager um = null;
	private String[] URL;
	private ApiSystemLoginURL systemloginURL;
	/**
	 * Created on the main thread, so it can touch webview; it expects msg.obj to be a non-empty
	 * String[].
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			URL = (String[])msg.obj;
			System.out.println("url==="+URL[0]);
			
			webview.loadUrl(URL[0]);
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainweb);
		dbmanager = new DBManager(this);
		webview = (WebView) findViewById(R.id.webview);
		returnHome = findViewById(R.id.return_lay);
		um = new UserInfoManager(this);
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
             @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	view.loadUrl(url);
            return true;
        }
		});
		
		returnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		
		ArrayList<HashMap<String, String>>sys_userdata = dbmanager.query("sys_user", DBManager.sys_user.columns);

		final String[] paramName={"MovePhone","UserPWD","SuperOrganCode"};
		// Sends the first two getUserData values as MovePhone and UserPWD, and BelongedTo from the
		// first sys_user row; this requires that row to exist.
		final String[] paramValue={um.getUserData().get(0),um.getUserData().get(1),
				sys_userdata.get(0).get("BelongedTo")};
		
		
		systemloginURL = new ApiSystemLoginURL();
		// The URL fetch runs off the UI thread; the result is loaded only through handler.
		new Thread(){
	    	@Override
	    	public void run(){
	    		Message msg = new Message();
	    		URL = systemloginURL.getSystemLoginURL(paramName, paramValue);
	    		msg.obj = URL;
	    		handler.sendMessage(msg);
	    	}
	    }.start();
		
		
	}
}
