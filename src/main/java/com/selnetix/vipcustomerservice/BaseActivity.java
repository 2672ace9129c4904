/*
 * Base for the app's screens. On creation, each activity registers itself in a shared static list.
 * If CheckLogin reports no valid session, it launches LoginCheckActivity for a result. Subclasses
 * call setView to wrap their layout in a BaseLayout title bar and wire its two buttons to onClick.
 * setView also hooks the bottom tab bar, where each tab opens another screen and finishes this
 * one. Title-bar clicks are mapped to 0 (left) or 1 (right) and handed to the subclass's
 * HandleTitleBarEvent. The single options-menu item asks for confirmation, then finishes every
 * registered activity and ends the process.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selnetix.util.CheckLogin;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity implements View.OnClickListener{

	//--------------------------------------------

	private static final String TAG = "BaseActivity";
	/**
	 * Every live BaseActivity subclass, added in onCreate and removed in onDestroy. exitApp walks
	 * this list to finish them all. Being static, it is shared by all screens for the life of the
	 * process.
	 */
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
	private long mExitTime;
	//--------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered before the session check, so a screen that at once sends the user to login is
		// still finished by exitApp.
		activityList.add(this);
		
		// With no valid session, the login screen starts with request code 1. This activity still
		// completes onCreate and stays underneath the login screen.
		boolean ifsessionvalid = CheckLogin.getInstance().isValidSession(this);
		if(!ifsessionvalid){
			Intent intent = new Intent(this, LoginCheckActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Reads ly's buttons, so setView must have built ly first. The left button maps to event 0 and
	 * the right to event 1; clicks from any other view are ignored.
	 */
	public void onClick(View view)
	{
		Button leftButton = ly.leftButton;
		Button rightButton = ly.rightButton;
		
		if(view == leftButton)
		{
			HandleTitleBarEvent(0);
		}
		else if(view == rightButton)
		{
			HandleTitleBarEvent(1);
		}
	}

	/*
	 * 设置标题内容
	 */
	protected void SetTitle(String title)
	{
		// Does nothing until setView has created ly. The font size is reset to 14 on every title
		// change.
		if(ly != null)
		{
			ly.setTitle(title);
			ly.TitleText.setTextSize(14);
		}
	}

	/*
	 * 设置标题栏
	 */
	protected void setTitleBar(int leftBtnDrawId, String leftBtnText, int rightBtnDrawId, String rightBtnText)
	{
		// A button is shown when it has a drawable id above 0 or non-empty text, and made
		// INVISIBLE otherwise, which keeps its space. Both texts have their length read, so pass
		// "" rather than null for no text. For example, (R.drawable.title_back, "",
		// R.drawable.title_home, "") shows both buttons with backgrounds and no text.
		if(leftBtnDrawId > 0 || leftBtnText.length() > 0)
		{
			ly.leftButton.setVisibility(View.VISIBLE);
			
			if(leftBtnDrawId > 0)
			{
				ly.leftButton.setBackgroundResource(leftBtnDrawId);
			}
			if(leftBtnText.length() > 0)
			{
				ly.leftButton.setText(leftBtnText);
			}
		}
		else
		{
			ly.leftButton.setVisibility(View.INVISIBLE);
		}

		if(rightBtnDrawId > 0 || rightBtnText.length() > 0)
		{
			ly.rightButton.setVisibility(View.VISIBLE);

			if(rightBtnDrawId > 0)
			{
				ly.rightButton.setBackgroundResource(rightBtnDrawId);
			}
			if(rightBtnText.length() > 0)
			{
				ly.rightButton.setText(rightBtnText);
			}
		}
		else
		{
			ly.rightButton.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 对标题栏事件进行响应
	 */
	protected abstract void HandleTitleBarEvent(int iEvent);
	
	/**
	 * Title-bar wrapper built by setView; it is null until then.
	 */
	protected BaseLayout ly;
	protected LinearLayout linearLayout_home,linearLayout_info,linearLayout_consume,linearLayout_recommend,linearLayout_setting;
	
	/*
	 * 设置自定义view
	 */
	protected void setView(int id)
	{
		// Takes the short class name of the top activity in the current task, such as
		// ".MainActivity". The tab for the screen being shown is then left without a click
		// handler.
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String runningActivity = cn.getShortClassName();

		// ly replaces the whole content view, and the layout id passed in is inflated below its
		// title bar.
		ly = new BaseLayout(this,id);
		setContentView(ly);

		ly.leftButton.setOnClickListener(this);
		ly.rightButton.setOnClickListener(this);
		
		System.out.println("runningActivity : "+runningActivity);

		// 底部标签栏：当前所在页面的标签不响应点击
		linearLayout_home = (LinearLayout) findViewById(R.id.home);
		// Tab views are looked up in the inflated content, so a layout without the tab bar leaves
		// them null and skips the wiring. Each tab highlights itself, starts its screen and
		// finishes this one, so screens replace each other rather than stack up.
		if(linearLayout_home!=null&&!runningActivity.equals(".MainActivity"))
		linearLayout_home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				linearLayout_home.setBackgroundResource(R.drawable.tab_two_highlight);
				Intent intent = new Intent(BaseActivity.this, MainActivity.class);
				startActivity(intent);
				BaseActivity.this.finish();
			}
		});
		
		linearLayout_info = (LinearLayout) findViewById(R.id.message);
		if(linearLayout_info!=null&&!runningActivity.equals(".MessageNoteActivity"))
		linearLayout_info.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				linearLayout_info.setBackgroundResource(R.drawable.tab_two_highlight);
				Intent intent = new Intent(BaseActivity.this, MessageNoteActivity.class);
				startActivity(intent);
				BaseActivity.this.finish();
			}
		});
		

		linearLayout_consume = (LinearLayout) findViewById(R.id.consume);
		if(linearLayout_consume!=null&&!runningActivity.equals(".MyConsumeMainActivity"))
		linearLayout_consume.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				linearLayout_consume.setBackgroundResource(R.drawable.tab_two_highlight);
				Intent intent = new Intent(BaseActivity.this, MyConsumeMainActivity.class);				
				startActivity(intent);
				BaseActivity.this.finish();
			}
		});

		linearLayout_recommend = (LinearLayout) findViewById(R.id.recommend);
		if(linearLayout_recommend!=null&&!runningActivity.equals(".RecommendMainActivity"))
		linearLayout_recommend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				linearLayout_recommend.setBackgroundResource(R.drawable.tab_two_highlight);
				Intent intent = new Intent(BaseActivity.this, RecommendMainActivity.class);				
				startActivity(intent);
				BaseActivity.this.finish();
			}
		});
		
		linearLayout_setting = (LinearLayout) findViewById(R.id.setting);
		if(linearLayout_setting!=null&&!runningActivity.equals(".SystemSettingActivity"))
		linearLayout_setting.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				linearLayout_setting.setBackgroundResource(R.drawable.tab_two_highlight);
				Intent intent = new Intent(BaseActivity.this, SystemSettingActivity.class);				
				startActivity(intent);
				BaseActivity.this.finish();
			}
		});
	}



	//进行toast弹出提示
	protected void showToast(String toWarn)
	{

		Toast toast = Toast.makeText(this,toWarn, Toast.LENGTH_LONG);
		toast.show();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 0 is the exit entry that onOptionsItemSelected checks for.
		menu.add(0, 0, 0, "退出程序");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == 0 )
		{
			exitApp();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		activityList.remove(this);
		Log.i(TAG, activityList.toString());
	}

	public void exitApp()
	{//对话框
		new AlertDialog.Builder(BaseActivity.this)  
		.setTitle("提示")  
		.setMessage("您确定要退出程序吗?")  
		.setPositiveButton("确定",   
				new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {   
						// Confirming finishes every registered activity, then kills this process
						// and exits the VM. With an empty list, it only calls System.exit.
						if(BaseActivity.activityList.size()>0) {
							for (Activity activity : BaseActivity.activityList) {
								activity.finish();
							}
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						} else {
							System.exit(0);
						}
					}
				} )
				.setNegativeButton("取消", null)
				.show();
	}
}
