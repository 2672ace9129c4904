/*
 * Shows fee records as three-column rows, each record being a map of acc_type, acc_fee and type
 * strings. Every getView call inflates a fresh row and points the single shared holder field at
 * that row's text views, so the holder only ever refers to the latest row.
 */
package com.selnetix.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetix.vipcustomerservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyConsumeRealFeeAdapter extends BaseAdapter {

	private List<Map> list = new ArrayList<Map>();

	private Activity activity;

	private Handler handler;

	private ViewHolder vh = new ViewHolder();

	public MyConsumeRealFeeAdapter(Activity activity, List list) {
		this.list = list;
		this.activity = activity;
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
		HashMap myrealfee_map = (HashMap) list.get(position);

		convertView = LayoutInflater.from(activity).inflate(
				R.layout.datalist_single_3t, null);

		vh.txt_single3t_1 = (TextView) convertView
				.findViewById(R.id.txt_single3t_1);
		vh.txt_single3t_2 = (TextView) convertView
				.findViewById(R.id.txt_single3t_2);
		vh.txt_single3t_3 = (TextView) convertView
				.findViewById(R.id.txt_single3t_3);

		String acc_type = (String) myrealfee_map.get("acc_type");
		String acc_fee = (String) myrealfee_map.get("acc_fee");
		String type = (String) myrealfee_map.get("type");

		// type must be an integer string; otherwise Integer.parseInt throws NumberFormatException,
		// which nothing here catches.
		int feetype = Integer.parseInt(type);

		// Type 0 puts the account type in column one and colours the fee blue, and type 1 puts it
		// in column two; any other type, such as 2, shows only the fee.
		if (feetype == 0) {
			vh.txt_single3t_1.setText(acc_type);
			vh.txt_single3t_3.setTextColor(Color.BLUE);
		} else if (feetype == 1) {
			vh.txt_single3t_2.setText(acc_type);
		}

		vh.txt_single3t_3.setText(acc_fee);

		return convertView;
	}

	private class ViewHolder {
		public TextView txt_single3t_1;
		public TextView txt_single3t_2;
		public TextView txt_single3t_3;
	}

}
