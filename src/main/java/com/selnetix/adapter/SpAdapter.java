/*
 * Lists Actpar entries as rows with a display name and an order button; the button opens baoming,
 * which after confirmation orders either by SMS or by posting JSON to the server. The server call
 * runs on a new thread, stores the reply in getReturnStr, then posts to a Handler made on the
 * clicking thread, which parses the reply and toasts its err_msg. setWebpageView and loadurl
 * repeat ItemAdapter's WebView loading, with loadurl needing the handler set by setWebpageView.
 */
package com.selnetix.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnetix.object.Actpar;
import com.selnetix.util.GetJSONFromHttp;
import com.selnetix.vipcustomerservice.R;
import com.selnetix.util.MyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpAdapter extends BaseAdapter {

	private List list;
	private Context context;

	/**
	 * Written by the worker thread in baoming and read by the runnable it posts next; one field
	 * serves every order made through this adapter.
	 */
	private String getReturnStr = "";

	private Handler handler;

	private boolean mBusy = false;

	public SpAdapter(Context con, List list) {
		this.list = list;
		this.context = con;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("", "position=" + position + ",convertView=" + convertView);
		final Actpar actpar = (Actpar) list.get(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.datalist_sp_singleline, null);
			vh = new ViewHolder();

			vh.action_display_name = (TextView) convertView
					.findViewById(R.id.txt_sp_displayname);
			vh.but = (Button) convertView.findViewById(R.id.but_sp_sub);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.action_display_name.setText(actpar.getAction_display_name());
		// Set on every bind, not only on inflation, so a recycled button orders the entry now at
		// this position.
		vh.but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baoming(actpar);
			}
		});

		return convertView;
	}

	public void setWebpageView(String url, final WebView webview) {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		loadurl(webview, url);
	}

	public void loadurl(final WebView view, final String url) {
		Log.e("itemadapter", " in itemadapter url=" + url);
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				view.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}

	public void baoming(final Actpar clubact) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle("确认订购")
				.setMessage("您确定要订购吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击"确定"按钮之后的操作
						Log.e("baoming", " 确定要订购!! ");

						// request type 3 orders by SMS, everything else through the server
						if (Integer.parseInt(clubact.getRequest_type()) == 3) {
							// Sends request_content to request_addr with no sent or delivery
							// intents, so the outcome is not reported back.
							SmsManager.getDefault().sendTextMessage(
									clubact.getRequest_addr(), null,
									clubact.getRequest_content(), null, null);

							Log.e("order",
									clubact.getRequest_addr() + "  content="
											+ clubact.getRequest_content());
						} else {
							// Order request made from the entry's user, request type, activity and
							// action ids; a JSONException is only printed, keeping the keys added
							// so far.
							JSONObject json_order = new JSONObject();

							try {
								String tran_type = "order_selfown_activity";
								json_order.put("trans_type", tran_type);
								json_order.put("user_id",
										clubact.getUser_id());
								json_order.put("request_type",
										clubact.getRequest_type());
								json_order.put("activity_id",
										clubact.getActivity_id());
								json_order.put("action_id",
										clubact.getAction_id());

							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							// Created on the click's thread, the UI thread for a dialog button, so
							// the posted toast runs where Toast needs it.
							final Handler toastHandler = new Handler();
							new Thread() {
								public void run() {
							// Runs off the UI thread; the request goes to the server URL plus
							// /UserLoginServlet with the entry's session id.
							GetJSONFromHttp getorder = new GetJSONFromHttp();
							getReturnStr = getorder
									.getJsonFromHttpService(
											MyUtil.getServerUrl() + "/UserLoginServlet",
											json_order.toString(),
											clubact.getSession_id());

							// The reply must hold both result and err_msg; if it is not JSON or
							// lacks either key, a JSONException is printed and no toast appears.
							toastHandler.post(new Runnable() {
								public void run() {
							try {
								JSONObject jsonObject = new JSONObject(
										getReturnStr);
								jsonObject.getString("result");
								String err_msg = jsonObject
										.getString("err_msg");
								Toast.makeText(context, err_msg,
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
								}
							});
								}
							}.start();

						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击"取消"按钮之后的操作
					}
				}).create();
		dialog.show();
	}

	/**
	 * Same download as ItemAdapter.getBitMap: the decoded bitmap, or null after a 500 ms pause
	 * when decoding fails.
	 */
	public Bitmap getBitMap(String url) throws InterruptedException {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);

			if (bitmap == null) {
				Thread.sleep(500);
			}

			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Cached name view and order button for one row, stored as its tag.
	 */
	static class ViewHolder {
		TextView action_display_name;
		Button but;
	}

}
