/*
 * Lets the user rate a merchant and post a titled comment. onCreate reads the merchant, category,
 * user and area identifiers from the Intent extras. The rating bar listener keeps the current star
 * value. Pressing send builds a merchant_evaluate_input request from these values and posts it on
 * a worker thread. The main thread then shows a success toast when the server's result is 0.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

//APP客户评论
public class MyComment extends BaseActivity {
	private RatingBar ratingBar;
	private Button sendButton;
	private EditText titleEditText;
	private EditText contentEditText;
	private String MerId = null;
	private String CategoryId = null;
	private String username = null;
	private String subject = null;
	private String content = null;
	private String title = null;
	/**
	 * Holds the latest rating as a whole-number string; it stays null until the rating bar
	 * changes.
	 */
	private String startlevel = null;
	private String AreaCode = null;
	private UserInfo userinfo;
	private int num = 0;
	private int i_result = -1;   //当i_result = 0 时，表示评论发表成功
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_mycomment);   //把页面的布局添加进来
		SetTitle("发表评论");
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");
		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);		
		sendButton = (Button) findViewById(R.id.send);
		titleEditText = (EditText) findViewById(R.id.title);
		contentEditText = (EditText) findViewById(R.id.content);
		// Each extra is cast directly to String or UserInfo; an absent extra yields null.
		CategoryId = (String) getIntent().getSerializableExtra("CategoryId");
		MerId = (String) getIntent().getSerializableExtra("MerId");
		username = (String) getIntent().getSerializableExtra("username");
		AreaCode = (String) getIntent().getSerializableExtra("AreaCode");
		System.out.println("4444444AreaCode : " + AreaCode);
		userinfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        //点击按钮执行监听事件
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//获取输入的内容和标题
				content = contentEditText.getText().toString();
				title = titleEditText.getText().toString();
					JSONObject jsion = new JSONObject();
						try {
							jsion.put("trans_type", "merchant_evaluate_input");
							jsion.put("CategoryId",CategoryId);
							jsion.put("MerId",MerId);
							jsion.put("username",username);
							System.out.println("AreaCode : " +AreaCode );
							jsion.put("AreaCode",AreaCode);
							// Subject and content are URL-encoded as UTF-8 inside the JSON; for
							// example "good food" becomes "good+food", and each Chinese character
							// becomes several %XX bytes.
							jsion.put("subject",URLEncoder.encode(title ,"UTF-8"));
							jsion.put("content",URLEncoder.encode(content ,"UTF-8"));
							// org.json removes a key when the value put is null, so if the rating
							// was never touched, startlevel is absent from the request.
							jsion.put("startlevel",startlevel);
							System.out.println(" jsion " + jsion);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
				        //向服务器发送数据
					GetJSONFromHttp uploadcomment = new GetJSONFromHttp();
					// Posts the request on a worker thread and handles the reply on the main
					// thread, where the Toast must be shown.
					new Thread() {
						public void run() {
					String getReturnStr = uploadcomment.getJsonFromHttpService(
							MyUtil.getServerUrl() + "/UserLoginServlet", jsion.toString(),userinfo.getSessionid());
							runOnUiThread(new Runnable() {
								public void run() {
					//获取内容
					try {
						JSONObject jsonObject = new JSONObject(getReturnStr);
						String result = jsonObject.getString("result");
						i_result = Integer.parseInt(result);
						System.out.println(i_result);
						//i_result = 0 表示服务器返回结果，评论发表成功
						if(i_result == 0){
							// Only a result of 0 gives feedback; any other value shows nothing.
							Toast.makeText(MyComment.this, "发表成功",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
							e.printStackTrace();
					}		
								}
							});
						}
					}.start();
			}
		});
		//获取等级打分
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				// The cast truncates the rating; for example 3.5 stars is sent as "3".
				startlevel = (int) rating + "";       
			}
		});
	}
	
	@Override
	protected void HandleTitleBarEvent(int buttonId) {
		// Id 0 closes the comment screen; id 1 brings MainActivity forward with REORDER_TO_FRONT.
		switch (buttonId) {
		case 0:
			finish();
			break;
		case 1:
			Intent intentmain = new Intent(getApplicationContext(),
					MainActivity.class);
			intentmain.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentmain);
			break;
		default:
			break;
		}

	}
}
