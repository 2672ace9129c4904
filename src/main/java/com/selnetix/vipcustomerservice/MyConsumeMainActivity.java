/*
 * Menu screen whose four rows each open a consumption screen, passing along the user loaded from
 * shared preferences.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.selnetix.object.UserInfo;
import com.selnetix.util.SharedPreferencesHelper;

/**
 * 消费标签页：账单、上网流量、账户余额、网上营业厅
 */
public class MyConsumeMainActivity extends BaseActivity {

	private UserInfo userinfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_my_consume_this_month);
		this.SetTitle(getString(R.string.title_my_consume_main));
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

		// The user comes from the stored preferences, not from the launching intent, so it is the
		// same for all four rows.
		userinfo = new SharedPreferencesHelper(this, "userinfo").getUserInfoFromSharePref();
		open(R.id.line1, MyConsumeAccountActivity2.class);
		open(R.id.line2, MyConsumeFlowActivity2.class);
		open(R.id.line3, MyConsumeYuFeeActivity.class);
		open(R.id.line4, WebViewHallActivity.class);
	}

	/**
	 * Binds the view with id row so that a tap starts screen, with the user as the loginuserinfo
	 * extra.
	 */
	private void open(int row, final Class<?> screen) {
		super.findViewById(row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyConsumeMainActivity.this, screen);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loginuserinfo", userinfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		switch (buttonId) {
		case 0:
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			this.finish();
			break;
		case 1:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back runs the same path as title-bar button 0, and then the default back handling
			// still runs.
			HandleTitleBarEvent(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
