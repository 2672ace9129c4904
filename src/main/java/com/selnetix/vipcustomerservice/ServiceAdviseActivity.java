/*
 * Sends the text typed by the user as a manager_advise request and reports the server's answer. On
 * click the JSON is built on the UI thread and posted from a worker thread. The reply is checked
 * in a runnable posted back to the UI thread, and result 0 closes the screen.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对客户经理提意见
 */
public class ServiceAdviseActivity extends BaseActivity {

	private EditText advise;
	private Button but_submit;
	private UserInfo userinfo = null;
	/**
	 * Written by the worker thread and read by the UI runnable that the same thread posts after
	 * the write.
	 */
	private String getReturnStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_service_advise);
		this.SetTitle(getString(R.string.title_customer_advise));
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		advise = (EditText) super.findViewById(R.id.manager_advise_etx);
		but_submit = (Button) super.findViewById(R.id.custmanager_advise_submit);

		but_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject jsion_advise = new JSONObject();
				try {
					jsion_advise.put("trans_type", "manager_advise");
					jsion_advise.put("username", userinfo.getUserName());
					try {
						// The text is URL-encoded in UTF-8; if encoding throws, the request goes
						// out without content.
						jsion_advise.put("content", URLEncoder.encode(advise.getText().toString(), "UTF-8"));
					} catch (Exception e) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GetJSONFromHttp getadvise = new GetJSONFromHttp();
				new Thread() {
					public void run() {
				getReturnStr = getadvise.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", jsion_advise.toString(), userinfo.getSessionid());
						runOnUiThread(new Runnable() {
							public void run() {
				// Starts at 1 so a reply that is not valid JSON counts as failure.
				int i_result = 1;
				try {
					JSONObject json_getadvise = new JSONObject(getReturnStr);
					i_result = Integer.parseInt(json_getadvise.getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Only 0 is success; on failure the screen stays open so the text can be sent
				// again.
				if (i_result == 0) {
					Toast.makeText(ServiceAdviseActivity.this, "提交意见成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ServiceAdviseActivity.this, "提交意见失败！", Toast.LENGTH_SHORT).show();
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
