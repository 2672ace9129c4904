package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Bundle;
import android.os.Looper;

import com.selnetix.backend.BackendServer;
import com.selnetix.util.SharedPreferencesHelper;
import com.selnetix.util.UserLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host for the app's tests: a fresh backend stand-in on this machine, the app pointed at it,
 * and the activity being created reported as the top of its task, as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	protected BackendServer backend;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		backend = new BackendServer(0);
		System.setProperty("vip.server.url", backend.getUrl());
		app = RuntimeEnvironment.getApplication();
		reportTopActivity(app);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	public static void reportTopActivity(Application app) {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity activity, Bundle state) {
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = activity.getComponentName();
				ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
				shadowOf(am).setTasks(Collections.singletonList(task));
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/** Logs the seeded user in through the app's own login, as LoginActivity does. */
	protected void login(String number, String password) {
		app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("usernumber", number).putString("password", password).commit();
		assertTrue(UserLogin.getInstance().login(app, number, password) == 0);
	}

	/** Starts a screen as the menu does, with the logged-in user's info. */
	protected <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(app, screen);
		intent.putExtra("loginuserinfo", new SharedPreferencesHelper(app, "userinfo").getUserInfoFromSharePref());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that the given one has asked for, once its background work has asked. */
	protected Activity next(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A screen's list, once the screen's background work has filled it. */
	protected static ListView list(Activity activity, int id) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of a list's row. */
	protected static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		collect(row, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	protected static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a step with the backend slow, and checks that the step is back before its request is answered. */
	protected <T> T offMainThread(Callable<T> step) throws Exception {
		backend.hold();
		T result = step.call();
		boolean waiting = backend.waiting();
		backend.release();
		assertTrue("the request ran on the main thread", waiting);
		return result;
	}

	/** The toast that clicking the view brings, once the click's background work has shown it. */
	protected static String toastAfterClicking(Activity activity, int id) throws Exception {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return toast();
	}

	/** The same, with the backend slow, checking that the click's request is not made on the main thread. */
	protected String toastOffMainThread(Activity activity, int id) throws Exception {
		ShadowToast.reset();
		offMainThread(() -> activity.findViewById(id).performClick());
		return toast();
	}

	/** The toast shown since the last reset, once the app's background work has shown it. */
	protected static String toast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the app's background work makes the condition true. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
