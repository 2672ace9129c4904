/*
 * Drives the recommend tab: registering as a distributor, reserving a customer through an order
 * form with its ID check, visit time and hall picker, and reading back the reservations, monthly
 * score, products and policies. The hall picker is a chain of screens that each return a result.
 * giveResult passes those results back by hand from the innermost screen outward, and the order
 * form then shows the chosen hall.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selnetix.util.MyUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommend tab. */
public class RecommendTest extends HostTest {

	/**
	 * Opens the main screen, taps the recommend tab and returns the screen that tap starts.
	 */
	private Activity recommendTab() throws Exception {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.recommend).performClick();
		return next(main);
	}

	@Test
	public void registerAsDistributorOnce() throws Exception {
		login("18651234567", "123456");
		Activity tab = recommendTab();
		tab.findViewById(R.id.recommend_line1).performClick();
		Activity register = next(tab);
		assertEquals("注册成功，您已成为推荐好友", toastOffMainThread(register, R.id.bt_register));
		// A second tap on the same form gets the server's refusal. After a fresh login the tab's
		// register row already knows the user is a distributor and shows its own message.
		assertEquals("您已经是推荐好友，无需重复注册", toastAfterClicking(register, R.id.bt_register));
		login("18651234567", "123456");
		assertEquals("您已经拥有推荐好友身份，不用再注册了！", toastAfterClicking(recommendTab(), R.id.recommend_line1));
	}

	/** Hands a screen's result back to the one that asked for it, as Android does when it finishes. */
	private void giveResult(Activity child, Activity parent) {
		// Takes the intent from the parent's record of screens started for a result, so each call
		// uses up that parent's next request. It then feeds the child's result code and data back
		// through the parent's shadow.
		ShadowActivity shadow = shadowOf(child);
		Intent asked = shadowOf(parent).getNextStartedActivityForResult().intent;
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void reserveAUserWithTheOrderChecksAndAPickedHall() throws Exception {
		login("18652223333", "654321");
		Activity tab = recommendTab();
		tab.findViewById(R.id.recommend_line2).performClick();
		Activity order = next(tab);
		// With the form empty the ID check is required first; after it, a visit time and then a
		// hall are asked for, each in turn.
		assertEquals("请输入18位身份证号码，并校验！", toastAfterClicking(order, R.id.bt_order));
		((EditText) order.findViewById(R.id.editText_idNumber)).setText("320102198001011234");
		// Weighting the first 17 digits by the national ID rule gives a sum of 147, and 147 mod 11
		// = 4 picks check digit 8. So the number ending 1234 fails the check and the one ending
		// 1238 passes.
		assertEquals("身份证号码校验失败", toastOffMainThread(order, R.id.bt_test));
		((EditText) order.findViewById(R.id.editText_idNumber)).setText("320102198001011238");
		assertEquals("身份证号码校验通过", toastAfterClicking(order, R.id.bt_test));
		assertEquals("请选择拟办理时间！", toastAfterClicking(order, R.id.bt_order));
		((RadioButton) order.findViewById(R.id.tomorrow)).setChecked(true);
		assertEquals("请选择营业厅！", toastAfterClicking(order, R.id.bt_order));

		// The picker opens on the halls this user has reserved at before, and from there leads to
		// the city list.
		order.findViewById(R.id.tv_hallmall).performClick();
		Activity used = offMainThread(() -> next(order));
		ListView usedHalls = list(used, R.id.datalist_recommended_hall_list);
		assertEquals("观前街营业厅|苏州市姑苏区观前街100号|", row(usedHalls, 0));
		used.findViewById(R.id.tv_hallmall).performClick();
		Activity cities = offMainThread(() -> next(used));
		clickRow(list(cities, R.id.datalist_recommended_hall_list), 0);
		// The first district screen is finished unused and the city row is tapped again, so the
		// chain below starts from a newly opened district screen.
		next(cities).finish();
		clickRow((ListView) cities.findViewById(R.id.datalist_recommended_hall_list), 0);
		Activity districts = next(cities);
		ListView districtList = list(districts, R.id.datalist_recommended_hall_list);
		assertEquals("秦淮区|", row(districtList, 1));
		clickRow(districtList, 1);
		Activity halls = next(districts);
		clickRow(list(halls, R.id.datalist_recommended_hall_list), 0);
		assertEquals("确定", text(halls, R.id.rightButton));
		halls.findViewById(R.id.rightButton).performClick();
		// Results are handed back innermost first: halls to districts, districts to cities, cities
		// to the used halls, and those to the order form.
		giveResult(halls, districts);
		giveResult(districts, cities);
		giveResult(cities, used);
		giveResult(used, order);
		assertEquals("夫子庙营业厅", text(order, R.id.tv_hallmall));
		((EditText) order.findViewById(R.id.editText_idNumber)).setText("320102198001011246");
		// Changing the number after it passed makes the order ask for a checked number again, and
		// setting the checked number back lets the order go through.
		assertEquals("only the number checked", "请输入18位身份证号码，并校验！", toastAfterClicking(order, R.id.bt_order));
		((EditText) order.findViewById(R.id.editText_idNumber)).setText("320102198001011238");
		assertEquals("预约登记成功", toastOffMainThread(order, R.id.bt_order));

		tab.findViewById(R.id.recommend_line6).performClick();
		Activity entries = offMainThread(() -> next(tab));
		ListView list = list(entries, R.id.mylistview01);
		assertEquals(1, list.getAdapter().getCount());
		// The planned date is today plus one day, because the "tomorrow" button was checked; the
		// new reservation is still pending.
		String tomorrow = MyUtil.addDay(MyUtil.getInstance().getToday(), 1);
		assertEquals("320102198001011238|" + tomorrow + "|待办理|", row(list, 0));
		clickRow(list, 0);
		assertEquals("夫子庙营业厅", text(next(entries), R.id.line3));

		tab.findViewById(R.id.recommend_line5).performClick();
		ListView score = list(offMainThread(() -> next(tab)), R.id.datalist_recommended_score_list);
		// Scores are listed by month. One reservation counts 10 points, both for the month already
		// there and for this month, which has the reservation just made.
		assertEquals("202601|预约1户|10分|", row(score, 0));
		assertEquals(MyUtil.getInstance().getThisMonth() + "|预约1户|10分|", row(score, 1));
	}

	@Test
	public void productsAndPoliciesOfTheUsersArea() throws Exception {
		login("18651234567", "123456");
		Activity tab = recommendTab();
		tab.findViewById(R.id.recommend_line3).performClick();
		ListView products = list(offMainThread(() -> next(tab)), R.id.datalist_recommended_product_list);
		// Products and policies come from the logged-in user's area, and footer rows are left out
		// of the count.
		assertEquals(2, products.getAdapter().getCount() - products.getFooterViewsCount());
		assertEquals("沃4G+ 136元套餐|含国内流量20GB、通话1000分钟|", row(products, 0));
		tab.findViewById(R.id.recommend_line4).performClick();
		ListView policies = list(offMainThread(() -> next(tab)), R.id.datalist_recommended_product_list);
		assertEquals("推荐入网奖励|每成功推荐一户新入网奖励积分100|", row(policies, 0));
	}
}
