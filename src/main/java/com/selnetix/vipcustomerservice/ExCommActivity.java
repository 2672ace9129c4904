/*
 * Lists the exchangeable products of one category and lets the user order one. onCreate takes
 * UserInfo, class_id, action, url, title and available points from the intent extras. It sends an
 * exchange_product_query request on a background thread, then on the UI thread turns product_list
 * into rows showing name and points, or a single no-data row. On a tap, the action extra decides
 * what happens: "sms" and unknown actions only show an informational dialog, while "interface"
 * offers a confirm button that posts an exchange_product_order request and toasts the returned
 * remark. The shared handler dismisses the order's progress dialog.
 */
package com.selnetix.vipcustomerservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

public class ExCommActivity extends BaseActivity{
	private static final String TAG = ExCommActivity.class.getSimpleName();
	
	/**
	 * Assigned only on the order-confirm path; the handler dismisses it once the order reply has
	 * been handled.
	 */
	private ProgressDialog  pd;
	private ListView  datalist;
	private TextView txt_myscore ;
	private SimpleAdapter simpleAdapter;

	/**
	 * The worker thread writes the raw query response here and then posts the UI runnable, so the
	 * runnable reads the string only after it has been assigned.
	 */
	private String getReturnStr = "";
	private String class_id = "";
	/**
	 * Copied from the category row that opened this screen, and it picks which dialog the item
	 * click handler builds.
	 */
	private String action = "";
	private String action_url  = "";
	private UserInfo userinfo = null;
	private int i_result =1;
	private String can_use = null;

