/*
 * Loads merchant categories from the server and lists them by name. onCreate builds a JSON request
 * with trans_type "MerCategoryList", CategoryId "0" and the user's city code. A background thread
 * posts it through GetJSONFromHttp to the server's "/UserLoginServlet" with the session id. The
 * reply is then parsed on the UI thread into one map per entry of its "List" array, shown through
 * a SimpleAdapter. If no rows were parsed, a single "no record" note row is shown instead. Tapping
 * a real row shows a loading dialog, copies that row's map into the extras, starts
 * MerchantListActivity from a worker thread and posts to handler to dismiss the dialog.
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

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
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

public class MerCategoryListActivity extends BaseActivity {
	private static final String TAG = MerCategoryListActivity.class.getSimpleName();
	
	private ListView datalist;
	
	/**
	 * Written by the network thread and read afterwards inside the runnable handed to
	 * runOnUiThread, so the parse always sees the finished reply.
	 */
	private String getReturnStr = "";
	/**
	 * Starts at 1 and is overwritten only if the whole parse, including the "result" field,
	 * succeeds.
	 */
	private int i_result = 1;
    private SimpleAdapter simpleAdapter;
    private UserInfo userinfo = null;
    /**
     * Backs the SimpleAdapter. It holds one map per category, or a single map with key "note" when
     * nothing was parsed.
     */
    private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
    private ProgressDialog pd;

    /**
     * These five fields are overwritten on each pass of the parse loop, so afterwards they hold
     * the values of the last entry in the reply.
     */
    private String CategoryId = null;
    private String CategoryName = null;
    private String CategoryDesc = null;
    private String LogoURL = null;
    private String LogoId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_mer_category_list);
        SetTitle(getString(R.string.title_activity_mer_category_list));
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
        
        datalist = (ListView)super.findViewById(R.id.datalist_mer_category_list);
        
        userinfo=(UserInfo) getIntent().getSerializableExtra("loginuserinfo");   

		JSONObject json_getcategory = new JSONObject();

		// Only put can throw here. On failure the request is sent with whichever fields were added
		// before the exception.
		try {
			String tran_type = "MerCategoryList";
			json_getcategory.put("trans_type", tran_type);
			json_getcategory.put("CategoryId", "0");
			json_getcategory.put("AreaCode", userinfo.getCity_code());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.e(TAG, "json_getcategory=" + json_getcategory.toString());
	    
		GetJSONFromHttp getcategory = new GetJSONFromHttp();

		// The HTTP call runs off the UI thread, and the adapter work is posted back with
		// runOnUiThread because views may only be touched on the UI thread.
		new Thread() {
			public void run() {
		getReturnStr = getcategory.getJsonFromHttpService(MerCategoryListActivity.this, MyUtil.getServerUrl() + "/UserLoginServlet",
		        json_getcategory.toString(), userinfo.getSessionid());

				runOnUiThread(new Runnable() {
					public void run() {
       // Any failure, such as a null or malformed reply or a missing key, is caught and printed.
       // Rows added before the failure remain in list.
       try {
    	    JSONObject jsonObject = new JSONObject(getReturnStr);
    	    String result = jsonObject.getString("result");
    	    JSONArray list_info = jsonObject.getJSONArray("List");

    	    for (int i = 0; i < list_info.length(); i++) {
    			Map<String,String> map=new HashMap<String,String>();
    			JSONObject jsonObj = (JSONObject)list_info.get(i);
    			CategoryId = jsonObj.getString("CategoryId");
    			CategoryName = jsonObj.getString("CategoryName");
    			CategoryDesc = jsonObj.getString("CategoryDesc");
    			LogoURL = jsonObj.getString("LogoURL");
    			LogoId = jsonObj.getString("LogoId");
    			
                map.put("CategoryId", CategoryId);
                map.put("CategoryName", CategoryName);
                map.put("CategoryDesc", CategoryDesc);
                map.put("LogoURL", LogoURL);
                map.put("LogoId", LogoId);
                 
                list.add(map);
            }
    	    
    	    // This runs after the loop, so a non-numeric result still leaves every parsed row in
    	    // place.
    	    i_result = Integer.parseInt(result);
    	    
		} catch (Exception e) {
			e.printStackTrace();
		}       
       
        // The row count decides the adapter. For example, a reply whose "List" is empty, or a
        // parse that fails before the first row, leads to the note branch.
        if (list.size() > 0) {
            simpleAdapter = new SimpleAdapter(MerCategoryListActivity.this, list,
                    R.layout.datalist_mer_category_list,
                    new String[] {"CategoryName"},
                    new int[] {R.id.tx_mer_catagory_list1});
            datalist.setAdapter(simpleAdapter);
            // The click listener is attached only for real category rows, so the note row opens
            // nothing.
            datalist.setOnItemClickListener(new OnItemClickListenerImpl());
        } else {
            Map<String,String> map = new HashMap<String,String>();
            map.put("note", "经查询，无记录");
            list.add(map);
            simpleAdapter = new SimpleAdapter(
            		MerCategoryListActivity.this,
            		list, 
            		R.layout.singlelinetxtnote,
            		new String[] {"note"}, 
            		new int[] { R.id.txt_single_note });
            datalist.setAdapter(simpleAdapter);            
        }
        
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
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            pd = ProgressDialog.show(MerCategoryListActivity.this, "", "装载中，请稍后……");
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
			new Thread(new Runnable() {
				public void run() {
			        @SuppressWarnings("unchecked")
					Map<String,String> map = (Map<String,String>) simpleAdapter.getItem(position);
			        
			        Intent intent = new Intent(MerCategoryListActivity.this,MerchantListActivity.class);
			        Bundle bundle = new Bundle();
			        bundle.putSerializable("loginuserinfo", userinfo);
			        // This puts the last-parsed CategoryId first, but the copy loop below
			        // overwrites the key with the clicked row's own "CategoryId" entry.
			        bundle.putString("CategoryId", CategoryId);			        
			        Set<String> keySet = map.keySet();
			        for(Iterator<String> iter = keySet.iterator(); iter.hasNext();){
			        	String key = iter.next();
			        	bundle.putString(key, map.get(key));
			        }
			        intent.putExtras(bundle);		
			        startActivity(intent);
			        
			        // Sent once startActivity returns, so the dialog shown above is dismissed on
			        // the main thread by handler.
			        handler.sendEmptyMessage(0);
				}
			}).start();
		}
		
	}
	
    /**
     * The handler is created during construction on the main thread, so dismissal runs there, and
     * any message dismisses the dialog currently held in pd.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
        	pd.dismiss();
        }
    };
}
