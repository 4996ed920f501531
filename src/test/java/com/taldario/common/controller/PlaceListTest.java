package com.taldario.common.controller;

import static com.taldario.common.controller.fragment.HomeTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.mode.Filter;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.ActivityMain;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The place list, opened from the nearby tab with the device near People's Square (31.2300, 121.4750). */
public class PlaceListTest extends AppCase {

	@Test
	public void theThreeFilterMenusChangeWhatTheListHolds() {
		ActivityCellList cells = openFromNear(R.id.total_view);
		pick(cells, R.id.btn, R.id.child_lv, "1km");
		assertEquals("人民广场公厕|人民广场停车场|人民公园|南京东路超市|延安东路加油站|", shown(cells));
		// The category menu holds the categories the home tab loaded; a pick means the whole city.
		pick(cells, R.id.btn2, R.id.lv, "果园");
		assertEquals("静安果趣园|浦东草莓园|徐汇葡萄园|", shown(cells));
		pick(cells, R.id.btn3, R.id.lv, "综合评分最高");
		assertEquals("浦东草莓园|徐汇葡萄园|静安果趣园|", shown(cells));
		pick(cells, R.id.btn, R.id.child_lv, "徐汇区");
		assertEquals("徐汇葡萄园|", shown(cells));
		// No orchard in 黄浦区: the list says it is empty.
		pick(cells, R.id.btn, R.id.child_lv, "黄浦区");
		waitFor(() -> text(cells.getWindow().getDecorView(), R.id.data_empty_tv2).startsWith("结果为空"));
		assertEquals("", rows((ListView) cells.findViewById(R.id.list_view), R.id.tv_name));
		// A category pick puts the sort back to 距离我最近, in the request too.
		pick(cells, R.id.btn2, R.id.lv, "果园");
		assertEquals("静安果趣园|浦东草莓园|徐汇葡萄园|", shown(cells));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		ActivityCellList cells = openFromNear(R.id.total_view);
		ListView list = (ListView) cells.findViewById(R.id.list_view);
		assertEquals(10, data(list));
		list.setSelection(list.getCount() - 1);
		waitFor(() -> data(list) > 10);
		assertEquals("陆家嘴公厕|静安果趣园|陆家嘴滨江步道|静安寺古银杏|徐汇滨江绿地|", shown(cells).split("\\|", 11)[10]);
		// After a filter change the new first page loads more at its end too.
		pick(cells, R.id.btn3, R.id.lv, "人气最高");
		waitFor(() -> data(list) == 10);
		list.setSelection(list.getCount() - 1);
		waitFor(() -> data(list) > 10);
	}

	/** A next page that failed to load is asked for again at the next scroll to the end. */
	@Test
	public void aNextPageThatFailedLoadsAtTheNextScroll() {
		ActivityCellList cells = openFromNear(R.id.total_view);
		ListView list = (ListView) cells.findViewById(R.id.list_view);
		stopBackend();
		list.setSelection(list.getCount() - 1);
		settle();
		assertEquals(10, data(list));
		startBackend();
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.setSelection(list.getCount() - 1);
		waitFor(() -> data(list) > 10);
	}

	/** A filter change while the next page loads shows the new first page, not the old next one. */
	@Test
	public void aFilterChangeWhileTheNextPageLoadsShowsTheNewFirstPage() {
		ActivityCellList cells = openFromNear(R.id.total_view);
		ListView list = (ListView) cells.findViewById(R.id.list_view);
		click(cells.findViewById(R.id.btn3));
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv);
		// the end is reached and laid out at once, so the next page is still on its way at the pick
		list.setSelection(list.getCount() - 1);
		list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		@SuppressWarnings("unchecked")
		int position = ((ArrayAdapter<String>) menu.getAdapter()).getPosition("人气最高");
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		settle();
		assertEquals(10, data(list));
		assertEquals("人民公园", rows(list, R.id.tv_name).split("\\|")[0]);
	}

	@Test
	public void aRowOpensThePlaceDetail() {
		ActivityCellList cells = openFromNear(R.id.toilet_image);
		assertEquals("人民广场公厕|陆家嘴公厕|", shown(cells));
		ListView list = (ListView) cells.findViewById(R.id.list_view);
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.rootview));
		ActivityDetail detail = next(cells, ActivityDetail.class);
		waitFor(() -> detail.findViewById(R.id.title_tv) != null
				&& "陆家嘴公厕".equals(text(detail, R.id.title_tv)));
	}

	@Test
	public void theTitleSearchIconOpensTheSearchForTheListType() {
		ActivityCellList cells = openFromNear(R.id.toilet_image);
		click(cells.findViewById(R.id.search_view));
		Intent intent = shadowOf(cells).getNextStartedActivity();
		assertEquals(ActivitySearchHistory.class.getName(), intent.getComponent().getClassName());
		assertEquals("公厕 06", intent.getStringExtra("typename") + " " + intent.getStringExtra("typecode"));
	}

	/** Opens a list from a shortcut of the nearby tab once the home tab has loaded the categories. */
	private static ActivityCellList openFromNear(int shortcutId) {
		placeDevice(31.2300, 121.4750);
		DdUtil.gFilterList = new ArrayList<Filter>();
		ActivityMain main = start(ActivityMain.class, new Intent());
		waitFor(() -> DdUtil.gFilterList.size() > 0);
		click(main.getTabList().get(1).rootView);
		click(main.getSupportFragmentManager().findFragmentByTag("附近").getView().findViewById(shortcutId));
		ActivityCellList cells = next(main, ActivityCellList.class);
		ListView l = (ListView) cells.findViewById(R.id.list_view);
		waitFor(() -> data((ListView) cells.findViewById(R.id.list_view)) > 0);
		return cells;
	}

	/** Opens a filter button's popup and picks the row with the given text. */
	private static void pick(Activity cells, int buttonId, int listId, String label) {
		click(cells.findViewById(buttonId));
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(listId);
		@SuppressWarnings("unchecked")
		int position = ((ArrayAdapter<String>) menu.getAdapter()).getPosition(label);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	/** The rows once the list has loaded. */
	private static String shown(Activity cells) {
		ListView list = (ListView) cells.findViewById(R.id.list_view);
		waitFor(() -> data(list) > 0);
		return rows(list, R.id.tv_name);
	}

	private static int data(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
