/*
 * Exercises the consumption tab: the balance list and online-hall page, five months of bill totals
 * with a chart and the chosen month's detail, the monthly bill screen with its segment buttons and
 * the copy it shows once the backend is stopped, and the data-flow dial with its SMS reminders and
 * package list. Expected totals come from spent(), which rebuilds the seeded user's figures from
 * the month number, so the assertions follow the current date. Private screen fields such as data
 * and category are read by reflection.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnetix.util.MyUtil;

import org.achartengine.model.CategorySeries;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consumption tab. */
public class ConsumeTest extends HostTest {

	/** 消费合计 of the seeded user's month (yyyyMM), as its bill lines add up. */
	private static double spent(String month) {
		// The month is yyyyMM, so substring(4) is the month number; "202403" gives m = 3.
		int m = Integer.parseInt(month.substring(4));
		// Traced for m = 3: 58 + 12.3 + 5.1 + 0 + 5 + 18 + 1.5 = 99.9.
		return 58 + 12.3 + m * 1.7 + (m % 4 == 1 ? 3.6 : 0) + 5 + (m % 4) * 6 + (m % 3 == 0 ? 1.5 : 0);
	}

	/**
	 * Returns the first row whose texts start with the total label, or null if no row has it.
	 */
	private static String total(ListView lines) {
		for (int i = 0; i < lines.getAdapter().getCount(); i++) {
			if (row(lines, i).startsWith("消费合计|")) {
				return row(lines, i);
			}
		}
		return null;
	}

