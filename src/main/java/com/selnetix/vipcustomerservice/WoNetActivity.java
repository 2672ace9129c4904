/*
 * Lets the user report a network fault. It reads coordinates and an address name from the
 * launching intent, and fills two spinners with names read from the local cod_sys table. On submit
 * it builds a save_net_fault JSON request and sends it through GetJSONFromHttp on a worker thread
 * with the stored session id. On the UI thread it shows a toast, and on result 0 it opens
 * MainActivity. The start, restart and resume callbacks re-read the same extras and refill the
 * address field only while it is empty.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.selnetix.object.CommonItem;
import com.selnetix.object.UserInfo;
import com.selnetix.util.DatabaseHelper;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.SharedPreferencesHelper;
import com.selnetix.util.MyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WoNetActivity extends BaseActivity{
	private static final String  TAG=WoNetActivity.class.getSimpleName(); 
	private EditText wonet_question;	
	private EditText wonet_address;//故障地址
	private Button wonet_dingwei;
	private Button wonet_submit;	
	private Spinner spinnerXianxiang;
	private Spinner spinnerChangjingType;	
	private int pos;	
	private ArrayList arrayListchangjing;
	private ArrayList arrayListquestion;
	/**
	 * Written by the submit worker thread, then read by the Runnable it posts to the UI thread.
	 */
	private String getReturnStr = "";
	/**
	 * Both stay 0 when the intent carries no usable coordinates, and are then sent as "0.0".
	 */
	double longitude = 0;	
	double latitude = 0;
	String addressName = "";
	String Xianxiang = "";
	String ChangjingType = "";
	String question="";
	String wo_address="";
	SharedPreferencesHelper sp = null;
	//获得当前用户
	private UserInfo userinfo = null;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is installed, so it comes ahead of super.onCreate and
		// setView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_wo_net);

		SetTitle(getString(R.string.title_wonet));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		// The user read here supplies the username and session id for the submit request.
		sp = new SharedPreferencesHelper(this, "userinfo");
		userinfo = sp.getUserInfoFromSharePref();
		
		
		wonet_address = (EditText)super.findViewById(R.id.wonet_address);
		wonet_question = (EditText)super.findViewById(R.id.wonet_question);
		wonet_dingwei = (Button)super.findViewById(R.id.wonet_dingwei);
		wonet_submit  = (Button)super.findViewById(R.id.wonet_submit);
		spinnerXianxiang =(Spinner)super.findViewById(R.id.sp_xianxiang);
		spinnerChangjingType=(Spinner)super.findViewById(R.id.sp_changjingtype); 
		
		try {	
			// The extras are expected as Strings. A missing one makes parseDouble throw, and the
			// catch skips the remaining lines. For example, with no longitude extra, latitude
			// stays 0 and addressName stays "".
			longitude = Double.parseDouble((String)getIntent().getSerializableExtra("longitude"));
			latitude = Double.parseDouble((String)getIntent().getSerializableExtra("latitude"));
			addressName = (String)getIntent().getSerializableExtra("addressName");
			 
			Log.e(TAG, "in create longitude="+longitude);
			Log.e(TAG, "in create latitude="+latitude);
			Log.e(TAG, "in create addressName="+addressName);
		}catch (Exception e) {
			Log.e(TAG, "Exception in create "+e.getLocalizedMessage());
		}
		wonet_address.setText(addressName);
		
		// Both lists are read synchronously from the local database before the spinners are built.
		// Only item names reach the adapters; the ids stay in the lists.
		arrayListquestion=getListByNetQuestion();
		arrayListchangjing=getListByNetScren();
		/*现象处理*/
		ArrayAdapter<String>  adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		Iterator  itquestion =arrayListquestion.listIterator();		
		CommonItem item;
		while (itquestion.hasNext()) {
			item = (CommonItem)itquestion.next();
			adapter.add(item.getItemname());			
		}
				
		spinnerXianxiang.setAdapter(adapter);		
		spinnerXianxiang.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{	
				// Both spinners write this same field, so it holds whichever selection changed
				// last.
				pos = position;
				parent.setVisibility(View.VISIBLE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		/*场景类型*/
		ArrayAdapter<String>  adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);			
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		CommonItem item2;
		Iterator  itchangjing =arrayListchangjing.listIterator();
		while (itchangjing.hasNext()) {
			item2 = (CommonItem)itchangjing.next();
			adapter2.add(item2.getItemname());			
		}
					
		spinnerChangjingType.setAdapter(adapter2);		
		spinnerChangjingType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{	
				pos = position;
				parent.setVisibility(View.VISIBLE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent){		}
		});
		
		// Opens the positioning screen. The lifecycle callbacks below read only this activity's
		// own intent extras.
		wonet_dingwei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent3=new Intent(WoNetActivity.this,AccuratePositioningActivity.class);				
				startActivity(intent3);
			}				
		});
		
		wonet_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent3=new Intent(WoNetActivity.this,MainActivity.class);
				
				// Relies on each spinner having at least one entry, because getSelectedItem
				// returns null when the adapter is empty.
				ChangjingType = spinnerChangjingType.getSelectedItem().toString();  //场景类型
				Xianxiang = spinnerXianxiang.getSelectedItem().toString();			//问题现象
				question=wonet_question.getText().toString();//碰到的问题
				wo_address=wonet_address.getText().toString();//故障地点
				
				JSONObject   jsion_wonet = new JSONObject();
				try {
					
					// Coordinates are sent as strings. The four free-text fields are URL-encoded
					// with UTF-8 before being placed in the JSON.
					jsion_wonet.put("trans_type", "save_net_fault");
					jsion_wonet.put("username", userinfo.getUserName());					
					jsion_wonet.put("longitude",longitude+"");
					jsion_wonet.put("latitude",latitude+"");
					/*文本字段做URL编码*/
					try {
						jsion_wonet.put("detail", URLEncoder.encode(question,"UTF-8"));
						jsion_wonet.put("question", URLEncoder.encode(Xianxiang,"UTF-8"));
						jsion_wonet.put("scene", URLEncoder.encode(ChangjingType,"UTF-8"));
						jsion_wonet.put("address", URLEncoder.encode(wo_address,"UTF-8"));
					}catch (Exception e) {
					}
					Log.e(TAG, "sessionid present="+(userinfo.getSessionid() != null));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
							
				GetJSONFromHttp uploadwonet = new GetJSONFromHttp();
				// The request runs off the main thread because Android rejects network I/O there.
				// The reply is handled through runOnUiThread, since toasts and startActivity
				// belong on the UI thread.
				new Thread() {
					public void run() {
				getReturnStr = uploadwonet.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet"
											, jsion_wonet.toString(),userinfo.getSessionid());			
				
						runOnUiThread(new Runnable() {
							public void run() {
				// Starts as 1 so that an unparsable reply or a missing "result" counts as failure.
				// For example, {"result":"0"} parses to 0 and takes the success branch.
				int i_result =1;		
				try {
					JSONObject    jsionwonet = new JSONObject(getReturnStr);	
					String result = jsionwonet.getString("result");
					i_result= Integer.parseInt(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
								
				if (i_result == 0) {
					Toast.makeText(WoNetActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
					startActivity(intent3);
				}else{
					Toast.makeText(WoNetActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
				}
							}
						});
					}
				}.start();
			}				
		});
	}
		
	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		// Buttons 0 and 1 act the same. REORDER_TO_FRONT brings an existing MainActivity forward
		// instead of stacking a new one, and finish then removes this screen.
		switch (buttonId) {
		case 0:
			Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent1);
			finish();
			break;
		case 1:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		}
	}	
		
	/**
	 * Returns one CommonItem per cod_sys row with field_id 'net_scene', in cursor order. Each
	 * item's id is field_value and its name is field_name. An empty table yields an empty list.
	 */
	public ArrayList getListByNetScren(){
		ArrayList<CommonItem> list =  new ArrayList<CommonItem>();		
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();		
		
		Cursor cursor = db.rawQuery("select field_name,field_value from cod_sys where field_id ='net_scene'", null);	
		// Managing is stopped before the manual close below, so the activity no longer tracks a
		// cursor that is already closed.
		startManagingCursor(cursor);
		
		while (cursor.moveToNext()) {
			CommonItem item = new CommonItem();
			String fieldname = cursor.getString(cursor.getColumnIndex("field_name"));
			int index = cursor.getInt(cursor.getColumnIndex("field_value"));
			item.setItemid(index);
			item.setItemname(fieldname);
			
			Log.e(TAG, "field_value="+index);
			Log.e(TAG, "field_name="+fieldname);
			list.add(item);		
		}
		if (!cursor.isClosed()) {
			stopManagingCursor(cursor);
			cursor.close();
		}
		// Closes the database obtained from the shared DatabaseHelper instance.
		db.close();		
		return list;		
	}	
	
	
	/**
	 * Works the same way as getListByNetScren but for field_id 'net_question', and closes the
	 * cursor directly without activity management.
	 */
	public ArrayList getListByNetQuestion() {
		ArrayList<CommonItem> list =  new ArrayList<CommonItem>();
		Log.e(TAG, "getListByNetQuestion");
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();		
		Cursor cursor = db.rawQuery("select field_name,field_value from cod_sys where field_id ='net_question'", null);
		while (cursor.moveToNext()) {
			CommonItem item = new CommonItem();
			String fieldname = cursor.getString(cursor.getColumnIndex("field_name"));
			int index = cursor.getInt(cursor.getColumnIndex("field_value"));
			item.setItemid(index);
			item.setItemname(fieldname);			
			Log.e(TAG, "field_value="+index);
			Log.e(TAG, "field_name="+fieldname);			
			list.add(item);		
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		db.close();
		return list;		
	}	
	
	@Override
	protected void onResume() {
		
		// Repeats the extra parsing from onCreate, with the same early exit when a value is
		// missing or not numeric.
		try {
			longitude = Double.parseDouble((String)getIntent().getSerializableExtra("longitude"));
			latitude = Double.parseDouble((String)getIntent().getSerializableExtra("latitude"));
			addressName = (String)getIntent().getSerializableExtra("addressName");
			Log.e(TAG, "in onResume addressName="+addressName);
			
		} catch (Exception e) {
			Log.e(TAG, "in onResume addressName "+e.getLocalizedMessage());
		}
		
		// Only an empty field is refilled, so an address the user typed is kept.
		if (wonet_address.getText().length() == 0) {
		wonet_address.setText(addressName);
		}
		super.onResume();
		Log.e(TAG, "start onResume~~~");
		
	}
	
	@Override
	protected void onRestart() {
	
		// Failures are swallowed silently here, so earlier parsed values remain in place.
		try {
			longitude = Double.parseDouble((String)getIntent().getSerializableExtra("longitude"));
			latitude = Double.parseDouble((String)getIntent().getSerializableExtra("latitude"));
			addressName = (String)getIntent().getSerializableExtra("addressName");
		} catch (Exception e) {
		}
		// onRestart runs before onStart, which repeats this same empty-field check.
		if (wonet_address.getText().length() == 0) {
		wonet_address.setText(addressName);
		}
		
		super.onRestart();
		Log.e(TAG, "start onRestart~~~");
		
	}

	
	@Override
	protected void onStart() {	
		
		// Runs after onCreate on first launch, when the field has usually been filled already. It
		// only takes effect if the address is empty.
		try {
			longitude = Double.parseDouble((String)getIntent().getSerializableExtra("longitude"));
			latitude = Double.parseDouble((String)getIntent().getSerializableExtra("latitude"));
			addressName = (String)getIntent().getSerializableExtra("addressName");
			Log.e(TAG, "in onStart addressName="+addressName);
		} catch (Exception e) {
		}
		if (wonet_address.getText().length() == 0) {
		wonet_address.setText(addressName);
		}
		super.onStart();
		Log.e(TAG, "start onStart~~~");
	}

}
