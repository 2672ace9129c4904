/*
 * Runs the app once without asserting anything. It makes sure a backend URL is set, fixes the
 * device's last known location and geocoder answer, and launches the login screen. If a number is
 * given, it also logs in and builds the screen the login started. Each screen shown is drawn to a
 * numbered PNG and its visible texts are printed, so the run can be read back afterwards.
 */
package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnetix.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric is the device. It launches LoginActivity against the backend stand-in
 * (the one at -Dvip.server.url, else a fresh one), saves each screen it shows as target/screen-N.png
 * and prints its texts. With -Dlogin.number and -Dlogin.password it types them and taps 登录.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PlacedGeocoder.class)
public class StartApp {
	/**
	 * Counts the screens saved so far; show() raises it before use, so file numbers start at 1.
	 */
	private int shown = 0;

	@Test
	public void start() throws Exception {
		if (System.getProperty("vip.server.url") == null) {
			// Port 0 lets the system pick a free port, and the resulting URL is set before the
			// login screen is built so that the app sees it.
			System.setProperty("vip.server.url", new BackendServer(0).getUrl());
		}
		HostTest.reportTopActivity(RuntimeEnvironment.getApplication());
		// the device stands at Nanjing's Xinjiekou
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(32.0440);
		location.setLongitude(118.7840);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow LocationManager gives this fix as the last known GPS location.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "南京市玄武区中山路18号");
		// Through PlacedGeocoder, named in @Config, any Geocoder the app makes answers with this
		// single address.
		PlacedGeocoder.addresses = Collections.singletonList(address);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		show(login);
		String number = System.getProperty("login.number");
		if (number != null) {
			// Typing waits until any dialog the login screen showed is gone. The toast record is
			// cleared so that only a toast from this attempt counts.
			HostTest.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
			ShadowToast.reset();
			((TextView) login.findViewById(R.id.editText_phoneNumber)).setText(number);
			((TextView) login.findViewById(R.id.editText_password)).setText(System.getProperty("login.password", ""));
			login.findViewById(R.id.button_login).performClick();
			// A login either finishes the screen or shows a toast, and the wait ends on whichever
			// comes first.
			HostTest.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
			Intent next = shadowOf(login).getNextStartedActivity();
			if (next != null) {
				// The started intent is only recorded, so the next screen is built by hand from
				// its component class name and given the same intent.
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				show(Robolectric.buildActivity(screen, next).setup().get());
			} else {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; native graphics mode makes draw() paint
		// real pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/screen-" + (++shown) + ".png";
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + activity.getClass().getSimpleName() + ", saved as " + file);
		printTexts(root);
	}

	private void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			// An empty TextView prints its hint in brackets, so empty input fields still appear in
			// the output.
			String shownText = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			System.out.println("  " + shownText);
		}
		// Children are walked depth first in layout order, so texts print in the order the views
		// sit in the tree.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
