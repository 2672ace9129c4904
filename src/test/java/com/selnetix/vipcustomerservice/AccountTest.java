/*
 * Drives the account screens under Robolectric against the backend that HostTest starts. It covers
 * the message tab for users with and without messages, the login-settings and feedback rows of the
 * settings tab, password change, password recovery by SMS code, session expiry and the exit
 * confirmation. Text fields are filled directly, and then a button is clicked. Steps that reach
 * the backend go through the offMainThread helpers, which assert that the request was still
 * pending when the click returned. Every test except the recovery one logs in first.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.selnetix.util.SharedPreferencesHelper;
import com.selnetix.util.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and settings tabs, password recovery, session expiry, exit. */
public class AccountTest extends HostTest {

	/**
	 * Opens MainActivity, clicks the tab with the given view id and builds whatever screen that
	 * click asked to start.
	 */
	private Activity tab(int id) throws Exception {
		MainActivity main = open(MainActivity.class);
		main.findViewById(id).performClick();
		return next(main);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void messagesOrTheNoMessageRow() throws Exception {
		login("18651234567", "123456");
		// Wrapping tab() in offMainThread asserts that the message request had not been answered
		// when the step returned, so it did not block the main thread.
		ListView messages = list(offMainThread(() -> tab(R.id.message)), R.id.datalist_towline);
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("积分到账提醒|您本月消费积分150分已到账。|", row(messages, 0));
		// The second seeded user has no messages and is expected to get a single placeholder row.
		login("18652223333", "654321");
		assertEquals("系统提示|您好，没有您的最新消息。|", row(list(tab(R.id.message), R.id.datalist_towline), 0));
	}

	@Test
	public void settingsLoginSettingsAndFeedback() throws Exception {
		login("18651234567", "123456");
		Activity settings = tab(R.id.setting);
		settings.findViewById(R.id.tableRow1).performClick();
		Activity loginSetting = next(settings);
		((CheckBox) loginSetting.findViewById(R.id.checkBox02)).setChecked(false);
		assertFalse("no auto login without the password", ((CheckBox) loginSetting.findViewById(R.id.checkBox01)).isChecked());
		loginSetting.findViewById(R.id.leftButton).performClick();
		// A fresh LoginActivity reads the saved settings, so both of its boxes must come up
		// unchecked after leaving the settings screen.
		LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(((CheckBox) loginScreen.findViewById(R.id.checkBox_autologin)).isChecked());
		assertFalse(((CheckBox) loginScreen.findViewById(R.id.checkBox_rememberPass)).isChecked());

		settings.findViewById(R.id.tableRow4).performClick();
		Activity feedback = next(settings);
		type(feedback, R.id.tx_feedback, "希望增加账单提醒");
		assertEquals("反馈意见成功！", toastOffMainThread(feedback, R.id.but_submit));
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		login("18651234567", "123456");
		Activity settings = tab(R.id.setting);
		settings.findViewById(R.id.tableRow2).performClick();
		Activity change = next(settings);
		type(change, R.id.et_old_password, "123456");
		type(change, R.id.et_new_password, "222222");
		type(change, R.id.et_new_password2, "333333");
		// Mismatched new passwords are rejected before any request, so the plain click helper
		// suffices; the wrong old password in the next attempt is refused by the backend.
		assertEquals("两次输入的新密码不同！", toastAfterClicking(change, R.id.but_submit));
		type(change, R.id.et_old_password, "999999");
		type(change, R.id.et_new_password2, "222222");
		assertEquals("更新密码失败！", toastOffMainThread(change, R.id.but_submit));
		type(change, R.id.et_old_password, "123456");
		assertEquals("更新密码成功！", toastAfterClicking(change, R.id.but_submit));
		// After the change, the old password must fail (a non-zero result) and the new one must
		// succeed with 0.
		assertNotEquals(0, UserLogin.getInstance().login(app, "18651234567", "123456"));
		assertEquals(0, UserLogin.getInstance().login(app, "18651234567", "222222"));
	}

	private PasswordFind passwordFind(String number, String code, String password, String again) {
		PasswordFind find = Robolectric.buildActivity(PasswordFind.class).setup().get();
		type(find, R.id.line1, number);
		type(find, R.id.line2, code);
		type(find, R.id.line3, password);
		type(find, R.id.line4, again);
		return find;
	}

	/**
	 * Takes the last four characters of the newest SMS the backend sent to the number as the code;
	 * if none was sent, get(-1) throws.
	 */
	private String lastCode(String number) {
		List<String> sms = backend.sentSms(number);
		String text = sms.get(sms.size() - 1);
		return text.substring(text.length() - 4);
	}

	@Test
	public void forgottenPasswordByCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.findpassword).performClick();
		Intent find = shadowOf(login).getNextStartedActivity();
		PasswordFind screen = Robolectric.buildActivity(PasswordFind.class, find).setup().get();
		// Without a live session, opening the recovery screen first starts LoginCheckActivity.
		assertEquals("no live session: the login check comes up first",
				LoginCheckActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Client-side checks come in this order: number, code, a 4-digit code, a 6-digit password,
		// then matching passwords; an empty number is reported even on reset.
		assertEquals("请输入手机号码", toastAfterClicking(passwordFind("", "", "", ""), R.id.get));
		assertEquals("请输入手机号码", toastAfterClicking(passwordFind("", "1234", "654321", "654321"), R.id.reset));
		assertEquals("请输入验证码", toastAfterClicking(passwordFind("18651234567", "", "654321", "654321"), R.id.reset));
		assertEquals("验证码必须为4位数字噢！", toastAfterClicking(passwordFind("18651234567", "12", "654321", "654321"), R.id.reset));
		assertEquals("密码必须为6位数字噢！", toastAfterClicking(passwordFind("18651234567", "1234", "6543", "6543"), R.id.reset));
		assertEquals("两次密码输入不一致请重新输入", toastAfterClicking(passwordFind("18651234567", "1234", "654321", "654322"), R.id.reset));

		assertEquals("获取验证码成功", toastOffMainThread(passwordFind("18651234567", "", "", ""), R.id.get));
		// Picks a code that surely differs from the one just sent: "0000", unless that was the one
		// sent, in which case "1111".
		String wrong = lastCode("18651234567").equals("0000") ? "1111" : "0000";
		assertEquals("修改失败", toastAfterClicking(passwordFind("18651234567", wrong, "654321", "654321"), R.id.reset));
		// The refused reset must leave the old password working.
		assertEquals(0, UserLogin.getInstance().login(app, "18651234567", "123456"));
		// A new code is requested so that the reset below uses the newest SMS.
		toastAfterClicking(passwordFind("18651234567", "", "", ""), R.id.get);
		PasswordFind reset = passwordFind("18651234567", lastCode("18651234567"), "654321", "654321");
		assertEquals("修改成功！", toastOffMainThread(reset, R.id.reset));
		assertTrue(reset.isFinishing());
		assertEquals(0, UserLogin.getInstance().login(app, "18651234567", "654321"));
	}

