/*
 * Shows the identity details of the logged-in user and links to screens that edit the contact
 * phone, email and birthday. onCreate shows a cancelable progress dialog and sends a
 * get_realuser_info request on a worker thread. It parses the reply on the main thread into the
 * display fields and text views. Each of the three clickable rows opens AddLinkPhoneActivity with
 * the UserInfo, the current phone, birthday and email, and an act_type code. That code is "1" for
 * the phone row, "2" for email and "3" for birthday. The Handler field closes the progress dialog
 * whenever an empty message is posted.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardUserInfoActivity extends BaseActivity {
	private static final String TAG = MyCardUserInfoActivity.class.getSimpleName();
	private TextView txt_mycard_yongusername,txt_mycard_yongsex,txt_mycard_yongidno,txt_mycard_yongaddress,txt_mycard_yongshengri;
	private TextView txt_mycard_yongsecondmobile,txt_mycard_yongemail;
	private ProgressDialog pd;
	private URL myFileUrl=null;
	/**
	 * Written by the request thread before it posts the UI runnable that parses it.
	 */
	private String getReturnStr2 = "";
	String act_type = "0";
	private UserInfo userinfo = null;
	private String suser_name = "";
	private String cert_type = "";
	private String green_channel = "";
	private String level = "";
	private String levelname = "";
	private String card_id = "";
	private String valid_date = "";
	private String user_name = "";
	private String sex = "";
	private String cert_id = "";
	private String home_address = "";
	private String birthday = "";
	/**
	 * These three values are filled from the reply and forwarded by every row listener, so they
	 * hold "" until the reply is parsed.
	 */
	private String contract_phone = "";
	private String email = "";
	private Bitmap bitmap=null;
	/**
	 * The clickable rows for editing the contact phone, email and birthday.
	 */
	private LinearLayout ll_addsecondmobile,ll_addemail,ll_addshengri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_card_user_info);
		SetTitle(getString(R.string.title_activity_my_card_user_info));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home,
				"");
		
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		//查询umall用户身份信息	
		JSONObject param_get_realuser_info = new JSONObject();
		try{
			param_get_realuser_info.put("trans_type", "get_realuser_info");
			param_get_realuser_info.put("username", userinfo.getUserName());
			param_get_realuser_info.put("password", userinfo.getPassword());			
		}catch(JSONException e){
			e.printStackTrace();
		}
		// The dialog is shown before the request starts; canceling it finishes this activity.
		pd = ProgressDialog.show(MyCardUserInfoActivity.this, "", "装载中，请稍后……");
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {			
				finish();									
			}										
		});	
		GetJSONFromHttp getuserinfo = new GetJSONFromHttp();
		new Thread() {
			public void run() {
		// Runs on the worker thread, because network calls are not allowed on the main thread.
		getReturnStr2 = getuserinfo.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet",param_get_realuser_info.toString(),userinfo.getSessionid());
				runOnUiThread(new Runnable() {
					public void run() {
		// First dismiss path: the dialog is closed as soon as the reply reaches the main thread,
		// before the reply is parsed.
		handler.sendEmptyMessage(0);
		try{
			JSONObject jsonObject_shiyong = new JSONObject(getReturnStr2);
			jsonObject_shiyong.getString("result");
			JSONObject user_info_shiyong = jsonObject_shiyong.getJSONObject("user_info");
			user_name = user_info_shiyong.getString("user_name");
			// The sex field arrives as a string code: "0" becomes male and "1" female. Any other
			// number leaves sex as "", and a non-numeric value throws and skips every field after
			// it.
			int sex_i = Integer.parseInt(user_info_shiyong.getString("sex"));
			if(sex_i == 0){
				sex = "男";
			}else if(sex_i == 1){
				sex = "女";
			}
			// If an exception occurs here or earlier, this field and the ones below keep their
			// previous values, "" on first load.
			cert_id = user_info_shiyong.getString("cert_id");
			home_address = user_info_shiyong.getString("home_address");
			birthday = user_info_shiyong.getString("birthday");
			contract_phone = user_info_shiyong.getString("contract_phone");
			email = user_info_shiyong.getString("email");
		}catch(Exception e){e.printStackTrace();}
		//显示用户名
		txt_mycard_yongusername = (TextView)findViewById(R.id.txt_mycard_yongusername);
		// The text views are filled even after a parse failure, showing whatever values were set
		// before the exception.
		txt_mycard_yongusername.setText(user_name);
		//显示性别
		txt_mycard_yongsex = (TextView)findViewById(R.id.txt_mycard_yongsex);
		txt_mycard_yongsex.setText(sex);
		//显示身份证号
		txt_mycard_yongidno = (TextView)findViewById(R.id.txt_mycard_yongidno);
		txt_mycard_yongidno.setText(cert_id);
		txt_mycard_yongaddress = (TextView)findViewById(R.id.txt_mycard_yongaddress);
		txt_mycard_yongaddress.setText(home_address);
		txt_mycard_yongshengri = (TextView)findViewById(R.id.txt_mycard_yongshengri);
		txt_mycard_yongshengri.setText(birthday);
		txt_mycard_yongsecondmobile = (TextView)findViewById(R.id.txt_mycard_yongsecondmobile);
		txt_mycard_yongsecondmobile.setText(contract_phone);
		txt_mycard_yongemail = (TextView)findViewById(R.id.txt_mycard_yongemail);
		txt_mycard_yongemail.setText(email);
					}
				});
			}
		}.start();
		//修改接触号码
		ll_addsecondmobile = (LinearLayout)super.findViewById(R.id.ll_addsecondmobile);
		ll_addsecondmobile.setOnClickListener(new OnClickListenerImplmobile());
		//添加emil
		ll_addemail = (LinearLayout)super.findViewById(R.id.ll_addemail);
		ll_addemail.setOnClickListener(new OnClickListenerImplemail());
		//添加生日
		ll_addshengri = (LinearLayout)super.findViewById(R.id.ll_addshengri);
		ll_addshengri.setOnClickListener(new OnClickListenerImplbirthday());
		// Second dismiss path: this message is handled once onCreate returns, whether or not the
		// request thread has finished.
		handler.sendEmptyMessage(0);
	}
	
	//现在修改电话
	private class OnClickListenerImplmobile implements View.OnClickListener{
		@Override
		public void onClick(View v) {
					Intent intent3=new Intent(MyCardUserInfoActivity.this,AddLinkPhoneActivity.class);
					Bundle bundle3=new Bundle();
					act_type = "1";
					bundle3.putSerializable("loginuserinfo",userinfo);
					bundle3.putSerializable("secondmobile", contract_phone);
					bundle3.putSerializable("birthday", birthday);
					bundle3.putSerializable("email", email);
					bundle3.putSerializable("act_type",act_type);
					intent3.putExtras(bundle3);
					startActivity(intent3);	
		}		
	}				
	
	//添加email
	private class OnClickListenerImplemail implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent3=new Intent(MyCardUserInfoActivity.this,AddLinkPhoneActivity.class);
			Bundle bundle3=new Bundle();
			// The email row sends act_type "2".
			act_type = "2";
			bundle3.putSerializable("loginuserinfo",userinfo);
			bundle3.putSerializable("secondmobile", contract_phone);
			bundle3.putSerializable("birthday", birthday);
			bundle3.putSerializable("email", email);
			bundle3.putSerializable("act_type",act_type);
			intent3.putExtras(bundle3);
			startActivity(intent3);	
		}	
	}
	
	//修改生日
	private class OnClickListenerImplbirthday implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent3=new Intent(MyCardUserInfoActivity.this,AddLinkPhoneActivity.class);
			Bundle bundle3=new Bundle();
			bundle3.putSerializable("loginuserinfo",userinfo);
			bundle3.putSerializable("secondmobile", contract_phone);
			bundle3.putSerializable("birthday", birthday);
			bundle3.putSerializable("email", email);
			// The birthday row sends act_type "3"; it is set before being put into the bundle, so
			// the extra carries "3".
			act_type = "3";
			bundle3.putSerializable("act_type",act_type);
			intent3.putExtras(bundle3);
			startActivity(intent3);	
		}		
	}
	
	//关闭进度框
	Handler handler = new Handler(){
		@Override

		public void handleMessage(Message msg) {
			pd.dismiss();
		}	
	};
	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		// Id 0 closes this screen; id 1 brings MainActivity forward with REORDER_TO_FRONT instead
		// of creating another instance.
		switch (buttonId) {
		case 0:
			finish();
			break;
		case 1:
			Intent intentmain = new Intent(getApplicationContext(),
					MainActivity.class);
			intentmain.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentmain);
			break;
		default:
			break;
		}

	}

}
