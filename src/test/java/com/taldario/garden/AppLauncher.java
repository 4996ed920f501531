package com.taldario.garden;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.taldario.common.AppCase;
import com.taldario.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: launches the manifest's launcher activity against the
 * backend already running at the app's server_url and prints what the first screen shows.
 * Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.list_view);
		AppCase.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Lay the window out on a phone-sized screen so the list makes its rows.
		View decor = main.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 2400);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("---- " + main.getClass().getSimpleName() + " ----");
		System.out.println(AppCase.screenText(decor));
	}
}
