/*
 * Shows a fixed mobile web page in a WebView, with JavaScript, wide viewport and overview mode
 * enabled. No server lookup is involved. The view's height is set to the screen height minus 105
 * dp so the page fills the space below the title bar. The title bar's back button closes the
 * screen and its home button brings MainActivity forward.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selnetix.object.Screen;
import com.selnetix.object.UserInfo;
import com.selnetix.util.DisplayUtil;

public class WebViewHallActivity extends BaseActivity {
	/**
	 * The single page this screen loads in onCreate.
	 */
	private static final String URL = "http://wap.10010.com/iphone/index.jsp";
	private static final String TAG = WebViewHallActivity.class.getSimpleName();
	private WebView web;
	private UserInfo userinfo = null;
	
	
	private Screen screen = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_web_hall);
		this.SetTitle(getString(R.string.title_web_hall));
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		
		web = (WebView) super.findViewById(R.id.web_servicehall);
		userinfo =  (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		screen = DisplayUtil.getInstance().getScreenDisplayParam(getApplicationContext());
		
		// Height is the screen height minus 105 dp converted to pixels by dip2px; width fills the
		// parent.
		LinearLayout.LayoutParams fatherlayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screen.getHeight() - DisplayUtil.getInstance().dip2px(getApplicationContext(), 105));
		web.setLayoutParams(fatherlayout);
		
		
		try {
			// The client is set before loadUrl, so navigations starting from the first page are
			// already kept inside this view.
			web.setWebViewClient(new webViewClient());
			web.loadUrl(URL);
			web.getSettings().setJavaScriptEnabled(true);
			web.getSettings().setUseWideViewPort(true);
			web.getSettings().setLoadWithOverviewMode(true);	
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Button 0 finishes; button 1 reorders an existing MainActivity to the front.
	 */
	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		switch (buttonId) {
		case 0:
			finish();			
			break;
		case 1:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(intent);			
			break;	
		}

	}
	/**
	 * Loads each link in the same WebView and returns true to claim the navigation.
	 */
	class webViewClient extends WebViewClient{  

        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        	view.loadUrl(url);

            return true;  
        }  
    } 
}
