package com.taldario.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.User;
import com.taldario.common.util.DBUtil;
import com.taldario.common.util.DdUtil;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/**
 * Base of the app's tests: the backend replacement runs in-process on the port the app's
 * server_url setting names, and AQuery's answers are handed to the main looper while waiting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected static BackendServer backend;

	@Before
	public void startBackend() {
		if (backend == null) {
			backend = BackendServer.start(18080);
		}
		backend.reset();
	}

	/** Registers a user on the backend and keeps it as the app's logged-in user, as login does. */
	public static User loginNewUser(String phone, String password) {
		call("/get_code?userphone=" + phone);
		call("/liji_register?userphone=" + phone + "&password=" + password + "&verifycode="
				+ backend.lastCode(phone, 1));
		String json = call("/userlogin?userphone=" + phone + "&password=" + password);
		CommonResult<User> result = new Gson().fromJson(json, DdUtil.type(CommonResult.class, User.class));
		User user = result.getResultList().get(0);
		DBUtil.saveSingleObject(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** Puts the device at the given position, as its last known GPS fix, in touch mode as a phone is. */
	public static void placeDevice(double lat, double lng) {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** A plain GET to the backend, for setting up what a test needs. */
	public static String call(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + pathAndQuery).openConnection();
			try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
				return sc.useDelimiter("\\A").next();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the condition holds, or fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in time");
	}

	/** Idles the main looper for a second, for an answer that leaves the screen as it was. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Stops the backend, as when the network is gone; startBackend brings it back with its seed. */
	public static void stopBackend() {
		backend.stop();
		backend = null;
	}

	/** The first fragment of the given class in the activity, nested ones included. */
	public static <T> T fragment(FragmentActivity activity, Class<T> cls) {
		T found = find(activity.getSupportFragmentManager(), cls);
		if (found == null) {
			fail("no " + cls.getSimpleName());
		}
		return found;
	}

	private static <T> T find(FragmentManager manager, Class<T> cls) {
		for (Fragment f : manager.getFragments()) {
			T found = cls.isInstance(f) ? cls.cast(f) : find(f.getChildFragmentManager(), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Starts an activity with the given intent and runs it to resumed. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity the given one asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return start(expected, intent);
	}

	/** Clicks a view and runs what it posted. */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the TextView with the given id. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of every shown TextView under the view, one per line. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
