package com.taldario.common.controller;

import static com.taldario.common.controller.fragment.HomeTabTest.header;
import static com.taldario.common.controller.fragment.HomeTabTest.placeDevice;
import static com.taldario.common.controller.fragment.HomeTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search from the home header, with the device near People's Square (31.2300, 121.4750). */
public class SearchTest extends AppCase {

	@Test
	public void aSubmittedKeyIsSavedAndOpensTheListOfMatches() {
		ActivitySearchHistory search = openSearch();
		ActivityCellList cells = submit(search, "公园");
		assertEquals("公园|", history(search));
		assertEquals("公园", text(cells.getWindow().getDecorView(), R.id.title_tv));
		// A search covers the whole city, so the park 7 km away is listed too.
		assertEquals("人民公园|复兴公园|世纪公园|", placesOf(cells));
	}

	@Test
	public void anEmptyKeyGivesItsTip() {
		ActivitySearchHistory search = openSearch();
		click(search.findViewById(R.id.search_view));
		assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
		// An empty key must start no screen and, as the next line checks, must not be stored in
		// the history either.
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals("", history(search));
	}

	@Test
	public void aHistoryRowRepeatsItsSearchAndTheFooterClearsTheHistory() {
		ActivitySearchHistory search = openSearch();
		submit(search, "公园");
		submit(search, "滨江");
		// Submitting 公园 a second time is what makes the next assertion meaningful: the history
		// must read 公园 then 滨江, not 滨江, 公园, 公园.
		submit(search, "公园");
		// Kept across screens, newest first, each key once.
		ActivitySearchHistory again = openSearch();
		assertEquals("公园|滨江|", history(again));
		ListView list = (ListView) again.findViewById(R.id.search_history_list);
		// Position 2 is expected to be the 滨江 row, since the assertion that follows wants the 滨江
		// matches; position 0 is taken by something other than a history row, because rows()
		// starts reading after the headers.
		click(list.getAdapter().getView(2, null, list).findViewById(R.id.rootview));
		assertEquals("陆家嘴滨江步道|徐汇滨江绿地|", placesOf(next(again, ActivityCellList.class)));
		// The last position of the HeaderViewListAdapter is the footer, the view that clears the
		// history.
		click(((HeaderViewListAdapter) list.getAdapter()).getView(list.getAdapter().getCount() - 1, null, list));
		assertEquals("", history(again));
		// A fresh search screen also shows no history, so the clear reaches the stored history and
		// not only this screen's list.
		assertEquals("", history(openSearch()));
	}

	@Test
	public void aSearchUriOpensTheListOfItsTypeWithoutFilterBar() {
		placeDevice(31.2300, 121.4750);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("garden://search?type=4"));
		// Resolving through the package manager checks that the manifest routes the URI to
		// ActivityCellList before the test starts that activity with an explicit component.
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(ActivityCellList.class.getName(), found.activityInfo.name);
		ActivityCellList cells = start(ActivityCellList.class,
				intent.setClassName(found.activityInfo.packageName, found.activityInfo.name));
		assertEquals(View.GONE, cells.findViewById(R.id.filter_head).getVisibility());
		assertEquals("人民广场公厕|陆家嘴公厕|", placesOf(cells));
	}

	private static ActivitySearchHistory openSearch() {
		placeDevice(31.2300, 121.4750);
		ActivityMain main = start(ActivityMain.class, new Intent());
		ListView feed = (ListView) main.findViewById(R.id.list_view);
		click(header(feed).findViewById(R.id.search_view));
		return next(main, ActivitySearchHistory.class);
	}

	private static ActivityCellList submit(ActivitySearchHistory search, String key) {
		((EditText) search.findViewById(R.id.search_edit)).setText(key);
		click(search.findViewById(R.id.search_view));
		ActivityCellList cells = next(search, ActivityCellList.class);
		// Every submit also checks that the key reaches the list screen unchanged in "selname".
		assertEquals(key, cells.getIntent().getStringExtra("selname"));
		return cells;
	}

	private static String history(Activity search) {
		return rows((ListView) search.findViewById(R.id.search_history_list), R.id.content);
	}

	private static String placesOf(Activity cells) {
		ListView list = (ListView) cells.findViewById(R.id.list_view);
		// Reading before any data row arrives would return an empty string, so the count of the
		// wrapped adapter, which leaves out headers and footers, must first be above zero.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		return rows(list, R.id.tv_name);
	}
}
