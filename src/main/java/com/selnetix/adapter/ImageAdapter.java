/*
 * Feeds a nine-cell main-menu grid, pairing each drawable in images with the caption at the same
 * index in texts. getView inflates the cell layout only when no recycled view is offered. It keeps
 * the cell's two child views in a wrapper stored as the view's tag, so reused cells skip the
 * findViewById lookups.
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

/**
 * 主菜单九宫格：图标加文字
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * The count comes from this array while captions come from texts, so both must keep the same
	 * length and order.
	 */
	private static final int[] images = { R.drawable.main_1, R.drawable.main_2, R.drawable.main_3,
			R.drawable.main_4, R.drawable.main_5, R.drawable.main_6, R.drawable.main_7,
			R.drawable.main_8, R.drawable.main_9 };

	private static final String[] texts = { "我的集团活动", "特惠专区", "我的积分", "我的VIP卡",
			"客户经理", "会员服务", "绿色通道", "会所查询", "WO彩会网" };

	public ImageAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return images.length;
	}

	/**
	 * Returns the caption string, not the icon.
	 */
	public Object getItem(int position) {
		return texts[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImgTextWrapper wrapper;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			wrapper = new ImgTextWrapper();
			wrapper.imageView = (ImageView) convertView.findViewById(R.id.MainActivityImage);
			wrapper.textView = (TextView) convertView.findViewById(R.id.MainActivityText);
			convertView.setTag(wrapper);
		} else {
			wrapper = (ImgTextWrapper) convertView.getTag();
		}
		wrapper.imageView.setImageResource(images[position]);
		wrapper.textView.setText(texts[position]);
		return convertView;
	}
}
