/*
 * Walks the club activity, special offer, customer manager and member service screens of the main
 * menu, each test logging in first and then moving from screen to screen with HostTest's open,
 * next and clickRow. Checks read the rendered list rows, toasts, texts sent through the shadow
 * SmsManager and intents recorded by Robolectric. Steps whose screens load from the backend go
 * through offMainThread, and the checks that follow poll with waitFor until the reply has been
 * shown. Server state lasts for the whole test, so a second order or comment sees the first one.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main menu items 1, 2, 5 and 6. */
public class MenuServicesTest extends HostTest {

	/**
	 * Opens the club screen, taps one of its three rows and returns the data list of the screen
	 * that tap starts. "1" and "2" pick their own rows, and any other value falls through to the
	 * third. Going by the rows the tests expect, 1 gives upcoming notices, 2 running activities
	 * and 3 history.
	 */
	private ListView clubList(String clubtype) throws Exception {
		ClubactActivity clubs = open(ClubactActivity.class);
		clubs.findViewById(clubtype.equals("1") ? R.id.cla_line1 : clubtype.equals("2") ? R.id.cla_line2 : R.id.cla_line3).performClick();
		return list(offMainThread(() -> next(clubs)), R.id.datalist_act);
	}

	@Test
	public void clubActivityShowsPlacesLeftAndSignsUpBySms() throws Exception {
		login("18651234567", "123456");
		ListView running = clubList("2");
		assertTrue(row(running, 0).contains("活动名称：VIP客户观影会"));
		clickRow(running, 0);
		Activity detail = offMainThread(() -> next((Activity) running.getContext()));
		ListView fields = (ListView) detail.findViewById(R.id.datalist_act_detail_t2);
		// The detail list fills only after its reply arrives, so the test polls for its single row
		// before building a view of it.
		waitFor(() -> fields.getAdapter().getCount() == 1);
		// A null convertView makes a fresh row view, which is kept so that it can be handed back
		// in later as a recycled view.
		View row = offMainThread(() -> fields.getAdapter().getView(0, null, fields));
		assertTrue(row(fields, 0).startsWith("活动名称：VIP客户观影会|活动时间：2020-01-01|结束时间："));
		// The places-left count is checked on its own field, apart from the row text that row()
		// returns.
		assertEquals("38", ((android.widget.TextView) row.findViewById(R.id.txt_voteleft)).getText().toString());
		// The activity picture arrives after the text, so the check waits until the ImageView
		// holds a BitmapDrawable.
		waitFor(() -> ((ImageView) row.findViewById(R.id.image_actdetail_v)).getDrawable() instanceof BitmapDrawable);
		row.findViewById(R.id.txt_actdetail_baoming).performClick();
		// Signing up asks for confirmation first; the text message is only sent after confirm(),
		// and the last one sent must have this number and command text.
		confirm();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10655001", sms.getDestinationAddress());
		assertEquals("BM A1002", sms.getText());
		// The row view made for the running activity is later passed as convertView to the notice
		// activity's detail list. Its title must then show the new activity, which proves that
		// recycled rows are rebound.
		ListView notice = clubList("1");
		clickRow(notice, 0);
		ListView other = (ListView) next((Activity) notice.getContext()).findViewById(R.id.datalist_act_detail_t2);
		waitFor(() -> other.getAdapter().getCount() == 1);
		View recycled = other.getAdapter().getView(0, row, other);
		assertEquals("活动名称：新春茶话会", ((android.widget.TextView) recycled.findViewById(R.id.txt_actdetail_title)).getText().toString());
	}

	@Test
	public void clubListsSplitByDateWithinTheUsersArea() throws Exception {
		login("18651234567", "123456");
		ListView notice = clubList("1");
		// The adapter's count includes footer views, so they are subtracted to count only data
		// rows.
		assertEquals(1, notice.getAdapter().getCount() - notice.getFooterViewsCount());
		assertTrue(row(notice, 0).contains("新春茶话会"));
		ListView history = clubList("3");
		assertEquals(1, history.getAdapter().getCount() - history.getFooterViewsCount());
		assertTrue(row(history, 0).contains("钟山高尔夫体验日"));
		// A user from another area has no upcoming activities, and the list then shows a single
		// "未查询到数据" (no data found) row instead of being empty.
		login("18652223333", "654321");
		assertEquals("未查询到数据|", row(clubList("1"), 0));
	}

