/*
 * Binds a list of ClubAct entries to list rows, filling text fields from each entry and fetching
 * its picture over HTTP on a background thread. getView inflates or recycles a row, caches its
 * children in ViewHolder, and passes the picture URL to getBitMap, posting the bitmap back through
 * the ImageView. With clubtype 2, tapping a row's sign-up text opens baoming, which asks for
 * confirmation and then sends an SMS. setWebpageView and loadurl load a page into a WebView
 * through a worker thread and the shared handler field.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetix.object.ClubAct;
import com.selnetix.vipcustomerservice.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ItemAdapter extends BaseAdapter {

	private List<ClubAct> list;
	private Context context;
	/**
	 * Fixed at construction; only the value 2 shows the sign-up area and wires its click.
	 */
	private int clubtype;

	/**
	 * Assigned only by setWebpageView, and loadurl sends to it, so loadurl relies on
	 * setWebpageView having run first.
	 */
	private Handler handler;

	private boolean mBusy = false;

	public ItemAdapter(Context con, List list, int clubtype) {
		this.list = list;
		this.context = con;
		this.clubtype = clubtype;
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
		final ClubAct clubact = list.get(position);
		ViewHolder vh;
		// With no view to reuse, the layout is inflated and its children are looked up once and
		// kept in the tag; a recycled row returns its cached holder instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.datalist_act_detail_t2, null);
			vh = new ViewHolder();
			vh.linearLayout = convertView
					.findViewById(R.id.mylinerlayout_baoming);
			vh.linearLayout2 = convertView
					.findViewById(R.id.mylinerlayout_baoming2);
			vh.acttitle = (TextView) convertView
					.findViewById(R.id.txt_actdetail_title);
			vh.image_web = (ImageView) convertView
					.findViewById(R.id.image_actdetail_v);
			vh.act_begin = (TextView) convertView
					.findViewById(R.id.txt_actdetail_begin_time);
			vh.act_end = (TextView) convertView
					.findViewById(R.id.txt_actdetail_end_time);
			vh.act_holdtime = (TextView) convertView
					.findViewById(R.id.txt_actdetail_hold_time);
			vh.voteleft = (TextView) convertView
					.findViewById(R.id.txt_voteleft);
			vh.act_object = (TextView) convertView
					.findViewById(R.id.txt_actdetail_object);
			vh.totalvote = (TextView) convertView
					.findViewById(R.id.txt_totalvote);
			vh.act_baoming = (TextView) convertView
					.findViewById(R.id.txt_actdetail_baoming);
			vh.act_desc = (TextView) convertView
					.findViewById(R.id.txt_act_desc);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

			vh.acttitle.setText(clubact.getBusName());

			final ImageView image = vh.image_web;
			// The URL goes into the ImageView's tag and the old bitmap is cleared, so a recycled
			// row shows nothing until its own picture arrives.
			image.setTag(clubact.getDiscPic());
			image.setImageBitmap(null);
			// The download runs on its own thread to keep network work off the UI thread;
			// image.post then applies the bitmap on the view's thread.
			new Thread() {
				public void run() {
			try {
				final Bitmap bitmap = getBitMap(clubact.getDiscPic());
				image.post(new Runnable() {
					public void run() {
						// Drops a stale result: if this row view was reused, say from position 0
						// to position 7 with another URL, the tag now holds position 7's URL and
						// position 0's bitmap is discarded.
						if (clubact.getDiscPic().equals(image.getTag())) {
							image.setImageBitmap(bitmap);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
				}
			}.start();

			vh.act_begin.setText(clubact.getStartDt());
			vh.act_end.setText(clubact.getEndDt());
			vh.act_holdtime.setText(clubact.getValidityTime());
			vh.act_object.setText(clubact.getBusUsers());

			vh.totalvote.setText(clubact.getTotalVotes());
			vh.voteleft.setText(clubact.getVoteLeft());

			System.out.println("club type : " + clubtype);

			// Other club types set both sign-up layouts to GONE, so they take no space in the row.
			if (clubtype == 2) {
				vh.act_baoming.setText(clubact.getBaoming());
				vh.act_baoming.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baoming(clubact);
					}
				});
			} else {
				vh.linearLayout.setVisibility(View.GONE);
				vh.linearLayout2.setVisibility(View.GONE);
			}

			vh.act_desc.setText(clubact.getBusDisc());

		return convertView;
	}

	public void setWebpageView(String url, final WebView webview) {
		// A Handler built without a Looper argument binds to the calling thread's Looper, so this
		// must run on a thread that has one; message 0 triggers no work.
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
		// The worker signals the handler and posts loadUrl to the WebView, so the page load itself
		// runs on the view's thread.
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

	public void baoming(final ClubAct clubact) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle("确认报名")
				.setMessage("您确定要报名参加吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击"确定"按钮之后的操作
						Log.e("baoming", " 确定要报名参加!! ");

						Log.e("baoming",
								clubact.getSmsDst() + "  content="
										+ clubact.getSmsText());
						// Null sent and delivery intents mean the outcome of the send is not
						// reported back.
						SmsManager.getDefault().sendTextMessage(
								clubact.getSmsDst(), null, clubact.getSmsText(),
								null, null);

						Log.e("baoming",
								clubact.getSmsDst() + "  content="
										+ clubact.getSmsText());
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
	 * Opens an HTTP connection and decodes the body into a Bitmap; an IOException is printed and
	 * null is returned. When decoding yields null it pauses 500 ms and still returns null, and
	 * that sleep can throw InterruptedException to the caller.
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
	 * One row's child views, found once per inflated layout and kept as its tag.
	 */
	static class ViewHolder {
		TextView acttitle;
		ImageView image_web;
		TextView act_begin;
		TextView act_end;
		TextView act_holdtime;
		TextView act_object;
		TextView totalvote;
		TextView voteleft;
		TextView act_baoming;
		TextView act_desc;
		View linearLayout;
		View linearLayout2;
	}

}
