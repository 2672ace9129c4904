/*
 * Lists halls as two-line rows of name and address, read from the caller's maps by the keys
 * item_name and address. Only the row whose position equals selectItem shows a tick.
 */
package com.selnetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetix.vipcustomerservice.R;

import java.util.List;
import java.util.Map;

/**
 * 营业厅列表：名称、地址，选中的一行打勾
 */
public class RecommendHallAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	/**
	 * -1 matches no position, so no row is ticked until setSelectItem is called.
	 */
	private int selectItem = -1;

	public RecommendHallAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.datalist_2line_txtok, null);
		}
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_2line_title)).setText(map.get("item_name"));
		((TextView) convertView.findViewById(R.id.txt_2line_content)).setText(map.get("address"));
		ImageView ok = (ImageView) convertView.findViewById(R.id.img_ok);
		// Visibility is set on every call, so a recycled row never keeps the tick of the row it
		// showed before.
		ok.setVisibility(position == selectItem ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
