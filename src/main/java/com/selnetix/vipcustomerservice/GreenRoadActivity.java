/*
 * Shows one of two lists, chosen by the "buzhou" extra. When it is "1" (also the fallback), the
 * activity sends a query for the given province code to the server and lists the returned entries
 * by address. Otherwise it lists provinces read from the local kf_green_province_map table.
 * Picking a province restarts this same activity with buzhou "1" and that province's code, so the
 * two modes form a two-step drill-down. Picking an entry passes a labelled copy of its fields to
 * GreenRoadDetailActivity. Each screen passes the login UserInfo extra along.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetix.object.UserInfo;
import com.selnetix.util.DatabaseHelper;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 绿色通道
public class GreenRoadActivity extends BaseActivity {

	private static final String TAG = GreenRoadActivity.class.getSimpleName();
	private String getReturnStr = "";
	/**
	 * Default province code, used when the intent carries none or a non-numeric one.
	 */
	private String provincecode = "34";
	/**
	 * Mode switch: "1" queries the server for entries, and any other value lists provinces from
	 * the local database.
	 */
	private String buzhou = "1";
	private UserInfo userinfo = null;
	/**
	 * Overwritten with the parsed "result" field only when the whole server reply parses.
	 */
	private int i_result = 1;
	private SimpleAdapter simpleAdapter;
	private ListView datalist;
	private Button button_jiangsu, button_china;

	/**
	 * Backs the list view in both modes; the item listeners read rows back through simpleAdapter,
	 * so the keys stored here must match what they look up.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_green_road);
		SetTitle(getString(R.string.title_green_road));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

		datalist = (ListView) super.findViewById(R.id.datalist_single);

		button_jiangsu = (Button) super.findViewById(R.id.but_jiangsu);
		button_china = (Button) super.findViewById(R.id.but_china);

		try {
			// A missing extra yields null, and Integer.parseInt(null) throws, so both absence and
			// text like "abc" land in the catch and reset to "34"; the parsed number is discarded
			// and the string is kept.
			provincecode = (String) getIntent().getSerializableExtra("provincecode");
			Integer.parseInt(provincecode);
			Log.e(TAG, "try provincecode=" + provincecode);

		}
		catch (Exception e) {
			provincecode = "34";
			Log.e(TAG, " Exception provincecode=" + provincecode);
		}

		try {
			// Same check as the province code: only a numeric string survives, and anything else
			// falls back to "1".
			buzhou = (String) getIntent().getSerializableExtra("buzhou");
			Integer.parseInt(buzhou);
		}
		catch (Exception e) {
			buzhou = "1";
			Log.e(TAG, " Exception buzhou=" + buzhou);
		}

		button_jiangsu.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens a fresh instance with only the user extra, so it starts with province "34"
				// and buzhou "1" and goes straight to the server query.
				Intent intent = new Intent(GreenRoadActivity.this, GreenRoadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loginuserinfo", userinfo);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		button_china.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(GreenRoadActivity.this, GreenRoadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loginuserinfo", userinfo);
				// Any value other than "1" selects the local province list, so this opens the
				// province picker.
				bundle.putSerializable("buzhou", "0");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");

		Map<String, String> item;

		// 读数据库
		if (!buzhou.equals("1")) {

			SQLiteDatabase db = DatabaseHelper.getInstance(GreenRoadActivity.this).getReadableDatabase();

			// Each row keeps both columns so the click listener can recover the code behind the
			// displayed name; rows are sorted by province_code.
			Cursor cursor = db.rawQuery("select province_code,province_name from kf_green_province_map order by province_code", null);

			while (cursor.moveToNext()) {
				item = new HashMap<String, String>();
				item.put("province_code", cursor.getString(cursor.getColumnIndex("province_code")));
				item.put("province_name", cursor.getString(cursor.getColumnIndex("province_name")));
				list.add(item);
			}

			if (!cursor.isClosed())
				cursor.close();
			db.close();
			simpleAdapter = new SimpleAdapter(this, list, R.layout.datalist_single, new String[] { "province_name" }, new int[] { R.id.txt_greenroad_addr });

			datalist.setAdapter(simpleAdapter);
			datalist.setOnItemClickListener(new OnItemClickListenerImplProvince());
			// Returning here skips the server query entirely in province-list mode.
			return;
		}

		// 拼装JSON
		JSONObject json_getgreenroad = new JSONObject();
		try {
			String tran_type = "vip_green_query";
			json_getgreenroad.put("trans_type", tran_type);
			json_getgreenroad.put("province_code", provincecode);
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}

		GetJSONFromHttp httpClient = new GetJSONFromHttp();

		// The HTTP call runs off the main thread, and parsing and view updates are posted back
		// with runOnUiThread because views may only be touched on the UI thread.
		new Thread() {
			public void run() {
		// Sends the JSON with the user's session id to the UserLoginServlet path under the
		// configured server URL; the reply is stored in a field so the posted Runnable can read
		// it.
		getReturnStr = httpClient.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_getgreenroad.toString(),
				userinfo.getSessionid());

				runOnUiThread(new Runnable() {
					public void run() {
		try {
			JSONObject jsonObject = new JSONObject(getReturnStr);
			// A non-JSON reply or any missing key throws into the catch below, and entries added
			// before the failure stay in the list.
			String result = jsonObject.getString("result");
			JSONArray jsonArray = jsonObject.getJSONArray("green_info");

			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> item = new HashMap<String, String>();
				// getString throws if any of these eight keys is absent, so an element lacking,
				// say, latitude ends the loop even though only four of the values are stored.
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				String city_name = jsonObj.getString("city_name"); // 地市名称
				String province_name = jsonObj.getString("province_name"); // 省名称
				String remark = jsonObj.getString("remark"); // 备注
				String contact_phone = jsonObj.getString("contact_phone"); // 联系电话
				String longtitude = jsonObj.getString("longtitude"); // 经度
				String latitude = jsonObj.getString("latitude"); // 纬度
				String serv_object = jsonObj.getString("serv_object"); // 服务对象
				String contact_addr = jsonObj.getString("contact_addr"); // 地址

				item.put("contact_addr", contact_addr);
				item.put("contact_phone", contact_phone);
				item.put("serv_object", serv_object);
				item.put("remark", remark);

				Log.e(TAG, "contact_addr=" + contact_addr);
				list.add(item);
			}

			i_result = Integer.parseInt(result);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Runs whether or not parsing succeeded, so a failed reply shows an empty or partial list;
		// each row displays only contact_addr.
		simpleAdapter = new SimpleAdapter(GreenRoadActivity.this, list, R.layout.datalist_single, new String[] { "contact_addr" }, new int[] { R.id.txt_greenroad_addr });

		datalist.setAdapter(simpleAdapter);
		datalist.setOnItemClickListener(new OnItemClickListenerImpl());

					}
				});
			}
		}.start();
	}

	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		// Both title bar buttons bring MainActivity to the front and close this screen.
		switch (buttonId) {
		case 0:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			break;

		case 1:
			Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent1);
			finish();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;

		// Back behaves like the title bar buttons instead of returning to the previous screen, and
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();

			isKeyDown = true;
		}
		else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;

	}

	// 点击事件监听器对象实现类
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Entry rows carry four keys; each value gets its Chinese label prefixed here, so the
			// detail screen can show the strings unchanged.
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) simpleAdapter.getItem(position);

			String contact_addr = map.get("contact_addr"); // 地址
			String contact_phone = map.get("contact_phone"); // 电话
			String serv_object = map.get("serv_object"); // 服务对象
			String remark = map.get("remark"); // 备注

			HashMap<String, String> mapdetail = new HashMap<String, String>();
			mapdetail.put("contact_addr", "地址:" + contact_addr);
			mapdetail.put("contact_phone", "联系电话:" + contact_phone);
			mapdetail.put("serv_object", "服务对象:" + serv_object);
			mapdetail.put("remark", "备注:" + remark);
			
			Intent intent = new Intent(GreenRoadActivity.this, GreenRoadDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("loginuserinfo", userinfo);
			bundle.putSerializable("detail_map", mapdetail);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

	// 点击事件监听器对象实现类
	private class OnItemClickListenerImplProvince implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) simpleAdapter.getItem(position);

			// This local name shadows the field; the outer provincecode is not changed.
			String provincecode = map.get("province_code");
			String provincename = map.get("province_name");

			Intent intent = new Intent(GreenRoadActivity.this, GreenRoadActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("loginuserinfo", userinfo);
			// Forces server-query mode for the picked province in the new instance.
			bundle.putSerializable("buzhou", "1");
			bundle.putSerializable("provincecode", provincecode);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

}
