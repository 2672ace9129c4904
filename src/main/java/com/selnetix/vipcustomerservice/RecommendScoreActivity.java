/*
 * Fetches the user's monthly recommendation scores on a worker thread and lists them as three
 * columns per row. The worker builds and posts the distributor_score_query request and fills list.
 * A posted UI runnable then binds list to the list view, or falls back to one note row when
 * nothing was read.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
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
 * 推荐积分：按月列出预约户数和所得积分
 */
public class RecommendScoreActivity extends BaseActivity {

	private ListView datalist;
	private SimpleAdapter simpleAdapter;
	private UserInfo userinfo = null;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_recommend_score);
		SetTitle(getString(R.string.title_activity_recommend_score));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		datalist = (ListView) super.findViewById(R.id.datalist_recommended_score_list);
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");

		JSONObject json_score = new JSONObject();
		new Thread() {
			public void run() {
		try {
			json_score.put("trans_type", "distributor_score_query");
			// The username is sent under user_id, along with the user's eparchy code and session
			// id.
			json_score.put("user_id", userinfo.getUserName());
			json_score.put("eparchy_code", userinfo.getEparchy_code());

			GetJSONFromHttp getscore = new GetJSONFromHttp();
			String getReturnStr = getscore.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_score.toString(), userinfo.getSessionid());
			JSONObject jsonObject = new JSONObject(getReturnStr);
			// Reading result throws if the key is absent, but its value is not compared.
			jsonObject.getString("result");
			JSONArray score_info = jsonObject.getJSONArray("score_info");
			for (int i = 0; i < score_info.length(); i++) {
				JSONObject jsonObj = score_info.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("month", jsonObj.getString("month"));
				// Count and score are wrapped in display text, e.g. count 3 becomes 预约3户 and score
				// 20 becomes 20分.
				map.put("count", "预约" + jsonObj.getString("count") + "户");
				map.put("score", jsonObj.getString("score") + "分");
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

				runOnUiThread(new Runnable() {
					public void run() {
		// list is read here only after the worker has finished writing it, since this runnable is
		// posted at the end of run.
		if (list.size() > 0) {
			simpleAdapter = new SimpleAdapter(RecommendScoreActivity.this, list, R.layout.datalist_recommended_score,
					new String[] { "month", "count", "score" },
					new int[] { R.id.txt_column1, R.id.txt_column2, R.id.txt_column3 });
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("note", "经查询，无记录");
			list.add(map);
			simpleAdapter = new SimpleAdapter(RecommendScoreActivity.this, list, R.layout.singlelinetxtnote,
					new String[] { "note" }, new int[] { R.id.txt_single_note });
		}
		datalist.setAdapter(simpleAdapter);
					}
				});
			}
		}.start();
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
}
