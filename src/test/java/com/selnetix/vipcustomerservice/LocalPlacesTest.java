/*
 * Tests the green-channel list, the business-hall search and the nearby list, and the network
 * fault report. placeDevice fixes the GPS provider's last known location so that location-based
 * screens see a set position. The fault-report test also installs PlacedGeocoder with an address
 * chosen in the test. Screens started by clicks are followed with next(), and list() waits until
 * their adapters are set.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main menu items 7, 8 and 9, on the app's local database. */
public class LocalPlacesTest extends HostTest {

	/**
	 * Screens that ask for the last GPS fix receive these coordinates.
	 */
	private void placeDevice(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@Test
	public void greenChannelOfTheHomeProvinceAndOfAnother() throws Exception {
		login("18651234567", "123456");
		// Opening the screen is checked not to wait on its backend request on the main thread.
		GreenRoadActivity home = offMainThread(() -> open(GreenRoadActivity.class));
		ListView places = list(home, R.id.datalist_single);
		assertEquals(3, places.getAdapter().getCount());
		// Row 1 opens a detail whose field list shows the address first and the service audience
		// third.
		clickRow(places, 1);
		Activity detail = next(home);
		ListView fields = (ListView) detail.findViewById(R.id.datalist_single2);
		assertEquals("地址:南京南站高铁贵宾厅|", row(fields, 0));
		assertEquals("服务对象:钻石卡客户|", row(fields, 2));
		// but_china opens the province list, and its row 1 leads to a list of one place.
		home.findViewById(R.id.but_china).performClick();
		Activity provinces = next(home);
		ListView list = (ListView) provinces.findViewById(R.id.datalist_single);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("上海|", row(list, 1));
		clickRow(list, 1);
		ListView shanghai = list(next(provinces), R.id.datalist_single);
		assertEquals(1, shanghai.getAdapter().getCount());
		assertEquals("上海虹桥国际机场T2贵宾室|", row(shanghai, 0));
	}

	/**
	 * The looper is idled after each spinner selection so that selection's listener runs before
	 * the next step; the city listener reloads the district spinner.
	 */
	private ListView search(HallSearchActivity search, int city, int district, String keyword) throws Exception {
		Spinner cities = (Spinner) search.findViewById(R.id.sp_dishi);
		Spinner districts = (Spinner) search.findViewById(R.id.sp_xianqu);
		cities.setSelection(city);
		shadowOf(Looper.getMainLooper()).idle();
		districts.setSelection(district);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) search.findViewById(R.id.edit_hall_keyword)).setText(keyword);
		search.findViewById(R.id.bt_hallquery).performClick();
		return list(next(search), R.id.datalist_halllist);
	}

	@Test
	public void hallSearchByCityDistrictAndKeyword() throws Exception {
		login("18651234567", "123456");
		HallSearchActivity search = open(HallSearchActivity.class);
		Spinner cities = (Spinner) search.findViewById(R.id.sp_dishi);
		Spinner districts = (Spinner) search.findViewById(R.id.sp_xianqu);
		assertEquals(3, cities.getAdapter().getCount());
		assertEquals(3, districts.getAdapter().getCount());
		// After city 1 is chosen, the district spinner shrinks from 3 entries to 2.
		ListView halls = search(search, 1, 0, "");
		assertEquals(2, districts.getAdapter().getCount());
		assertEquals("观前街营业厅|苏州市姑苏区观前街100号|0512-10010|", row(halls, 0));
		assertEquals(1, search(search, 0, 1, "贡院").getAdapter().getCount());
		// A keyword not found in the chosen district yields a single placeholder row.
		assertEquals("未查询到数据|", row(search(search, 0, 1, "新街口"), 0));
		ListView found = search(search, 0, 0, "新街口");
		clickRow(found, 0);
		// The results list's context is the results activity, which is the screen that starts the
		// detail.
		Activity detail = next((Activity) found.getContext());
		assertEquals("德基广场对面", text(detail, R.id.txt_halldetail_biaozhi));
		detail.findViewById(R.id.txt_halldetail_ditu).performClick();
		Activity map = next(detail);
		// The map screen passes on a geo URI with the hall's coordinates, and its percent-encoded
		// name as the label.
		assertEquals("geo:32.0440,118.7840?q=32.0440,118.7840(%E6%96%B0%E8%A1%97%E5%8F%A3%E8%90%A5%E4%B8%9A%E5%8E%85)",
				shadowOf(map).getNextStartedActivity().getDataString());
	}

	@Test
	public void nearbyHallsNearestFirst() throws Exception {
		login("18651234567", "123456");
		// From this position, results are expected nearest first, with all five halls listed.
		placeDevice(31.33, 120.60);
		HallSearchActivity search = open(HallSearchActivity.class);
		search.findViewById(R.id.bt_hallnear).performClick();
		ListView halls = list(offMainThread(() -> next(search)), R.id.datalist_halllist);
		assertTrue(row(halls, 0).startsWith("观前街营业厅|"));
		assertTrue(row(halls, 1).startsWith("梁溪营业厅|"));
		assertEquals(5, halls.getAdapter().getCount());
	}

	@Test
	@Config(shadows = PlacedGeocoder.class)
	public void networkFaultLocatedAndReported() throws Exception {
		login("18651234567", "123456");
		placeDevice(32.0440, 118.7840);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "南京市玄武区中山路18号");
		// The test sets the address list that PlacedGeocoder holds, and the located form must show
		// its first line.
		PlacedGeocoder.addresses = Collections.singletonList(address);
		WoNetActivity report = open(WoNetActivity.class);
		assertEquals(4, ((Spinner) report.findViewById(R.id.sp_xianxiang)).getAdapter().getCount());
		assertEquals("办公楼", ((Spinner) report.findViewById(R.id.sp_changjingtype)).getAdapter().getItem(1));
		report.findViewById(R.id.wonet_dingwei).performClick();
		// The locate button starts one screen, which in turn starts the located form, so next() is
		// applied twice.
		Activity located = next(next(report));
		assertEquals("南京市玄武区中山路18号", text(located, R.id.wonet_address));
		((EditText) located.findViewById(R.id.wonet_question)).setText("室内无信号");
		offMainThread(() -> located.findViewById(R.id.wonet_submit).performClick());
		// Waits for the exact success toast, then expects MainActivity to be started.
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), shadowOf(located).getNextStartedActivity().getComponent().getClassName());
	}
}