	@Test
	public void specialOfferIsOrderedOnceAndBySms() throws Exception {
		login("18651234567", "123456");
		SpecialPreferentialActivity offers = offMainThread(() -> open(SpecialPreferentialActivity.class));
		ListView list = list(offers, R.id.datalist_specialpref);
		assertTrue(row(list, 0).startsWith("流量加油包半价|"));
		clickRow(list, 0);
		Activity detail = next(offers);
		assertEquals("VIP客户订购1GB流量加油包享半价。", text(detail, R.id.txt_specialprefdetailcontent));
		ListView actions = (ListView) detail.findViewById(R.id.datalist_specialprefdetail);
		View order = actions.getAdapter().getView(0, null, actions);
		order.findViewById(R.id.but_sp_sub).performClick();
		// The first order is confirmed off the main thread and must end in the success toast. The
		// same action ordered again is refused with the already-ordered message, so an action can
		// be ordered only once.
		offMainThread(() -> { confirm(); return null; });
		waitFor(() -> "订购成功".equals(ShadowToast.getTextOfLatestToast()));
		order.findViewById(R.id.but_sp_sub).performClick();
		confirm();
		waitFor(() -> "您已订购过该业务，无需重复订购".equals(ShadowToast.getTextOfLatestToast()));
		// Position 1 is the SMS ordering action. Passing the first row's view back in checks that
		// its label is rebound, and its button sends the order code as a text message.
		View recycled = actions.getAdapter().getView(1, order, actions);
		assertEquals("短信订购", ((android.widget.TextView) recycled.findViewById(R.id.txt_sp_displayname)).getText().toString());
		recycled.findViewById(R.id.but_sp_sub).performClick();
		confirm();
		assertEquals("KTJYB1G", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void customerManagerCallsAndTakesAdvice() throws Exception {
		login("18651234567", "123456");
		CustomerManagerActivity manager = open(CustomerManagerActivity.class);
		assertEquals("李明", text(manager, R.id.customermanagername));
		// The call is only recorded by the shadow activity, so the test reads back the started
		// intent's action and tel: data.
		manager.findViewById(R.id.customer_manager_call).performClick();
		Intent call = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10010", call.getDataString());
		manager.findViewById(R.id.customer_manager_advice).performClick();
		Activity advise = next(manager);
		((EditText) advise.findViewById(R.id.manager_advise_etx)).setText("希望增加周末活动");
		// The advice text set above is submitted, and the success toast must follow.
		assertEquals("提交意见成功！", toastOffMainThread(advise, R.id.custmanager_advise_submit));
	}

	@Test
	public void memberServiceLoadsTheCardPageFromTheServer() throws Exception {
		login("18651234567", "123456");
		MemberServiceActivity member = open(MemberServiceActivity.class);
		member.findViewById(R.id.cla_line2).performClick();
		Activity page = offMainThread(() -> next(member));
		WebView web = (WebView) page.findViewById(R.id.web_memberservice);
		// The WebView must end up on the backend's gold card page; the check polls because the URL
		// is known only after a server reply.
		waitFor(() -> (backend.getUrl() + "/page/vip_goldcard").equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void merchantCommentsRateAndNewComment() throws Exception {
		login("18651234567", "123456");
		MemberServiceActivity member = open(MemberServiceActivity.class);
		// The fourth member service row leads to the merchant categories, and the first category
		// lists two merchants for this user.
		member.findViewById(R.id.cla_line4).performClick();
		Activity categories = offMainThread(() -> next(member));
		clickRow(list(categories, R.id.datalist_mer_category_list), 0);
		Activity merchants = offMainThread(() -> next(categories));
		ListView list = list(merchants, R.id.datalist_mer_category_list);
		assertEquals(2, list.getAdapter().getCount());
		clickRow(list, 0);
		Activity detail = next(merchants);
		assertEquals("地址：南京市鼓楼区汉中路2号", text(detail, R.id.tx_address));
		detail.findViewById(R.id.tx_map).performClick();
		Activity map = next(detail);
		// The map screen at once starts a geo: intent with the merchant's coordinates, used for
		// both the position and the query.
		assertEquals("geo:32.0438,118.7789?q=32.0438,118.7789", shadowOf(map).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.tx_comment).performClick();
		Activity comments = offMainThread(() -> next(detail));
		// 80% is the praise rate shown before this test adds any comment.
		waitFor(() -> text(comments, R.id.rate).equals("80%"));
		assertTrue(row((ListView) comments.findViewById(R.id.listview), 0).startsWith("略贵|"));
		comments.findViewById(R.id.comment).performClick();
		Activity mine = next(comments);
		((RatingBar) mine.findViewById(R.id.ratingBar1)).setRating(1);
		((EditText) mine.findViewById(R.id.title)).setText("上菜慢");
		((EditText) mine.findViewById(R.id.content)).setText("等了四十分钟");
		// The toast record is cleared first so that an older "发表成功" toast cannot satisfy the wait.
		ShadowToast.reset();
		offMainThread(() -> mine.findViewById(R.id.send).performClick());
		waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		comments.findViewById(R.id.comment).performClick();
		// The second comment leaves the rating bar untouched and the content empty, which later
		// shows as the empty middle field of its row.
		Activity unrated = next(comments);
		((EditText) unrated.findViewById(R.id.title)).setText("一般");
		ShadowToast.reset();
		unrated.findViewById(R.id.send).performClick();
		waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reopening the comments must list the two new ones newest first: the unrated "一般" on row
		// 0, then the one-star comment.
		detail.findViewById(R.id.tx_comment).performClick();
		Activity again = next(detail);
		waitFor(() -> !text(again, R.id.rate).isEmpty());
		assertEquals("an untouched rating counts as no stars", "45%", text(again, R.id.rate));
		assertEquals("一般||", row((ListView) again.findViewById(R.id.listview), 0));
		assertEquals("上菜慢|等了四十分钟|", row((ListView) again.findViewById(R.id.listview), 1));
	}
}
