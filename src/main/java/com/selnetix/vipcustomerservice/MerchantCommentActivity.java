/*
 * Shows a merchant's reviews with an average rating, and links to a screen for writing a new
 * review. onCreate reads the merchant and user keys from the launching Intent, then dogetrate
 * posts a merchant_evaluate_query request on a worker thread and hands the reply to the UI thread,
 * which fills the list and the rate label. The comment button forwards the same keys plus the
 * user's name to MyComment. The review fields, the star total and the review count are fields
 * written by the UI-thread callback.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

/**
 * @ClassName: MerchantCommentActivity
 * @Description: (商户评论Activity)
 */
public class MerchantCommentActivity extends BaseActivity {
    /**
     * Result code from the reply; it stays -1 when the reply fails to parse before the loop
     * finishes.
     */
    int i_result = -1;
    private ListView datalist;
    private TextView rateTextView = null;
    private Button commentButton = null;
    private UserInfo userinfo;
    private SimpleAdapter simpleAdapter;
    private String MerId = null;
    private String CategoryId = null;
    private String username = null;
    private String subject = null;
    private String content = null;
    private String startlevel = null;
    private String log_time = null;
    private String AreaCode = null;
    /**
     * Running sum of star levels; together with num, the review count, it gives the percentage in
     * the rate label.
     */
    private int count = 0;
    private int num = 0;
    /**
     * One map per review, or a single note row when none was parsed.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private HashMap<String, String> mapdetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setView because window features must be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_merchantcomment);
        SetTitle("点评");
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

        datalist = (ListView) super.findViewById(R.id.listview);
        rateTextView = (TextView) super.findViewById(R.id.rate);
        commentButton = (Button) super.findViewById(R.id.comment);
        // Keys match those MerchantDetailActivity puts in its bundle: detail_map, MerId, userinfo,
        // CategoryId and AreaCode.
        mapdetail = (HashMap<String, String>) getIntent().getSerializableExtra("detail_map");
        MerId = (String) getIntent().getSerializableExtra("MerId");
        userinfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        CategoryId = (String) getIntent().getSerializableExtra("CategoryId");
        AreaCode = (String) getIntent().getSerializableExtra("AreaCode");
        System.out.println("CategoryId: " + CategoryId);
        System.out.println("MerId: " + MerId);

        try {
            // Only starts the request, so the list and rate are still empty when onCreate returns
            // and fill in later on the UI thread.
            dogetrate();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MerchantCommentActivity.this,MyComment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CategoryId", CategoryId);
                bundle.putSerializable("MerId", MerId);
                bundle.putSerializable("username", userinfo.getUserName());
                bundle.putSerializable("AreaCode", AreaCode);
                System.out.println("333AreaCode : " + AreaCode);
                bundle.putSerializable("userinfo",userinfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    // 用于获取列表list的方法
    private void dogetrate() throws JSONException {
        // Asks for up to 50 reviews starting at offset 0, with count and offset sent as strings.
        JSONObject jsion = new JSONObject();
        try {
            jsion.put("trans_type", "merchant_evaluate_query");
            jsion.put("CategoryId", CategoryId);
            jsion.put("MerId", MerId);
            jsion.put("count", "50");
            jsion.put("havefetched", "0");
            System.out.println(" jsion " + jsion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GetJSONFromHttp getcomment = new GetJSONFromHttp();
        // The HTTP call blocks, so it runs on a new thread and sends the session id from userinfo.
        new Thread() {
            public void run() {
        String getReturnStr = getcomment
                .getJsonFromHttpService(
                        MyUtil.getServerUrl() + "/UserLoginServlet",
                        jsion.toString(), userinfo.getSessionid());

                // Parsing and view updates run on the UI thread because only that thread may touch
                // views.
                runOnUiThread(new Runnable() {
                    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(getReturnStr);
            String result = jsonObject.getString("result");
            String msg = jsonObject.getString("msg");
            // result, msg and praisenum must all be present; if any is missing, getString throws
            // before any row is added.
            String praisenum = jsonObject.getString("praisenum");
            JSONArray jsonArray = jsonObject
                    .getJSONArray("merchant_evaluate_query");
            System.out.println("jsonArray: " + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                username = jsonObj.getString("username");
                subject = jsonObj.getString("subject");
                content = jsonObj.getString("content");
                startlevel = jsonObj.getString("startlevel");
                // startlevel must be an integer string, and each review adds its level to count.
                count += Integer.parseInt(startlevel);
                num++;
                log_time = jsonObj.getString("log_time");
                map.put("username", username);
                map.put("subject", subject);
                map.put("content", content);
                map.put("startlevel", startlevel);
                map.put("log_time", log_time);
                list.add(map);
            }
            // Only reached after every review parsed.
            i_result = Integer.parseInt(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (list.size() > 0) {
            // Rows show only subject and content; username, startlevel and log_time stay in the
            // map unbound.
            simpleAdapter = new SimpleAdapter(MerchantCommentActivity.this, list,
                    R.layout.datalist_mer_comment_list, new String[] {
                    "subject", "content" }, new int[] {
                    R.id.tx_comment_line1, R.id.tx_comment_line2 });
            datalist.setAdapter(simpleAdapter);
        } else {
            // Covers both an empty reply and a failed parse, so the list is never blank.
            Map<String, String> map = new HashMap<String, String>();
            map.put("note", "经查询，无记录");
            list.add(map);
            simpleAdapter = new SimpleAdapter(MerchantCommentActivity.this, list,
                    R.layout.singlelinetxtnote, new String[] { "note" },
                    new int[] { R.id.txt_single_note });
            datalist.setAdapter(simpleAdapter);
        }

        if (num != 0) {
            // Integer division truncates. For example, levels 5, 4 and 4 give count 13 and num 3,
            // so 13 * 20 / 3 = 260 / 3 = 86, shown as 86%.
            rateTextView.setText(String.valueOf(count * 20 / num) + "%");
        } else {
            // Avoids dividing by zero when no review was parsed.
            rateTextView.setText("0%");
        }
                    }
                });
            }
        }.start();
    }


    @Override
    protected void HandleTitleBarEvent(int buttonId) {
        // Button 0 closes this screen, and button 1 returns to MainActivity.
        switch (buttonId) {
            case 0:

                finish();

                break;

            case 1:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Brings an existing MainActivity in the task to the front instead of stacking a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

        }
    }

}