	@Test
	public void expiredSessionLogsInAgain() throws Exception {
		login("18651234567", "123456");
		// Stores credentials under loginnumber and loginpassword and backdates logintime, so
		// MainActivity treats the session as expired and starts LoginCheckActivity for a result.
		app.getSharedPreferences("userinfo", 0).edit().putString("loginnumber", "18651234567")
				.putString("loginpassword", "123456").commit();
		new SharedPreferencesHelper(app, "userinfo").putValue("logintime", "2020-01-01 00:00:00");
		MainActivity main = open(MainActivity.class);
		Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginCheckActivity.class.getName(), check.getComponent().getClassName());
		LoginCheckActivity again = Robolectric.buildActivity(LoginCheckActivity.class, check).setup().get();
		// LoginCheckActivity works in the background and must finish with RESULT_OK.
		waitFor(again::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());

		// Once the backend forgets sessions, screens whose requests are refused also start
		// LoginCheckActivity; waitFor peeks until the background request has come back.
		backend.forgetSessions();
		ClubListActivity clubs = open(ClubListActivity.class, "clubtype", "2");
		waitFor(() -> shadowOf(clubs).peekNextStartedActivityForResult() != null);
		assertEquals(LoginCheckActivity.class.getName(), shadowOf(clubs).getNextStartedActivityForResult().intent.getComponent().getClassName());
		MerCategoryListActivity merchants = open(MerCategoryListActivity.class);
		waitFor(() -> shadowOf(merchants).peekNextStartedActivityForResult() != null);
		assertEquals(LoginCheckActivity.class.getName(), shadowOf(merchants).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void exitAsksAndCancelKeepsTheApp() {
		login("18651234567", "123456");
		MainActivity main = open(MainActivity.class);
		// Menu item 0 raises the exit dialog; the looper is idled after the negative click so the
		// dismissal runs before the checks.
		shadowOf(main).clickMenuItem(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出程序吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertFalse(dialog.isShowing());
	}
}
