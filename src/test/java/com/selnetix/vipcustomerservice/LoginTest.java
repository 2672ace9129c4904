/*
 * Checks login through the form, the toasts for three kinds of refusal, that saved credentials
 * refill the form, the main grid and tabs, and CheckLogin's session-expiry rule. typeAndLogin
 * stores auto-login as off, fills the form, clicks login and waits until the screen finishes or a
 * toast appears, whichever the background login produces first.
 */
package com.selnetix.vipcustomerservice;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selnetix.util.CheckLogin;
import com.selnetix.util.MyUtil;
import com.selnetix.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends HostTest {

	private LoginActivity typeAndLogin(String number, String password) throws Exception {
		// ifautoLogin is stored false before the screen is built, so each call starts from the
		// form with auto-login off.
		app.getSharedPreferences("userinfo", 0).edit().putBoolean("ifautoLogin", false).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.editText_phoneNumber)).setText(number);
		((TextView) login.findViewById(R.id.editText_password)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.button_login).performClick();
		// A successful login finishes the screen and a refused one shows a toast; the wait ends on
		// either.
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	@Test
	public void seededUserLogsInAndIsGreeted() throws Exception {
		LoginActivity login = typeAndLogin("18651234567", "123456");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		String title = ((TextView) main.findViewById(R.id.titleText)).getText().toString();
		assertTrue(title, title.startsWith("尊敬的VIP用户张伟先生"));
		// The main grid must hold nine items.
		assertEquals(9, ((GridView) main.findViewById(R.id.MainActivityGrid)).getAdapter().getCount());
	}

	@Test
	public void loginFailuresShowTheirMessages() throws Exception {
		typeAndLogin("18651234567", "wrong");
		assertEquals(" 用户名或者密码错误！", ShadowToast.getTextOfLatestToast());
		typeAndLogin("13900000000", "123456");
		assertEquals(" 查询时，记录不存在！", ShadowToast.getTextOfLatestToast());
		typeAndLogin("18653334444", "111111");
		assertEquals(" 非江苏联通VIP用户,无法使用本系统！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberedLoginFillsTheFormOnTheNextStart() throws Exception {
		typeAndLogin("18651234567", "123456");
		// create() alone is enough, because the form is filled from the saved credentials at
		// creation.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).create().get();
		assertEquals("18651234567", ((TextView) again.findViewById(R.id.editText_phoneNumber)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.editText_password)).getText().toString());
	}

	@Test
	public void gridItemsAndTabsStartTheirScreens() {
		login("18651234567", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.MainActivityGrid);
		// Item 0 starts ClubactActivity and the consume tab starts MyConsumeMainActivity, while
		// the home tab, whose screen is already shown, starts nothing.
		grid.performItemClick(null, 0, 0);
		assertEquals(ClubactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.consume).performClick();
		assertEquals(MyConsumeMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.home).performClick();
		assertNull("the tab of the screen shown does nothing", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sessionIsValidUntilTimeoutLessAMinute() {
		CheckLogin check = CheckLogin.getInstance();
		assertFalse("nothing stored", check.isValidSession(app));
		SharedPreferencesHelper sp = new SharedPreferencesHelper(app, "userinfo");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// With a timeout of 1800 s, a login 1730 s ago is valid and one 1750 s ago is not, so the
		// cutoff falls near 1800 - 60 = 1740 s.
		sp.putValue("session_timeout", "1800");
		sp.putValue("logintime", df.format(new Date(System.currentTimeMillis() - 1730 * 1000L)));
		assertTrue(check.isValidSession(app));
		sp.putValue("logintime", df.format(new Date(System.currentTimeMillis() - 1750 * 1000L)));
		assertFalse(check.isValidSession(app));
		sp.putValue("logintime", MyUtil.getInstance().getNowTime());
		assertTrue(check.isValidSession(app));
	}
}
