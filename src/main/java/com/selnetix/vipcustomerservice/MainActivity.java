/*
 * Home screen that greets the signed-in VIP user and opens one feature screen for each tapped grid
 * cell. onCreate reads the stored UserInfo from the "userinfo" shared preferences. It builds a
 * title from the current hour and the user's sex, then binds the grid to an ImageAdapter. The
 * click listener maps each grid position to an activity and usually passes the UserInfo under
 * "loginuserinfo". Positions 1, 2, 3 and 6 first show a cancellable loading dialog held in pd,
 * start the activity from a worker thread, and then post to handler, which dismisses pd on the
 * main thread. The back key must be pressed twice within two seconds to end the process.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetix.adapter.ImageAdapter;
import com.selnetix.object.UserInfo;
import com.selnetix.util.SharedPreferencesHelper;

import java.util.Calendar;
import java.util.Date;

public class MainActivity extends BaseActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private TextView welcome = null;
	private GridView gridview;
	private ImageView imgview;
	private TextView txtview;
	SharedPreferencesHelper sp=null;
	private UserInfo userinfo=null;
	private ProgressDialog pd;
    // 记录用户首次点击返回键的时间
    long mExitTime = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// The helper reads from the preferences file named "userinfo", and the UserInfo it returns
		// is used for the title and for every launch below.
		sp = new SharedPreferencesHelper(this, "userinfo");  	
		userinfo=sp.getUserInfoFromSharePref();
		
		// The methods below are called on userinfo without a null check, so the helper must return
		// an object here.
		Log.e(TAG, "userinfo cname=" + userinfo.getUserChname());
		Log.e(TAG, "userinfo usernumber=" + userinfo.getUserName());
		String thistitle;
		String nowtime;
		String man;
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		
		// The hour is on a 24-hour clock. For example, 9 picks the first greeting, 14 the second,
		// and any hour from 18 to 23 the third.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if ( hour>=0 && hour<12 ) {
			nowtime = "上午好";
		} else if ( hour>=12 && hour<18 ) {
			nowtime = "下午好";
		} else {
			nowtime = "晚上好";
		}
		
		// Only the exact string "1" selects the first honorific, and any other value selects the
		// second. getSex() must be non-null because equals is called on it.
		if (userinfo.getSex().equals("1")) {
			man="先生";
		} else {
			man="女士";
		}
		thistitle = "尊敬的VIP用户"+userinfo.getUserChname()+man+ nowtime;
		
		// The layout is set before the findViewById calls that follow, because those views come
		// from this layout.
		setView(R.layout.activity_main);
		SetTitle(thistitle);
		setTitleBar(0, "", 0, "");
		
		gridview = (GridView) super.findViewById(R.id.MainActivityGrid);
		imgview = (ImageView) super.findViewById(R.id.MainActivityImage);
		txtview = (TextView) super.findViewById(R.id.MainActivityText);
		
		ImageAdapter adapter = new ImageAdapter(this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(clickListener);
	}

	/**
	 * Title-bar events are ignored on this screen, unlike the sub-screens, which handle back and
	 * home.
	 */
	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		
	}

	/**
	 * Positions 0, 4, 5 and 7 start their activity directly on the UI thread. Positions 1, 2, 3
	 * and 6 use the dialog-and-worker-thread path. Position 8 starts its activity without the user
	 * bundle, and any other position does nothing.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id){
			Intent intent;
			Bundle bundle;
			
			switch ( position ) {
				case 0:  //我的集团活动
					Log.e(TAG, "你选择了"+ (position+1) + " 号图片");
					intent = new Intent(MainActivity.this, ClubactActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("loginuserinfo", userinfo);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 1:  //特惠专区
					Log.e(TAG, "你选择了"+ (position+1) + " 号图片");
		            // The dialog is kept in the pd field so that handler can dismiss it later. A
		            // second tap before dismissal replaces the reference, and only the newest
		            // dialog is then dismissed.
		            pd = ProgressDialog.show(MainActivity.this, "", "装载中，请稍后……");
	                pd.setCancelable(true);
		            // Cancelling the dialog finishes MainActivity itself, not just the dialog.
		            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                public void onCancel(DialogInterface dialog) {
		                    finish();
		                }
		            });
					new Thread(new Runnable() {
						public void run() {
							Intent intent = new Intent(MainActivity.this,SpecialPreferentialActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("loginuserinfo", userinfo);
							intent.putExtras(bundle);
							startActivity(intent);
					      
					      	// The message is sent only after startActivity has returned. Its
					      	// contents do not matter, because handler dismisses pd for any
					      	// message.
					      	handler.sendEmptyMessage(0);
						}
					}).start();
					break;
					
				case 2: //我的积分
					Log.e(TAG, "你选择了"+ (position+1) + " 号图片");
		            pd = ProgressDialog.show(MainActivity.this, "", "装载中，请稍后……");
	                pd.setCancelable(true);
		            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                public void onCancel(DialogInterface dialog) {
		                    finish();
		                }
		            });
					new Thread(new Runnable() {
						public void run() {
							Intent intent = new Intent(MainActivity.this,MyScoreActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("loginuserinfo", userinfo);
							intent.putExtras(bundle);
							startActivity(intent);
					      
					      	handler.sendEmptyMessage(0);
						}
					}).start();
					break;
				case 3: //我的VIP卡
					Log.e(TAG, "你选择了"+ (position+1) + " 号图片");
		            pd = ProgressDialog.show(MainActivity.this, "", "装载中，请稍后……");
	                pd.setCancelable(true);
		            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                public void onCancel(DialogInterface dialog) {
		                    finish();
		                }
		            });
					new Thread(new Runnable() {
						public void run() {
							Intent intent = new Intent(MainActivity.this,MyCardActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("loginuserinfo", userinfo);
							intent.putExtras(bundle);
							startActivity(intent);
					      
					      	handler.sendEmptyMessage(0);
						}
					}).start();
					break;
				case 4: //客户经理
					Log.e(TAG, "你选择了"+ (position+1) + " 号图片");
					intent = new Intent(MainActivity.this, CustomerManagerActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("loginuserinfo", userinfo);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 5: //会员服务
					Log.e(TAG, "你选择了"+ (position+1) + " 号图片");
					intent = new Intent(MainActivity.this, MemberServiceActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("loginuserinfo", userinfo);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 6: //绿色通道
					Log.e(TAG, "你选择了"+ (position+1) + " 号图片");
		            pd = ProgressDialog.show(MainActivity.this, "", "装载中，请稍后……");
	                pd.setCancelable(true);
		            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                public void onCancel(DialogInterface dialog) {
		                    finish();
		                }
		            });
					new Thread(new Runnable() {
						public void run() {
							Intent intent = new Intent(MainActivity.this,GreenRoadActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("loginuserinfo", userinfo);
							intent.putExtras(bundle);
							startActivity(intent);
					      
					      	handler.sendEmptyMessage(0);
						}
					}).start();
					break;
				case 7: //会所查询
					Log.e(TAG, "你选择了"+ (position+1) + " 号图片");
					intent = new Intent(MainActivity.this, HallSearchActivity.class);
					bundle = new Bundle();
					bundle.putSerializable("loginuserinfo", userinfo);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 8: //WO彩会网
					Log.e(TAG, "你选择了"+ (position+1) + " 号图片");

					// Unlike the other cases, no "loginuserinfo" extra is attached.
					intent = new Intent(MainActivity.this, WoNetActivity.class);
					startActivity(intent);
					break;					
				default :
					break;
			}		
		}
	};
	
    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    /**
     * The handler is created while the activity is being constructed on the main thread, so
     * handleMessage runs on the main thread and the dialog is dismissed there rather than on the
     * worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
        	pd.dismiss();
        }
    };
 
    /**
     * For example, a press at t=10000 ms finds a gap of more than 2000, shows the toast and
     * records 10000. A press at 11500 gives a gap of 1500 and calls System.exit(0). A press at
     * 13000 instead would show the toast again. The back key is always consumed, so it never
     * finishes the activity the default way.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        if ((System.currentTimeMillis() - mExitTime) > 2000) {
	            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            mExitTime = System.currentTimeMillis();
	        } else {
	            System.exit(0);
	        }
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}    

}
