/*
 * Opens the device's map app on a geo URI built from the detail_map extra, then closes itself.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 在地图上显示位置：交给手机的地图程序
 */
public class HallPositionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, String> detail_map = (HashMap<String, String>) getIntent().getSerializableExtra("detail_map");
		String latlng = detail_map.get("latitude") + "," + detail_map.get("longitude");
		String name = detail_map.get("name");
		// E.g. latitude 39.9, longitude 116.4 and name A give geo:39.9,116.4?q=39.9,116.4(A). The
		// name is URI-encoded, and the bracketed part is dropped when there is no name.
		String geo = "geo:" + latlng + "?q=" + latlng + (name == null ? "" : "(" + Uri.encode(name) + ")");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
		finish();
	}
}
