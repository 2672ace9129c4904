/*
 * Lists the user's plan discount entries whose type_code is 3, each with name, total, used,
 * remaining and unit. onCreate builds a product_h2_discntinfo request and sends it on a worker
 * thread. On the UI thread it parses the discnt_info array into maps in list. It then binds the
 * list to the ListView through a SimpleAdapter with a note footer.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsumeFlowDetailActivity extends BaseActivity {
	private ListView datalist;
	private SimpleAdapter simpleAdapter;
	private String getReturnStr="";
	private UserInfo userinfo = null;
	/**
	 * Rows for the adapter; each map holds the six string fields of one entry, keyed as in the
	 * reply.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private TextView Tx_search_note=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_consume_flow_detail);
		SetTitle(getString(R.string.title_my_consume_flow_detail));
		setTitleBar(R.drawable.title_back,"",R.drawable.title_home,"");
		
		datalist = (ListView)super.findViewById(R.id.datalist_5line);
		
		userinfo = (UserInfo) this.getIntent().getSerializableExtra("loginuserinfo");
		/*
		 *服务请求
		 */
		JSONObject json_getdiscnt = new JSONObject();
		try {
			String trans_type= "product_h2_discntinfo";
			json_getdiscnt.put("trans_type", trans_type);
			json_getdiscnt.put("username", userinfo.getUserName());
			// discnt_id is sent as 0 along with the user name, and the server reply decides which
			// entries come back.
			json_getdiscnt.put("discnt_id", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		GetJSONFromHttp getdiscnt = new GetJSONFromHttp();

		new Thread() {
			public void run() {
		// The network call runs on the worker thread; parsing and view updates are posted to the
		// UI thread.
		getReturnStr = getdiscnt.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_getdiscnt.toString(), userinfo.getSessionid());     
				runOnUiThread(new Runnable() {
					public void run() {
		/*
         * 服务结果处理
         */
		try {
			JSONObject jsonObject =  new JSONObject(getReturnStr);
			jsonObject.getString("result");
			JSONArray jsonArray = jsonObject.getJSONArray("discnt_info");
			// An exception on any entry, such as a missing key or a non-numeric type_code, stops
			// the loop. Rows added before it are kept and still shown.
			for(int i=0; i < jsonArray.length(); i++ ){
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonObj = (JSONObject)jsonArray.opt(i);
					String type_code = jsonObj.getString("type_code");
					String name = jsonObj.getString("name");
					String total = jsonObj.getString("total");
					String used = jsonObj.getString("used");
					String leave = jsonObj.getString("leave");
					String unit = jsonObj.getString("unit");
					map.put("type_code", type_code);
					map.put("name", name);
					map.put("total", total);
					map.put("used", used);
					map.put("leave", leave);
					map.put("unit", unit);
					// Only type_code 3 rows are listed: for entries with codes 1, 3, 3, the list
					// gets the second and third.
					if(Integer.parseInt(type_code) == 3){
						list.add(map);
					}
			    }
			} catch (Exception e) {
				e.printStackTrace();
		}

		// The adapter is built even after a parse failure, so a bad reply shows only the footers.
		// The five keys map in order to the five TextViews; type_code is stored but not shown.
		simpleAdapter = new SimpleAdapter(MyConsumeFlowDetailActivity.this, list,R.layout.datalist_5line, 
				new String[]{"name", "total", "used", "leave", "unit"},
				new int[]{R.id.txt_youhuiname, R.id.txt_youhuitotal,R.id.txt_youhuiused,R.id.txt_shengyu,R.id.txt_danwei});
		Tx_search_note = new TextView(MyConsumeFlowDetailActivity.this);
		Tx_search_note.setText("注：本页面数据仅供参考，详细内容以当地营业厅查询内容为准");
		// Footers are not selectable and are added before setAdapter, which older ListView
		// implementations require. The three empty TextViews add blank rows below the note.
		datalist.addFooterView(Tx_search_note,null,false);
		datalist.addFooterView(new TextView(MyConsumeFlowDetailActivity.this),null,false);
		datalist.addFooterView(new TextView(MyConsumeFlowDetailActivity.this),null,false);
		datalist.addFooterView(new TextView(MyConsumeFlowDetailActivity.this),null,false);
		datalist.setAdapter(simpleAdapter);
					}
				});
			}
		}.start();
	}
	
	@Override
	protected void HandleTitleBarEvent( int buttonId )
	{
		// 0 closes this screen; 1 returns to MainActivity, reordering an existing instance to the
		// front.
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
}
