/*
 * Asks the server for a page address by name and shows that page in an embedded WebView. onCreate
 * reads the logged-in user and a "url_name" from the intent extras. It then sends a "query_url"
 * request with the user's session id on a worker thread. Back on the UI thread, it reads "url"
 * from the reply and loads it. If the reply fails to parse, the exception is only printed and the
 * WebView stays empty. Links tapped inside the page keep loading in the same view.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
	private static final String TAG = WebViewActivity.class.getSimpleName();
	private WebView web;
	private UserInfo userinfo = null;
	private int i_result = 1;
	private String url_name = "";
	private String getReturnStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_web_view);
		this.SetTitle(getString(R.string.title_web_view));
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");		

		web = (WebView) super.findViewById(R.id.web_memberservice);
		// Must be present in the intent, because its session id is read on the worker thread.
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		url_name = (String) getIntent().getSerializableExtra("url_name");

		JSONObject json_geturl = new JSONObject();

		try {
			String tran_type = "query_url";
			
			json_geturl.put("trans_type", tran_type);
			json_geturl.put("url_name", url_name);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GetJSONFromHttp geturl = new GetJSONFromHttp();
		new Thread() {
			public void run() {
		getReturnStr = geturl.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_geturl.toString(),
				userinfo.getSessionid());

				runOnUiThread(new Runnable() {
					public void run() {
		String url;
		try {
			JSONObject jsonObject = new JSONObject(getReturnStr);
			System.out.println("jsonObject : " + jsonObject);
			// The value is discarded, but getString throws if the key is missing, so the reply
			// must contain "result" and "remark" for the page to load.
			jsonObject.getString("result");
			url = jsonObject.getString("url");
			jsonObject.getString("remark");
			// Installing the client keeps later link navigation inside this WebView.
			web.setWebViewClient(new webViewClient());
			web.loadUrl(url);
			web.getSettings().setJavaScriptEnabled(true);
			web.getSettings().setUseWideViewPort(true);
			web.getSettings().setLoadWithOverviewMode(true);


		} catch (Exception e) {
			e.printStackTrace();
		}

					}
				});
			}
		}.start();
	}

	/**
	 * Button 0 finishes; button 1 brings MainActivity forward without a new instance.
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
	 * Loads each requested URL itself and returns true, so navigation stays in this view rather
	 * than going to an external browser.
	 */
	class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
