/*
 * Shows the user's points summary and links to a points tips page and an exchange screen. onCreate
 * stamps the query time and sends a "get_points" request on a worker thread. Back on the UI thread
 * it fills five TextViews and keeps the usable balance in can_use. Tapping llchangshi fetches the
 * "jifen_explain" URL and opens WebViewPublicActivity; tapping lly opens ExchangeTypeActivity with
 * can_use. Each tap shows a cancelable ProgressDialog, which its worker dismisses through handler;
 * cancelling the dialog finishes the whole activity.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreActivity extends BaseActivity {
    private static final String TAG = MyScoreActivity.class.getSimpleName();
    private LinearLayout lly;
    private LinearLayout llchangshi;

    private TextView tv_canuse;
    private TextView tv_used;
    private TextView tv_lastmonth;
    private TextView tv_expireing;
    private TextView tv_all;
    private TextView tv_searchtime;

    private UserInfo userinfo = null;

    /**
     * Stays null until the points response parses; a tap on lly before then, or after a failed
     * parse, passes null to ExchangeTypeActivity.
     */
    private String can_use = null;

    /**
     * Shared by both click handlers; each tap replaces it, and the handler dismisses whichever
     * dialog is current.
     */
    private ProgressDialog pd;

    /**
     * Created on the main thread, so handleMessage runs there; this lets worker threads close the
     * dialog. Any message dismisses it, whatever its what value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pd.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_score);
        SetTitle(getString(R.string.title_my_score));
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

        userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");

        lly = (LinearLayout) super.findViewById(R.id.ll_jfactivity);
        llchangshi = (LinearLayout) super.findViewById(R.id.ll_changshi);

        tv_canuse = (TextView) super.findViewById(R.id.txt_myscore_canuse);
        tv_used = (TextView) super.findViewById(R.id.txt_myscore_used);
        tv_lastmonth = (TextView) super.findViewById(R.id.txt_myscore_lastmonth);
        tv_expireing = (TextView) super.findViewById(R.id.txt_myscore_expireing);
        tv_all = (TextView) super.findViewById(R.id.txt_myscore_all);
        tv_searchtime = (TextView) super.findViewById(R.id.tv_searchtime);
        // Stamped before the request is sent, so it shows when the page opened, not when the data
        // arrived.
        tv_searchtime.setText("查询时间：" + MyUtil.getInstance().getNowTime());

        JSONObject json_getmyscore = new JSONObject();
        try {
            String tran_type = "get_points";// 提交给后台接口数据
            json_getmyscore.put("trans_type", tran_type);
            json_getmyscore.put("username", userinfo.getUserName());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        GetJSONFromHttp getmyscore = new GetJSONFromHttp();
        new Thread() {
            public void run() {
        String getReturnStr = getmyscore.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_getmyscore.toString(),
                userinfo.getSessionid());
                runOnUiThread(new Runnable() {
                    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(getReturnStr);

            jsonObject.getString("result");
            // can_use is assigned before the other keys are read, so if a later key is missing,
            // can_use is kept but no TextView is updated.
            can_use = jsonObject.getString("can_use");// 可用积分
            String exchanged = jsonObject.getString("exchanged");// 已经兑换的积分
            String last_month = jsonObject.getString("last_month");// 近1月到帐积分
            String all = jsonObject.getString("all");// 总积分
            jsonObject.getString("start_time");
            String expiring = jsonObject.getString("expiring");// 即将失效的积分

            // All five views are set only after every key has been read, so the screen never shows
            // a partial set.
            tv_canuse.setText(can_use);
            tv_used.setText(exchanged);
            tv_lastmonth.setText(last_month);
            tv_expireing.setText(expiring);
            tv_all.setText(all);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

                    }
                });
            }
        }.start();
        llchangshi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pd = ProgressDialog.show(MyScoreActivity.this, "", "装载中，请稍后……");
                pd.setCancelable(true);
                // Cancelling with the back key closes the screen, not just the dialog; the worker
                // keeps running and may still start the web page.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();

                    }
                });
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The request, the network call and the activity launch all run on this
                        // worker thread.
                        JSONObject json_getweb = new JSONObject();
                        try {
                            String tran_type = "query_url";// 提交给后台接口数据
                            json_getweb.put("trans_type", tran_type);
                            json_getweb.put("url_name", "jifen_explain");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GetJSONFromHttp geturl = new GetJSONFromHttp();
                        String geturlStr = geturl.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", json_getweb.toString(),
                                userinfo.getSessionid());
                        try {
                            JSONObject jsonObject = new JSONObject(geturlStr);

                            jsonObject.getString("result");
                            // A missing "url" key throws and skips the launch, but the dialog is
                            // still dismissed below.
                            String url = jsonObject.getString("url");

                            Intent intent = new Intent(MyScoreActivity.this, WebViewPublicActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("loginuserinfo", userinfo);
                            // The receiving screen reads the URL and title from these extras; the
                            // user info is passed along for its own requests.
                            bundle.putSerializable("url", url);// 存储网址
                            bundle.putSerializable("title", "积分小贴士");
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Placed after the try/catch so the dialog is dismissed on both success
                        // and failure.
                        handler.sendEmptyMessage(0);
                    }
                }).start();

            }
        });
        // Opens the points exchange screen with the balance loaded earlier.
        lly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pd = ProgressDialog.show(MyScoreActivity.this, "", "装载中，请稍后……");
                pd.setCancelable(true);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();

                    }
                });
                // No network call happens here; the thread only starts the activity and then
                // signals the handler to dismiss the dialog.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent(MyScoreActivity.this, ExchangeTypeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("loginuserinfo", userinfo);
                        // Passes can_use as it is at tap time, which can be null if the points
                        // response has not arrived.
                        bundle.putSerializable("can_use", can_use);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        handler.sendEmptyMessage(0);
                    }
                }).start();

            }
        });

    }

    @Override
    protected void HandleTitleBarEvent(int buttonId) {
        // Case 0 closes this screen; case 1 brings an existing MainActivity to the front without
        // creating a new one.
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
