/*
 * Shows a horizontal row of TextView buttons in which one index is marked selected. paint
 * recolours every button from selectedIndex after each add or selection change. Clicking an
 * unselected button selects it and notifies the listener, while setSelectedIndex only recolours.
 */
package com.selnetix.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段按钮：一排按钮中只有一个被选中
 */
public class SegmentControl extends LinearLayout {

	public interface OnSegmentChangedListener {
		void onSegmentChanged(int index);
	}

	private List<TextView> buttons = new ArrayList<TextView>();
	/**
	 * -1 leaves every button unselected until a click or a call to setSelectedIndex.
	 */
	private int selectedIndex = -1;
	private int style = 0;
	private OnSegmentChangedListener listener;

	public SegmentControl(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * index is the insert position in both the list and the layout, so it must not exceed the
	 * current count. The click handler keeps this index, so it stays equal to the button's
	 * position only if buttons are appended in order.
	 */
	public void newButton(String text, final int index) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (index != selectedIndex) {
					setSelectedIndex(index);
					if (listener != null) {
						listener.onSegmentChanged(index);
					}
				}
			}
		});
		buttons.add(index, button);
		addView(button, index, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		paint();
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		paint();
	}

	public int getButtonCount() {
		return buttons.size();
	}

	/**
	 * Each button gets width / count by integer division, e.g. 480 / 3 = 160. This replaces the
	 * weighted params set in newButton.
	 */
	public void setWidth(int width, int height, int count) {
		for (TextView button : buttons) {
			button.setLayoutParams(new LayoutParams(width / count, height));
		}
	}

	public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
		this.listener = listener;
	}

	// 选中的按钮深底白字，其余浅底黑字
	private void paint() {
		// Style 1 selects a blue; any other value selects dark grey.
		int selected = style == 1 ? Color.rgb(0, 102, 204) : Color.DKGRAY;
		for (int i = 0; i < buttons.size(); i++) {
			boolean on = i == selectedIndex;
			buttons.get(i).setBackgroundColor(on ? selected : Color.LTGRAY);
			buttons.get(i).setTextColor(on ? Color.WHITE : Color.BLACK);
		}
	}
}
