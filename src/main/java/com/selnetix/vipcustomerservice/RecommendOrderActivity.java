/*
 * Runs the appointment-registration screen: the user enters an ID number, verifies it with the
 * server, picks a business hall and a day, then submits the booking. The verify button sends a
 * "real_name_auth" request. It stores the server's result code and the number it applies to in
 * test_result and checked_idnum. The hall comes back from RecommendHallActivity through
 * onActivityResult into hallid, and the radio listener sets theday. The order button checks these
 * shared fields in turn. Only when all pass does it send a "register_user" request. Both requests
 * run on a worker thread and show the server's err_msg in a toast on the UI thread.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendOrderActivity  extends BaseActivity{	
	private static final String TAG=RecommendOrderActivity.class.getSimpleName();	
	/**
	 * Filled in onCreate from the "loginuserinfo" intent extra; both requests read the user name,
	 * city code and session id from it.
	 */
	private UserInfo userinfo=null;	
	Button bt_test=null;
	private String msg="";
	private String test_result="";
	/**
	 * The ID number that the latest verification answered for; ordering requires the current field
	 * text to equal it, so editing the number after verifying forces a new check.
	 */
	private String checked_idnum="";
	private String idnum="";
	
	/**
	 * "0" means no hall has been chosen yet; it is replaced by the item_id returned from the hall
	 * picker.
	 */
	private String hallid="0";
	private boolean is_gethall=false;
	
	/**
	 * "-1" means no day is selected; the radio listener sets "0", "1" or "2" for today, tomorrow
	 * or the day after.
	 */
	private String theday="-1";
	
	/**
	 * Carries the pass/fail state through the order button's checks; each check runs only while it
	 * is still true, so at most one warning toast appears per tap.
	 */
	private boolean ist=true;
	
	Button bt_order=null;
	
	TextView tv_hallmall=null;
	EditText et_idNumber=null;
	
	private RadioGroup rg_sel_day=null;
	private RadioButton rb_today=null;
	private RadioButton rb_tomorrow=null;
	private RadioButton rb_aftertomorrow=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // requestWindowFeature must be called before any content view is added, so it comes ahead
		 // of setView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);		
		setView(R.layout.activity_recommend_order);	
		SetTitle("用户预约登记");
		setTitleBar(R.drawable.title_back, "", 
				R.drawable.title_home, "");	
		userinfo=(UserInfo)getIntent().getSerializableExtra("loginuserinfo");
		et_idNumber=(EditText)super.findViewById(R.id.editText_idNumber);
		tv_hallmall=(TextView)super.findViewById(R.id.tv_hallmall);
		rg_sel_day=(RadioGroup)super.findViewById(R.id.sel_day);
		rb_today=(RadioButton)super.findViewById(R.id.today);
		rb_tomorrow=(RadioButton)super.findViewById(R.id.tomorrow);
		rb_aftertomorrow=(RadioButton)super.findViewById(R.id.aftertomorrow);
		
		rg_sel_day.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
		
		bt_test=(Button)super.findViewById(R.id.bt_test);
		bt_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// The verified number is trimmed here, and that trimmed value is what later ends
				// up in checked_idnum.
				idnum=et_idNumber.getText().toString().trim();
				JSONObject json_auth=new JSONObject();
				try {		
					String tran_type="real_name_auth";
					json_auth.put("trans_type",tran_type);
					json_auth.put("user_id", userinfo.getUserName());
					json_auth.put("cert_type", "0");
					json_auth.put("cert_num", idnum);					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GetJSONFromHttp getauth=new GetJSONFromHttp();
				// The HTTP call blocks, so it runs on a new thread; the reply is handed back with
				// runOnUiThread because toasts and views must be touched on the main thread.
				new Thread() {
					public void run() {
				String getReturnStr=getauth.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_auth.toString(),userinfo.getSessionid());
						runOnUiThread(new Runnable() {
							public void run() {
				try {
					JSONObject jsonObject=new JSONObject(getReturnStr);
					// A result of "0" is what the order button treats as a successful
					// verification.
					test_result=jsonObject.getString("result");
					// idnum is read again when this runs on the UI thread, so it holds whatever
					// the last tap of either button stored.
					checked_idnum=idnum;
					msg=jsonObject.getString("err_msg");
				} catch (Exception e) {
					e.printStackTrace();
				}			
				Toast.makeText(RecommendOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}.start();
			}
		});
		
		tv_hallmall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent3=new Intent(RecommendOrderActivity.this,RecommendHallActivity.class);
				// Request code 100 starts the hall picker; only a reply with result code 20
				// changes hallid.
				startActivityForResult(intent3,100);	
			} 			
		});
		
		bt_order=(Button)super.findViewById(R.id.bt_order);
		bt_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This read is not trimmed, so a number with surrounding spaces is 18 digits plus
				// the spaces and does not match the trimmed checked_idnum.
				idnum=et_idNumber.getText().toString();
				Log.e(TAG,"idnum.length()="+idnum.length());
				// Example: "110101199001011234" (18 chars), verified with result "0" and unchanged
				// since, passes; the same number edited after verifying fails on the equals check.
				if((idnum.length()==18)&&(test_result.equals("0"))&&idnum.equals(checked_idnum)){
					ist=true;
				}else{
					ist=false;
					Toast.makeText(RecommendOrderActivity.this, "请输入18位身份证号码，并校验！", Toast.LENGTH_SHORT).show();
				}
				Log.e(TAG,"theday="+theday);
				if(ist&(theday.equals("-1"))){
					ist=false;
					Toast.makeText(RecommendOrderActivity.this, "请选择拟办理时间！", Toast.LENGTH_SHORT).show();					
				}
				if(ist&(hallid.equals("0"))){
					ist=false;
					Toast.makeText(RecommendOrderActivity.this, "请选择营业厅！", Toast.LENGTH_SHORT).show();					
				}
				
				if(ist){
					// Defaults to tomorrow; the branches below replace it for the selected day,
					// e.g. theday "2" gives MyUtil.addDay(today, 2).
					String thedayvalue=MyUtil.addDay(MyUtil.getInstance().getToday(), 1);
					if(theday.equals("0")){
						thedayvalue=MyUtil.getInstance().getToday();
					}else if(theday.equals("1")){
						thedayvalue=MyUtil.addDay(MyUtil.getInstance().getToday(), 1); 
					}else if(theday.equals("2")){
						thedayvalue=MyUtil.addDay(MyUtil.getInstance().getToday(), 2); 
					}

					JSONObject json_register=new JSONObject();
					try {
						String tran_type="register_user";
						json_register.put("trans_type",tran_type);
						json_register.put("user_id", userinfo.getUserName());
						json_register.put("eparchy_code", userinfo.getCity_code());
						json_register.put("cert_type", "0");
						json_register.put("cert_num", idnum);
						json_register.put("office_id",hallid);
						json_register.put("name","");
						json_register.put("plan_time", thedayvalue);
						json_register.put("remark","");
					} catch (JSONException e) {
						e.printStackTrace();
					}			
					GetJSONFromHttp getregister=new GetJSONFromHttp();
					new Thread() {
						public void run() {
					// Same servlet and session as the verify request; only trans_type and the
					// payload differ.
					String getReturnStr=getregister.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_register.toString(),userinfo.getSessionid());
							runOnUiThread(new Runnable() {
								public void run() {
					try {
						JSONObject jsonObject=new JSONObject(getReturnStr);
						// Reading "result" throws if the key is missing, which skips the err_msg
						// read.
						jsonObject.getString("result");
						msg=jsonObject.getString("err_msg");
					} catch (Exception e) {
						e.printStackTrace();
					}			
					Toast.makeText(RecommendOrderActivity.this, msg, Toast.LENGTH_SHORT).show();					
								}
							});
						}
					}.start();
				}				
			}
		});
		
		
	}
/**
 * Button id 0 closes this screen; id 1 opens MainActivity with FLAG_ACTIVITY_REORDER_TO_FRONT,
 * which brings an existing instance of it in the task to the front instead of stacking a new one.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // result code 20: a hall was picked in RecommendHallActivity
		 if (20 == resultCode)
		 {
			// The picker returns the hall's id and display name as extras; the id goes into the
			// request and the name is shown in place of the hall prompt.
			String item_id = data.getExtras().getString("item_id");
			String item_name = data.getExtras().getString("item_name");
			Log.e(TAG," RecommendOrderActivity onActivityResult item_id="+item_id);	
			hallid=item_id;
			tv_hallmall.setText(item_name);
			
		 }
		 super.onActivityResult(requestCode, resultCode, data);
	}
/**
 * Maps the checked radio button to the day code by comparing view ids; any other id leaves theday
 * unchanged.
 */
private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (rb_today.getId() == checkedId) {
				theday="0";
			} else if (rb_tomorrow.getId() == checkedId) {
				theday="1";
			
			} else if (rb_aftertomorrow.getId() == checkedId) {			
				theday="2";
			}
		}
	}	
}
