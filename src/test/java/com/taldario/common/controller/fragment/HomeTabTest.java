/*
 * Covers the home tab of ActivityMain with the device at fixed coordinates. The feed ListView
 * carries one header at position 0, holding the banner pager, the nearby park panel, the category
 * tiles and the search box, and header() returns it for clicks and text reads. Clicks that open a
 * screen are turned into a comparable string by opened, which reads the started Intent's "inform"
 * extra, while tile follows a category to ActivityCellList and lists its rows. header, rows and
 * the openHome pattern are shared with PlaceListTest and SearchTest, and the banner checks advance
 * the main looper's clock by hand.
 */
package com.taldario.common.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.os.Looper;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.ActivityCellList;
import com.taldario.common.controller.ActivityDetail;
import com.taldario.common.controller.ActivitySearchHistory;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.Filter;
import com.taldario.common.mode.Inform;
import com.taldario.common.ui.adapter.HomeBannerPageAdapter;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.ActivityMain;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab, with the device placed near People's Square (31.2300, 121.4750). */
public class HomeTabTest extends AppCase {

	@Test
	public void homeFeedAndNearbyPanelComeFromTheBackendForTheDevicePosition() {
		ActivityMain main = openHome();
		ListView list = (ListView) main.findViewById(R.id.list_view);
		assertEquals("人民公园亲子自然课|上海最美公园TOP3|如何辨别古树树龄|草莓采摘节|周末公园一日游|", rows(list, R.id.title_tv));
		// The nearest park and its distance are computed from the position the app sent.
		View head = header(list);
		assertEquals("人民公园", text(head, R.id.weather_park_tv));
		assertEquals("536m", text(head, R.id.weather_distance_tv));
		assertEquals("人民公园亲子自然课", text(head, R.id.weather_title_tv));
	}

	/** A swipe after a failed first load loads the feed. */
	@Test
	public void aSwipeAfterAFailedLoadLoadsTheFeed() {
		placeDevice(31.2300, 121.4750);
		// The backend is stopped before the activity starts so the first load fails; loading_view
		// turning GONE is taken as the end of that attempt, and only after that does the backend
		// come back.
		stopBackend();
		ActivityMain main = start(ActivityMain.class, new Intent());
		FragmentHome home = fragment(main, FragmentHome.class);
		waitFor(() -> home.getView().findViewById(R.id.loading_view).getVisibility() == View.GONE);
		startBackend();
		home.reloadPage(); // what the swipe's listener calls
		ListView list = (ListView) main.findViewById(R.id.list_view);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
	}