	/**
	 * Backing data for simpleAdapter: one map per product, keyed as in the parse loop, or a single
	 * "note" map when nothing was parsed.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	
	/**
	 * Bound to the main looper, so the dismiss request sent from the order's UI runnable is
	 * handled on the UI thread after that runnable returns.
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
		setView(R.layout.activity_ex_comm);
		setTitleBar(R.drawable.title_back,"",R.drawable.title_home,"");

		datalist = (ListView) super.findViewById(R.id.datalist_towline);
		txt_myscore = (TextView) super.findViewById(R.id.txt_myscore);
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		class_id = (String) getIntent().getSerializableExtra("class_id");
		action = (String) getIntent().getSerializableExtra("action");
		action_url = (String) getIntent().getSerializableExtra("url");
		String title_str = (String) getIntent().getSerializableExtra("title_str");
		SetTitle(title_str);
		can_use = (String) getIntent().getSerializableExtra("can_use");
		// The spaces pad the label. can_use is shown exactly as passed, so an absent extra prints
		// "null".
		txt_myscore.setText("当前可用积分                      " + can_use);

		// The server tells requests apart by trans_type; the username and class_id fields narrow
		// this one to the user and the category.
		JSONObject json_getproduct = new JSONObject();
		try {
			String tran_type = "exchange_product_query";
			json_getproduct.put("trans_type", tran_type);
			json_getproduct.put("username", userinfo.getUserName());
			json_getproduct.put("class_id", class_id);			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Android forbids network access on the main thread, so the request runs on a plain thread
		// and hands its result back through runOnUiThread, because only the UI thread may touch
		// views.
		GetJSONFromHttp getproduct = new GetJSONFromHttp();
		new Thread() {
			public void run() {
		getReturnStr = getproduct.getJsonFromHttpService(
				MyUtil.getServerUrl() + "/UserLoginServlet",
				json_getproduct.toString(), userinfo.getSessionid());	
		
				runOnUiThread(new Runnable() {
					public void run() {
		try {
			JSONObject jsonObject = new JSONObject(getReturnStr);
			String result = jsonObject.getString("result");
			JSONArray jsonArray = jsonObject.getJSONArray("product_list");
			// Every element must carry all six string fields, because getString throws on a
			// missing key. The throw jumps to the catch and keeps the maps added so far, so a
			// partly bad response still shows the products before the bad element.
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				String product_name = jsonObj.getString("product_name");
				String path = jsonObj.getString("path");
				String product_desc = jsonObj.getString("product_desc");
				String image = jsonObj.getString("image");
				String exchange = jsonObj.getString("exchange");
				String exchange_id = jsonObj.getString("exchange_id");				
				
				map.put("class_id", class_id);
				map.put("product_name", product_name);
				map.put("path", path);
				map.put("product_desc", product_desc);
				map.put("image", image);
				// Only the display value gets the label prefix; for exchange "500" the row shows
				// the label followed by 500, and the bare number is not kept.
				map.put("exchange", "兑换积分：" + exchange );
				map.put("exchange_id", exchange_id);
								
				list.add(map);
			}
			i_result = Integer.parseInt(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty list covers both an empty product_list and a response that failed to parse
		// before the first product.
		if (list.size() > 0) {
			simpleAdapter = new SimpleAdapter(ExCommActivity.this, list,
					R.layout.datalist_towline, new String[] { "product_name",
							"exchange" }, new int[] { R.id.txt_twoline_first,
							R.id.txt_twoline_second });
			
			// Three blank, non-selectable footers pad the end of the list. They are added before
			// setAdapter because older ListView versions reject footers added after an adapter is
			// set. Since they follow the products, click positions 0 to n-1 still match
			// simpleAdapter's indexes.
			datalist.addFooterView(new TextView(ExCommActivity.this), null, false);
			datalist.addFooterView(new TextView(ExCommActivity.this), null, false);
			datalist.addFooterView(new TextView(ExCommActivity.this), null, false);
			datalist.setAdapter(simpleAdapter);
			datalist.setOnItemClickListener(new OnItemClickListenerImpl());
		} else {
			// The placeholder uses a single-text layout and gets no click listener, so tapping it
			// does nothing.
			Map<String, String> map = new HashMap<String, String>();
			map.put("note", "未查询到数据");
			list.add(map);	
			simpleAdapter = new SimpleAdapter(ExCommActivity.this, list,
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
					final int position, long id) {
				
				// With no header views, the clicked position indexes simpleAdapter directly.
				Map<String, String> map = (Map<String, String>) simpleAdapter.getItem(position);
				final String exchange_id = map.get("exchange_id");
				final String product_name = map.get("product_name");
				final String sms_path = map.get("path");
				String title = "";
				String d_message = "";		
				// action comes from the extras; for any value other than "sms" or "interface",
				// title stays empty and only the unavailable message is set.
				if (action.equals("sms")){
				    title = "确认兑换";
				    d_message = "确认兑换后联通会发送短信请您再次确认，您确定要兑换吗？";
				}
				else if (action.equals("interface")){
					title = "确认兑换";
					d_message = "确认兑换'" + product_name + "'吗？";
				}
				else{
					d_message = "该产品暂无法进行兑换";
				}
				
				// For "sms" the dialog has only a dismiss button, so nothing is sent from this
				// screen for that action.
				if (action.equals("sms")){
					Dialog dialog = new AlertDialog.Builder(ExCommActivity.this)
					.setTitle(title)
					.setMessage(d_message)				
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
					dialog.show();
				}
				else if (action.equals("interface")){
					Dialog dialog = new AlertDialog.Builder(ExCommActivity.this)
					.setTitle(title)
					.setMessage(d_message)				
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									// Cancelling this dialog, for example with the back key,
									// finishes the whole screen while the order thread keeps
									// running.
									pd = ProgressDialog.show(ExCommActivity.this, "", "操作中，请稍后……");
									pd.setCancelable(true);
									pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											ExCommActivity.this.finish();
										}
									});	
																	
									// The order body identifies the product by the exchange_id and
									// path taken from the tapped row's map.
									JSONObject json_order = new JSONObject();
									try {
										String tran_type = "exchange_product_order";
										json_order.put("trans_type", tran_type);
										json_order.put("username", userinfo.getUserName());
										json_order.put("exchange_id", exchange_id);
										json_order.put("path", sms_path);								
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									GetJSONFromHttp getorder = new GetJSONFromHttp();
									new Thread() {
										public void run() {
									String orderStr = getorder.getJsonFromHttpService(
											MyUtil.getServerUrl() + "/UserLoginServlet",
											json_order.toString(), userinfo.getSessionid());	
											runOnUiThread(new Runnable() {
												public void run() {
									// ordermark stays empty if parsing fails, so the toast then
									// shows only its prefix.
									String ordermark = "";
									try {
										JSONObject jsonObject = new JSONObject(orderStr);
										// The value of result is discarded, but getString still
										// throws when the key is missing, which skips reading the
										// remark.
										jsonObject.getString("result");										
										ordermark = jsonObject.getString("remark");
									} catch (Exception e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(0);
									Toast.makeText(ExCommActivity.this,
											"订购" + ordermark,
											Toast.LENGTH_SHORT).show();										
												}
											});
										}
									}.start();
								}
							}).setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
					dialog.show();					
				}
				else{
					Dialog dialog = new AlertDialog.Builder(ExCommActivity.this)
					.setTitle(title)
					.setMessage(d_message)				
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
					dialog.show();
				}
			}								
		};	
}
