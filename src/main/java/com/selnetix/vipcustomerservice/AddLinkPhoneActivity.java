/*
 * Edits one user field, chosen by the act_type extra and prefilled from the matching extra, and
 * sends it to the server. On click the request JSON is built on the UI thread and posted from a
 * worker thread. The reply is then parsed back on the UI thread. Result 0 returns to a refreshed
 * user-info screen.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息：act_type 1 联系电话，2 电子邮箱，3 生日
 */
public class AddLinkPhoneActivity extends BaseActivity {

	private TextView txt_linknote;
	private EditText editText_value;
	private Button button_addphone;
	private UserInfo userinfo = null;
	private String act_type = "1";
	/**
	 * Written by the worker thread and read by the UI runnable that the same thread posts after
	 * the write.
	 */
	private String getReturnStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_add_link_phone);
		SetTitle(getString(R.string.title_activity_add_link_phone));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

		// The logged-in user supplies the username for the request and the session id for the
		// call.
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		act_type = (String) getIntent().getSerializableExtra("act_type");
		txt_linknote = (TextView) super.findViewById(R.id.txt_linknote);
		editText_value = (EditText) super.findViewById(R.id.editText_phoneNumber);
		button_addphone = (Button) super.findViewById(R.id.button_addphone);

		// Any act_type other than "2" or "3" falls through to the contact phone.
		final String field;
		if (act_type.equals("2")) {
			field = "email";
			txt_linknote.setText(R.string.email_note);
			editText_value.setText((String) getIntent().getSerializableExtra("email"));
		} else if (act_type.equals("3")) {
			field = "birthday";
			txt_linknote.setText(R.string.birthday_note);
			editText_value.setText((String) getIntent().getSerializableExtra("birthday"));
		} else {
			field = "contract_phone";
			txt_linknote.setText(R.string.linkphone_note);
			editText_value.setText((String) getIntent().getSerializableExtra("secondmobile"));
		}

		button_addphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keys sent are trans_type, username, act_type and the field chosen above; e.g.
				// act_type 2 sends email.
				JSONObject json_update = new JSONObject();
				try {
					json_update.put("trans_type", "update_realuser_info");
					json_update.put("username", userinfo.getUserName());
					json_update.put("act_type", act_type);
					try {
						// The value is URL-encoded in UTF-8; if encoding throws, the request goes
						// out without this field.
						json_update.put(field, URLEncoder.encode(editText_value.getText().toString(), "UTF-8"));
					} catch (Exception e) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GetJSONFromHttp getupdate = new GetJSONFromHttp();
				new Thread() {
					public void run() {
				getReturnStr = getupdate.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_update.toString(), userinfo.getSessionid());
						runOnUiThread(new Runnable() {
							public void run() {
				// Starts at 1 so a reply that cannot be parsed counts as failure.
				int i_result = 1;
				try {
					JSONObject json_getupdate = new JSONObject(getReturnStr);
					// The result arrives as a string and is parsed as an int.
					i_result = Integer.parseInt(json_getupdate.getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (i_result == 0) {
					Toast.makeText(AddLinkPhoneActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
					// 回到重新查询过的用户信息页
					Intent intent = new Intent(AddLinkPhoneActivity.this, MyCardUserInfoActivity.class);
					// CLEAR_TOP closes the screens stacked above an existing user-info screen,
					// this one included.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("loginuserinfo", userinfo);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(AddLinkPhoneActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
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
