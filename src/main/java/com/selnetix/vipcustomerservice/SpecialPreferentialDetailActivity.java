/*
 * Shows one special offer: the title and content come from the launching intent's "title" and
 * "content" extras, and its "actions" parcelables are listed through SpAdapter. The title-bar
 * handler either closes the screen or brings MainActivity forward.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetix.adapter.SpAdapter;
import com.selnetix.object.Actpar;

import java.util.ArrayList;

/**
 * 特惠详情：活动内容和可订购的项目
 */
public class SpecialPreferentialDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call precedes
		// super.onCreate and setView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_special_preferential_detail);
		SetTitle(getString(R.string.title_activity_special_preferential_detail));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

		((TextView) super.findViewById(R.id.txt_specialprefdetailtitle)).setText(getIntent().getStringExtra("title"));
		((TextView) super.findViewById(R.id.txt_specialprefdetailcontent)).setText(getIntent().getStringExtra("content"));
		// If the intent carries no "actions" extra, this is null and SpAdapter receives it as is.
		ArrayList<Actpar> actions = getIntent().getParcelableArrayListExtra("actions");
		ListView datalist = (ListView) super.findViewById(R.id.datalist_specialprefdetail);
		datalist.setAdapter(new SpAdapter(this, actions));
	}

	@Override
	protected void HandleTitleBarEvent(int iEvent) {
		// Event 0 closes this screen and event 1 raises the main menu; any other code is ignored.
		switch (iEvent) {
		case 0:
			finish();
			break;
		case 1:
			Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
			// REORDER_TO_FRONT moves an existing MainActivity to the top of the task instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}
	}
}
