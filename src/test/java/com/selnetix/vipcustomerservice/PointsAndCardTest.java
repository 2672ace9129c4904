/*
 * Covers the points screen with its exchange flow, the VIP card screen and the real-name info
 * editors, logging in as one of two users. Exchanges change the balance on the server, so a fresh
 * points screen is opened afterwards to read it back. userInfo() and edit() chain the card screen,
 * the info screen and one editor, and after each save they read the new value back from the
 * reopened info screen.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main menu items 3 and 4. */
public class PointsAndCardTest extends HostTest {

	@Test
	public void myPointsAndTheirTips() throws Exception {
		login("18651234567", "123456");
		MyScoreActivity score = offMainThread(() -> open(MyScoreActivity.class));
		// Usable points must read 1200 before anything is exchanged, with 100 shown as soon to
		// expire.
		waitFor(() -> text(score, R.id.txt_myscore_canuse).equals("1200"));
		assertEquals("100", text(score, R.id.txt_myscore_expireing));
		score.findViewById(R.id.ll_changshi).performClick();
		WebView web = (WebView) next(score).findViewById(R.id.web_memberservice);
		assertEquals(backend.getUrl() + "/page/jifen_explain", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Tapping a product opens a confirm dialog, and here its negative button is the one that
	 * places the order. Idling the main looper runs the reply handling, so the toast is ready when
	 * this returns. It returns Void so that it can be passed to offMainThread.
	 */
	private Void order(Activity products, int position) {
		clickRow((ListView) products.findViewById(R.id.datalist_towline), position);
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return null;
	}

	@Test
	public void exchangeTakesPointsOnlyWhenThereAreEnough() throws Exception {
		login("18651234567", "123456");
		MyScoreActivity score = open(MyScoreActivity.class);
		score.findViewById(R.id.ll_jfactivity).performClick();
		Activity top = offMainThread(() -> next(score));
		clickRow(list(top, R.id.datalist_single), 0);
		Activity communication = next(top);
		ListView leaves = list(communication, R.id.datalist_single);
		assertEquals("话费充值|", row(leaves, 0));
		clickRow(leaves, 0);
		Activity products = offMainThread(() -> next(communication));
		assertEquals("10元话费|兑换积分：1000|", row(list(products, R.id.datalist_towline), 0));
		// The first exchange costs 1000 of the 1200 points and leaves 200. The second therefore
		// fails, and its toast names both numbers.
		offMainThread(() -> order(products, 0));
		assertEquals("订购成功，扣除积分1000", toast());
		order(products, 0);
		assertEquals("订购失败：可用积分200，不足1000", toast());
		// A newly opened points screen must show the 200 left, proving that the deduction was kept
		// on the server.
		MyScoreActivity after = open(MyScoreActivity.class);
		waitFor(() -> text(after, R.id.txt_myscore_canuse).equals("200"));

		// The second leaf is exchange by text message; its product only asks for confirmation and
		// warns that a confirming SMS will follow.
		clickRow(leaves, 1);
		Activity sms = next(communication);
		clickRow(list(sms, R.id.datalist_towline), 0);
		assertEquals("确认兑换后联通会发送短信请您再次确认，您确定要兑换吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Checks that the level text is shown, that the first image was made from that level's
	 * drawable resource, and that the QR code image arrives as a bitmap 200 pixels wide.
	 */
	private void assertCard(String level, int image) throws Exception {
		MyCardActivity card = offMainThread(() -> open(MyCardActivity.class));
		waitFor(() -> text(card, R.id.txt_mycard_kcardlevel).equals(level));
		assertEquals(image, shadowOf(((ImageView) card.findViewById(R.id.img_mycard1)).getDrawable()).getCreatedFromResId());
		waitFor(() -> ((ImageView) card.findViewById(R.id.img_mycard2)).getDrawable() != null);
		assertEquals(200, ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_mycard2)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void vipCardByLevelWithItsQrCode() throws Exception {
		login("18651234567", "123456");
		assertCard("钻石卡", R.drawable.carddiamond);
		login("18652223333", "654321");
		assertCard("金卡", R.drawable.cardgold);
	}

	private Activity userInfo() throws Exception {
		MyCardActivity card = open(MyCardActivity.class);
		card.findViewById(R.id.tx_searchUserinfo).performClick();
		Activity info = offMainThread(() -> next(card));
		// The info screen fills from a server reply, so the test waits for the user name to appear
		// before returning it.
		waitFor(() -> !text(info, R.id.txt_mycard_yongusername).isEmpty());
		return info;
	}

	/**
	 * Taps the given row on the info screen, checks the editor's note and current value, saves the
	 * new value and expects the editor to finish. The screen it started is the reopened info
	 * screen, which must show the change in the field with id shown.
	 */
	private void edit(int row, int shown, String note, String current, String changed) throws Exception {
		Activity info = userInfo();
		info.findViewById(row).performClick();
		Activity editor = next(info);
		assertEquals(note, text(editor, R.id.txt_linknote));
		assertEquals(current, text(editor, R.id.editText_phoneNumber));
		((EditText) editor.findViewById(R.id.editText_phoneNumber)).setText(changed);
		assertEquals("修改成功！", toastOffMainThread(editor, R.id.button_addphone));
		assertTrue(editor.isFinishing());
		Activity saved = next(editor);
		waitFor(() -> changed.equals(text(saved, shown)));
	}

	@Test
	public void eachEditorChangesItsOwnField() throws Exception {
		login("18651234567", "123456");
		assertEquals("男", text(userInfo(), R.id.txt_mycard_yongsex));
		edit(R.id.ll_addemail, R.id.txt_mycard_yongemail, app.getString(R.string.email_note), "zhangwei@example.com", "zw@example.com");
		edit(R.id.ll_addshengri, R.id.txt_mycard_yongshengri, app.getString(R.string.birthday_note), "1980-01-01", "1980-02-03");
		edit(R.id.ll_addsecondmobile, R.id.txt_mycard_yongsecondmobile, app.getString(R.string.linkphone_note), "13905151234", "13900001111");
		// Logging in as the second user must show that user's data, not what the first login
		// loaded.
		login("18652223333", "654321");
		assertEquals("女", text(userInfo(), R.id.txt_mycard_yongsex));
	}
}
