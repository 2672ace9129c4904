/*
 * Member-service menu with four rows, reached from the home screen with a UserInfo under
 * "loginuserinfo". The first three rows each open WebViewActivity with the same user info and a
 * different "url_name" value. The fourth row shows a cancellable loading dialog, starts
 * MerCategoryListActivity from a worker thread and then posts to handler, which dismisses the
 * dialog. Title-bar button 0 closes the screen and button 1 returns to the home screen.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.selnetix.object.Screen;
import com.selnetix.object.UserInfo;

public class MemberServiceActivity extends BaseActivity {
	private static final String TAG = MemberServiceActivity.class.getSimpleName();
	private ProgressDialog pd;
	
	private UserInfo userinfo=null;
	
	private Screen screen = null;
	private LinearLayout line1 = null;
	private LinearLayout line2 = null;
	private LinearLayout line3 = null;
	private LinearLayout line4 = null;

	@Override	
	public void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_member_servicenew);
		SetTitle(getString(R.string.title_member_service));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		
		// This may be null if the caller sent no such extra, and it is forwarded unchanged to
		// every screen opened from here.
		userinfo=(UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		
		line1= (LinearLayout)super.findViewById(R.id.cla_line1);
		line2= (LinearLayout)super.findViewById(R.id.cla_line2);
		line3= (LinearLayout)super.findViewById(R.id.cla_line3);
		line4= (LinearLayout)super.findViewById(R.id.cla_line4);

		line1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberServiceActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loginuserinfo", userinfo);
				// The three rows differ only in this url_name value.
				bundle.putSerializable("url_name", "vip_diamondcard");
				intent.putExtras(bundle);
				// Only this row prints its bundle to standard output.
				System.out.println(bundle);
				startActivity(intent);
			}
		});
		line2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberServiceActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loginuserinfo", userinfo);
				bundle.putSerializable("url_name", "vip_goldcard");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		line3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberServiceActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loginuserinfo", userinfo);
				bundle.putSerializable("url_name", "vip_silvercard");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		line4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(MemberServiceActivity.this, "", "装载中，请稍后……");
				pd.setCancelable(true);
				// Cancelling the dialog closes this whole screen, not just the dialog.
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				new Thread(new Runnable() {
					public void run() {
						Intent intent = new Intent(MemberServiceActivity.this, MerCategoryListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("loginuserinfo", userinfo);
						intent.putExtras(bundle);
						startActivity(intent);

						// This is posted after startActivity returns, so the dialog stays up until
						// the launch call has finished.
						handler.sendEmptyMessage(0);
					}
				}).start();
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
			// REORDER_TO_FRONT brings an existing MainActivity in the task to the top instead of
			// stacking a new copy, if one exists.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
    /**
     * The handler is bound to the main thread because it is created during construction, and any
     * message dismisses the dialog last stored in pd.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
        	pd.dismiss();
        }
    };
}
