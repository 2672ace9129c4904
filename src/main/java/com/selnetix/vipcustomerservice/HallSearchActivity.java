/*
 * Lets the user pick a city and then a county from two linked spinners fed by the local kf_area
 * table and optionally enter a keyword. It then opens HallSearchListActivity either with those
 * choices (actiontype "1") or as a nearby search (actiontype "2"). The city spinner holds the
 * children of area "34", and each city selection reloads the county spinner with that city's
 * children. Both buttons show a cancellable progress dialog, start the list activity from a worker
 * thread and post a message to the handler, which dismisses the dialog on the main thread.
 * Cancelling the dialog closes this screen.
 */
package com.selnetix.vipcustomerservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.selnetix.object.UserInfo;
import com.selnetix.util.DatabaseHelper;

// 营业厅查找
public class HallSearchActivity extends BaseActivity {

	private Spinner spinnerdishi, spinnerxianqu;
	/**
	 * These flags are sent as "0" or "1" strings; they become 1 on any selection and return to 0
	 * only through onNothingSelected.
	 */
	private int ifdishiselect = 0;
	private int ifxianquselect = 0;

	private UserInfo userinfo = null;
	private String dishi = "";
	private String dishicode = "";
	private String xianqu = "";
	private String xianqucode = "";
	private String hall_keyword = "";
	private Button bt_hallquery;
	private Button bt_hallnear; // 查附近营业厅按钮
	private ProgressDialog pd;
	private EditText keyword;

	/**
	 * Created on the main thread, so handleMessage runs there; any message dismisses whatever
	 * dialog pd currently holds.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setView(R.layout.activity_hall_search);
		SetTitle(getString(R.string.title_hall_search));
		setTitleBar(R.drawable.title_back, "", R.drawable.title_home, "");

		spinnerdishi = (Spinner) findViewById(R.id.sp_dishi);
		spinnerxianqu = (Spinner) findViewById(R.id.sp_xianqu);

		loadSpinner();

		bt_hallquery = (Button) super.findViewById(R.id.bt_hallquery);
		bt_hallnear = (Button) super.findViewById(R.id.bt_hallnear);

		keyword = (EditText) super.findViewById(R.id.edit_hall_keyword);
		// Read again on each click, because at this point the field still holds only the initial
		// text.
		hall_keyword = keyword.getText().toString();

		userinfo = (UserInfo) getIntent().getSerializableExtra("loginuserinfo");
		bt_hallquery.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 取用户当前输入的关键字
				hall_keyword = keyword.getText().toString();
				// pd must be assigned before the thread starts, since the handler dismisses
				// whatever pd refers to.
				pd = ProgressDialog.show(HallSearchActivity.this, "", "装载中，请稍后……");
				pd.setCancelable(true);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				new Thread(new Runnable() {

					@Override
					public void run() {

						Intent intent = new Intent(HallSearchActivity.this, HallSearchListActivity.class);
						Bundle bundle = new Bundle();
						Log.e("", " in hallsearch ifdishiselect =" + ifdishiselect);
						Log.e("", " in hallsearch ifxianquselect =" + ifxianquselect);
						Log.e("", " in hallsearch dishi =" + dishi);
						Log.e("", " in hallsearch dishicode =" + dishicode);
						Log.e("", " in hallsearch xianqu =" + xianqu);
						Log.e("", " in hallsearch xianqucode =" + xianqucode);

						bundle.putSerializable("loginuserinfo", userinfo);
						// The area names are only logged; the list screen receives the codes, the
						// _id values of the chosen city and county.
						bundle.putSerializable("ifdishiselect", ifdishiselect + "");
						bundle.putSerializable("ifxianquselect", ifxianquselect + "");

						bundle.putSerializable("actiontype", "1");
						bundle.putSerializable("dishi", dishicode);
						bundle.putSerializable("xianqu", xianqucode);
						bundle.putSerializable("keyword", hall_keyword);

						intent.putExtras(bundle);
						startActivity(intent);
						// Sent after startActivity, so the dialog stays up until the launch has
						// been requested.
						handler.sendEmptyMessage(0);

					}

				}).start();

			}
		});

		bt_hallnear.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				pd = ProgressDialog.show(HallSearchActivity.this, "", "装载中，请稍后……");
				pd.setCancelable(true);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();

					}
				});
				new Thread(new Runnable() {

					@Override
					public void run() {

						Intent intent = new Intent(HallSearchActivity.this, HallSearchListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("loginuserinfo", userinfo);
						// Only the user and actiontype are passed, with no area or keyword.
						bundle.putSerializable("actiontype", "2");
						intent.putExtras(bundle);
						startActivity(intent);
						handler.sendEmptyMessage(0);

					}
				}).start();
			}
		});

	}

	private void loadSpinner() {

		spinnerdishi.setPrompt("请选择地市");
		spinnerdishi.setAdapter(getSpinnerAdapter("34"));
		spinnerdishi.setSelection(0);
		spinnerdishi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				ifdishiselect = 0;
				Log.e("", "in onNothingSelected ifdishiselect=" + ifdishiselect);

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// A cursor adapter's selected item is its cursor positioned on that row; a null
				// item leaves the previous name and code in place.
				Cursor c = (Cursor) parent.getSelectedItem();
				if (c != null) {

					dishi = c.getString(c.getColumnIndex("area_name"));
					dishicode = c.getString(c.getColumnIndex("_id"));
				}

				spinnerxianqu.setPrompt("请选择县区");
				// The county adapter and listener are rebuilt on every city change; a city with no
				// children gives a null adapter from getListByParentCode.
				spinnerxianqu.setAdapter(getSpinnerAdapter(dishicode));
				spinnerxianqu.setSelection(0);
				spinnerxianqu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						ifxianquselect = 0;
						Log.e("", "in onNothingSelected ifxianquselect=" + ifxianquselect);

					}

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						Cursor c2 = (Cursor) parent.getSelectedItem();
						if (c2 != null) {

							xianqu = c2.getString(c2.getColumnIndex("area_name"));
							xianqucode = c2.getString(c2.getColumnIndex("_id"));

						}
						ifxianquselect = 1;

					}

				});

				// Set after the county spinner is rebuilt, and forwarded as "1" on the next query.
				ifdishiselect = 1;
			}

		});
	}

	private SpinnerAdapter getSpinnerAdapter(String code) {

		return getListByParentCode(code);
	}

	@Override
	protected void HandleTitleBarEvent(int buttonId) {

		switch (buttonId) {

		case 0:
			finish();
			break;
		case 1:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);

			break;
		}

	}

	// 根据父地区遍历子地区
	public SimpleCursorAdapter getListByParentCode(String parentCode) {

		SimpleCursorAdapter list = null;
		SQLiteDatabase db = DatabaseHelper.getInstance(HallSearchActivity.this).getReadableDatabase();
		// area_code is aliased to _id because cursor adapters need a column of that name; the
		// listeners read the same _id back as the code.
		Cursor cursor = db.rawQuery("select area_code as _id, area_name from kf_area where parent_area_code = ?", new String[] { parentCode });
		// The activity manages the cursor's lifecycle, so it is not closed here while the adapter
		// still reads from it.
		this.startManagingCursor(cursor);

		// An empty result returns null rather than an empty adapter.
		if (cursor.getCount() != 0) {
			list = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursor, new String[] { "area_name" }, new int[] { android.R.id.text1 });

			list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		}
		return list;

	}
}
