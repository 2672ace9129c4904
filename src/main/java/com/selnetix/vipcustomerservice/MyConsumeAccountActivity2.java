/*
 * Charts the user's bills for the last five months. On a worker thread, it asks the server for
 * each month, flattens each reply into a row list, and takes the 消费合计 fee of each month as that
 * month's total. A Handler then brings the results to the main thread, which draws a bar chart of
 * the five totals and a pie chart for the most recent month. The five month buttons load other
 * months into the pie chart, and lastbtn opens MyConsumeAccountActivity on the last month picked.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnetix.object.UserInfo;
import com.selnetix.util.BarChartView;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsumeAccountActivity2 extends BaseActivity {
	private BarChartView view;
	private List<String> options = new ArrayList<String>();
	private double value1,value2,value3,value4,value5;
	/**
	 * This array is built from the value fields while they are still 0; initView copies the
	 * fetched totals in later, with index 0 the oldest month and index 4 the newest.
	 */
	private double[] data = { value1, value2, value3, value4, value5 };
	private UserInfo userinfo = null;
	/**
	 * list1 to list5 hold the flattened rows for five months back down to last month, in the same
	 * order as but_month1 to but_month5.
	 */
	private List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list3 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list4 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list5 = new ArrayList<Map<String, String>>();
	private String returnStr1,returnStr2,returnStr3,returnStr4,returnStr5;
	GraphicalView graphicalView;
	WebView webView;
	String month;
	LinearLayout linerlayout_zhu,linerlayout_zhu2,linerlayout_btn;
	RelativeLayout lastlayout;
	Button lastbtn;
	private Button but_month1,but_month2,but_month3,but_month4,but_month5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setView(R.layout.activity_my_consume_account2);
		this.SetTitle(getString(R.string.title_my_consume_account));
		this.setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		linerlayout_zhu = (LinearLayout) findViewById(R.id.linerlayout_zhu);
		linerlayout_zhu2 = (LinearLayout) findViewById(R.id.linerlayout_zhu2);
		linerlayout_btn = (LinearLayout) findViewById(R.id.linerlayout_btn);
		lastlayout = (RelativeLayout) findViewById(R.id.lastlayout);
		webView=(WebView)findViewById(R.id.web);		
		lastbtn=(Button)findViewById(R.id.lastbtn);
		// The month buttons stay hidden until the worker thread's message arrives, so a pie chart
		// is never drawn from a list that is still empty.
		linerlayout_btn.setVisibility(View.GONE);
		
		but_month1 = (Button) findViewById(R.id.but_month1);
		but_month2 = (Button) findViewById(R.id.but_month2);
		but_month3 = (Button) findViewById(R.id.but_month3);
		but_month4 = (Button) findViewById(R.id.but_month4);
		but_month5 = (Button) findViewById(R.id.but_month5);
		// The buttons run oldest to newest: but_month1 is five months back and but_month5 is last
		// month.
		but_month1.setText(MyUtil.getInstance().getMonthAdd(-5));
		but_month2.setText(MyUtil.getInstance().getMonthAdd(-4));
		but_month3.setText(MyUtil.getInstance().getMonthAdd(-3));
		but_month4.setText(MyUtil.getInstance().getMonthAdd(-2));
		but_month5.setText(MyUtil.getInstance().getMonthAdd(-1));
		
		but_month1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each button draws its month's pie and records that month, which lastbtn later
				// sends on as the "month" extra.
				initPie(list1);
				month=MyUtil.getInstance().getMonthAdd(-5);
			}
		});
		but_month2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initPie(list2);
				month=MyUtil.getInstance().getMonthAdd(-4);
			}
		});
		but_month3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initPie(list3);
				month=MyUtil.getInstance().getMonthAdd(-3);
			}
		});
		but_month4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initPie(list4);
				month=MyUtil.getInstance().getMonthAdd(-2);
			}
		});
		but_month5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initPie(list5);
				month=MyUtil.getInstance().getMonthAdd(-1);
			}
		});
		
		lastbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyConsumeAccountActivity2.this,MyConsumeAccountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loginuserinfo", userinfo);
				// month is null until a month button has been pressed; MyConsumeAccountActivity
				// then opens on its most recent month.
				bundle.putSerializable("month",month);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// All five server queries run off the main thread; results come back only through
		// myHandler.
		myThread.start();// 启动线程
	}
	/**
	 * Created when the activity is constructed, so handleMessage runs on the main thread, where
	 * the views may be changed.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 1:// 获取数据
			{
				System.out.println("GET!!>>>>>>>>>>>>");
				linerlayout_btn.setVisibility(View.VISIBLE);
				linerlayout_zhu2 .setVisibility(View.GONE);//不要排 
				// Last month's pie is shown first, which matches but_month5.
				initPie(list5);				
				initView();						
				break;
			}

			}
		}
	};
	
	private void initView() {
		data[0] = value1;
		data[1] = value2;
		data[2] = value3;
		data[3] = value4;
		data[4] = value5;
		view = new BarChartView(this);
		view.initData(data, options, "最近5个月消费统计");
		// Max(data) gives the chart the largest of the five totals, or 0 if none is positive.
		linerlayout_zhu.addView(view.getBarChartView(Max(data)));
	}

	private void initPie(List<Map<String, String>> list) {
		// Builds a 3D pie chart image URL: chd takes a comma-separated list of fees and chl a
		// pipe-separated list of names, in the same row order, so the labels line up with the
		// slices.
		String myUrl=("http://chart.apis.google.com/chart?cht=p3&chd=t:");
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> dataMap=list.get(i);
			// Only top-level rows are kept; the three summary rows and rows whose fee is exactly
			// "0.00" are left out of the pie.
			if("0".equals(dataMap.get("type"))&&!"消费合计".equals(dataMap.get("acc_type"))&&!"抵扣合计".equals(dataMap.get("acc_type"))&&!"实际应缴合计".equals(dataMap.get("acc_type"))&&!"0.00".equals(dataMap.get("acc_fee"))){
				myUrl=myUrl+dataMap.get("acc_fee").toString()+",";
			}
		}
		// Drops the last character, which is the trailing comma when at least one row passed the
		// filter.
		myUrl=myUrl.substring(0, myUrl.length()-1);
		myUrl=myUrl+"&chs=250x100&chl=";
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> dataMap=list.get(i);
			if("0".equals(dataMap.get("type"))&&!"消费合计".equals(dataMap.get("acc_type"))&&!"抵扣合计".equals(dataMap.get("acc_type"))&&!"实际应缴合计".equals(dataMap.get("acc_type"))&&!"0.00".equals(dataMap.get("acc_fee"))){
				myUrl=myUrl+dataMap.get("acc_type").toString()+"|";	
			}
		}
		myUrl=myUrl.substring(0, myUrl.length()-1);
		System.out.println("myUrl"+myUrl);
		webView.loadUrl(myUrl);
	}

	/**
	 * Same flattening as MyConsumeAccountActivity.InitList, but into a new list that is returned;
	 * on a parse error it returns the rows read before the failure.
	 */
	private List<Map<String, String>> Resolve(String json)
	{
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		list.clear();
		try
      	{
      		//获取返回信息
      		JSONObject jsonObject = new JSONObject(json);
      		jsonObject.getString("result");
      		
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
      		return list;
        }
      	catch(Exception e)
      	{
      		e.printStackTrace();
      	}	
		return list;
	}
	/**
	 * Sends the same bill_h2_query request as MyConsumeAccountActivity for the month month1 months
	 * from now (for example -2 for two months back), and returns the server's reply text.
	 */
	public String Getjson(int month1 ,String returnStr){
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
   				real_detail.put("month", MyUtil.getInstance().getMonthAdd(month1));
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	//脚本路径
		String Url=MyUtil.getServerUrl() + "/UserLoginServlet";
		//URML+自定义内容+sessionid
		GetJSONFromHttp getbill= new GetJSONFromHttp();		
		returnStr = getbill.getJsonFromHttpService(Url, real_detail.toString(), userinfo.getSessionid());
		return returnStr;
		
	}
	/**
	 * Returns the fee of the last row whose acc_type is 消费合计, or 0 if there is none; a fee that is
	 * not numeric makes parseDouble throw.
	 */
	private double Resolvelist(List<Map<String, String>> list){
		double value = 0;
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> dataMap=list.get(i);
			if("消费合计".equals(dataMap.get("acc_type"))){
				value=Double.parseDouble(dataMap.get("acc_fee"));
			}
		}
		return value;
	}
	/**
	 * Starts from 0, so for {12.5, 80, 40, 0, 66} it returns 80, and for all-zero data it returns
	 * 0.
	 */
	public double Max(double[] date) {

		double i = 0;
		for (int j = 0; j < date.length; j++) {
			if (i < date[j]) {
				i = date[j];
			}
		}
		return i;
	}
	private Thread myThread = new Thread(new Runnable() {
		@Override
		public void run() {//启动子线程, 用以不阻塞 
				//月份、json数据。本月详单
				list1 = Resolve(Getjson(-5, returnStr1));
				list2 = Resolve(Getjson(-4, returnStr2));
				list3 = Resolve(Getjson(-3, returnStr3));
				list4 = Resolve(Getjson(-2, returnStr4));
				list5 = Resolve(Getjson(-1, returnStr5));
				// The totals are read only after all five lists are filled, and initView reads
				// these fields only after the message below is handled.
				value1=Resolvelist(list1);
				value2=Resolvelist(list2);
				value3=Resolvelist(list3);
				value4=Resolvelist(list4);
				value5=Resolvelist(list5);
				Message msg = new Message(); // 新建一个消息对象

				msg.what = 1; // 置消息对象的内容 就是一个标志值
				
				// what = 1 is the only case myHandler acts on.
				myHandler.sendMessage(msg); // 将消息对象标志由start发回 主线程
        }
	});
	
	@Override
	protected void HandleTitleBarEvent(int buttonid) {
		// Same title-bar handling as MyConsumeAccountActivity: 0 closes the screen and 1 brings
		// MainActivity to the front.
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
