/*
 * Shows a dial gauge of how much of the user's monthly data plan is used, as a percentage from 0
 * to 100. onCreate starts a worker thread that sends a flow_query request through doget and turns
 * the reply into a percentage with Resolve. The thread then posts that value into the shared
 * CategorySeries on the UI thread, while the DialRenderer is configured on the main thread.
 * onResume builds the AChartEngine dial view once from that series and renderer. Tapping the dial
 * shows a progress dialog, opens MyConsumeFlowActivity, and dismisses the dialog through the
 * handler.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.selnetix.object.UserInfo;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.util.MyUtil;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DialRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConsumeFlowActivity2 extends BaseActivity {
	private ProgressDialog pd;
	
	private String getReturnStr=null;
	private UserInfo userinfo = null;


	/**
	 * Last computed percentage: written by Resolve on the worker thread and read by the posted UI
	 * runnable.
	 */
	private float num = 0;
	
	private GraphicalView mChartView;
	/**
	 * Series and renderer are shared: the worker result is added to category, and onResume passes
	 * both to the chart factory.
	 */
	private CategorySeries category = new CategorySeries("");
	private DialRenderer renderer = new DialRenderer();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_consume_flow2);
		SetTitle("上网流量");
		setTitleBar(R.drawable.title_back,"",R.drawable.title_home,"");
		//获得userinfo 准备  下级activity
		userinfo = (UserInfo) this.getIntent().getSerializableExtra("loginuserinfo");
				
		//服务请求结果处理
		new Thread() {
			public void run() {
		num=Resolve(doget());
		
				runOnUiThread(new Runnable() {
					public void run() {
		//表盘
		category.add("您当前包月流量已使用百分比（点击表盘查看详情）",num);
		// If the dial already exists it is redrawn with the new value; otherwise it reads category
		// when onResume builds it.
		if (mChartView != null) {
			mChartView.repaint();
		}
			
					}
				});
			}
		}.start();
		renderer.setChartTitleTextSize(100);
		renderer.setLabelsTextSize(15);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setLegendTextSize(25);
		renderer.setLegendHeight(40);
		renderer.setClickEnabled(true);
			
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.RED);
		renderer.addSeriesRenderer(r);
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
		renderer.setLabelsTextSize(20);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setShowLabels(true);
		// A single arrow needle; together with min 0 and max 100 it matches the percentage range
		// that Resolve returns.
		renderer.setVisualTypes(new DialRenderer.Type[] {
					DialRenderer.Type.ARROW });
		renderer.setMinValue(0);
		renderer.setMaxValue(100);
	}
	/*
	 * 服务请求结果处理
	 */
	private float Resolve(String returnString)
	{		
		float current = 0.0F; //套餐内已用流量
		float max = 0.0F; //套餐内总流量
		try {
			System.out.println(returnString);
			JSONObject jsonObject =  new JSONObject(returnString);
			// These getString results are ignored, but the calls still throw when "result" or
			// "total_flow" is absent, which leaves current and max at 0.
			jsonObject.getString("result");
			jsonObject.getString("total_flow");
			String used = jsonObject.getString("used");
			String leave =  jsonObject.getString("leave");
			current = Integer.parseInt(used)/1024.0F;
			max = (Integer.parseInt(used)+Integer.parseInt(leave))/1024.0F;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Percentage used is 100*used/(used+leave): for used=512 and leave=1536 it is 100*0.5/2.0
		// = 25. If parsing failed or both values are 0, max stays 0 and 0 is returned instead of
		// dividing by zero.
		num= max == 0 ? 0 : 100*current/max;
		return num;
	}
					
	/*
	 * 服务请求
	 */
	private String doget()
	{	
		JSONObject real_detail = new JSONObject();
		try {
			String trans_type= "flow_query";
			real_detail.put("trans_type", trans_type);
			real_detail.put("username", userinfo.getUserName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		GetJSONFromHttp getflow = new GetJSONFromHttp();
		// Blocks until the server replies, so doget must run off the main thread, as onCreate
		// does. The body is also kept in getReturnStr.
		getReturnStr = getflow.getJsonFromHttpService(MyUtil.getServerUrl() + "/UserLoginServlet", real_detail.toString(), userinfo.getSessionid());
		return getReturnStr;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Built only once, so coming back to this screen reuses the same view and click listener.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getDialChartView(this, category, renderer);
			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			    ViewGroup.LayoutParams.FILL_PARENT));
			mChartView.setOnClickListener(new View.OnClickListener() {

			    public void onClick(View v) {
			      // handle the click event on the chart
				    // 弹出正在加载过渡
				    pd = ProgressDialog.show(MyConsumeFlowActivity2.this, "", "装载中，请稍后……");
				    pd.setCancelable(true);
				    pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// 结束本activity
							finish();
						}
				    });
				    //启动线程
				    new Thread(new Runnable(){
						public void run() {
							// startActivity is called from a worker thread. The handler message
							// sent afterwards dismisses pd on the main thread, where the Handler
							// was created.
							Intent intent = new Intent(MyConsumeFlowActivity2.this,MyConsumeFlowActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("loginuserinfo", userinfo);
							intent.putExtras(bundle);
							startActivity(intent);
							//关闭进度框
							handler.sendEmptyMessage(0);
						}
				    }).start();
			    }
			});
		}
	}
	
	@Override
	protected void HandleTitleBarEvent( int buttonId )
	{
		switch(buttonId)
        {
        	case 0: // 返回
        		finish();
        		break;
        	case 1: // 主页
        		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            	startActivity(intent);
        		break;
        	default:
        		break;
        }
	}
	
	//pd被kill掉
	Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Any message dismisses pd; the only sender is the click thread, after it starts
            // MyConsumeFlowActivity.
            pd.dismiss();
        }
	};

}
