package com.selnetix.vipcustomerservice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.selnetix.backend.BackendServer;
import com.selnetix.util.UserLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
