/*
 * Shows one club activity's details as a single-row list. The caller's intent extras carry the
 * activity's fields as strings, plus the login user and the club type. InitList copies these
 * fields into a ClubAct. A background thread then asks the server for the remaining vote count and
 * sets it. The row is added on the UI thread, and a progress dialog opened in onCreate is closed
 * through the handler.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;

import com.selnetix.adapter.ItemAdapter;
import com.selnetix.object.ClubAct;
import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubActDetailActivity extends BaseActivity{

    private static final String TAG =ClubActDetailActivity.class.getSimpleName();
	private String getReturnStr="";
    private ListView datalist;
    private ProgressDialog pd;
    private String name = "";
    private String image = "";
    private int clubtype = 0;
    private UserInfo userinfo = null;
    private String act_id = null;
	/**
	 * Assigned by InitList. The adapter is built over this same list, so the row added later shows
	 * up after notifyDataSetChanged.
	 */
	private List<ClubAct> list;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_club_act_detail);
        
        SetTitle(getString(R.string.title_clubactdetail));
        
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
        
        datalist = (ListView) super.findViewById(R.id.datalist_act_detail_t2);
        // Needs the extras loginuserinfo (a UserInfo) and clubtype (an Integer); clubtype is
        // unboxed, so a missing value throws here.
        userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
        
        Log.e(TAG, "userinfo username="+userinfo.getUserChname());
        act_id = (String) getIntent().getSerializableExtra("act_id");
        clubtype = (Integer) getIntent().getSerializableExtra("clubtype");
        pd = ProgressDialog.show(ClubActDetailActivity.this, "", "装载中，请稍后……");
        
        // InitList must run before the adapter is built, because it assigns list. The list is
        // still empty at this point and gains its row once the server reply arrives.
        InitList();  
		ItemAdapter adapter = new ItemAdapter(ClubActDetailActivity.this, list,clubtype);
		datalist.setAdapter(adapter);
		// Closes the progress dialog at once, without waiting for the background request.
		handler.sendEmptyMessage(0);
    }

    /**
     * Event 0 (left button) closes this screen. Event 1 (right button) brings an existing
     * MainActivity to the front of the task instead of stacking a new one.
     */
    protected void HandleTitleBarEvent(int iEvent)
    {
    	switch(iEvent)
    	{
    	
    	case 0:
     		finish();
    		break;
    	case 1:
    		Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
    	}
    }

    Handler handler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
            pd.dismiss();
        }
    };
    
	private void InitList() 
    {
    	try{
    	Map<String, String> maplist = new HashMap<String, String>();
    	Bundle bundle = this.getIntent().getExtras();
    	// Every extra except loginuserinfo is read as a string. Non-string extras, such as the
    	// Integer clubtype, come back as null in maplist.
    	Set<String> keySet = bundle.keySet(); 
    	Iterator<String> iter = keySet.iterator(); 
    	while (iter.hasNext()) { 
    		String key = iter.next(); 
    		if(key.equals("loginuserinfo"))
    			continue;
    		maplist.put(key, bundle.getString(key));
    	} 
        list = new ArrayList<ClubAct>();   
        ClubAct clubact = new ClubAct();
        clubact.setBusName(maplist.get("BusName"));
        clubact.setDiscPic(maplist.get("DiscPic"));
        clubact.setStartDt(maplist.get("StartDt"));
        clubact.setEndDt(maplist.get("EndDt"));
        clubact.setValidityTime(maplist.get("ValidityTime"));
        clubact.setBusUsers(maplist.get("BusUsers"));
        clubact.setBusDisc(maplist.get("BusDisc"));
        clubact.setSmsDst(maplist.get("SmsDst"));
        clubact.setSmsText(maplist.get("SmsText"));
        clubact.setBaoming("进行报名");
        clubact.setAreaCode(maplist.get("AreaCode"));
        clubact.setTotalVotes(maplist.get("TotalVotes"));
        
		// Request body for the remaining-places query, keyed by the BusId extra.
		JSONObject json_getvote = new JSONObject(); 		
		try{			
			String tran_type = "get_BusVotes_100114";
			json_getvote.put("trans_type", tran_type);
			json_getvote.put("BusId", maplist.get("BusId"));
		} catch (JSONException e1){
			e1.printStackTrace();
		}
		// 查询活动剩余名额
		new Thread() {
			public void run() {
		String VoteLeft = "";
		GetJSONFromHttp getUserClubACt = new GetJSONFromHttp();
		// The network call runs on this worker thread and sends the login user's session id with
		// the request.
		String getReturnStr = getUserClubACt.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet",json_getvote.toString(), userinfo.getSessionid());
		handler.sendEmptyMessage(0);
		Log.e("get_BusVotes_100114", "getReturnStr="+getReturnStr);
		try {		
			JSONObject jsonObject = new JSONObject(getReturnStr);
			jsonObject.getString("result");
			// If the reply is not JSON or lacks result or VoteLeft, VoteLeft stays "" and the row
			// is still added.
			VoteLeft=jsonObject.getString("VoteLeft");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        clubact.setVoteLeft(VoteLeft);
        
				// The list and its adapter are changed only on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
        list.add(clubact);	
        ((ItemAdapter) datalist.getAdapter()).notifyDataSetChanged();
					}
				});
			}
		}.start();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }     
}
