/*
 * Collects free-text feedback from the user and posts it as an "app_feedback" JSON request to the
 * server's /UserLoginServlet endpoint, then reports the outcome with a toast. onCreate loads the
 * saved user from shared preferences, sizes a spacer view and wires the submit button. On a click,
 * the request is built on the UI thread and sent on a worker thread, and the reply is parsed back
 * on the UI thread through runOnUiThread. Only a "result" of 0 counts as success, which then opens
 * the settings screen.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selnetix.object.Screen;
import com.selnetix.object.UserInfo;
import com.selnetix.util.DisplayUtil;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.SharedPreferencesHelper;
import com.selnetix.util.SystemInfo;
import com.selnetix.util.MyUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemFeedbackActivity extends BaseActivity {
	
	private View view;
	private Screen screen = null;
	private Button but_submit;
	private EditText feedback;
	
	SharedPreferencesHelper sp = null;
	private UserInfo userinfo = null;
	/**
	 * Raw server reply; the worker thread assigns it before posting the runnable that reads it.
	 */
	private String getReturnStr = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// super.onCreate and setView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_system_feedback);
		this.SetTitle(getString(R.string.title_system_feedback));
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		
		sp = new SharedPreferencesHelper(SystemFeedbackActivity.this, "userinfo");
		// Supplies the username and session id that every feedback request carries.
		userinfo =sp.getUserInfoFromSharePref();
		
		view = super.findViewById(R.id.view_myscore);
		feedback = (EditText) super.findViewById(R.id.tx_feedback);
		but_submit = (Button) super.findViewById(R.id.but_submit);
		screen = DisplayUtil.getInstance().getScreenDisplayParam(getApplicationContext());
		
		// spacer view takes the screen height left below the form
		LinearLayout.LayoutParams fatherlayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screen.getHeight() - DisplayUtil.getInstance().dip2px(getApplicationContext(), 405));
		view.setLayoutParams(fatherlayout);
				
		
		but_submit.setOnClickListener(new View.OnClickListener(){

            @Override  
            public void onClick( View v) {  
            	// Built up front so the UI-thread callback can reuse it on success.
            	Intent intent3 = new Intent(SystemFeedbackActivity.this, SystemSettingActivity.class);
            	String feed_back = feedback.getText().toString();
            	
            	JSONObject jsion_feedback = new JSONObject();            	
        		try {
        			jsion_feedback.put("trans_type", "app_feedback");
        			jsion_feedback.put("username", userinfo.getUserName());
        			jsion_feedback.put("app_id", "jsvip");
        			try{
        			    
        				// The text is URL-encoded as UTF-8 inside the JSON; if encoding throws,
        				// the "content" key is simply left out and the request still goes.
        				jsion_feedback.put("content", URLEncoder.encode(feed_back, "UTF-8"));
        			 } catch (Exception e) {
        			   }
        			jsion_feedback.put("os_type", "android");
        			String os_version = SystemInfo.getInstance().getVersionString();
        			// Caps the version text at 180 characters, e.g. a 200-character string keeps
        			// only its first 180.
        			if(os_version.length() > 180){
        				os_version = os_version.substring(0,180);
        			}    			
        			
        			jsion_feedback.put("os_version",os_version);
        			
        		} catch (JSONException e) {
        			// On failure the request is still sent with whatever keys were already added.
        			e.printStackTrace();
        		}
        		GetJSONFromHttp uploadfeedback = new GetJSONFromHttp();
        		
        		// Network I/O runs off the main thread, where Android would reject it.
        		new Thread() {
        			public void run() {
        		getReturnStr = uploadfeedback.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet",jsion_feedback.toString(),userinfo.getSessionid());
        				runOnUiThread(new Runnable() {
        					public void run() {
        		// Starts as 1 so a reply that is not valid JSON, or has no "result" key, lands in
        		// the failure branch.
        		int i_result =1;
        		try {
					JSONObject	json_getfeedback = new JSONObject(getReturnStr);
					String result = json_getfeedback.getString("result");					
					i_result =  Integer.parseInt(result);					
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		
        		if( i_result == 0){
        			Toast.makeText(SystemFeedbackActivity.this, "反馈意见成功！", Toast.LENGTH_SHORT).show();
        			startActivity(intent3);        			
        		}
        		else{
        			Toast.makeText(SystemFeedbackActivity.this, "反馈意见失败！", Toast.LENGTH_SHORT).show();
        		}
        					}
        				});
        			}
        		}.start();
        		            	
            }  
        }); 
	}
	/**
	 * Button 0 closes this screen; button 1 brings an existing MainActivity forward instead of
	 * stacking a new one.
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
}
