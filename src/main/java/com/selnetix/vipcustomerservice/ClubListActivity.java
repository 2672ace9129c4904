/*
 * Lists club activities of one kind for the logged-in user. The clubtype extra, a string "1", "2"
 * or "3", picks both the title and the server transaction: notice, current or history. A
 * background thread posts the request, and the reply is parsed on the UI thread into one string
 * map per activity for a SimpleAdapter. A result of 0 refreshes the session time, and 2 sends the
 * user to login. Tapping a row copies that map, plus the user and club type, into the extras of
 * ClubActDetailActivity.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnetix.object.UserInfo;
import com.selnetix.util.CheckLogin;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubListActivity extends BaseActivity
{
	private static final String TAG = ClubListActivity.class.getSimpleName();
	private String getReturnStr="";
	private ListView datalist;
	private ProgressDialog pd;
	private SimpleAdapter simpleAdapter;
	private UserInfo userinfo = null;
	/**
	 * Server result code. It stays 1 if parsing fails before it is set, and 1 triggers neither
	 * session branch.
	 */
	private int i_result = 1;
	/**
	 * Expected to be 1, 2 or 3. Any other value leaves the title empty and falls back to the
	 * notice request.
	 */
	private int clubtype = 1;
	private boolean mBusy = false;
	/**
	 * Adapter rows, one map per activity. When nothing is parsed, it instead holds a single "note"
	 * entry.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.clubactivit);
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home,"");

		datalist = (ListView)super.findViewById(R.id.datalist_act);
		datalist.setDivider(null);
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");

		// This screen takes clubtype as a String and parses it. It later passes clubtype on to the
		// detail screen as an Integer.
		clubtype = Integer.parseInt((String) getIntent().getSerializableExtra("clubtype"));
		String thetitle = "";
		if(clubtype == 1)
			thetitle = "活动预告";
		else if(clubtype == 2)
			thetitle = "当前活动";
		else if(clubtype == 3)
			thetitle = "历史活动";
		SetTitle(thetitle);

		//发送查询活动列表请求
		JSONObject json_getactivity = new JSONObject(); 		
		try{			
			String tran_type = "get_BusList_100114_notice";
			if(clubtype == 1)
				tran_type = "get_BusList_100114_notice";
			else if(clubtype == 2)
				tran_type = "get_BusList_100114_cur";
			else if(clubtype == 3)
				tran_type = "get_BusList_100114_his";
			json_getactivity.put("trans_type", tran_type);
			json_getactivity.put("username", userinfo.getUserName());
			Log.e(TAG, "json_getactivity areacode="+userinfo.getCity_code());
			// The user's city code picks the area whose activities are listed.
			json_getactivity.put("AreaCode", userinfo.getCity_code());
		} catch (JSONException e){
			e.printStackTrace();
		}
		Log.e(TAG, "json_getactivity="+json_getactivity.toString());
		GetJSONFromHttp getUserClubACt = new GetJSONFromHttp();
		new Thread() {
			public void run() {
		// Written on the worker thread, then read in the Runnable posted to the UI thread, which
		// runs only after the request returns.
		getReturnStr = getUserClubACt.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet",json_getactivity.toString(), userinfo.getSessionid());

				runOnUiThread(new Runnable() {
					public void run() {
		try {		
			JSONObject jsonObject = new JSONObject(getReturnStr);
			String result=jsonObject.getString("result");
			i_result = Integer.parseInt(result);
			JSONArray list_info = jsonObject.getJSONArray("BusList");
			// Each field is read with getString, so a missing key throws and ends the loop. Rows
			// added before that point stay in the list.
			for(int i = 0; i < list_info.length(); i++)
			{
				Map<String, String> map = new HashMap<String, String>();

				JSONObject jsonObj = (JSONObject)list_info.get(i);
				String StartDt = jsonObj.getString("StartDt");
				String BusName = jsonObj.getString("BusName");
				String BusId = jsonObj.getString("BusId");
				String BusUsers = jsonObj.getString("BusUsers");
				// A BusUsers value of "[]" is replaced by a fixed text naming diamond, gold and
				// silver cards.
				if(BusUsers.equals("[]"))
					BusUsers = "钻石卡、金卡、银卡";
				String TotalVotes = jsonObj.getString("TotalVotes");
				String AreaCode = jsonObj.getString("AreaCode");
				String BusDisc = jsonObj.getString("BusDisc");
				String EndDt = jsonObj.getString("EndDt");
				String ValidityTime = jsonObj.getString("ValidityTime");
				String SmsDst = jsonObj.getString("SmsDst");
				String SmsText = jsonObj.getString("SmsText");
				String DiscPic = jsonObj.getString("DiscPic");
				String BusType = jsonObj.getString("BusType");
				// Four display fields get a label prefix because the row layout shows them as they
				// are. For example, BusName "X" becomes "活动名称：X". The detail screen therefore
				// receives these four fields with the prefix already in them.
				map.put("StartDt", "活动时间："+StartDt);
				map.put("BusName", "活动名称："+BusName);
				map.put("BusId", BusId);
				map.put("BusUsers", "活动对象："+BusUsers);
				map.put("TotalVotes", "活动名额："+TotalVotes);
				map.put("AreaCode", AreaCode);
				map.put("BusDisc", BusDisc);
				map.put("EndDt", EndDt);
				map.put("ValidityTime", ValidityTime);
				map.put("SmsDst", SmsDst);
				map.put("SmsText", SmsText);
				map.put("DiscPic", DiscPic);
				map.put("BusType", BusType);
				list.add(map);	
				Log.e(TAG,"BusName="+BusName);
			}
			i_result = Integer.parseInt(result);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 0 refreshes the session's last-login time; 2 means the session expired and opens the
		// login screen with request code 1.
		if(i_result == 0)
		{
			//如果是登录成功,更新sessionid最后刷新时间
			CheckLogin.getInstance().updateSessionLoginTime(ClubListActivity.this);
		}
		else if(i_result == 2)
		{
			//如果session id值已过期，进入重新登录界面
			Intent intent = new Intent(ClubListActivity.this, LoginCheckActivity.class);
			startActivityForResult(intent, 1);
		}
		if(list.size()>0)
		{
			simpleAdapter = new SimpleAdapter(ClubListActivity.this, list, R.layout.datalist_act, 
					new String[]{"BusName","StartDt","BusUsers","TotalVotes"}, 
					new int[]{R.id.txt_titile,R.id.txt_time, R.id.txt_person, R.id.txt_number});
			// Three blank, non-selectable rows are added after the last item.
			datalist.addFooterView(new TextView(ClubListActivity.this), null, false);
			datalist.addFooterView(new TextView(ClubListActivity.this), null, false);
			datalist.addFooterView(new TextView(ClubListActivity.this), null, false);
			datalist.setAdapter(simpleAdapter);
			// Item clicks are wired only for real data; the empty-list note row gets no listener.
			datalist.setOnItemClickListener(new OnItemClickListenerImpl());
		}
		else
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("note", "未查询到数据");
			list.add(map);
			simpleAdapter = new SimpleAdapter(ClubListActivity.this, list, R.layout.singlelinetxtnote, 
					new String[]{"note"},new int[]{R.id.txt_single_note});
			datalist.setAdapter(simpleAdapter);
		}
					}
				});
			}
		}.start();
	}


	@Override
	protected void HandleTitleBarEvent(int iEvent)
	{
		switch(iEvent)
		{
		case 0:
			finish();
			break;
		case 1:
			Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Dismisses the progress dialog opened by a row click once the detail screen has been started.
	 */
	Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			pd.dismiss();
		}
	};

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id)
		{
			pd = ProgressDialog.show(ClubListActivity.this, "", "装载中，请稍后……");
			pd.setCancelable(true);
			// Cancelling the dialog, for example with back, finishes this list screen, not only
			// the dialog.
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {// 设置进度条的取消事件监听

				@Override
				public void onCancel(DialogInterface dialog) {			
					finish();
				}
			});

			new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Position is used directly as the adapter index, since the list has no header
					// views and the footers are not selectable.
					Map<String, String> map = (Map<String, String>) simpleAdapter.getItem(position);
					Intent intent=new Intent(ClubListActivity.this, ClubActDetailActivity.class);
					Bundle bundle = new Bundle();  
					bundle.putSerializable("loginuserinfo",userinfo);
					// Stored as an Integer, which is the type ClubActDetailActivity unboxes.
					bundle.putSerializable("clubtype",clubtype);
					Set<String> keySet = map.keySet(); 
					Iterator<String> iter = keySet.iterator(); 
					while (iter.hasNext()) { 
						String key = iter.next(); 
						// Every map entry becomes a string extra, which is what
						// ClubActDetailActivity's InitList reads to rebuild the ClubAct.
						bundle.putString(key, map.get(key)); 
					}
					intent.putExtras(bundle);	
					startActivity(intent);
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	public void setFlagBusy(boolean Busy)
	{
		this.mBusy = Busy;
	}


	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
