/*
 * A form for changing the signed-in user's password. The form takes the old password and the new
 * one twice. Before any network call, the two new entries must be equal; if they differ, a toast
 * is shown and nothing is sent. A matching pair is sent as a "change_passwd" JSON request with the
 * username and both passwords to /UserLoginServlet on a worker thread. The reply is parsed back on
 * the UI thread. A "result" of 0 shows a success toast and opens the settings screen; anything
 * else shows a failure toast.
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
import com.selnetix.util.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {
	
	private View view;
	private Screen screen = null;
	private Button but_submit;
	
	SharedPreferencesHelper sp = null;
	private UserInfo userinfo = null;
	private EditText old_password;
	private EditText new_password;
	private EditText new_password2;
	/**
	 * Raw server reply, written by the worker thread before it posts the runnable that reads it.
	 */
	private String getReturnStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_update_password);
		this.SetTitle(getString(R.string.title_update_password));
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		
		sp = new SharedPreferencesHelper(UpdatePasswordActivity.this, "userinfo");
		// Provides the username in the request and the session id passed with it.
		userinfo =sp.getUserInfoFromSharePref();
		
		view = super.findViewById(R.id.view_myscore);
		old_password = (EditText) super.findViewById(R.id.et_old_password);
		new_password = (EditText) super.findViewById(R.id.et_new_password);
		new_password2 = (EditText) super.findViewById(R.id.et_new_password2);
		but_submit = (Button) super.findViewById(R.id.but_submit);
		screen = DisplayUtil.getInstance().getScreenDisplayParam(getApplicationContext());
		
		// spacer view takes the screen height left below the form
		LinearLayout.LayoutParams fatherlayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screen.getHeight() - DisplayUtil.getInstance().dip2px(getApplicationContext(), 335));
		view.setLayoutParams(fatherlayout);
		
		
		but_submit.setOnClickListener(new View.OnClickListener(){
			
            @Override  
            public void onClick( View v) {  
            	// Created before the request so the success callback can start the settings
            	// screen.
            	Intent intent3 = new Intent(UpdatePasswordActivity.this, SystemSettingActivity.class);
            	String oldpassword = old_password.getText().toString();
            	String newpassword = new_password.getText().toString();
            	String newpassword2 = new_password2.getText().toString();
            	            	
            	JSONObject jsion_password = new JSONObject();            	
        		try {
        			
        			// The JSON is built before the equality check, so it is also built when the
        			// entries differ, and then discarded.
        			jsion_password.put("trans_type", "change_passwd");
        			jsion_password.put("username", userinfo.getUserName());
        			jsion_password.put("old_passwd", oldpassword);
        			// Passwords go in exactly as typed, with no trimming and no emptiness check,
        			// so two empty new fields pass the check below and are sent.
        			jsion_password.put("new_passwd", newpassword);        			
        			        			
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		
        		// Exact, case-sensitive comparison: "abc" and "ABC" count as different.
        		if(newpassword.equals(newpassword2)){
        			
            		GetJSONFromHttp updatepassword = new GetJSONFromHttp();       		
            		new Thread() {
            			public void run() {
            		// The request runs off the main thread, where Android forbids network calls.
            		getReturnStr = updatepassword.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet",jsion_password.toString(),userinfo.getSessionid());
            				runOnUiThread(new Runnable() {
            					public void run() {
            		// Defaults to 1 so an unparseable reply or a missing "result" key falls to the
            		// failure toast.
            		int i_result =1;
            		
            		try {
    					JSONObject	json_getpassword = new JSONObject(getReturnStr);
    					String result = json_getpassword.getString("result");					
    					i_result =  Integer.parseInt(result);					
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
            		if( i_result == 0){
            			Toast.makeText(UpdatePasswordActivity.this, "更新密码成功！", Toast.LENGTH_SHORT).show();
            			startActivity(intent3);        			
            		}
            		else{
            			Toast.makeText(UpdatePasswordActivity.this, "更新密码失败！", Toast.LENGTH_SHORT).show();
            		}
            					}
            				});
            			}
            		}.start();
        		}else{
        			Toast.makeText(UpdatePasswordActivity.this, "两次输入的新密码不同！", Toast.LENGTH_SHORT).show();
        		}
            	                	
            }  
        }); 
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
}
