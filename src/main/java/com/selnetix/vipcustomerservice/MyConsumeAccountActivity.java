/*
 * Shows one month's bill breakdown as a list for the logged-in user, picked from a segment control
 * holding the last five months. onChangeView first looks for that month's rows in a local SQLite
 * table; if there are none, it posts a bill_h2_query request to the server, flattens the JSON
 * reply into the shared list with InitList, and saves each row to the table. The chosen rows then
 * go to a fresh MyConsumeRealFeeAdapter. The starting segment comes from the optional "month"
 * extra.
 */
package com.selnetix.vipcustomerservice;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetix.adapter.MyConsumeRealFeeAdapter;
import com.selnetix.object.Screen;
import com.selnetix.object.UserInfo;
import com.selnetix.util.DisplayUtil;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyDatabaseHelper;
import com.selnetix.util.MyUtil;
import com.selnetix.util.MytabCursor;
import com.selnetix.util.MytabOperate;
import com.selnetix.util.SegmentControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsumeAccountActivity extends BaseActivity {
	
	private String getReturnStr="";	
	private UserInfo userinfo=null;
	private int i_result=1;
	private ListView datalist;
	/**
	 * Rows for the current month, refilled in place by onChangeView and InitList; each map holds
	 * acc_type, acc_fee and type, where "0" marks a top-level account row and "1" a detail row
	 * under the top-level row before it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	private SimpleAdapter simpleAdapter; 
	private Screen screen = null;
	private String lastmonth = "";
	/**
	 * Segment shown first; it stays 0, the most recent month, when the "month" extra matches none
	 * of the five buttons.
	 */
	private int mIndex = 0;
	private String month;
	SegmentControl segControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
		this.setView(R.layout.activity_my_consume_account);		
		this.SetTitle(getString(R.string.title_my_consume_account));
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home,"");	
		lastmonth =  MyUtil.getInstance().getMonthAdd(-1);
		datalist = (ListView)super.findViewById(R.id.datalist_single_3t);
		userinfo = (UserInfo)getIntent().getSerializableExtra("loginuserinfo");
        screen = DisplayUtil.getInstance().getScreenDisplayParam(getApplicationContext());
        // Absent when the caller sets no month, as MyConsumeAccountActivity2 does until one of its
        // month buttons is pressed; a null month simply matches nothing below.
        month = (String) getIntent().getSerializableExtra("month");
        // Sizes the list to the screen height less 145 dp, so the list keeps its height whatever
        // the number of rows.
        LinearLayout.LayoutParams fatherlayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
        		screen.getHeight()- DisplayUtil.getInstance().dip2px(getApplicationContext(), 145));   
        datalist.setLayoutParams(fatherlayout);  
        segControl = (SegmentControl) findViewById(R.id.segcontrol);
		segControl.setStyle(1);
		// Button index i is labeled getMonthAdd(-1-i), so index 0 is last month and index 4 is
		// five months back; onChangeView relies on this same mapping.
		segControl.newButton(MyUtil.getInstance().getMonthAdd(-1), 0);
		segControl.newButton(MyUtil.getInstance().getMonthAdd(-2), 1);
		segControl.newButton(MyUtil.getInstance().getMonthAdd(-3), 2);
		segControl.newButton(MyUtil.getInstance().getMonthAdd(-4), 3);
		segControl.newButton(MyUtil.getInstance().getMonthAdd(-5), 4);
		// If month equals getMonthAdd(-3), the match is at i = 2 and segment 2 is selected.
		for (int i = 0; i < 5; i++) {
			if (MyUtil.getInstance().getMonthAdd(-1 - i).equals(month)) {
				mIndex = i;
			}
		}
		segControl.setSelectedIndex(mIndex);
		int width = dip2px(this, segControl.getButtonCount()*72);
		int height = dip2px(this, 38);
		segControl.setWidth(width, height, segControl.getButtonCount());
		segControl.setOnSegmentChangedListener(new SegmentControl.OnSegmentChangedListener() {
			@Override
			public void onSegmentChanged(int index) {				
				System.out.println("lalalalalalla"+index);
				onChangeView(index);
			}
		});
		
		// Loads the first month directly, so the list is filled before any segment is tapped.
		onChangeView(mIndex);
	}
		
	private void onChangeView(int index)
	{
		// 已查询过的月份从本地表读取，否则向服务器查询后存入本地表
		String smonth = MyUtil.getInstance().getMonthAdd(-1-index);
		SQLiteDatabase db = new MyDatabaseHelper(this).getWritableDatabase();
		MytabCursor mytabCursor = new MytabCursor(db);
		// A count above zero means this user and month were saved earlier, so the server is not
		// asked again.
		if (mytabCursor.getCountByMonth(userinfo.getUserName(), smonth) > 0) {
			list.clear();
			list.addAll(mytabCursor.findDatabyMonth(userinfo.getUserName(), smonth));
		} else {
		JSONObject real_detail = new JSONObject();
    	try {   			
    			//获取公共参数
    			String tran_type = "bill_h2_query";
    			real_detail.put("trans_type",tran_type);
   				real_detail.put("username",userinfo.getUserName());//用户名
   				real_detail.put("province_code",userinfo.getProvince_code());//provinceCode
   				real_detail.put("city_code",userinfo.getCity_code());//cityCode
   				real_detail.put("area_code","");//areaCode   				
   				real_detail.put("query_type","1");
   				real_detail.put("month", MyUtil.getInstance().getMonthAdd(-1-index));
   				    				
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	//脚本路径
		String Url=MyUtil.getServerUrl() + "/UserLoginServlet";
		//URML+自定义内容+sessionid
		GetJSONFromHttp getbill= new GetJSONFromHttp();
		
		// The reply is kept in getReturnStr because InitList reads it from there rather than
		// taking a parameter.
		getReturnStr = getbill.getJsonFromHttpService(Url, real_detail.toString(), userinfo.getSessionid());
		InitList();
			// Each row is saved with its type flag so rows read back by findDatabyMonth keep the
			// top-level/detail marking; if parsing gave no rows, nothing is saved and the month is
			// queried again next time.
			MytabOperate mytabOperate = new MytabOperate(db);
			for (Map<String, String> map : list) {
				mytabOperate.insert(userinfo.getUserName(), smonth, map.get("acc_type"), map.get("acc_fee"), map.get("type"));
			}
		}
		// The rows are already in memory, so the database can be closed before the adapter is
		// built.
		db.close();
		MyConsumeRealFeeAdapter adapter=new MyConsumeRealFeeAdapter(this,list);		
		datalist.setAdapter(adapter);	
		adapter.notifyDataSetChanged();
	}
	/**
	 * Rounds to the nearest dp: 300 px at density 1.5 gives 200 + 0.5, cast to 200.
	 */
	public static int px2dip(Context context, float pxValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}
	   
	/**
	 * Rounds to the nearest pixel: 5 buttons × 72 dp = 360 dp at density 2.0 gives 720.5, cast to
	 * 720.
	 */
	public static int dip2px(Context context, float dipValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dipValue * scale + 0.5f);
	}
	//初始化列表
	private void InitList()
    {
      	try
      	{
      		// Clearing first means a failed parse leaves only the rows read before the failure,
      		// and none from the previous month.
      		list.clear();
      		//获取返回信息
      		JSONObject jsonObject = new JSONObject(getReturnStr);
      		// The value is ignored, but a reply without a "result" key throws here and skips the
      		// whole loop.
      		jsonObject.getString("result");
      		//构造列表
      		//1)消费总和
      		JSONArray json_acc_list = (JSONArray)jsonObject.get("acc_list");
  			for(int i=0;i<json_acc_list.length();i++)
  			{
        		JSONObject jobj = (JSONObject)json_acc_list.get(i);
                Map<String, String> map = new HashMap<String, String>();
                String acc_type = jobj.getString("acc_type");
                map.put("acc_type", acc_type);
                String acc_fee = jobj.getString("acc_fee");
                map.put("acc_fee", acc_fee);
                map.put("type", "0");
                list.add(map);
                //二级菜单
                JSONArray jsonObj_detail = (JSONArray)jobj.get("detail_list");
                //一级菜单下的二级菜单循环
                for(int j=0;j<jsonObj_detail.length();j++)
    			{
            		JSONObject job_detail = (JSONObject)jsonObj_detail.get(j);
                    Map<String, String> map1 = new HashMap<String, String>();
                    String acc_name = job_detail.getString("acc_name");
                    String acc_fee2 = job_detail.getString("acc_fee");
                    map1.put("acc_type", acc_name);
                    map1.put("acc_fee", acc_fee2);
                    map1.put("type", "1");
                    list.add(map1);
    			}
    			
    		}  				
      		
        }
      	catch(Exception e)
      	{
      		e.printStackTrace();
      	}	
      	
    }
	
	// 处理TitleBar引发的事件
	@Override
	protected void HandleTitleBarEvent(int buttonid) {
		// Button 0 closes this screen; button 1 brings MainActivity to the front of the task
		// instead of starting a new copy, because of FLAG_ACTIVITY_REORDER_TO_FRONT.
		switch (buttonid) {
		case 0:
		{			
			this.finish();
			break;
		}
		case 1: {
			Intent jumpto = new Intent(getApplicationContext(),
					MainActivity.class);
			jumpto.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(jumpto);
		}
		default:
			break;
		}
	}
}
