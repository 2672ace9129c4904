/*
 * Shows the four labelled strings from the "detail_map" extra as a four-row list, in the order
 * address, phone, service object and remark. Each row is a one-key map under "greenroad_detail",
 * which the adapter binds to txt_greenroad_detail.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnetix.object.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 绿色通道详细
public class GreenRoadDetailActivity extends BaseActivity {


	private static final String TAG = GreenRoadDetailActivity.class.getSimpleName();
	private UserInfo userinfo = null;
	private String contact_addr = "",contact_phone = "",serv_object="",remark = "";
	private TextView tv_address,tv_phone,tv_object,tv_remark;
	private ListView datalist;
	private SimpleAdapter simpleAdapter;
	private String act_id = null;
	HashMap<String, String> hmap;
	private List<Map<String, String>> list= new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		this.setView(R.layout.activity_green_road_detail);
		SetTitle(getString(R.string.title_green_road_detail));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

		datalist = (ListView) super.findViewById(R.id.datalist_single2);

		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		// The cast is unchecked; the extra is expected to be the HashMap built by
		// GreenRoadActivity, whose values already include their labels.
		hmap = (HashMap<String, String>) getIntent().getSerializableExtra("detail_map");
		
		// Every row uses the same key, so one from/to mapping in the adapter covers all four.
		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("greenroad_detail", hmap.get("contact_addr"));
		list.add(item1);
		
		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("greenroad_detail", hmap.get("contact_phone"));
		list.add(item2);
		
		Map<String, String> item3 = new HashMap<String, String>();
		item3.put("greenroad_detail", hmap.get("serv_object"));
		list.add(item3);
		
		Map<String, String> item4 = new HashMap<String, String>();
		item4.put("greenroad_detail", hmap.get("remark"));
		list.add(item4);
		
		
		simpleAdapter = new SimpleAdapter(this, list, R.layout.datalist_single2,
				new String[] {"greenroad_detail"},
				new int[] {R.id.txt_greenroad_detail});

		datalist.setAdapter(simpleAdapter);
		

	}

	@Override
	protected void HandleTitleBarEvent(int buttonId)
	{
		switch(buttonId)
		{
		// Back only closes this screen and returns to the list, while home brings MainActivity to
		// the front without finishing this one.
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
