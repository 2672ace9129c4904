/*
 * Groups one TextView and one ImageView so both travel as a single holder.
 */
package com.selnetix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 包装了显示文字的Textview、显示图标的ImageView
 */
class ImgTextWrapper
{
	TextView textView;
	ImageView imageView;
}
