/*
 * Walks down a hall hierarchy one level per screen and returns the hall finally chosen. Each
 * instance reads halllevel, item_name and item_id from its launch intent, asks
 * developer_office_query for the children of item_id at that level, and fills list on the UI
 * thread. Below level 3 the rows are plain names, and tapping one starts another instance one
 * level deeper with that row's fields as extras. At level 3 and deeper the rows are selectable and
 * the title bar's right button accepts. A choice leaves with result code 20, and each level's
 * onActivityResult forwards it and finishes, so the whole stack closes back to the first caller.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetix.adapter.RecommendHallAdapter;
import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.SharedPreferencesHelper;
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

public class RecommendHallSearchActivity extends BaseActivity {

	private static final String TAG = RecommendHallSearchActivity.class
			.getSimpleName();
	SharedPreferencesHelper sp = null;
	private UserInfo userinfo = null;
	private ListView datalist;
	private ProgressDialog pd;
	private SimpleAdapter simpleAdapter;
	private RecommendHallAdapter adapter;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String item_name = "";
	private String item_id = "";
	/**
	 * Depth in the hierarchy; the first caller passes "1" and each drill-down passes level + 1.
	 */
	private int level = 1;
	private int selectitem = -1;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_recommend_hall_search);
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		sp = new SharedPreferencesHelper(RecommendHallSearchActivity.this,
				"userinfo");
		// 从sharedpreferences中获取用户登录信息
		userinfo = sp.getUserInfoFromSharePref();

		// The extra arrives as a decimal String, hence the cast before parsing.
		level = Integer.parseInt((String) getIntent().getSerializableExtra(
				"halllevel"));
		item_name = (String) getIntent().getSerializableExtra("item_name");
		item_id = (String) getIntent().getSerializableExtra("item_id");
		this.SetTitle(item_name);
		// At level 3 and deeper the right title button turns into an accept button;
		// HandleTitleBarEvent tests the same threshold to decide what it does.
		if (level >= 3) {
			setTitleBar(R.drawable.title_back, "", R.drawable.accept24, "确定");
		}
		datalist = (ListView) super
				.findViewById(R.id.datalist_recommended_hall_list);

		JSONObject json_getoffice = new JSONObject();
		try {
			String tran_type = "developer_office_query";
			json_getoffice.put("trans_type", tran_type);
			// query_type is the depth and father_id the parent row's id, so level 1 with id 0 asks
			// for the top entries and each child asks for the rows under the item tapped.
			json_getoffice.put("query_type", level);
			json_getoffice.put("father_id", item_id);
			json_getoffice.put("query_id", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetJSONFromHttp getoffice = new GetJSONFromHttp();
		new Thread() {
			public void run() {
		String getReturnStr = getoffice.getJsonFromHttpService(
				MyUtil.getServerUrl() + "/UserLoginServlet", json_getoffice.toString(),
				userinfo.getSessionid());
				runOnUiThread(new Runnable() {
					public void run() {
		try {
			JSONObject jsonObject = new JSONObject(getReturnStr);
			// A reply without result throws here, skipping the loop and leaving list empty.
			jsonObject.getString("result");
			JSONArray list_info = jsonObject.getJSONArray("office_info");
			for (int i = 0; i < list_info.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonObj = (JSONObject) list_info.get(i);
				// Every office object needs all five keys; a missing one ends the loop with the
				// rows parsed so far kept.
				String have_child = jsonObj.getString("have_child");
				String address = jsonObj.getString("address");
				String item_name = jsonObj.getString("item_name");
				String item_id = jsonObj.getString("item_id");
				String item_type = jsonObj.getString("item_type");
				map.put("have_child", have_child);
				map.put("address", address);
				map.put("item_name", item_name);
				map.put("item_id", item_id);
				map.put("item_type", item_type);
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list.size() > 0) {
			// Rows above level 3 are branches to open, so they get a plain name layout and the
			// drill-down listener; deeper rows are halls to pick, shown by RecommendHallAdapter
			// with the selection listener.
			if (level < 3) {
				simpleAdapter = new SimpleAdapter(
						RecommendHallSearchActivity.this, list,
						R.layout.datalist_recommended_hall_list,
						new String[] { "item_name" },
						new int[] { R.id.tx_recommend_list });

				// Each footer is added with isSelectable false, so these three empty rows sit
				// below the items and ignore clicks.
				datalist.addFooterView(new TextView(RecommendHallSearchActivity.this), null, false);
				datalist.addFooterView(new TextView(RecommendHallSearchActivity.this), null, false);
				datalist.addFooterView(new TextView(RecommendHallSearchActivity.this), null, false);
				datalist.setAdapter(simpleAdapter);
				datalist.setOnItemClickListener(new OnItemClickListenerImpl());
			} else {
				adapter = new RecommendHallAdapter(
						RecommendHallSearchActivity.this, list);
				datalist.setAdapter(adapter);
				datalist.setOnItemClickListener(mLeftListOnItemClick);
			}
		} else {
			// A single note row takes the place of results. No click listener is set, so tapping
			// it does nothing, and selectitem stays -1, so accepting shows the toast.
			Map<String, String> map = new HashMap<String, String>();
			map.put("note", "经查询，无记录");
			list.add(map);
			simpleAdapter = new SimpleAdapter(
					RecommendHallSearchActivity.this, list,
					R.layout.singlelinetxtnote, new String[] { "note" },
					new int[] { R.id.txt_single_note });
			datalist.setAdapter(simpleAdapter);
		}
					}
				});
			}
		}.start();
	}

	OnItemClickListener mLeftListOnItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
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
		case 1: // home, or accept at level 3 and deeper
			// Below level 3 the right button is the home icon.
			if (level < 3) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else {
				// selectitem is set only by the RecommendHallAdapter listener, used at level 3 and
				// deeper, where no footers are added, so it indexes list directly.
				if (selectitem > -1) {
					Map<String, String> map = list
							.get(selectitem);
					Intent intent = new Intent();
					intent.putExtra("item_id", map.get("item_id"));
					intent.putExtra("item_name", map.get("item_name"));
					setResult(20, intent);
					this.finish();
				} else {
					Toast.makeText(RecommendHallSearchActivity.this,
							"请选择营业厅！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same hand-off as the first hall screen: a child's code 20 is forwarded unchanged and
		// this level closes, so one pick unwinds every level.
		if (20 == resultCode) {
			String item_id = data.getExtras().getString("item_id");
			data.getExtras().getString("item_name");
			Log.e(TAG, "RecommendHallSearchActivity onActivityResult item_id="
					+ item_id);
			setResult(20, data);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class OnItemClickListenerImpl implements OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, long id) {
			// The dialog stays up until the worker thread posts message 0 to handler; cancelling
			// it closes this screen instead.
			pd = ProgressDialog
					.show(RecommendHallSearchActivity.this, "", "装载中，请稍后……");
			pd.setCancelable(true);
			pd.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					RecommendHallSearchActivity.this.finish();
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Footers follow the items, so a clicked item's position is also its index in
					// the adapter's list.
					Map<String, String> map = (Map<String, String>) simpleAdapter
							.getItem(position);
					Intent intent = new Intent(RecommendHallSearchActivity.this,
							RecommendHallSearchActivity.class);
					Bundle extras = new Bundle();
					extras.putSerializable("loginuserinfo", userinfo);
					// Sent as a String because onCreate casts the extra back to String before
					// parsing it.
					extras.putSerializable("halllevel", String.valueOf(level + 1));
					// Copying every key of the row puts its item_name and item_id into the child's
					// extras, which become the child's title and its father_id query value.
					Set<String> keySet = map.keySet();
					for (Iterator<String> iter = keySet.iterator(); iter
							.hasNext();) {
						String key = iter.next();
						extras.putString(key, map.get(key));
					}
					intent.putExtras(extras);
					// Request code 200 is not checked on return; only result code 20 matters.
					startActivityForResult(intent, 200);
					handler.sendEmptyMessage(0);
				}
			}).start();

		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// pd is replaced on each row click, so this dismisses the dialog from the most recent
			// click.
			pd.dismiss();
		}

	};
}
