/*
 * Lists promotional activities for the user's city and opens a detail screen with each one's
 * actions. A worker thread posts the get_selfown_activity request. For each activity it adds a
 * display map to list and that activity's Actpar entries to actions. A UI runnable then binds
 * list, or a single note row when list is empty. Tapping a row shows a progress dialog while a
 * worker starts the detail screen, and handler then dismisses the dialog.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetix.object.Actpar;
import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特惠专区：优惠活动列表
 */
public class SpecialPreferentialActivity extends BaseActivity {

	private ListView datalist;
	private SimpleAdapter simpleAdapter;
	private ProgressDialog pd;
	private UserInfo userinfo = null;
	private String getReturnStr = "";
	/**
	 * One map per activity. The keys title, begin_time and end_time are shown in the row, and
	 * activity_id and content are kept for the detail screen.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Indexed like list: entry i holds the actions of the activity in list row i, which the click
	 * handler relies on.
	 */
	private List<ArrayList<Actpar>> actions = new ArrayList<ArrayList<Actpar>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_special_preferential);
		SetTitle(getString(R.string.title_activity_special_preferential));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		datalist = (ListView) super.findViewById(R.id.datalist_specialpref);
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");

		JSONObject json_getactivity = new JSONObject();
		new Thread() {
			public void run() {
		try {
			json_getactivity.put("trans_type", "get_selfown_activity");
			json_getactivity.put("username", userinfo.getUserName());
			// The city code goes under the key AreaCode.
			json_getactivity.put("AreaCode", userinfo.getCity_code());

			GetJSONFromHttp getactivity = new GetJSONFromHttp();
			getReturnStr = getactivity.getJsonFromHttpService(SpecialPreferentialActivity.this, MyUtil.getServerUrl() + "/UserLoginServlet",
					json_getactivity.toString(), userinfo.getSessionid());

			JSONObject jsonObject = new JSONObject(getReturnStr);
			jsonObject.getString("result");
			JSONArray list_info = jsonObject.getJSONArray("activity_list");
			for (int i = 0; i < list_info.length(); i++) {
				JSONObject jsonObj = list_info.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("activity_id", jsonObj.getString("activity_id"));
				map.put("title", jsonObj.getString("title"));
				// Both times are stored with a label prefix, ready for display.
				map.put("begin_time", "开始时间：" + jsonObj.getString("begin_time"));
				map.put("end_time", "结束时间：" + jsonObj.getString("end_time"));
				map.put("content", jsonObj.getString("content"));
				// The map enters list before its action_list is read, and actpars enters actions
				// only after all of its actions are read.
				list.add(map);

				ArrayList<Actpar> actpars = new ArrayList<Actpar>();
				JSONArray action_list = jsonObj.getJSONArray("action_list");
				for (int j = 0; j < action_list.length(); j++) {
					JSONObject action = action_list.getJSONObject(j);
					Actpar actpar = new Actpar();
					actpar.setAction_id(action.getString("action_id"));
					actpar.setAction_display_name(action.getString("action_display_name"));
					actpar.setRequest_type(action.getString("request_type"));
					actpar.setRequest_addr(action.getString("request_addr"));
					actpar.setRequest_content(action.getString("request_content"));
					// Each action is stamped with the user name, its activity's id and the session
					// id.
					actpar.setUser_id(userinfo.getUserName());
					actpar.setActivity_id(jsonObj.getString("activity_id"));
					actpar.setSession_id(userinfo.getSessionid());
					actpars.add(actpar);
				}
				actions.add(actpars);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

				runOnUiThread(new Runnable() {
					public void run() {
		if (list.size() > 0) {
			simpleAdapter = new SimpleAdapter(SpecialPreferentialActivity.this, list, R.layout.datalist_specialpref,
					new String[] { "title", "begin_time", "end_time" },
					new int[] { R.id.txt_sptitile, R.id.txt_spbegintime, R.id.txt_spendtime });
			datalist.setAdapter(simpleAdapter);
			// Only real results get the click listener, so the note row never reaches actions.get.
			datalist.setOnItemClickListener(new OnItemClickListenerImpl());
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("note", "未查询到数据");
			list.add(map);
			simpleAdapter = new SimpleAdapter(SpecialPreferentialActivity.this, list, R.layout.singlelinetxtnote,
					new String[] { "note" }, new int[] { R.id.txt_single_note });
			datalist.setAdapter(simpleAdapter);
		}
					}
				});
			}
		}.start();
	}

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
		switch (iEvent) {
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
	 * Created while the activity is constructed on the main thread, so handleMessage and the
	 * dismiss run on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Each tap stores a new dialog in pd, and the message sent after startActivity
			// dismisses it.
			pd = ProgressDialog.show(SpecialPreferentialActivity.this, "", "装载中，请稍后……");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> map = list.get(position);
					Intent intent = new Intent(SpecialPreferentialActivity.this, SpecialPreferentialDetailActivity.class);
					intent.putExtra("loginuserinfo", userinfo);
					intent.putExtra("title", map.get("title"));
					intent.putExtra("content", map.get("content"));
					// Passes the Actpar list at the same position as a parcelable list.
					intent.putParcelableArrayListExtra("actions", actions.get(position));
					startActivity(intent);
					// The empty message only signals completion; its what value is not read.
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}
}
