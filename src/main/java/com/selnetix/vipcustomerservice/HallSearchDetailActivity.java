/*
 * Shows the details of one hall from a string map passed in the launching intent under
 * "detail_map". onCreate sizes the content view to the screen, copies six map entries into text
 * views, and makes txt_halldetail_ditu open HallPositionActivity with the same map.
 * HandleTitleBarEvent either closes the screen or returns to MainActivity.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selnetix.object.Screen;
import com.selnetix.util.DisplayUtil;

import java.util.HashMap;

public class HallSearchDetailActivity extends BaseActivity {
	private View view ;
	private TextView txt_halldetail_name,
	                 txt_halldetail_address,
	                 txt_halldetail_ditu,
	                 txt_halldetail_time,
	                 txt_halldetail_phone,
	                 txt_halldetail_jiaotong,
	                 txt_halldetail_biaozhi;
 	private Screen screen = null;
 	
 	private TableLayout tly ;
 	private HashMap<String ,String> mapdetail = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		    // Window features must be requested before any content view is attached, so this comes
		    // before super.onCreate and setView.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    super.onCreate(savedInstanceState);
	        setView(R.layout.activity_hall_search_detail);
	        SetTitle(getString(R.string.title_hall_search_detail));
	        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		    // The unchecked cast trusts the sender to put a HashMap<String,String>. Without the
		    // extra, mapdetail is null and the first mapdetail.get below throws
		    // NullPointerException.
		    mapdetail = (HashMap<String ,String>) this.getIntent().getSerializableExtra("detail_map");
	    	System.out.println("mapdetail : "+mapdetail);
		    view = super.findViewById(R.id.view_halldetail);
		    txt_halldetail_name = (TextView) findViewById(R.id.txt_halldetail_name);
		    txt_halldetail_address = (TextView) super.findViewById(R.id.txt_halldetail_address);
		    txt_halldetail_ditu = (TextView) super.findViewById(R.id.txt_halldetail_ditu);
		    txt_halldetail_time = (TextView) super.findViewById(R.id.txt_halldetail_time);
		    txt_halldetail_phone = (TextView) super.findViewById(R.id.txt_halldetail_phone);
		    txt_halldetail_jiaotong = (TextView) super.findViewById(R.id.txt_halldetail_jiaotong);
		    txt_halldetail_biaozhi = (TextView) super.findViewById(R.id.txt_halldetail_biaozhi);
		    screen = DisplayUtil.getInstance().getScreenDisplayParam(getApplicationContext());
		    // Width fills the parent and height is the screen height minus the pixel value dip2px
		    // gives for 315dp. For example, on a 1280-pixel-high screen where that value is 630,
		    // the view is 650 pixels high.
		    LinearLayout.LayoutParams fatherlayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screen.getHeight() - DisplayUtil.getInstance().dip2px(getApplicationContext(), 315));
		    view.setLayoutParams(fatherlayout);
		    System.out.println(mapdetail);
		    System.out.println(mapdetail.get("name"));
		    System.out.println(mapdetail.get("address"));
		    System.out.println(mapdetail.get("open_hour")+"1");
		    System.out.println(mapdetail.get("contact_phone"));
		    System.out.println(mapdetail.get("trans_info"));
		    System.out.println(mapdetail.get("land_mark"));
		    // A missing key gives null, and TextView shows null as empty text.
		    txt_halldetail_name.setText(mapdetail.get("name"));
		    txt_halldetail_address.setText(mapdetail.get("address"));
		    txt_halldetail_time.setText(mapdetail.get("open_hour"));
		    txt_halldetail_phone.setText(mapdetail.get("contact_phone"));
		    txt_halldetail_jiaotong.setText(mapdetail.get("trans_info"));
		    txt_halldetail_biaozhi.setText(mapdetail.get("land_mark"));
		    
		    // HallPositionActivity gets the map under the same "detail_map" key, so it can read it
		    // the same way this screen does.
		    txt_halldetail_ditu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent3 = new Intent(HallSearchDetailActivity.this,HallPositionActivity.class);
					Bundle bundle = new Bundle();
					System.out.println("mapdetail :"+mapdetail);
					bundle.putSerializable("detail_map", mapdetail);
					intent3.putExtras(bundle);
					startActivity(intent3);
					
				}
			});
	    }
	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		// Button 0 only closes this screen. Button 1 returns to MainActivity and then closes this
		// one.
		switch (buttonId) {
                case 0:
                	 finish();
                	 break; 
                case 1:
                	Intent intent = new Intent(getApplicationContext(),MainActivity.class);
    				// REORDER_TO_FRONT brings an existing MainActivity in the task to the front
    				// instead of stacking a new copy.
    				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                	break;
            default:
                  break;
        }
		
	}

	}
