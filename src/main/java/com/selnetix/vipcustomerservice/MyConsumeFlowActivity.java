/*
 * Shows the signed-in user's monthly data-usage summary and lets them change SMS usage alerts.
 * onCreate reads the UserInfo passed as the "loginuserinfo" extra and builds a flow_query JSON
 * request. It sends the request on a background thread, then parses the reply and fills the labels
 * on the UI thread. Tapping the table opens MyConsumeFlowDetailActivity with the same UserInfo.
 * Each of the three buttons opens a confirmation or choice dialog that sends a short text message
 * to 10010.
 */
package com.selnetix.vipcustomerservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyConsumeFlowActivity extends BaseActivity {
	private TextView txt_totaltaocan;
	private TextView txt_taocanused;
	private TextView txt_totalthismonthused;
	private TextView txt_zong;
	private TextView txt_date;
	private Button myconsume_flow_noteopen;
	private Button myconsume_flow_notechange;
	private Button myconsume_flow_noteclose;
	private TableLayout tl_flow;
	
	private UserInfo userinfo = null;
	private String month = "20130101";
	/**
	 * Reply body written by the worker thread and read by the runnable it then posts with
	 * runOnUiThread, so the read always follows the write.
	 */
	private String getReturnStr=null;

	/*请求返回信息*/
	private String total_flow=null;
	private String used= null;
	private String leave=null;
	private String charged=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_consume_flow);
		SetTitle(getString(R.string.title_my_consume_flow));
		setTitleBar(R.drawable.title_back,"",R.drawable.title_home,"");
		
		//  月份
		month = MyUtil.getInstance().getToday();
		
		// 请求服务
		tl_flow = (TableLayout)super.findViewById(R.id.tl_flow);
		// userinfo must be present in the intent: its user name and session id go into the
		// request, and it is forwarded to the detail screen.
		userinfo = (UserInfo) this.getIntent().getSerializableExtra("loginuserinfo");
		txt_totaltaocan = (TextView)super.findViewById(R.id.txt_totaltaocan);
		txt_taocanused = (TextView)super.findViewById(R.id.txt_taocanused);
		txt_totalthismonthused = (TextView)super.findViewById(R.id.txt_totalthismonthused);
		txt_zong = (TextView)super.findViewById(R.id.txt_zong);
		txt_date = (TextView)super.findViewById(R.id.txt_date);
		myconsume_flow_noteopen = (Button)super.findViewById(R.id.myconsume_flow_noteopen);
		myconsume_flow_notechange = (Button)super.findViewById(R.id.myconsume_flow_notechange);
		myconsume_flow_noteclose = (Button)super.findViewById(R.id.myconsume_flow_noteclose);
		
		// Request body is {"trans_type":"flow_query","username":...}. A JSONException here is only
		// logged, and the request is still sent with whatever was put.
		JSONObject real_detail = new JSONObject();
		try {
			String trans_type= "flow_query";
			real_detail.put("trans_type", trans_type);
			real_detail.put("username", userinfo.getUserName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		GetJSONFromHttp getflow = new GetJSONFromHttp();
		new Thread() {
			public void run() {
		// The network call runs off the main thread, and the result is handed to the UI thread
		// because the TextViews may only be touched there.
		getReturnStr = getflow.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", real_detail.toString(), userinfo.getSessionid());

				runOnUiThread(new Runnable() {
					public void run() {
		try {
			JSONObject jsonObject = new JSONObject(getReturnStr);
			// The value of "result" is not used, but getString throws if the key is missing, which
			// ends the callback without updating the screen.
			jsonObject.getString("result");
			total_flow = jsonObject.getString("total_flow");
			used = jsonObject.getString("used");
			leave =  jsonObject.getString("leave");
			charged = jsonObject.getString("charged");
			
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here leaves the labels as laid out in the layout, so no partial figures
			// are shown after a bad reply.
			return;
		}

		// The plan total is used plus leave, divided by 1024 and labelled MB: for used=3072 and
		// leave=1024 it is 4096/1024 = 4.0 before MyUtil.getStringFromFloat formats it.
		float totaltaocan = (Integer.parseInt(used)+Integer.parseInt(leave))/1024.0F;
		float taocanused = Integer.parseInt(used)/1024.0F;
		// charged and total_flow are scaled the same way, so a value of 2048 displays as 2.0 MB.
		float totalthismonthused = Integer.parseInt(charged)/1024.0F;
		float zong = Integer.parseInt(total_flow)/1024.0F;
		
		txt_totaltaocan.setText(MyUtil.getStringFromFloat(totaltaocan) + " MB");
		txt_taocanused.setText(MyUtil.getStringFromFloat(taocanused) + " MB");
		txt_totalthismonthused.setText(MyUtil.getStringFromFloat(totalthismonthused) + " MB");
		txt_zong.setText(MyUtil.getStringFromFloat(zong) + " MB");
		// The date label shows today's date from MyUtil, not a date taken from the reply.
		txt_date.setText(MyUtil.getInstance().getToday());
		
					}
				});
			}
		}.start();
		// 下面的控件设置
		// 已使用流量详情
		tl_flow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyConsumeFlowActivity.this,MyConsumeFlowDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loginuserinfo", userinfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 开通流量短信
		myconsume_flow_noteopen.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The first argument only builds the dialog wording; the second is the exact SMS
				// body sent on confirm.
				SmsNote("开通流量短信提醒","KTTX");
			}
		});
		// 关闭流量短信
		myconsume_flow_noteclose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				SmsNote("关闭流量短信提醒","QXTX");
			}
		});
		// 变更提醒方式
		myconsume_flow_notechange.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				changeNote();
			}
		});
	}
	
	@Override
	protected void HandleTitleBarEvent( int buttonId )
	{
		// 0 is the back button and closes this screen. 1 brings MainActivity forward with
		// FLAG_ACTIVITY_REORDER_TO_FRONT, reusing an instance already in the task instead of
		// stacking a new one.
		switch(buttonId)
        {
        	case 0: // 返回
        		finish();
        		break;
        	case 1: // 主页
        		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            	startActivity(intent);
        		break;
        	default:
        		break;
        }
	}
	
	/*
	 * 发送短信通知
	 */
	public void SmsNote(final String note,final String content){
		// note fills both the title and the message. The SMS is sent only from the positive
		// button, and cancel does nothing.
		String string_note = "确认"+note;
		String string_content = "您确定要"+note+"吗？";
		Dialog dialog = new AlertDialog.Builder(MyConsumeFlowActivity.this)
		//设置对话框标题
		.setTitle(string_note)
		//设置显示的内容
		.setMessage(string_content)
		//添加确定按钮
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// 发送短信 content
				Log.e("Kaitong", note);
				// Sends content as plain text to 10010 with no sent or delivery PendingIntents, so
				// the outcome of sending is not reported back. It needs the SEND_SMS permission.
				SmsManager.getDefault().sendTextMessage("10010", null, content, null, null);
				Log.e("Kaitong", " 10010 content= " +content);
			}
		})
		//添加取消按钮
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		//创建对话框
		.create();
		//显示对话框
		dialog.show();
	 }
	/*
	 * 修改提醒方式
	 * ATTX 日提醒
	 * AZTX 周提醒	
	 */
	public void changeNote(){
		 // Item 0 is preselected. Tapping an item sends at once with no separate confirm: index 0
		 // sends ATTX and index 1 sends AZTX. The dialog is not dismissed by the listener, so it
		 // stays open after a choice.
		 new AlertDialog.Builder(this)
		 .setTitle("变更提醒方式")
         .setIcon(android.R.drawable.ic_dialog_info)
         .setSingleChoiceItems(
			 new String[] { "变更为日提醒", "变更为周提醒"}, 0,
			 new DialogInterface.OnClickListener() 
             {
                 public void onClick(DialogInterface dialog, int which) 
                 {
                	 if(which == 0){
                		 //日提醒
                			SmsManager.getDefault().sendTextMessage("10010", null, "ATTX", null, null);
                			Log.e("Kaitong", " 10010 content=ATTX ");
                	 }else if(which == 1){
                		 //周提醒
                			SmsManager.getDefault().sendTextMessage("10010", null, "AZTX", null, null);
                			Log.e("Kaitong", " 10010 content=AZTX ");
                	 }
                 }
             }
         )
         .setNegativeButton("取消", null)
         .show();
	}
}
