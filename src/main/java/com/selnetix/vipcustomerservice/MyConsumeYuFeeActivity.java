/*
 * Shows the logged-in user's deposit balances as a list. onCreate builds a "bill_deposit_query"
 * request from the user name and posts it on a worker thread through GetJSONFromHttp, using the
 * session id. It then moves back to the UI thread, where the "deposit_info" array becomes row maps
 * that a SimpleAdapter binds to the ListView. HandleTitleBarEvent covers the back and home
 * buttons.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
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

public class MyConsumeYuFeeActivity extends BaseActivity {
    private static final String TAG = MyConsumeYuFeeActivity.class.getSimpleName();
    private ListView datalist;
    /**
     * Raw response text; the worker thread writes it before posting the UI runnable, so the
     * runnable reads the finished string.
     */
    private String getReturnStr = "";
    private UserInfo userinfo = null;
    /**
     * Replaced by the parsed "result" only after every row has parsed; an exception in the loop
     * leaves it at 1.
     */
    private int i_result = 1;

    private SimpleAdapter simpleAdapter;
    /**
     * One map per deposit with keys deposit_id, title, fee and end_time; only title and fee are
     * shown.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before the content view is set, so it runs before super.onCreate and setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_yue_comm);
        SetTitle(getString(R.string.title_my_consume_yu_fee));
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

        datalist = (ListView) super.findViewById(R.id.datalist_towline);

        // 获取登录对象信息
        userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");

        JSONObject json_yufee = new JSONObject();
        try {
            String tran_type = "bill_deposit_query";// 提交给后台接口数据
            json_yufee.put("trans_type", tran_type);
            // userinfo comes from the "loginuserinfo" extra, which the caller must supply or this
            // line throws a NullPointerException.
            json_yufee.put("username", userinfo.getUserName());
        } catch (JSONException e) {
            e.printStackTrace();

        }
        GetJSONFromHttp getyufee = new GetJSONFromHttp();
        // The HTTP call runs off the main thread, because Android rejects network access on the UI
        // thread.
        new Thread() {
            public void run() {
        getReturnStr = getyufee.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_yufee.toString(),
                userinfo.getSessionid());
                // Views may only be touched on the UI thread, so parsing and binding happen in
                // this runnable.
                runOnUiThread(new Runnable() {
                    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(getReturnStr);

            String result = jsonObject.getString("result");
            // A missing "result" or "deposit_info" key throws before any row is added; a bad row
            // mid-loop keeps the rows added before it.
            JSONArray jsonArray = jsonObject.getJSONArray("deposit_info");
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObj = (JSONObject) jsonArray.opt(i);

                String deposit_id = jsonObj.getString("deposit_id");
                String title = jsonObj.getString("title");
                String fee = jsonObj.getString("fee");
                String end_time = jsonObj.getString("end_time");

                map.put("deposit_id", deposit_id);
                // Labels are baked into the values: a title of "A" and a fee of "12.50" are shown
                // as "余额名称:A" and "合计：12.50 元".
                map.put("title", "余额名称:" + title);
                map.put("fee", "合计：" + fee + " 元");
                map.put("end_time", end_time);
                list.add(map);
            }
            i_result = Integer.parseInt(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is built even after a parse failure, so the list then shows whatever rows
        // were collected, possibly none.
        simpleAdapter = new SimpleAdapter(MyConsumeYuFeeActivity.this, list, R.layout.datalist_towline, new String[]{"title", "fee"},
                new int[]{R.id.txt_twoline_first, R.id.txt_twoline_second});
        // Three empty, non-selectable footers pad the end of the list; they are added before
        // setAdapter, which older Android versions require.
        datalist.addFooterView(new TextView(MyConsumeYuFeeActivity.this), null, false);
        datalist.addFooterView(new TextView(MyConsumeYuFeeActivity.this), null, false);
        datalist.addFooterView(new TextView(MyConsumeYuFeeActivity.this), null, false);

        datalist.setAdapter(simpleAdapter);

                    }
                });
            }
        }.start();
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId) {
        // Case 0 closes this screen; case 1 brings MainActivity forward; any other id does
        // nothing.
        switch (buttonId) {
            case 0:
                finish();
                break;
            case 1:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // REORDER_TO_FRONT reuses a running MainActivity instance instead of creating a
                // new one, and this activity stays on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

        }
    }

}
