/*
 * Shows one record passed from RecommendCheckActivity, with no network call. onCreate reads the
 * record's fields from the intent extras under the sender's keys and writes five of them into
 * line1 to line5. The back and home buttons are handled as on the other screens.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.selnetix.object.UserInfo;

public class RecommendCheckDetailActivity extends BaseActivity {
    private TextView line1 = null;
    private TextView line2 = null;
    private TextView line3 = null;
    private TextView line4 = null;
    private TextView line5 = null;
    private TextView line6 = null;
    private TextView line7 = null;
    private TextView line8 = null;
    private UserInfo userinfo = null;
    private String service_number = null;
    private String plan_time = null;
    private String cert_num = null;
    private String dest_office_name = null;
    private String office_name = null;
    private String status = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_recommend_check_deatal);
        SetTitle("录入详情");
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);
        line4 = (TextView) findViewById(R.id.line4);
        line5 = (TextView) findViewById(R.id.line5);
        line6 = (TextView) findViewById(R.id.line6);
        line7 = (TextView) findViewById(R.id.line7);
        line8 = (TextView) findViewById(R.id.line8);

        // Each key must match what the sender put in the bundle; a missing extra gives null for
        // that field.
        userinfo = (UserInfo) getIntent().getSerializableExtra(
                "loginuserinfo");
        cert_num = (String) getIntent().getSerializableExtra("cert_num");
        // This is the full plan_time value, not the ten-character form shown in the list.
        plan_time = (String) getIntent().getSerializableExtra("plan_time");
        dest_office_name = (String) getIntent().getSerializableExtra(
                "dest_office_name");
        office_name = (String) getIntent().getSerializableExtra("office_name");
        status = (String) getIntent().getSerializableExtra("status");

        System.out.println("cert_num : " + cert_num);

        // Display order: certificate number, plan time, destination office, office name, status.
        line1.setText(cert_num);
        line2.setText(plan_time);
        line3.setText(dest_office_name);
        line4.setText(office_name);
        line5.setText(status);

    }

    @Override
    protected void HandleTitleBarEvent(int buttonId) {
        // Case 0 closes this screen; case 1 brings an existing MainActivity to the front, and this
        // activity stays on the stack.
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
