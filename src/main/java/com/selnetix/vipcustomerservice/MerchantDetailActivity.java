/*
 * Shows one merchant's address, phone and description taken from Intent extras, with links to a
 * map screen and to the review screen. onCreate copies the extras into fields, packs the
 * coordinates into mapdetail and fills the text views; no network request is made here. The map
 * link sends mapdetail to HallPositionActivity. The comment link sends mapdetail plus the
 * category, merchant, area and user to MerchantCommentActivity, using the keys that activity
 * reads.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnetix.object.UserInfo;

import java.util.HashMap;

/**
 * @ClassName: MerchantDetailActivity
 * @Description: (商户详细信息Activity)
 */
public class MerchantDetailActivity extends BaseActivity {
    private ProgressDialog pd;
    private TextView tx_address = null;
    private TextView tx_linkphone = null;
    private TextView tx_desc = null;
    private TextView tx_map = null;
    private TextView tx_comment = null;

    private String MerName;
    private String Addr;
    private String Tel;
    private String BusDisc;
    private String Longitude;
    private String Latitude;
    private String CategoryId;
    private String MerId;
    private String AreaCode;
    private String category_id;

    /**
     * Holds only the coordinates, under the lowercase keys longitude and latitude, for the map and
     * review screens.
     */
    private HashMap<String, String> mapdetail;
    private UserInfo userinfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_merchant_detail);
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

        // The user arrives under loginuserinfo, as MerchantListActivity puts it, but is forwarded
        // below under userinfo.
        userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
        // MerName, Addr, Tel, BusDisc, Longitude and Latitude come from the tapped list row, which
        // MerchantListActivity copies into the bundle as strings.
        MerName = (String) getIntent().getSerializableExtra("MerName");
        Addr = (String) getIntent().getSerializableExtra("Addr");
        Tel = (String) getIntent().getSerializableExtra("Tel");
        BusDisc = (String) getIntent().getSerializableExtra("BusDisc");
        mapdetail = new HashMap<String, String>();
        Longitude = (String) getIntent().getSerializableExtra("Longitude");
        Latitude = (String) getIntent().getSerializableExtra("Latitude");
        CategoryId = (String) getIntent().getSerializableExtra("CategoryId");
        MerId = (String) getIntent().getSerializableExtra("MerId");
        AreaCode = (String) getIntent().getSerializableExtra("AreaCode");
        // An absent extra is stored as a null value, which HashMap allows.
        mapdetail.put("longitude", Longitude);
        mapdetail.put("latitude", Latitude);

        // The title bar shows the merchant's name rather than a fixed string.
        SetTitle(MerName);
        tx_address = (TextView) super.findViewById(R.id.tx_address);
        tx_linkphone = (TextView) super.findViewById(R.id.tx_linkphone);
        tx_desc = (TextView) super.findViewById(R.id.tx_desc);
        tx_map = (TextView) super.findViewById(R.id.tx_map);
        tx_comment = (TextView) super.findViewById(R.id.tx_comment);
        // Text is built by concatenation, so a missing extra shows as the word null after the
        // label.
        tx_address.setText("地址：" + Addr);
        tx_linkphone.setText("联系电话：" + Tel);
        tx_desc.setText("简介：" + BusDisc);

        tx_map.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent3 = new Intent(MerchantDetailActivity.this,
                        HallPositionActivity.class);
                Bundle bundle = new Bundle();
                // HallPositionActivity receives only the coordinate map.
                bundle.putSerializable("detail_map", mapdetail);
                intent3.putExtras(bundle);
                startActivity(intent3);
            }
        });

        tx_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent3 = new Intent(MerchantDetailActivity.this,
                        MerchantCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_map", mapdetail);
                // MerchantCommentActivity reads these exact keys, and its rating query uses
                // CategoryId and MerId.
                bundle.putSerializable("CategoryId", CategoryId);
                bundle.putSerializable("MerId", MerId);
                bundle.putSerializable("userinfo", userinfo);
                bundle.putSerializable("AreaCode", AreaCode);
                System.out.println("222AreaCode : " + AreaCode);
                intent3.putExtras(bundle);
                startActivity(intent3);
            }
        });
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId) {
        // Button 0 closes this screen. Button 1 brings an existing MainActivity to the front.
        switch (buttonId) {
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
