/*
 * Opens a page whose address and screen title both arrive as intent extras, "url" and "title".
 * JavaScript, wide viewport, overview mode and built-in zoom are enabled before the page loads. No
 * server call is made. In-page links stay in the same WebView, and the title-bar buttons close the
 * screen or bring MainActivity forward.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnetix.object.UserInfo;

public class WebViewPublicActivity extends BaseActivity {
	private static final String TAG = WebViewPublicActivity.class.getSimpleName();
	private WebView web;
	private UserInfo userinfo = null;
	private int i_result = 1;
	private String title ="";
	private String getReturnStr = "";
	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_web_view);		
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");		

		web = (WebView) super.findViewById(R.id.web_memberservice);
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		url = (String) getIntent().getSerializableExtra("url");
		// The title is taken from the caller, so it must be set only after the extra is read.
		title = (String) getIntent().getSerializableExtra("title");
		this.SetTitle(title);
		
		try {
			web.setWebViewClient(new webViewClient());
			web.getSettings().setJavaScriptEnabled(true);
			web.getSettings().setUseWideViewPort(true);
			web.getSettings().setLoadWithOverviewMode(true);
			web.getSettings().setUseWideViewPort(true);
			// Built-in zoom is enabled only on this screen's WebView.
			web.getSettings().setBuiltInZoomControls(true);
			// All settings are applied before loading, so the first page already runs with them.
			web.loadUrl(url);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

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
	 * Returns true after loading the URL itself, keeping every link inside this WebView.
	 */
	class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
