/*
 * Checks that ActivityMain, built through setup(), shows its four tab titles in order and that the
 * home feed list fills, with 游园 on screen.
 */
package com.taldario.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.TabActivityBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityMainTest extends AppCase {

	@Test
	public void launcherShowsFourTabsAndTheHomeFeed() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		StringBuilder titles = new StringBuilder();
		for (TabActivityBase.Tab tab : main.getTabList()) {
			titles.append(tab.titleTv.getText()).append(' ');
		}
		assertEquals("游园 附近 发现 我的 ", titles.toString());
		final ListView list = (ListView) main.findViewById(R.id.list_view);
		// The adapter is filled later, so the test waits until it is set and holds more than 3
		// items.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		assertTrue(screenText(main.getWindow().getDecorView()).contains("游园"));
	}
}
