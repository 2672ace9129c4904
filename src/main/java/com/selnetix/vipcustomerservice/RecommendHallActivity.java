/*
 * Shows the signed-in user's common service halls and returns the one chosen to whoever started
 * this screen. onCreate builds a get_distributor_common_office request from the user stored in the
 * userinfo preferences and posts it on a worker thread. The reply's hall_info array is parsed on
 * the UI thread into list, one string map per hall keyed item_id, item_name and eight detail
 * fields. An empty list sends the user straight to RecommendHallSearchActivity; otherwise
 * RecommendHallAdapter shows the rows and item clicks record selectitem. Both the submit button
 * and a result code 20 from the search chain end this screen with result 20 carrying item_id and
 * item_name.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetix.adapter.RecommendHallAdapter;
import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.SharedPreferencesHelper;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHallActivity extends BaseActivity {

	private static final String TAG = RecommendHallActivity.class
			.getSimpleName();

	SharedPreferencesHelper sp = null;
	private UserInfo userinfo = null;
	private ListView datalist;
	private int listnum = 0;
	private RecommendHallAdapter adapter;
	/**
	 * Rows are filled once by the response callback. No header or footer is added to the ListView,
	 * so a click position equals an index here, which tv_submit relies on when it calls
	 * list.get(selectitem).
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * -1 means nothing is chosen yet; the submit button will not finish until an item click sets
	 * this to a row position.
	 */
	private int selectitem = -1;
	private TextView tv_hallmall = null;
	private TextView tv_submit = null;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_recommend_hall);
		SetTitle("常用营业厅");
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		// The stored user supplies the user id sent in the request and the session id passed with
		// it.
		sp = new SharedPreferencesHelper(RecommendHallActivity.this, "userinfo");
		datalist = (ListView) super
				.findViewById(R.id.datalist_recommended_hall_list);
		tv_hallmall = (TextView) super.findViewById(R.id.tv_hallmall);
		tv_submit = (TextView) super.findViewById(R.id.tv_submit);
		// 从sharedpreferences中获取用户登录信息
		userinfo = sp.getUserInfoFromSharePref();

		JSONObject json_gethall = new JSONObject();
		try {
			String tran_type = "get_distributor_common_office";
			json_gethall.put("trans_type", tran_type);
			json_gethall.put("user_id", userinfo.getUserName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetJSONFromHttp gethall = new GetJSONFromHttp();
		// The HTTP call runs on this thread because it blocks; all work on list and the views is
		// posted back with runOnUiThread.
		new Thread() {
			public void run() {
		String getReturnStr = gethall.getJsonFromHttpService(
				MyUtil.getServerUrl() + "/UserLoginServlet", json_gethall.toString(),
				userinfo.getSessionid());
				runOnUiThread(new Runnable() {
					public void run() {
		try {
			JSONObject jsonObject = new JSONObject(getReturnStr);
			// getString throws when result is missing, so such a reply drops into the catch below
			// and leaves list empty, the same as a reply with no halls.
			jsonObject.getString("result");
			JSONArray list_info = jsonObject.getJSONArray("hall_info");
			for (int i = 0; i < list_info.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				// Each hall object must carry all ten keys; a missing key throws, ends the loop,
				// and keeps only the rows already added.
				JSONObject jsonObj = (JSONObject) list_info.get(i);
				String office_id = jsonObj.getString("office_id");
				String name = jsonObj.getString("name");
				String area_name = jsonObj.getString("area_name");
				String address = jsonObj.getString("address");
				String contact_phone = jsonObj.getString("contact_phone");
				String open_hour = jsonObj.getString("open_hour");
				String trans_info = jsonObj.getString("trans_info");
				String land_mark = jsonObj.getString("land_mark");
				String longitude = jsonObj.getString("longitude");
				String latitude = jsonObj.getString("latitude");
				map.put("item_id", office_id);
				map.put("item_name", name);
				map.put("area_name", area_name);
				map.put("address", address);
				map.put("contact_phone", contact_phone);
				map.put("open_hour", open_hour);
				map.put("trans_info", trans_info);
				map.put("land_mark", land_mark);
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		listnum = list.size();
		// With no saved halls there is nothing to pick here, so the search opens at level 1 with
		// parent id 0, the same start tv_hallmall uses.
		if (listnum == 0) {
			// 跳转至营业厅选择界面进行查询
			Intent intent_choose_hall = new Intent(RecommendHallActivity.this,
					RecommendHallSearchActivity.class);
			intent_choose_hall.putExtra("halllevel", "1");
			intent_choose_hall.putExtra("item_name", "江苏");
			intent_choose_hall.putExtra("item_id", "0");
			// Request code 100 is not checked on return; onActivityResult reacts only to result
			// code 20.
			startActivityForResult(intent_choose_hall, 100);
		} else {
			adapter = new RecommendHallAdapter(RecommendHallActivity.this,
					list);
			datalist.setAdapter(adapter);
			datalist.setOnItemClickListener(mLeftListOnItemClick);
		}

					}
				});
			}
		}.start();
		tv_hallmall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至营业厅选择界面进行查询
				Intent intent_choose_hall = new Intent(
						RecommendHallActivity.this,
						RecommendHallSearchActivity.class);
				intent_choose_hall.putExtra("halllevel", "1");
				intent_choose_hall.putExtra("item_name", "江苏");
				intent_choose_hall.putExtra("item_id", "0");
				startActivityForResult(intent_choose_hall, 100);
			}
		});

		tv_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectitem > -1) {
					Map<String, String> map = list
							.get(selectitem);
					Intent intent = new Intent();
					intent.putExtra("item_id", map.get("item_id"));
					intent.putExtra("item_name", map.get("item_name"));
					// Result code 20 is the value each screen in this chain checks in
					// onActivityResult before passing the choice further up.
					setResult(20, intent);
					RecommendHallActivity.this.finish();
				} else {
					Toast.makeText(RecommendHallActivity.this, "请选择营业厅！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	OnItemClickListener mLeftListOnItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter marks the tapped row, and invalidating the data set makes the list
			// redraw with the new highlight.
			adapter.setSelectItem(position);
			adapter.notifyDataSetInvalidated();
			selectitem = position;
		}
	};

	/**
	 * 对标题栏按钮的响应事件进行处理，抽象出来，由具体子类实现
	 * 
	 * @param buttonId
	 *            被按下的按钮事件
	 */
	protected void HandleTitleBarEvent(int buttonId) {
		switch (buttonId) {
		case 0: // back
			this.finish();
			break;
		case 1: // home
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			// REORDER_TO_FRONT brings a running MainActivity forward instead of stacking a new
			// copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Search screens finish with code 20 and item_id and item_name extras; forwarding the same
		// intent and finishing hands the pick to this screen's caller. Any other code, such as a
		// cancelled search, leaves this screen open.
		if (20 == resultCode) {
			String item_id = data.getExtras().getString("item_id");
			data.getExtras().getString("item_name");
			Log.e(TAG, " RecommendHallActivity onActivityResult item_id="
					+ item_id);
			setResult(20, data);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
