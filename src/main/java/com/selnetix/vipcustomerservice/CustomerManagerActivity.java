/*
 * Shows the customer's account manager name and a call button labelled with the VIP hotline, both
 * read from the UserInfo passed under "loginuserinfo". The call button dials the hotline directly
 * through callmanager. The advice button opens ServiceAdviseActivity with the same UserInfo. The
 * title bar finishes this screen or brings MainActivity forward.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnetix.object.UserInfo;

public class CustomerManagerActivity extends BaseActivity {
	private static final String TAG = CustomerManagerActivity.class.getSimpleName();

	private UserInfo userinfo = null;

	private Button advise_button = null;
	private Button call_button = null;
	private TextView manager_name = null;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_customer_manager);
		SetTitle(getString(R.string.title_customer_manager));
		setTitleBar(R.drawable.title_back,"",R.drawable.title_home,"");
		
		// userinfo must be present, since both setText calls below and callmanager dereference it.
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
	    advise_button = (Button) super.findViewById(R.id.customer_manager_advice);
	    call_button = (Button) super.findViewById(R.id.customer_manager_call);
	    manager_name = (TextView) super.findViewById(R.id.customermanagername);
	    
	    // The label puts a prefix before the hotline number, and callmanager builds its URI from
	    // the same getter, so the number shown is the number dialled.
	    call_button.setText("呼叫" + userinfo.getVip_hotline());
	    manager_name.setText(userinfo.getAccount_manger());

		call_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				callmanager();
			}
			
		});
		
		advise_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerManagerActivity.this,ServiceAdviseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loginuserinfo", userinfo);
				intent.putExtras(bundle);
				CustomerManagerActivity.this.startActivity(intent);
			}
		});		
	}

	  /**
	   * Button 0 finishes this screen and button 1 reorders MainActivity to the front; other ids
	   * do nothing.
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
		    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	startActivity(intent);
	    		break;
	    	default:
	    		break;
	    	}
	    }
	  
	    /**
	     * ACTION_CALL places the call without stopping at the dialer first. Android allows this
	     * only when the app holds the CALL_PHONE permission and throws a SecurityException from
	     * startActivity otherwise.
	     */
	    protected void callmanager()
	    {
		    	// A hotline of "10010" becomes the URI "tel:10010".
		    	Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ userinfo.getVip_hotline()));
				startActivity(intent);
	    }

}