	private Activity consumeTab() throws Exception {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.consume).performClick();
		return next(main);
	}

	@Test
	public void consumeTabOpensBalanceAndOnlineHall() throws Exception {
		login("18651234567", "123456");
		Activity tab = consumeTab();
		tab.findViewById(R.id.line3).performClick();
		// The balance request is checked not to run on the main thread.
		ListView balance = list(offMainThread(() -> next(tab)), R.id.datalist_towline);
		assertEquals("余额名称:现金余额|合计：128.50 元|", row(balance, 0));
		tab.findViewById(R.id.line4).performClick();
		WebView hall = (WebView) next(tab).findViewById(R.id.web_servicehall);
		assertEquals("http://wap.10010.com/iphone/index.jsp", shadowOf(hall).getLastLoadedUrl());
		// The back key on the tab starts MainActivity rather than only closing the tab.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("back opens the main menu", MainActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fiveMonthsOfBillsAndTheChosenMonthsDetail() throws Exception {
		login("18651234567", "123456");
		Activity tab = consumeTab();
		tab.findViewById(R.id.line1).performClick();
		Activity bills = next(tab);
		waitFor(() -> bills.findViewById(R.id.linerlayout_btn).getVisibility() == View.VISIBLE);
		double[] expected = new double[5];
		// Offsets -5 through -1 passed to getMonthAdd give the months compared, in order, with the
		// screen's data array.
		for (int i = 0; i < 5; i++) {
			expected[i] = spent(MyUtil.getInstance().getMonthAdd(i - 5));
		}
		assertArrayEquals(expected, (double[]) ReflectionHelpers.getField(bills, "data"), 0.001);
		// Exactly one chart view must be added to the bar layout.
		assertEquals(1, ((LinearLayout) bills.findViewById(R.id.linerlayout_zhu)).getChildCount());
		// The third month's button loads a pie-chart URL whose first value is 58.00, the fixed
		// monthly fee in spent().
		bills.findViewById(R.id.but_month3).performClick();
		String pie = shadowOf((WebView) bills.findViewById(R.id.web)).getLastLoadedUrl();
		assertTrue(pie, pie.startsWith("http://chart.apis.google.com/chart?cht=p3&chd=t:58.00,"));
		bills.findViewById(R.id.lastbtn).performClick();
		Activity detail = next(bills);
		ListView lines = (ListView) detail.findViewById(R.id.datalist_single_3t);
		// The detail screen must show the third month's total, expected[2], formatted to two
		// decimals.
		assertEquals("the chosen month is shown", "消费合计||" + String.format("%.2f", expected[2]) + "|", total(lines));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void monthBillSegmentsAndTheLocalCopy() throws Exception {
		login("18651234567", "123456");
		MyConsumeAccountActivity bill = open(MyConsumeAccountActivity.class);
		ListView lines = (ListView) bill.findViewById(R.id.datalist_single_3t);
		assertEquals("月租费||58.00|", row(lines, 0));
		assertEquals("|基本月租|58.00|", row(lines, 1));
		ViewGroup segments = (ViewGroup) bill.findViewById(R.id.segcontrol);
		// hdpi has a density of 1.5, so 72 by 38 dp become 108 by 57 pixels.
		assertEquals("72 x 38 dp", 108, segments.getChildAt(4).getLayoutParams().width);
		assertEquals(57, segments.getChildAt(4).getLayoutParams().height);
		// Segment index 3 is expected to show the month for getMonthAdd(-4).
		segments.getChildAt(3).performClick();
		lines = (ListView) bill.findViewById(R.id.datalist_single_3t);
		String month = MyUtil.getInstance().getMonthAdd(-4);
		String fourthTotal = total(lines);
		assertEquals("消费合计||" + String.format("%.2f", spent(month)) + "|", fourthTotal);
		// With the backend stopped, reopening that month must show the stored copy with the same
		// row count and total.
		backend.stop();
		MyConsumeAccountActivity again = open(MyConsumeAccountActivity.class, "month", month);
		ListView cached = (ListView) again.findViewById(R.id.datalist_single_3t);
		assertEquals(lines.getAdapter().getCount(), cached.getAdapter().getCount());
		assertEquals(fourthTotal, total(cached));
	}

	/** The share that the dial shows, once the screen has it. */
	private static double dialValue(MyConsumeFlowActivity2 dial) throws Exception {
		// The category field is read by reflection, then the test waits until the background work
		// has put one value in it.
		CategorySeries category = ReflectionHelpers.getField(dial, "category");
		waitFor(() -> category.getItemCount() == 1);
		return category.getValue(0);
	}

	@Test
	public void dataFlowDialFiguresReminderAndPackages() throws Exception {
		login("18652223333", "654321");
		// The second user's dial reads 100, and opening it is checked not to block on its request.
		assertEquals(100.0, dialValue(offMainThread(() -> open(MyConsumeFlowActivity2.class))), 0.01);
		login("18651234567", "123456");
		MyConsumeFlowActivity2 dial = open(MyConsumeFlowActivity2.class);
		// A value of 30 agrees with the 307.20 of 1024.00 MB checked below.
		assertEquals(30.0, dialValue(dial), 0.01);
		((ViewGroup) dial.findViewById(R.id.chart)).getChildAt(0).performClick();
		Activity flow = offMainThread(() -> next(dial));
		waitFor(() -> text(flow, R.id.txt_totaltaocan).equals("1024.00 MB"));
		assertEquals("307.20 MB", text(flow, R.id.txt_taocanused));
		assertEquals("0.00 MB", text(flow, R.id.txt_totalthismonthused));
		flow.findViewById(R.id.myconsume_flow_noteopen).performClick();
		// Confirming the open dialog sends the KTTX text; item 1 of the change dialog sends AZTX.
		confirm();
		assertEquals("KTTX", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		flow.findViewById(R.id.myconsume_flow_notechange).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("AZTX", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		flow.findViewById(R.id.tl_flow).performClick();
		ListView packages = list(offMainThread(() -> next(flow)), R.id.datalist_5line);
		// Footer views are subtracted so that only package rows are counted.
		assertEquals(2, packages.getAdapter().getCount() - packages.getFooterViewsCount());
		assertEquals("1GB国内流量包|总量：|1024|已用：|307|剩余：|717|MB|", row(packages, 0));

		backend.forgetSessions(); // the replies hold no figures
		// With sessions forgotten, the replies hold no figures and the dial must read 0.
		assertEquals("no figures, no share", 0.0, dialValue(open(MyConsumeFlowActivity2.class)), 0.01);
		open(MyConsumeFlowActivity.class);
		// The older flow screen is given 300 ms and an idled looper; the test only requires that
		// this completes without throwing.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
