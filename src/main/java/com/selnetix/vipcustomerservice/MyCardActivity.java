/*
 * Shows the logged-in user's membership card and lets them open a page with their identity
 * details. onCreate sends a get_user_info request to the server on a worker thread. It then parses
 * the reply on the main thread and fills in the name, phone, card image, card number, level,
 * free-use count and validity date. After that reply is parsed it starts a second worker thread
 * that downloads a QR-code bitmap. Clicking the search text shows a progress dialog and opens
 * MyCardUserInfoActivity with the same UserInfo. The private Handler closes that dialog.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity {
	private static final String TAG = MyCardActivity.class.getSimpleName();
	private ImageView img_mycard1,img_mycard2;
	private TextView txt_mycard_kusername,txt_mycard_kmobile;
	private TextView txt_mycard_kcardno,txt_mycard_kcardlevel,txt_mycard_kcardtongdao,txt_mycard_kcardyouxiaoqi;
	private ProgressDialog pd;
	private TextView tx_searchUserinfo;
	/**
	 * Built from the QR-code address in the UI runnable and read by the download thread started
	 * right after it.
	 */
	private URL myFileUrl=null;
	/**
	 * Written by the request thread before it posts the UI runnable, so that runnable always sees
	 * the finished reply.
	 */
	private String getReturnStr = "";
	private UserInfo userinfo = null;
	private String suser_name = "";
	private String cert_type = "";
	private String green_channel = "";
	/**
	 * Server card-level code; it stays "" when the reply can't be parsed, which selects the
	 * unknown-card branch.
	 */
	private String level = "";
	private String levelname = "";
	private String card_id = "";
	private String valid_date = "";
	private String user_name = "";
	private String sex = "";
	private String cert_id = "";
	private String home_address = "";
	private String birthday = "";
	private String contract_phone = "";
	private String email = "";
	private Bitmap bitmap=null;
	String act_type = "0";
	/**
	 * Its only sender is the click listener, which assigns pd before starting the thread that
	 * posts the message, so pd is set when this runs.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}	
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setView(R.layout.activity_my_card);
		SetTitle(getString(R.string.title_my_card));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home,
				"");

		// The user name in this object is also shown as the mobile number and sent as the phoneNbr
		// of the QR-code request.
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		//查询umall用户信息	
		JSONObject param_get_user_info = new JSONObject();
		try{
			param_get_user_info.put("trans_type", "get_user_info");
			param_get_user_info.put("username", userinfo.getUserName());
			param_get_user_info.put("password", userinfo.getPassword());
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		GetJSONFromHttp getuserinfo = new GetJSONFromHttp();
		// Runs the request off the main thread, because Android rejects network calls on the main
		// thread.
		new Thread() {
			public void run() {
		getReturnStr = getuserinfo.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet",param_get_user_info.toString(),userinfo.getSessionid());
				// Views may only be touched on the main thread, so parsing and display are posted
				// back to it.
				runOnUiThread(new Runnable() {
					public void run() {
		// Any exception stops the assignments where it happens; for example a reply with user_info
		// but no card_info sets suser_name, while level, card_id, green_channel and valid_date
		// stay "".
		try{
			JSONObject jsonObject = new JSONObject(getReturnStr);
			jsonObject.getString("result");
			JSONObject user_info = jsonObject.getJSONObject("user_info");
			suser_name = user_info.getString("user_name");
			Log.e("suser_name", "suser_name="+suser_name);
			JSONObject card_info = jsonObject.getJSONObject("card_info");
			level = card_info.getString("level");
			card_id = card_info.getString("card_id");
			green_channel = card_info.getString("green_channel");
			valid_date = card_info.getString("valid_date");
		}catch(Exception e){e.printStackTrace();}
	    //显示用户名
		txt_mycard_kusername = (TextView)findViewById(R.id.txt_mycard_kusername);
		txt_mycard_kusername.setText(suser_name);
		//显示手机号
		txt_mycard_kmobile = (TextView)findViewById(R.id.txt_mycard_kmobile);
		txt_mycard_kmobile.setText(userinfo.getUserName());
		//显示卡片头像
		img_mycard1 = (ImageView)findViewById(R.id.img_mycard1);
		img_mycard2 = (ImageView)findViewById(R.id.img_mycard2);
		// Maps level codes to card art and names: "2" is gold, "1" diamond, "3" silver and "0"
		// supreme.
		if(level.equals("2"))
		{
			img_mycard1.setImageResource(R.drawable.cardgold);
			levelname = "金卡";
		}
		else if(level.equals("1"))
		{
			img_mycard1.setImageResource(R.drawable.carddiamond);
			levelname = "钻石卡";
		}
		else if(level.equals("3"))
		{
			img_mycard1.setImageResource(R.drawable.cardsilver);
			levelname = "银卡";
		}
		else if(level.equals("0"))
		{
			img_mycard1.setImageResource(R.drawable.cardtop);
			levelname = "至尊卡";
		}
		else
		{
			img_mycard1.setImageResource(R.drawable.main_9);
			levelname = "未知";
		}
		
		//二维码
		String Mycardurl = MyUtil.getServerUrl() + "/GetTwoDimensionCodeHandler?phoneNbr=" + userinfo.getUserName();
		try {
			myFileUrl = new URL(Mycardurl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Started from inside the UI runnable, so the QR download begins only after the user-info
		// reply has been handled.
		new Thread() {
			public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for undecodable data, and setImageBitmap(null) then leaves
			// the QR view empty.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			} catch (IOException e) {
			e.printStackTrace();
		}
				runOnUiThread(new Runnable() {
					public void run() {
		img_mycard2.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
		//显示卡号
		txt_mycard_kcardno = (TextView)findViewById(R.id.txt_mycard_kcardno);
		txt_mycard_kcardno.setText(card_id);
		//显示卡等级
		txt_mycard_kcardlevel = (TextView)findViewById(R.id.txt_mycard_kcardlevel);
		txt_mycard_kcardlevel.setText(levelname);
		//显示剩余通道次数
		txt_mycard_kcardtongdao = (TextView)findViewById(R.id.txt_mycard_kcardtongdao);
		// The free-use count is placed into a sentence; for example green_channel "5" reads as
		// "you can still use it free 5 times".
		txt_mycard_kcardtongdao.setText("您还可以免费试用" + green_channel +"次");
		//显示卡有效期
		txt_mycard_kcardyouxiaoqi = (TextView)findViewById(R.id.txt_mycard_kcardyouxiaoqi);
		txt_mycard_kcardyouxiaoqi.setText(valid_date);
					}
				});
			}
		}.start();
		//查看并修改用户信息
		tx_searchUserinfo = (TextView)super.findViewById(R.id.tx_searchUserinfo);
		tx_searchUserinfo.setOnClickListener(new OnClickListenerImplSearchUserInfo());
	}

	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		// Id 0 closes this screen; id 1 brings MainActivity forward with REORDER_TO_FRONT, which
		// reuses an existing instance in the task instead of stacking a new one.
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
	
	private class OnClickListenerImplSearchUserInfo implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Assigned here, before the thread below posts to handler, which dismisses this
			// dialog.
			pd = ProgressDialog.show(MyCardActivity.this, "", "装载中，请稍后……");
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {			
				@Override
				public void onCancel(DialogInterface dialog) {			
					// Canceling the loading dialog closes this card screen as well.
					finish();									
				}										
			});	
			// Starts the details screen with the same UserInfo under "loginuserinfo", then
			// messages handler so the dialog closes on the main thread.
			new Thread(new Runnable(){
				@Override
				public void run() {
					Intent intent3=new Intent(MyCardActivity.this,MyCardUserInfoActivity.class);
					Bundle bundle3=new Bundle();
					act_type = "1";
					bundle3.putSerializable("loginuserinfo",userinfo);
					intent3.putExtras(bundle3);
					startActivity(intent3);
					handler.sendEmptyMessage(0);
				}}).start();
		}		
	}
	
}
