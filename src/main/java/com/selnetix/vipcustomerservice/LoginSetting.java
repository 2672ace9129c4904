/*
 * Settings screen for the two login flags in "userinfo": checkBox01 edits "ifautoLogin" and
 * checkBox02 edits "ifremberPassword". The boxes keep the same coupling as the login screens. The
 * back title button, the home title button and the hardware back key all save through dosave
 * before leaving.
 */
package com.selnetix.vipcustomerservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

public class LoginSetting extends BaseActivity {
	private CheckBox checkBox01,checkBox02;
	private CheckBox checkBox_autologin,checkBox_rememberPass;
	private SharedPreferences sharedPrefrences;
	private SharedPreferences.Editor editor;
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_loginsetting);
        SetTitle("登陆设置");
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
        checkBox01 = (CheckBox) findViewById(R.id.checkBox01);
        checkBox02 = (CheckBox) findViewById(R.id.checkBox02);
        sharedPrefrences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
        System.out.println("state ifautoLogin : "+sharedPrefrences.getBoolean("ifautoLogin", true));
        System.out.println("state ifremberPassword : "+sharedPrefrences.getBoolean("ifremberPassword", true));
        // The true defaults match those the login screens use. The listeners are attached
        // afterwards, so loading does not trigger the coupling.
        checkBox01.setChecked(sharedPrefrences.getBoolean("ifautoLogin", true));
        checkBox02.setChecked(sharedPrefrences.getBoolean("ifremberPassword", true));
        checkBox01.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning auto-login on forces remember-password on.
				if(checkBox01.isChecked())
				{
					checkBox02.setChecked(true);
				}
				
			}
		});
        checkBox02.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning remember-password off also turns auto-login off.
				if(!checkBox02.isChecked())
				{
					checkBox01.setChecked(false);
				}
			}
		});
       
}
	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		switch (buttonId) {
        case 0:
        	dosave();
            finish();
            break; 
        case 1:
        	// dosave already finishes this screen. MainActivity is then started without flags, so
        	// a new instance is launched.
        	dosave();
        	Intent intent = new Intent(getApplicationContext(),MainActivity.class);
			startActivity(intent);
        	break;
    }
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is saved before the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dosave();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void dosave()
	{
		// A fresh editor is taken on each save. commit writes both flags synchronously before the
		// screen finishes.
		editor = sharedPrefrences.edit();
		editor.putBoolean("ifremberPassword", checkBox02.isChecked());
		editor.putBoolean("ifautoLogin", checkBox01.isChecked());
		editor.commit();
		finish();
	}
	
}
