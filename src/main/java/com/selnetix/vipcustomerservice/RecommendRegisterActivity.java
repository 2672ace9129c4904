/*
 * Lets the logged-in user register as a virtual distributor with one button. Unlike the other
 * recommend screens, it reads UserInfo from the "userinfo" shared preferences rather than an
 * intent extra. Pressing the button sends a "virtual_distributor_register" request with the user
 * name and city code. The request runs on a worker thread, and the server's err_msg is shown in a
 * toast on the UI thread.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.SharedPreferencesHelper;
import com.selnetix.util.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendRegisterActivity extends BaseActivity {
	private static final String TAG=RecommendRegisterActivity.class.getSimpleName();	
	private UserInfo userinfo=null;	
	SharedPreferencesHelper sp=null;
	Button bt_register=null;
	/**
	 * Holds the last err_msg from the server; it starts empty, so the toast is blank if no reply
	 * has set it.
	 */
	private String msg="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);		
		setView(R.layout.activity_recommend_register);	
		SetTitle("身份注册");
		setTitleBar(R.drawable.title_back, "", 
				R.drawable.title_home, "");
		// Reads the preferences file named "userinfo"; the stored login supplies the user name,
		// city code and session id used below.
		sp=new SharedPreferencesHelper(this,"userinfo");
		userinfo=sp.getUserInfoFromSharePref();//获取用户信息
		bt_register=(Button)super.findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				JSONObject json_register=new JSONObject();
				try {
					String tran_type="virtual_distributor_register";
					json_register.put("trans_type",tran_type);
					json_register.put("user_id", userinfo.getUserName());
					json_register.put("eparchy_code", userinfo.getCity_code());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GetJSONFromHttp getregister=new GetJSONFromHttp();
				new Thread() {
					public void run() {
				// The blocking HTTP call runs on a new thread, and its reply string is handed to
				// the UI thread through runOnUiThread.
				String getReturnStr=getregister.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_register.toString(),userinfo.getSessionid());
						runOnUiThread(new Runnable() {
							public void run() {
				try {
					JSONObject jsonObject=new JSONObject(getReturnStr);
					// The result value is not used; reading it throws when the key is missing,
					// which skips setting msg.
					jsonObject.getString("result");
					msg=jsonObject.getString("err_msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The toast always appears after each reply, showing whatever msg holds at that
				// point.
				Toast.makeText(RecommendRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
		
							}
						});
					}
				}.start();
			}
		});
		Log.e(TAG,"userinfo="+userinfo.getUserName());
		
	} 
/**
 * Button 0 finishes this screen; button 1 brings an existing MainActivity to the front of the task
 * instead of starting a second copy.
 */
protected void HandleTitleBarEvent(int buttonId){
		
     	switch(buttonId){
     	case 0:
     		finish();
     		break;
     	case 1:
     		Intent intent=new Intent(getApplicationContext(),MainActivity.class);  
             intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
             startActivity(intent);	     		
     		break;     		
     		default:
     			break;
     	}
	}	
}
