/*
 * Lists the merchants of one category in the user's city and opens a detail screen for the tapped
 * one. onCreate builds a MerListByCategoryId request from the logged-in user and the category id,
 * sends it on a worker thread, and on the UI thread turns each entry of the reply's List array
 * into a string map for the adapter. A tap shows a progress dialog; a worker thread then copies
 * the row's fields into a bundle and starts MerchantDetailActivity, and the handler closes the
 * dialog. The fields MerId and AreaCode are overwritten by each parsed row.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MerchantListActivity
 * @Description: (商户简单信息列表Activity)
 */
public class MerchantListActivity extends BaseActivity {
    private static final String TAG = MerchantListActivity.class.getSimpleName();

    private ListView datalist;

    private String category_id;
    private String MerId;
    private String AreaCode;
    private ProgressDialog pd;
    private SimpleAdapter simpleAdapter;
    /**
     * Written by the worker thread and read by the UI runnable it posts afterwards.
     */
    private String getReturnStr = "";
    /**
     * Result code from the reply; it stays 1 when the reply fails to parse before the loop
     * finishes.
     */
    private int i_result = 1;
    private UserInfo userinfo = null;
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();// 构造一个类似数组结构的集合。方便取值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_mer_category_list);
        SetTitle(getString(R.string.title_activity_merchart_list));
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
        datalist = (ListView) super.findViewById(R.id.datalist_mer_category_list);
        // The user arrives under loginuserinfo and the category under CategoryId.
        userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
        category_id = (String) getIntent().getSerializableExtra("CategoryId");

        // 获取商户列表并且显示在界面上
        JSONObject json_getmerchant = new JSONObject();
        try {
            json_getmerchant.put("trans_type", "MerListByCategoryId");
            json_getmerchant.put("username", userinfo.getUserName());
            json_getmerchant.put("CategoryId", category_id);
            // The area sent is the user's city code, not an Intent extra.
            json_getmerchant.put("AreaCode", userinfo.getCity_code());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "json_getmerchant=" + json_getmerchant.toString());

        GetJSONFromHttp getmerchant = new GetJSONFromHttp();
        new Thread() {
            public void run() {
        // The blocking call runs on a new thread, and the runnable is posted only after the reply
        // is stored.
        getReturnStr = getmerchant
            .getJsonFromHttpService(
                MyUtil.getServerUrl() + "/UserLoginServlet",
                json_getmerchant.toString(), userinfo.getSessionid());
                runOnUiThread(new Runnable() {
                    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(getReturnStr);
            String result = jsonObject.getString("result");
            // Each entry must carry all nine keys. A missing key throws out of the loop, and rows
            // added before it are kept.
            JSONArray list_info = jsonObject.getJSONArray("List");
            for (int i = 0; i < list_info.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject jsonObj = (JSONObject) list_info.get(i);
                // The fields MerId and AreaCode end up holding the last row's values once the loop
                // finishes.
                MerId = jsonObj.getString("MerId");
                String MerName = jsonObj.getString("MerName");
                AreaCode = jsonObj.getString("AreaCode");
                String MerType = jsonObj.getString("MerType");
                String Addr = jsonObj.getString("Addr");
                String Tel = jsonObj.getString("Tel");
                String BusDisc = jsonObj.getString("BusDisc");
                String Longitude = jsonObj.getString("Longitude");
                String Latitude = jsonObj.getString("Latitude");
                map.put("MerId", MerId);
                map.put("MerName", MerName);
                map.put("AreaCode", AreaCode);
                map.put("MerType", MerType);
                map.put("Addr", Addr);
                map.put("Tel", Tel);
                map.put("BusDisc", BusDisc);
                map.put("Longitude", Longitude);
                map.put("Latitude", Latitude);
                list.add(map);
            }
            i_result = Integer.parseInt(result);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (list.size() > 0) {
            simpleAdapter = new SimpleAdapter(MerchantListActivity.this, list,
                R.layout.datalist_mer_category_list, new String[] {
                    "MerName" },
                new int[] { R.id.tx_mer_catagory_list1 });
            datalist.setAdapter(simpleAdapter);
            // The click listener is attached only when real rows exist, so the note row cannot be
            // tapped.
            datalist.setOnItemClickListener(new OnItemClickListenerImpl());// 设置点击事件
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("note", "未查询到数据");
            list.add(map);
            simpleAdapter = new SimpleAdapter(MerchantListActivity.this, list,
                R.layout.singlelinetxtnote, new String[] { "note" },
                    new int[] {
                        R.id.txt_single_note });
            datalist.setAdapter(simpleAdapter);
        }
                    }
                });
            }
        }.start();
    }

    /**
     * Created during construction on the UI thread, so handleMessage runs there and dismisses the
     * dialog the tap opened.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            pd.dismiss();
        }
    };

    /**
     * ListView点击事件
     */
    private class OnItemClickListenerImpl implements
        AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {
            // The dialog is stored in pd for the handler, and cancelling it also closes this list
            // screen.
            pd = ProgressDialog.show(MerchantListActivity.this, "",
                "装载中，请稍后……");
            pd.setCancelable(true);
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {

                    finish();
                }
            });
            // Bundle building and startActivity run on a worker thread, and the empty message then
            // returns the dismissal to the UI thread.
            new Thread(new Runnable() {
                public void run() {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) simpleAdapter
                        .getItem(position);
                    Intent intent = new Intent(MerchantListActivity.this,
                        MerchantDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // If rows A and B were parsed, this field holds B's MerId, but the loop below
                    // puts A's MerId over it when A is tapped.
                    bundle.putSerializable("MerId", MerId);
                    bundle.putSerializable("loginuserinfo", userinfo);
                    bundle.putSerializable("CategoryId", category_id);
                    bundle.putSerializable("AreaCode", AreaCode);
                    System.out.println("111AreaCode : " + AreaCode);
                    // 选中项的字段覆盖同名键
                    Set<String> keySet = map.keySet();
                    Iterator<String> iter = keySet.iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // Every value is a string, so the detail screen's casts of the row values
                        // to String hold.
                        bundle.putString(key, map.get(key));
                    }

                    intent.putExtras(bundle);
                    startActivity(intent);
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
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
