/*
 * Takes the phone's last known position, trying GPS first and then the network. It turns the
 * position into an address line where the geocoder gives one. It then hands longitude, latitude
 * and address as strings to WoNetActivity and closes itself.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

/**
 * 定位：取手机最近的位置和地址，交回故障申告页面
 */
public class AccuratePositioningActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// With no last known fix from either provider, it only shows a message and closes.
		if (location == null) {
			Toast.makeText(this, "无法获取当前位置", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The coordinates, e.g. "39.9,116.4", stay as the address when the geocoder fails or finds
		// nothing.
		String addressName = location.getLatitude() + "," + location.getLongitude();
		try {
			List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
				addressName = addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, WoNetActivity.class);
		// CLEAR_TOP brings back an existing WoNetActivity in the task and closes the screens
		// stacked above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("longitude", location.getLongitude() + "");
		intent.putExtra("latitude", location.getLatitude() + "");
		intent.putExtra("addressName", addressName);
		startActivity(intent);
		finish();
	}
}
