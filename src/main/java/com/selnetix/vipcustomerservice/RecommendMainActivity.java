/*
 * Menu for the recommendation features, built from six clickable rows. onCreate loads the
 * signed-in user from the userinfo preferences and wires each row. The first row opens
 * registration unless the user is already a distributor; the second opens orders for distributors
 * and registration for everyone else; the other four open the product, policy, score and check
 * screens. Rows that pass the user along show a progress dialog, start the target screen from a
 * worker thread, then post message 0 to handler, which dismisses it. Both the title bar back
 * button and the hardware back key return to MainActivity and close this screen.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selnetix.object.UserInfo;
import com.selnetix.util.SharedPreferencesHelper;

public class RecommendMainActivity extends BaseActivity {

	private static final String TAG = RecommendMainActivity.class
			.getSimpleName();
	/**
	 * Shared by every row click; each click replaces it, and handler dismisses whichever dialog is
	 * current.
	 */
	private ProgressDialog pd;
	private UserInfo userinfo = null;
	private LinearLayout line1 = null;
	private LinearLayout line2 = null;
	private LinearLayout line3 = null;
	private LinearLayout line4 = null;
	private LinearLayout line5 = null;
	private LinearLayout line6 = null;
	SharedPreferencesHelper sp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_recommend);
		this.SetTitle(getString(R.string.menu_recommend));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

		sp = new SharedPreferencesHelper(RecommendMainActivity.this, "userinfo");
		// 从sharedpreferences中获取用户登录信息
		userinfo = sp.getUserInfoFromSharePref();
		Log.e(TAG, "userinfo=" + userinfo.getUserName());
		line1 = (LinearLayout) super.findViewById(R.id.recommend_line1);
		line2 = (LinearLayout) super.findViewById(R.id.recommend_line2);
		line3 = (LinearLayout) super.findViewById(R.id.recommend_line3);
		line4 = (LinearLayout) super.findViewById(R.id.recommend_line4);
		line5 = (LinearLayout) super.findViewById(R.id.recommend_line5);
		line6 = (LinearLayout) super.findViewById(R.id.recommend_line6);

		line1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact string "1" counts as a distributor; any other value is treated as
				// needing registration.
				if (userinfo.getIs_distributor().equals("1")) { // 是推荐好友，不用注册了
					Toast.makeText(RecommendMainActivity.this,
							"您已经拥有推荐好友身份，不用再注册了！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(RecommendMainActivity.this,
							RecommendRegisterActivity.class);
					startActivity(intent);
				}
			}
		});

		line2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userinfo.getIs_distributor().equals("1")) { // 是推荐好友，不用注册了
					pd = ProgressDialog.show(RecommendMainActivity.this, "",
							"装载中，请稍后……");
					new Thread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(
									RecommendMainActivity.this,
									RecommendOrderActivity.class);
							Bundle extras = new Bundle();
							// The user object travels under loginuserinfo, the same key every row
							// that launches a screen uses.
							extras.putSerializable("loginuserinfo", userinfo);
							intent.putExtras(extras);
							startActivity(intent);
							// Sent after startActivity returns, so the dialog stays up while the
							// launch is being issued.
							handler.sendEmptyMessage(0);
						}
					}).start();
				} else {
					// Non-distributors are sent to registration instead of orders, with no dialog
					// and no extras.
					Intent intent = new Intent(RecommendMainActivity.this,
							RecommendRegisterActivity.class);
					startActivity(intent);
				}
			}
		});

		line3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(RecommendMainActivity.this, "",
						"装载中，请稍后……");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(RecommendMainActivity.this,
								RecommendProductListActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("loginuserinfo", userinfo);
						intent.putExtras(extras);
						startActivity(intent);
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});

		line4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(RecommendMainActivity.this, "",
						"装载中，请稍后……");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(RecommendMainActivity.this,
								RecommendPolicyListActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("loginuserinfo", userinfo);
						intent.putExtras(extras);
						startActivity(intent);
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});

		line5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(RecommendMainActivity.this, "",
						"装载中，请稍后……");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(RecommendMainActivity.this,
								RecommendScoreActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("loginuserinfo", userinfo);
						intent.putExtras(extras);
						startActivity(intent);
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});

		line6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(RecommendMainActivity.this, "",
						"装载中，请稍后……");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(RecommendMainActivity.this,
								RecommendCheckActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("loginuserinfo", userinfo);
						intent.putExtras(extras);
						startActivity(intent);
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
	}

	/**
	 * 对标题栏按钮的响应事件进行处理，抽象出来，由具体子类实现
	 * 
	 * @param buttonId
	 *            被按下的按钮事件
	 */
	protected void HandleTitleBarEvent(int buttonId) {
		switch (buttonId) {
		case 0: // back
			// Back starts MainActivity explicitly, then closes this screen; onKeyDown does the
			// same for the hardware key.
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			this.finish();
			break;
		case 1: // home
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			// REORDER_TO_FRONT brings a running MainActivity forward rather than creating another
			// copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler, which is where the dialog must be
			// dismissed.
			pd.dismiss();
		}

	};

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens MainActivity and finishes this screen, and the event is still passed
		// on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