	/** The banner turns by itself while home is shown, and stops once home is gone. */
	@Test
	public void theBannerStopsTurningOnceHomeIsGone() {
		placeDevice(31.2300, 121.4750);
		// The controller is kept so the activity can be paused, stopped and destroyed later in the
		// test.
		ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class, new Intent()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.list_view);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		ViewPager pager = (ViewPager) header(list).findViewById(R.id.home_banner_vp);
		waitFor(() -> pager.getAdapter() != null);
		int first = pager.getCurrentItem();
		// Three seconds of main looper time are expected to turn the banner exactly one page, from
		// first to first + 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(first + 1, pager.getCurrentItem());
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Four more seconds after destroy must leave the page where it was; a turn still scheduled
		// would move it to first + 2.
		assertEquals(first + 1, pager.getCurrentItem());
	}

	@Test
	public void eachBannerOpensWhatItsLinktypeNames() {
		ActivityMain main = openHome();
		ViewPager pager = (ViewPager) header((ListView) main.findViewById(R.id.list_view)).findViewById(R.id.home_banner_vp);
		waitFor(() -> pager.getAdapter() != null);
		ArrayList<View> pages = ((HomeBannerPageAdapter) pager.getAdapter()).getmHomeBannerViewList();
		// Five banners plus a copy of the last before and of the first after.
		assertEquals(7, pages.size());
		// Page 0 shows 亲子采摘全攻略, the same title that page 5 opens, which fits page 0 being the copy
		// of the last banner.
		assertEquals("亲子采摘全攻略", text(pages.get(0), R.id.banner_tv));
		// Page 1, the web link, is followed in AppWideTest.
		assertEquals("ActivityActDetail 1 人民公园亲子自然课 null", banner(main, pages.get(2)));
		assertEquals("ActivityNewsDetail 1 上海最美公园TOP3 榜单", banner(main, pages.get(3)));
		assertEquals("ActivityNewsDetail 3 如何辨别古树树龄 小知识", banner(main, pages.get(4)));
		assertEquals("ActivityNewsDetail 6 亲子采摘全攻略 攻略", banner(main, pages.get(5)));
	}

	@Test
	public void categoryFiltersLoadedInTheBackgroundFillTheListsCategoryMenu() {
		// gFilterList is static and outlives a single test, so it is emptied first; otherwise the
		// wait below could pass on categories left from an earlier test.
		DdUtil.gFilterList = new ArrayList<Filter>();
		ActivityMain main = openHome();
		waitFor(() -> DdUtil.gFilterList.size() > 0);
		click(header((ListView) main.findViewById(R.id.list_view)).findViewById(R.id.park_rootview));
		ActivityCellList cells = next(main, ActivityCellList.class);
		click(cells.findViewById(R.id.btn2));
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			names.append(((TextView) menu.getAdapter().getView(i, null, menu)).getText()).append(' ');
		}
		// 全部分类 comes first, followed by the loaded categories in order, each followed by a space.
		assertEquals("全部分类 公园 果园 古树 加油站 洗车点 公厕 超市 停车场 银行 美食 休闲 ", names.toString());
	}

	@Test
	public void aFeedItemOpensItsActivityOrArticle() {
		ActivityMain main = openHome();
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// Position 0 is the header, so feed positions 1, 3 and 5 are the first, third and fifth
		// feed rows of the list checked in the first test.
		assertEquals("ActivityActDetail 1 人民公园亲子自然课 null", feedItem(main, list, 1));
		assertEquals("ActivityNewsDetail 3 如何辨别古树树龄 小知识", feedItem(main, list, 3));
		assertEquals("ActivityNewsDetail 5 周末公园一日游 攻略", feedItem(main, list, 5));
	}

	@Test
	public void theNearbyParkOpensItsDetail() {
		ActivityMain main = openHome();
		click(header((ListView) main.findViewById(R.id.list_view)).findViewById(R.id.weather_park_tv));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityDetail.class.getName(), intent.getComponent().getClassName());
		// The nearby park is 人民公园, and it must reach the detail screen as the Cell with id 1.
		assertEquals(1, ((Cell) intent.getSerializableExtra("cell")).getId());
	}

	@Test
	public void eachCategoryTileOpensTheListOfItsType() {
		ActivityMain main = openHome();
		View head = header((ListView) main.findViewById(R.id.list_view));
		// Each result reads as "typename typecode: rows", taken from the list screen's intent
		// extras and its loaded rows.
		assertEquals("公园 01: 人民公园|复兴公园|", tile(main, head, R.id.park_rootview));
		assertEquals("果园 02: 静安果趣园|浦东草莓园|徐汇葡萄园|", tile(main, head, R.id.fruit_rootview));
		assertEquals("美食 10: 城隍庙小吃|静安本帮菜馆|", tile(main, head, R.id.toilet_rootview));
		assertEquals("休闲 11: 陆家嘴滨江步道|徐汇滨江绿地|", tile(main, head, R.id.plant_rootview));
	}

	@Test
	public void theHeaderSearchOpensTheSearchHistory() {
		ActivityMain main = openHome();
		click(header((ListView) main.findViewById(R.id.list_view)).findViewById(R.id.search_view));
		assertTrue(next(main, ActivitySearchHistory.class).findViewById(R.id.search_edit).isShown());
	}

	private static ActivityMain openHome() {
		placeDevice(31.2300, 121.4750);
		ActivityMain main = start(ActivityMain.class, new Intent());
		ListView list = (ListView) main.findViewById(R.id.list_view);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		return main;
	}

	private static String banner(Activity main, View page) {
		click(page.findViewById(R.id.banner_image));
		return opened(main);
	}

	private static String feedItem(Activity main, ListView list, int position) {
		click(list.getAdapter().getView(position, null, list).findViewById(R.id.rootview));
		return opened(main);
	}

	private static String opened(Activity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		Inform inform = (Inform) intent.getSerializableExtra("inform");
		// The regex keeps only the text after the last dot, so
		// "com.taldario.common.controller.ActivityNewsDetail" or ".ActivityNewsDetail" both become
		// "ActivityNewsDetail".
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + inform.id + " "
				+ inform.title + " " + inform.infortype;
	}

	private static String tile(Activity main, View head, int id) {
		click(head.findViewById(id));
		ActivityCellList cells = next(main, ActivityCellList.class);
		ListView list = (ListView) cells.findViewById(R.id.list_view);
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		return cells.getIntent().getStringExtra("typename") + " " + cells.getIntent().getStringExtra("typecode")
				+ ": " + rows(list, R.id.tv_name);
	}

	/**
	 * For a header position, HeaderViewListAdapter returns the header view object itself, so
	 * clicks on views found in it reach the header that is really attached to the list.
	 */
	public static View header(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	/** The given text of every data row of a list, each followed by "|". */
	public static String rows(ListView list, int textId) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		StringBuilder sb = new StringBuilder();
		// Headers at the start and footers at the end are skipped: with 1 header, 5 data rows and
		// 1 footer, getCount() is 7 and i runs from 1 to 5; with no data rows the result is "".
		for (int i = adapter.getHeadersCount(); i < adapter.getCount() - adapter.getFootersCount(); i++) {
			sb.append(text(adapter.getView(i, null, list), textId)).append('|');
		}
		return sb.toString();
	}
}
