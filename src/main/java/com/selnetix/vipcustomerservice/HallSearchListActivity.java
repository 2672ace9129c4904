/*
 * Queries the server for halls and lists them; tapping a row opens a detail screen. A worker
 * thread builds the hall_query request, posts it and parses each hall into a map in list. The UI
 * thread then binds list to a SimpleAdapter, or to a single note row when list is empty. The
 * actiontype extra picks the search mode: "2" sends the current position, and anything else sends
 * the city, district and keyword extras.
 */
package com.selnetix.vipcustomerservice;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
 * 营业厅列表：actiontype 1 按地市、县区和关键字查询，2 按当前位置由近及远
 */
public class HallSearchListActivity extends BaseActivity {

	/**
	 * Every hall in the reply must carry all these keys. A missing one throws and ends parsing,
	 * and only halls read before it stay in list.
	 */
	private static final String[] FIELDS = { "name", "address", "open_hour", "contact_phone", "trans_info", "land_mark", "longitude", "latitude" };
	private ListView datalist;
	private SimpleAdapter simpleAdapter;
	private UserInfo userinfo = null;
	private String getReturnStr = "";
	/**
	 * Filled by the worker thread and read on the UI thread only after the posted runnable runs.
	 * Rows are also handed by position to the detail screen.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_hall_search_list);
		SetTitle(getString(R.string.title_hall_search_list));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		datalist = (ListView) super.findViewById(R.id.datalist_halllist);
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		String actiontype = (String) getIntent().getSerializableExtra("actiontype");

		JSONObject json_gethall = new JSONObject();
		new Thread() {
			public void run() {
		try {
			json_gethall.put("trans_type", "hall_query");
			json_gethall.put("username", userinfo.getUserName());
			json_gethall.put("actiontype", actiontype);
			if ("2".equals(actiontype)) {
				// If neither provider has a fix this is null. The next call then throws into the
				// catch, and the empty-list note is shown.
				Location location = getLastLocation();
				json_gethall.put("longitude", location.getLongitude() + "");
				json_gethall.put("latitude", location.getLatitude() + "");
			} else {
				// 未选中的地市、县区不作为条件
				json_gethall.put("city_code", "1".equals(getIntent().getSerializableExtra("ifdishiselect")) ? getIntent().getSerializableExtra("dishi") : "");
				// The flag extra must equal "1" for the chosen code to be sent; otherwise an empty
				// string goes.
				json_gethall.put("district_code", "1".equals(getIntent().getSerializableExtra("ifxianquselect")) ? getIntent().getSerializableExtra("xianqu") : "");
				json_gethall.put("keyword", getIntent().getSerializableExtra("keyword"));
			}

			GetJSONFromHttp gethall = new GetJSONFromHttp();
			getReturnStr = gethall.getJsonFromHttpService(HallSearchListActivity.this, MyUtil.getServerUrl() + "/UserLoginServlet", json_gethall.toString(), userinfo.getSessionid());

			JSONObject jsonObject = new JSONObject(getReturnStr);
			// Reading result throws if the key is absent, but its value is not checked.
			jsonObject.getString("result");
			JSONArray hall_list = jsonObject.getJSONArray("hall_list");
			for (int i = 0; i < hall_list.length(); i++) {
				JSONObject jsonObj = hall_list.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				for (String field : FIELDS) {
					map.put(field, jsonObj.getString(field));
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

				runOnUiThread(new Runnable() {
					public void run() {
		if (list.size() > 0) {
			simpleAdapter = new SimpleAdapter(HallSearchListActivity.this, list, R.layout.datalist_halllist,
					new String[] { "name", "address", "contact_phone" },
					new int[] { R.id.txt_hall_name, R.id.txt_hall_address, R.id.txt_hall_tel });
			datalist.setAdapter(simpleAdapter);
			// Only the real-result branch gets the click listener, so the note row never opens the
			// detail screen.
			datalist.setOnItemClickListener(new OnItemClickListenerImpl());
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("note", "未查询到数据");
			list.add(map);
			simpleAdapter = new SimpleAdapter(HallSearchListActivity.this, list, R.layout.singlelinetxtnote,
					new String[] { "note" }, new int[] { R.id.txt_single_note });
			datalist.setAdapter(simpleAdapter);
		}
					}
				});
			}
		}.start();
	}

	/**
	 * Returns the last GPS fix, else the last network fix, else null; it does not request a fresh
	 * location.
	 */
	private Location getLastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		switch (buttonId) {
		case 0:
			finish();
			break;
		case 1:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(HallSearchListActivity.this, HallSearchDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("loginuserinfo", userinfo);
			// The cast holds because every map the worker adds is a HashMap.
			bundle.putSerializable("detail_map", (HashMap<String, String>) list.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
