/*
 * Shows one level of the exchange category tree and navigates down it. onCreate reads UserInfo,
 * available points, class_id and title from the extras; when they are absent, the category id
 * defaults to "0" and the title to a fixed string. It sends an exchange_info_category request on a
 * background thread, and the UI thread then lists each returned category by name, or a single
 * placeholder row. Tapping a category opens ExCommActivity when have_child is "0", or another
 * ExchangeTypeActivity for the child level, forwarding the category's id, action, url, name as
 * title, and the points.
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
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeTypeActivity extends BaseActivity{
	private static final String TAG = ExchangeTypeActivity.class.getSimpleName();
	
	private ProgressDialog  pd;
	private ListView  datalist;
	private TextView txt_myscore ;
	private SimpleAdapter simpleAdapter;

	private String getReturnStr = "";
	private UserInfo userinfo = null;
	/**
	 * Passed on unchanged from level to level, so every category screen and the product list show
	 * the same points.
	 */
	private String can_use = null;

	/**
	 * Holds one map per category with five string fields, which the click listener reads back by
	 * key, or a single "note" map when nothing was returned.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	
	/**
	 * Bound to the main looper; worker threads send it an empty message to dismiss the current
	 * progress dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_exchange_type);
		SetTitle(getString(R.string.title_exchange_type));
		setTitleBar(R.drawable.title_back,"",R.drawable.title_home,"");
		datalist = (ListView) super.findViewById(R.id.datalist_single);
		txt_myscore = (TextView) super.findViewById(R.id.txt_myscore);

		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		can_use = (String) getIntent().getSerializableExtra("can_use");
		txt_myscore.setText("当前可用积分                      " + can_use);
		// The defaults apply both when a cast throws and when an extra is absent, so a screen
		// opened without class_id requests category "0".
		String category_id = "";
		String title_str = "";
		try{
			category_id = (String) getIntent().getSerializableExtra("class_id");
			title_str = (String) getIntent().getSerializableExtra("title_str");
		}catch(Exception e){
			 category_id = "0";
			 title_str = "兑换商品类别";
			e.printStackTrace();		
		}
		if (category_id == null) category_id = "0";
		if (title_str == null) title_str = "兑换商品类别";
		SetTitle(title_str);
		
		JSONObject json_getcategory = new JSONObject();
		Log.e(TAG, "category_id=" + category_id);
		Log.e(TAG, "title_str=" + title_str);
		try {
			String tran_type = "exchange_info_category";
			json_getcategory.put("trans_type", tran_type);
			json_getcategory.put("category_id", category_id);
			// The category id and username tell the server which level to return and for whom;
			// trans_type selects the request kind.
			json_getcategory.put("username", userinfo.getUserName());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		GetJSONFromHttp getcategory = new GetJSONFromHttp();
		new Thread() {
			public void run() {
		getReturnStr = getcategory.getJsonFromHttpService(
				MyUtil.getServerUrl() + "/UserLoginServlet",
				json_getcategory.toString(), userinfo.getSessionid());	
				// Views may only be touched on the UI thread, so the parse and list setup are
				// posted back after the network call returns.
				runOnUiThread(new Runnable() {
					public void run() {
		try {
			JSONObject jsonObject = new JSONObject(getReturnStr);
			// The value of result is discarded, but a missing key throws, skips the whole list and
			// ends in the placeholder row.
			jsonObject.getString("result");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// A missing field in any element throws at that element; the categories before it stay
			// in the list.
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				String class_id = jsonObj.getString("class_id");
				String product_category = jsonObj.getString("product_category");
				String action = jsonObj.getString("action");
				String url = jsonObj.getString("url");
				String have_child = jsonObj.getString("have_child");
				
				map.put("class_id", class_id);
				map.put("product_category", product_category);
				map.put("action", action);
				map.put("url", url);
				map.put("have_child", have_child);								
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (list.size() > 0) {
			simpleAdapter = new SimpleAdapter(ExchangeTypeActivity.this, list,
					R.layout.datalist_single, new String[] { "product_category"}, 
					new int[] {R.id.txt_greenroad_addr});
			datalist.setAdapter(simpleAdapter);
			// The listener is attached only when real categories were parsed, so the placeholder
			// row cannot be clicked.
			datalist.setOnItemClickListener(new OnItemClickListenerImpl());
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("note", "无可兑换产品");
			list.add(map);	
			simpleAdapter = new SimpleAdapter(ExchangeTypeActivity.this, list,
					R.layout.singlelinetxtnote, new String[] {"note" }, 
					new int[] {R.id.txt_single_note});	
			  datalist.setAdapter(simpleAdapter);
		}
		
					}
				});
			}
		}.start();
	} 

	  @Override
	    protected void HandleTitleBarEvent(int buttonId) 
	    {  
	    	switch(buttonId)
	    	{
	    	case 0: // left (back) button
	    		this.finish();
	    		break;
	    	case 1: // right (home) button
		    	Intent intent = new Intent(getApplicationContext(), 
				   		   MainActivity.class);
		    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    	startActivity(intent);
	    		break;
	    	default:
	    		break;
	    	}
	    }	  
	  
		private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without header views, position matches the list index, so the map returned is
				// the tapped category's.
				Map<String, String> map = (Map<String, String>) simpleAdapter.getItem(position);
				final String class_id = map.get("class_id");
				final String product_category = map.get("product_category");
				final String action = map.get("action");
				final String url = map.get("url");
				final String have_child = map.get("have_child");				
				
				// Cancelling this dialog finishes the current screen while the launch thread
				// continues.
				pd = ProgressDialog.show(ExchangeTypeActivity.this, "", "装载中，请稍后……");
				pd.setCancelable(true);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ExchangeTypeActivity.this.finish();
					}
				});	
				new Thread(new Runnable() {
					public void run() {
						Intent intent = null;
						
						// leaf categories open the product list, others drill down
						if (have_child.equals("0")){
								intent = new Intent(ExchangeTypeActivity.this,
										ExCommActivity.class);		
							} else {
								intent = new Intent(ExchangeTypeActivity.this,
										ExchangeTypeActivity.class);									
							}
						Bundle bundle = new Bundle();
						bundle.putSerializable("loginuserinfo", userinfo);
						bundle.putSerializable("class_id", class_id);
						bundle.putSerializable("action", action);
						bundle.putSerializable("url", url);
						bundle.putSerializable("product_category", product_category);
						// The category name doubles as the next screen's title, so titles follow
						// the path taken; tapping a category named "Phones" titles the next screen
						// "Phones".
						bundle.putSerializable("title_str", product_category);
						bundle.putSerializable("can_use", can_use);
						intent.putExtras(bundle);
						ExchangeTypeActivity.this.startActivity(intent);
						// startActivity only queues the launch, so the dialog is dismissed at
						// about the time the next screen begins to open.
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		};		  

}
