/*
 * Lists the records the user entered in the current month. onCreate sends an "entry_user_query"
 * request with the user id, eparchy_code and month on a worker thread. The "users" array is parsed
 * on the UI thread into maps that show cert_num, the first ten characters of plan_time, and
 * status. Tapping a row opens RecommendCheckDetailActivity with that row's fields. An empty result
 * hides the header layout and shows a single "no record" note.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:信息列表
 */
public class RecommendCheckActivity extends BaseActivity {
    private static final String TAG = RecommendCheckActivity.class.getSimpleName();
    private ListView datalist;

    private SimpleAdapter simpleAdapter;

    /**
     * Holds one map per record or, when nothing parsed, the single note map.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    /**
     * Hidden when there are no rows, so no header sits above the note.
     */
    private View layout = null;
    private UserInfo userinfo = null;
    /**
     * These fields hold only the last parsed row; each row's values are also copied into its own
     * map, and the map is what the click handler reads.
     */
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
        setView(R.layout.activity_recommend_check);
        SetTitle("录入查询");
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

        userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
        datalist = (ListView) super.findViewById(R.id.mylistview01);
        layout = super.findViewById(R.id.linerlayout001);


        // Gives six digits, a four-digit year followed by a two-digit month, taken from the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        String date = sdf.format(new Date());

        JSONObject json_getcheck = new JSONObject();
        try {
            String tran_type = "entry_user_query";// 提交给后台接口数据
            json_getcheck.put("trans_type", tran_type);
            json_getcheck.put("user_id", userinfo.getUserName());
            json_getcheck.put("eparchy_code", userinfo.getEparchy_code());
            json_getcheck.put("month", date);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetJSONFromHttp getcheckresult = new GetJSONFromHttp();
        new Thread() {
            public void run() {
        String getReturnStr = getcheckresult.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_getcheck.toString(),
                userinfo.getSessionid());
                runOnUiThread(new Runnable() {
                    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(getReturnStr);

            System.out.println("jsonObject : " + jsonObject);

            jsonObject.getString("result");

            // A missing "users" key throws, the catch leaves the list empty, and the note branch
            // below runs.
            JSONArray list_info = jsonObject.getJSONArray("users");
            for (int i = 0; i < list_info.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                // A non-object entry throws ClassCastException, which the catch below also handles
                // because it catches Exception.
                JSONObject jsonObj = (JSONObject) list_info.get(i);

                service_number = jsonObj.getString("service_number");// 服务号码
                plan_time = jsonObj.getString("plan_time");
                cert_num = jsonObj.getString("cert_num");// 证件号码
                dest_office_name = jsonObj.getString("dest_office_name");// 目标网点
                office_name = jsonObj.getString("office_name");// 网点名称
                status = jsonObj.getString("status");// 处理状态


                map.put("service_number", service_number);
                map.put("plan_time", plan_time);
                // Keeps the first ten characters for the list; a plan_time shorter than ten
                // characters throws, ending the loop with the earlier rows kept.
                map.put("plan_time1", plan_time.substring(0, 10));
                map.put("cert_num", cert_num);
                map.put("dest_office_name", dest_office_name);
                map.put("office_name", office_name);
                map.put("status", status);
                list.add(map);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any row parsed, even after a later failure, shows the list; only zero rows shows the
        // note.
        if (list.size() > 0) {
            simpleAdapter = new SimpleAdapter(RecommendCheckActivity.this, list, R.layout.datalist_recommended_check, new String[]{
                    "cert_num", "plan_time1", "status"}, new int[]{R.id.textview01,
                    R.id.textview02, R.id.textview03});

            datalist.setAdapter(simpleAdapter);
            // The click listener is attached only in this branch, so the note row opens nothing.
            datalist.setOnItemClickListener(new OnItemClickListenerImpl());

        } else {
            layout.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<String, String>();
            map.put("note", "经查询，无记录");
            list.add(map);

            simpleAdapter = new SimpleAdapter(RecommendCheckActivity.this, list, R.layout.singlelinetxtnote,
                    new String[]{"note"}, new int[]{R.id.txt_single_note});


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
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

        }
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // 取被点击行的数据
            Map<String, String> item = list.get(position);
            // The position indexes list directly, which works because this ListView has no header
            // views.
            Intent intent = new Intent(RecommendCheckActivity.this,
                    RecommendCheckDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("loginuserinfo", userinfo);
            bundle.putSerializable("service_number", item.get("service_number"));
            bundle.putSerializable("plan_time", item.get("plan_time"));
            // plan_time1 is the trimmed date shown in the list; the detail screen reads the full
            // plan_time.
            bundle.putSerializable("plan_time1", item.get("plan_time1"));
            bundle.putSerializable("cert_num", item.get("cert_num"));
            bundle.putSerializable("dest_office_name", item.get("dest_office_name"));
            bundle.putSerializable("office_name", item.get("office_name"));
            bundle.putSerializable("status", item.get("status"));

            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

}
