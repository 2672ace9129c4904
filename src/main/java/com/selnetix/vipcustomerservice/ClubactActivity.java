/*
 * Shows a menu of three rows, each of which opens ClubListActivity for a different club type.
 * onCreate reads the logged-in UserInfo from the "loginuserinfo" extra and wires every row the
 * same way. A click shows a progress dialog, then a worker thread builds an intent carrying that
 * UserInfo plus a "clubtype" of "1", "2" or "3", starts it, and posts an empty message to the
 * handler, which dismisses the dialog. The title bar either finishes this screen or brings
 * MainActivity forward.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.selnetix.object.UserInfo;

public class ClubactActivity extends BaseActivity{
	private static final String TAG = ClubactActivity.class.getSimpleName();
	
	/**
	 * Holds the dialog from the most recent row click, and the handler dismisses whichever
	 * instance is in the field when its message arrives, so each click reassigns it.
	 */
	private ProgressDialog  pd;

	
	private UserInfo userinfo = null;
	
	private LinearLayout line1 = null;
	private LinearLayout line2 = null;
	private LinearLayout line3 = null;

	
	/**
	 * The activity is constructed on the main thread, so this handler is bound to the main looper
	 * and handleMessage runs there. That lets worker threads get the dialog closed just by calling
	 * sendEmptyMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};	
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The window feature is requested before super.onCreate and before any content view is
	    // set, because Android rejects window features requested after content has been added.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_club_list);
		SetTitle(getString(R.string.title_clubact));
		setTitleBar(R.drawable.title_back,"",R.drawable.title_home,"");
		
		// The launching screen must have put a UserInfo under "loginuserinfo", since the log line
		// below dereferences it straight away.
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		Log.e(TAG, "userinfo=" + userinfo.getUserName());
		
		line1= (LinearLayout) super.findViewById(R.id.cla_line1);
		line2= (LinearLayout) super.findViewById(R.id.cla_line2);
		line3= (LinearLayout) super.findViewById(R.id.cla_line3);
		
		line1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(ClubactActivity.this, "", "装载中，请稍后……");
				new Thread(new Runnable() {
					public void run() {
						Intent intent = new Intent(ClubactActivity.this,ClubListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("loginuserinfo", userinfo);
						// The club type travels as a String, so the receiving screen must read it
						// back as a String; rows two and three send "2" and "3" under the same
						// key.
						bundle.putSerializable("clubtype", "1");
						intent.putExtras(bundle);
						ClubactActivity.this.startActivity(intent);
		                // startActivity only queues the launch, so this dismiss message arrives at
		                // about the time the next screen starts to appear.
		                handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
		
		line2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(ClubactActivity.this, "", "装载中，请稍后……");
				new Thread(new Runnable() {
					public void run() {
						Intent intent = new Intent(ClubactActivity.this,ClubListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("loginuserinfo", userinfo);
						bundle.putSerializable("clubtype", "2");
						intent.putExtras(bundle);
						ClubactActivity.this.startActivity(intent);
		                handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
		
		line3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				pd = ProgressDialog.show(ClubactActivity.this, "", "装载中，请稍后……");
				new Thread(new Runnable() {
					public void run() {
						Intent intent = new Intent(ClubactActivity.this,ClubListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("loginuserinfo", userinfo);
						bundle.putSerializable("clubtype", "3");
						intent.putExtras(bundle);
						ClubactActivity.this.startActivity(intent);
		                handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
	}
	
	  /**
	   * buttonId 0 is the left title-bar button and 1 the right one, matching the argument order
	   * of setTitleBar; any other id is ignored.
	   */
	  @Override
	    protected void HandleTitleBarEvent(int buttonId) 
	    {  
	    	switch(buttonId)
	    	{
	    	case 0: // left (back) button
	    		this.finish();
	    		break;
	    	case 1: // right (home) button
		    	Intent intent = new Intent(getApplicationContext(), 
				   		   MainActivity.class);
		    	// REORDER_TO_FRONT brings an existing MainActivity instance to the top instead of
		    	// stacking a new one, and leaves this screen in the back stack beneath it.
		    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	startActivity(intent);
	    		break;
	    	default:
	    		break;
	    	}
	    }	
	
	  /**
	   * This lifecycle override, like the three that follow it, only calls through to the base
	   * class and adds no behaviour.
	   */
	  @Override
		protected void onRestart() {
			super.onRestart();
		}

	    @Override
		protected void onResume() {
			super.onResume();
		}

	    @Override
		protected void onStart() {
			super.onStart();
		}

	    @Override
		protected void onStop() {
			super.onStop();
		}

}
