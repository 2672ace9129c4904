/*
 * Login screen meant to be started for a result. It shares its layout, preference keys and
 * checkbox coupling with the main login screen. Saved values are prefilled, falling back to the
 * SIM line number. dologin runs from the button, or at start when auto-login is on and a password
 * is stored. It commits the inputs and calls UserLogin on a new thread. On success the screen
 * returns RESULT_OK and closes. Any other code becomes a message string that handler shows as a
 * toast after dismissing the progress dialog.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetix.util.SystemInfo;
import com.selnetix.util.UserLogin;

import org.apache.http.impl.client.DefaultHttpClient;

public class LoginCheckActivity extends Activity {
	private static final String TAG = LoginCheckActivity.class.getSimpleName();
	private String loginReturn = "";
	private String sessionid = "";
	private String mobileVersion = "";
	private Button findpassword = null;
	private TextView phoneNumber = null;
	private TextView password = null;
	private TextView note = null;
	private CheckBox autoLogin = null;
	private CheckBox remberPass = null;
	private Button but_submit = null;
	
	private DefaultHttpClient httpClient;

	private SharedPreferences sharedPrefrences;
	private SharedPreferences.Editor editor;
	
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		findpassword = (Button) super.findViewById(R.id.findpassword);

		phoneNumber = (TextView) super.findViewById(R.id.editText_phoneNumber);
		password = (TextView) super.findViewById(R.id.editText_password);
		autoLogin = (CheckBox) super.findViewById(R.id.checkBox_autologin);
		remberPass = (CheckBox) super.findViewById(R.id.checkBox_rememberPass);

		but_submit = (Button) super.findViewById(R.id.button_login);
		// Prefilling happens before the listeners exist, so loaded checkbox states are applied as
		// stored, without the coupling below.
		initView();
		but_submit.setOnClickListener(new OnClickListenerImpl());
		sharedPrefrences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// The editor has to be ready before the auto-login call at the end of onCreate, because
		// dologin writes through it.
		editor = sharedPrefrences.edit();

		mobileVersion = SystemInfo.getInstance().getVersionString();

		findpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginCheckActivity.this,
						PasswordFind.class);

				startActivity(intent);
			}
		});

		// Clearing remember-password clears auto-login too. The nested callback sees an unchecked
		// box and stops there.
		remberPass.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (!remberPass.isChecked()) {
					autoLogin.setChecked(false);
				}
			}
		});
		// Turning auto-login on turns remember-password on. The nested callback sees a checked box
		// and makes no change.
		autoLogin.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (autoLogin.isChecked()) {
					remberPass.setChecked(true);
				}
			}
		});
		// Only runs when a non-empty password came back from "loginpassword" in initView.
		if (autoLogin.isChecked() && password.getText().length() > 0) {
			dologin();
		}

	}

	private void initView() {
		SharedPreferences userInfo = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String username = userInfo.getString("loginnumber", "");
		String pass = userInfo.getString("loginpassword", "");
		String myphone = getLocalNumber();

		// Both flags default to true, so a fresh install shows both boxes checked with an empty
		// password.
		boolean ifremberPass = userInfo.getBoolean("ifremberPassword", true);
		boolean ifautoLogin = userInfo.getBoolean("ifautoLogin", true);

		if (username == null || username.equals("")) {
			username = myphone;
		}
		phoneNumber.setText(username);
		password.setText(pass);
		remberPass.setChecked(ifremberPass);
		autoLogin.setChecked(ifautoLogin);

	}

	/**
	 * Strips a leading "+86" from the line number, for example "+86999" becomes "999". A null
	 * number or any thrown exception yields "". Results of the other TelephonyManager calls are
	 * ignored.
	 */
	private String getLocalNumber() {
		String re = "";
		String line1Number;
		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			tm.getDeviceId(); // 获取智能设备唯一编号
			line1Number = tm.getLine1Number();
			if (line1Number.startsWith("+86")) {
				line1Number = line1Number.substring(3, line1Number.length());
			}
			tm.getSimSerialNumber(); // 获得SIM卡的序号
			tm.getSubscriberId(); // 获得用户手机的IMSI
			return line1Number;
		} catch (Exception e) {
			return re;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "退出程序");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the id 0 given to the quit item in onCreateOptionsMenu.
		if (item.getItemId() == 0) {
			exitApp();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void exitApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要退出程序吗?");

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// onBackPressed finishes this activity unless it is overridden, and it is
						// not overridden here.
						LoginCheckActivity.this.onBackPressed();
					}
				});

		// 取消按钮
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void dologin() {
		
		String usernumber = phoneNumber.getText().toString();
		final String userpass = password.getText().toString();
		boolean ifremberPass = remberPass.isChecked();
		boolean ifautoLogin = autoLogin.isChecked();

		// The "usernumber"/"password" pair is written whether or not remember-password is checked,
		// because only the "login" pair is removed below.
		editor.putString("loginnumber", usernumber);
		editor.putString("loginpassword", userpass);
		editor.putString("usernumber", usernumber);
		editor.putString("password", userpass);
		editor.putBoolean("ifremberPassword", ifremberPass);
		editor.putBoolean("ifautoLogin", ifautoLogin);

		if (ifremberPass) {
			Log.e(TAG, "add SharedPreferences!");
			editor.commit();
		} else {
			Log.e(TAG, "clear SharedPreferences!");
			// At commit the clear runs before this editor's own changes, so other keys in
			// "userinfo" are emptied. "loginnumber" and "loginpassword" end up absent.
			editor.clear();
			Log.e(TAG, "remove SharedPreferences!");
			editor.remove("loginnumber");
			editor.remove("loginpassword");
			editor.commit();
		}
		// Dismissed only by handler, which every branch of the thread reaches through sendMessage.
		pd = ProgressDialog.show(LoginCheckActivity.this, "", "登陆中，请稍后……");
		new Thread(new Runnable() {
			public void run() {
				String  str = "";
				// A 0 result returns to the caller. Codes 1403, 1 and 13 and all other values each
				// choose a message below.
				i_result = UserLogin.getInstance().login(LoginCheckActivity.this,  usernumber,  userpass);
			
				if (i_result == 0) 
				{
					// The empty intent only carries RESULT_OK. Setting it before finish is what
					// lets the caller see success, since a screen closed any other way reports
					// RESULT_CANCELED.
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					LoginCheckActivity.this.finish();
				}			
				else if (i_result == 1403)
				{
					str=" 查询时，记录不存在！" ;
				}
				else if (i_result == 1)
				{
					str=" 登录失败！" ;		
				}
				else if (i_result == 13)
				{
					str=" 非江苏联通VIP用户,无法使用本系统！" ;		
				}	
				else
				{
					str=" 用户名或者密码错误！" ;	
				}
				// On success str is "", so the handler just dismisses the dialog.
				Message msg = Message.obtain();
				msg.obj = str;
				handler.sendMessage(msg);
							}
		}).start();
		
	}
	
	  /**
	   * Starts at -1 and holds the last code returned by UserLogin.
	   */
	  int i_result = -1;	
	
	/**
	 * Constructed on the main thread with the activity, so its callbacks run on that thread's
	 * looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			String result = (String) msg.obj;
			if (result != "") {
				Toast.makeText(LoginCheckActivity.this, result, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	
	private class OnClickListenerImpl implements OnClickListener {

		@Override
		public void onClick(View v) {
			dologin();
		}
	}

}
