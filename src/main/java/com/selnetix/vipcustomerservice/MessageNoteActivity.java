/*
 * Shows the pushed messages for the stored user as a two-line list of title and content. onCreate
 * loads the user from the userinfo shared preferences, sizes the list to the screen height minus
 * 105 dp, and posts a get_push_message request on a worker thread, after which the UI thread
 * parses the reply. Result 0 adds one row per message_info entry, 1403 adds a single notice row,
 * and any other code or a parse failure leaves the list empty. The back title button and the Back
 * key each start MainActivity and finish this screen.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnetix.object.Screen;
import com.selnetix.object.UserInfo;
import com.selnetix.util.DisplayUtil;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.SharedPreferencesHelper;
import com.selnetix.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MessageNoteActivity
 * @Description: (推送消息列表Activity)
 */
public class MessageNoteActivity extends BaseActivity {
    private ListView datalist;
    private SimpleAdapter simpleAdapter;
    private String getReturnStr = "";
    private UserInfo userinfo = null;
    /**
     * Starts at 1 and is replaced by the reply's code once the result parses.
     */
    private int i_result = 1;
    private Screen screen = null;
    /**
     * Reads the preference file named userinfo.
     */
    SharedPreferencesHelper sp = null;
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();// 构造一个类似数组结构的集合。方便取值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /** 调用父类的onCreate()方法 */
        super.onCreate(savedInstanceState);

        /** 设置窗口界面 */
        setView(R.layout.activity_message_note);

        /** 启用定制标题栏 */
        SetTitle(getString(R.string.title_message_note));
        setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

        // 得到控件引用对象
        datalist = (ListView) super.findViewById(R.id.datalist_towline);

        // 初始化userinfo
        sp = new SharedPreferencesHelper(this, "userinfo");
        // Unlike the merchant screens, the user comes from stored preferences rather than the
        // Intent.
        userinfo = sp.getUserInfoFromSharePref();

        // 获得屏幕宽高
        screen = DisplayUtil.getInstance().getScreenDisplayParam(
            getApplicationContext());
        // The height is the screen height in pixels minus 105 dp converted by dip2px.
        LayoutParams fatherlayout = new LayoutParams(
            LayoutParams.FILL_PARENT,
            screen.getHeight()
                - DisplayUtil.getInstance().dip2px(
                getApplicationContext(), 105));
        datalist.setLayoutParams(fatherlayout);

        // 获取推送消息并且显示在界面上
        JSONObject json_getmessage = new JSONObject();
        try {
            json_getmessage.put("trans_type", "get_push_message");
            json_getmessage.put("username", userinfo.getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GetJSONFromHttp getmessage = new GetJSONFromHttp();
        new Thread() {
            public void run() {
        // The blocking call runs on a new thread, and the runnable that reads the reply is posted
        // only after the reply is stored.
        getReturnStr = getmessage
            .getJsonFromHttpService(
                MyUtil.getServerUrl() + "/UserLoginServlet",
                json_getmessage.toString(), userinfo.getSessionid());

                runOnUiThread(new Runnable() {
                    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(getReturnStr);
            String result = jsonObject.getString("result");
            // The code is parsed before branching, so a non-numeric result skips both branches.
            i_result = Integer.parseInt(result);

            if (i_result == 0) {
                // Only read on success, so other codes need no message_info key.
                JSONArray jsonArray = jsonObject.getJSONArray("message_info");

                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();

                    JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
                    String title = jsonObj.getString("title");
                    String content = jsonObj.getString("content");
                    map.put("title", title);
                    map.put("content", content);
                    list.add(map);
                }

            } else if (i_result == 1403) {
                // Code 1403 yields one notice row instead of an empty list.
                Map<String, String> map = new HashMap<String, String>();
                map.put("title", "系统提示");
                map.put("content", "您好，没有您的最新消息。");
                list.add(map);
            }
        } catch (Exception e) {
            // Catches Exception, so a bad number or a missing key ends up here too, keeping any
            // rows already added.
            e.printStackTrace();
        }

        // The adapter is set for every outcome, so unknown codes show an empty list.
        simpleAdapter = new SimpleAdapter(MessageNoteActivity.this, // 上下文
            list,// 此处map里面的key与value必须为string，否则转换会抛出异常
            R.layout.datalist_towline, // 布局文件
            new String[] { "title", "content" }, // map中的键：标题，内容
            new int[] { R.id.txt_twoline_first, R.id.txt_twoline_second }); // 这边是对应的显示控件
        // 显示数据
        datalist.setAdapter(simpleAdapter);

                    }
                });
            }
        }.start();
    }

    @Override
    protected void HandleTitleBarEvent(int buttonId) {
        switch (buttonId) {
            case 0:

                // Button 0 starts a new MainActivity without the reorder flag and finishes this
                // screen, unlike button 1.
                Intent intent0 = new Intent(this,
                    MainActivity.class);
                startActivity(intent0);
                finish();

                break;

            case 1:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

        }
    }

    /**
     * 返回键时回到主界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts MainActivity and finishes this screen, and super.onKeyDown still runs for
        // every key, Back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
