/*
 * Loads the products available in the user's region and lists them. onCreate reads UserInfo from
 * the "loginuserinfo" extra and builds a "product_query" request. The request is sent to the login
 * servlet on a worker thread. The JSON reply is parsed on the UI thread into list maps keyed by
 * product fields. The product name and description are shown in a two-line row layout, and a
 * single "no records" note row replaces them when nothing could be parsed.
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

public class RecommendProductListActivity extends BaseActivity{
	private static final String TAG=RecommendProductListActivity.class.getSimpleName();	
	/**
	 * Rows for the adapter; each map carries product_id, product_name and product_desc, or only
	 * "note" in the empty case.
	 */
	private List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	private ListView datalist;
	private SimpleAdapter simpleAdapter;	
	private UserInfo userinfo=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);		
		setView(R.layout.activity_recommend_product_list);	
		SetTitle("可用产品查询");
		setTitleBar(R.drawable.title_back, "", 
				R.drawable.title_home, "");
		
		// The request needs the user name, eparchy code and session id from this object, so the
		// screen depends on the caller passing it.
		userinfo=(UserInfo)getIntent().getSerializableExtra("loginuserinfo");
		datalist=(ListView)super.findViewById(R.id.datalist_recommended_product_list);
		JSONObject json_getproduct=new JSONObject();
		try {
			String tran_type="product_query";
			json_getproduct.put("trans_type",tran_type);
			json_getproduct.put("user_id", userinfo.getUserName());
			json_getproduct.put("eparchy_code", userinfo.getEparchy_code());
			json_getproduct.put("product_id", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetJSONFromHttp getproduct=new GetJSONFromHttp();
		// Network I/O stays off the main thread, and the result is posted back with runOnUiThread
		// before any view is touched.
		new Thread() {
			public void run() {
		String getReturnStr=getproduct.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_getproduct.toString(),userinfo.getSessionid());
				runOnUiThread(new Runnable() {
					public void run() {
		try {
			JSONObject jsonObject=new JSONObject(getReturnStr);
			// Its return value is ignored; a missing "result" key throws here and skips straight
			// to the catch block with no rows.
			jsonObject.getString("result");
			JSONArray list_info=jsonObject.getJSONArray("product_info");
			// Each element must be an object with all three product fields; the first one missing
			// a field ends parsing, keeping earlier rows.
			for(int i=0;i<list_info.length();i++){
				Map<String,String> map=new HashMap<String,String>();
				JSONObject jsonObj=(JSONObject)list_info.get(i);
				String product_id=jsonObj.getString("product_id");
				String product_name=jsonObj.getString("product_name");
				String product_desc=jsonObj.getString("product_desc");
				map.put("product_id", product_id);
				map.put("product_name", product_name);
				map.put("product_desc",product_desc);				
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// Zero rows arise from a failed or unparsable reply as well as from an empty product_info
		// array, and every such case shows the note.
		if (list.size()>0){
			simpleAdapter=new SimpleAdapter(RecommendProductListActivity.this, list,R.layout.datalist_recommend_product_list,
					new String[]{"product_name","product_desc"}, new int[]{R.id.txt_twoline_first,R.id.txt_twoline_second});

			// The footers are empty and non-selectable (null data, false), and they are attached
			// before setAdapter, the order older ListView versions required.
			datalist.addFooterView(new TextView(RecommendProductListActivity.this),null,false);
			datalist.addFooterView(new TextView(RecommendProductListActivity.this),null,false);
			datalist.addFooterView(new TextView(RecommendProductListActivity.this),null,false);	        
			datalist.setAdapter(simpleAdapter);			
		}else{ 
			Map<String,String> map=new HashMap<String,String>();					
			map.put("note","经查询，无记录");
			list.add(map);

			// The note uses a separate single-line layout bound only to the "note" key.
			simpleAdapter=new SimpleAdapter(RecommendProductListActivity.this, list, R.layout.singlelinetxtnote,
					new String[]{"note"}, new int[]{R.id.txt_single_note});
			datalist.setAdapter(simpleAdapter);
		}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Id 0 finishes this activity; id 1 brings MainActivity forward with
	 * FLAG_ACTIVITY_REORDER_TO_FRONT rather than starting a new instance on top.
	 */
	protected void HandleTitleBarEvent(int buttonId){
		
     	switch(buttonId){
     	case 0:
     		finish();
     		break;
     	case 1:
     		Intent intent=new Intent(getApplicationContext(),MainActivity.class);  
             intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
             startActivity(intent);	     		
     		break;     		
     		default:
     			break;
     	}
	}

}
