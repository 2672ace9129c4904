/*
 * A menu screen whose three table rows open login settings, password change and feedback. Back,
 * from either the title bar or the hardware key, starts MainActivity and finishes this screen
 * instead of just popping the stack. The home button brings MainActivity forward with
 * FLAG_ACTIVITY_REORDER_TO_FRONT.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TableRow;

import com.selnetix.object.Screen;
import com.selnetix.util.DisplayUtil;

public class SystemSettingActivity extends BaseActivity {	
	
	private View view;
	private Screen screen = null;
	private TableRow tr_loginSetting;
	private TableRow tr_password;
	private TableRow tr_feedback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_system_setting);
		this.SetTitle(getString(R.string.title_system_setting));
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		
		view = super.findViewById(R.id.view_myscore);
		tr_loginSetting = (TableRow) super.findViewById(R.id.tableRow1);
		tr_password = (TableRow) super.findViewById(R.id.tableRow2);
		// The feedback row is tableRow4; no listener is attached to a third row here.
		tr_feedback = (TableRow) super.findViewById(R.id.tableRow4);
		screen = DisplayUtil.getInstance().getScreenDisplayParam(getApplicationContext());
		
		tr_loginSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingActivity.this,LoginSetting.class);
				startActivity(intent);
			}
		});
		
		tr_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingActivity.this,UpdatePasswordActivity.class);
				startActivity(intent);
				
			}
		});
		
		tr_feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingActivity.this,SystemFeedbackActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		switch (buttonId) {
		case 0:

			// Going to MainActivity explicitly matters because the password and feedback screens
			// start this activity again after success without finishing themselves. A plain finish
			// would therefore return to them.
			Intent intent0 = new Intent(this,MainActivity.class);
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
        // Only the back key is intercepted; every key, back included, still reaches
        // super.onKeyDown afterwards.
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
            Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			this.finish();
        }  
        return super.onKeyDown(keyCode, event);  
    } 	
}
