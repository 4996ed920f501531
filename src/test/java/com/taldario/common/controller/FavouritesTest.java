/*
 * Robolectric tests of the favourites screen reached from the Mine tab. Favourites are added
 * straight through the backend for a new user, then the screen's pages, one per coltype (1 places,
 * 2 activities, 3 news), are read row by row. Rows are built from each list's adapter and read as
 * text, with header and footer views left out of the count. The tests cover opening a row's
 * detail, deleting by long press after a confirm dialog, and loading the next page on scrolling to
 * the end.
 */
package com.taldario.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.gc.materialdesign.widgets.Dialog;
import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentCollection;
import com.taldario.common.controller.fragment.FragmentFav;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.User;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 我的收藏 from the Mine tab, its three tabs, opening, deleting and paging. */
public class FavouritesTest extends AppCase {

	/**
	 * Set by each test before fav is called, which needs its id and password.
	 */
	private User user;

	/**
	 * coltype picks the page and recolid the item; the lists show the newest first, as the checks
	 * below rely on.
	 */
	private void fav(int coltype, int id) {
		call("/incollect?coltype=" + coltype + "&recolid=" + id + "&userid=" + user.userid + "&password="
				+ user.password);
	}

	private ActivityCollection openCollection() {
		// A new main screen is built each time; tab index 3 is Mine, where user_fav_rootview leads
		// to the favourites screen.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);
		click(main.findViewById(R.id.user_fav_rootview));
		return next(main, ActivityCollection.class);
	}

	private static ListView list(ActivityCollection a, int type) {
		// Pages are child fragments of the collection fragment, matched by their type field rather
		// than by position.
		FragmentCollection c = (FragmentCollection) a.getSupportFragmentManager().findFragmentById(R.id.content_view);
		for (Fragment f : c.getChildFragmentManager().getFragments()) {
			if (f instanceof FragmentFav && ((FragmentFav) f).type == type) {
				return (ListView) f.getView().findViewById(R.id.list_view);
			}
		}
		throw new AssertionError("no page of type " + type);
	}

	private static int rows(ListView lv) {
		// getCount includes header and footer views, so two rows with one footer give a count of 3
		// and 2 rows.
		return lv.getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String rowsText(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(lv); i++) {
			// Each row's lines are joined by spaces and every row ends with |, so startsWith
			// checks the first row's type and then its name.
			sb.append(screenText(row(lv, i)).replace('\n', ' ')).append('|');
		}
		return sb.toString();
	}

	@Test
	public void threeKindsListedAndEachRowOpensItsDetail() {
		user = loginNewUser("13900000001", "secret1");
		fav(1, 1);
		fav(1, 3);
		fav(2, 1);
		fav(2, 2);
		fav(3, 3);
		fav(3, 2);
		ActivityCollection a = openCollection();

		ListView places = list(a, 1);
		waitFor(() -> rows(places) == 2);
		// Place 3 was favourited last, so it is row 0, 世纪公园, and its detail carries id 3.
		assertTrue(rowsText(places), rowsText(places).startsWith("公园 世纪公园 ") && rowsText(places).contains("公园 人民公园 "));
		click(row(places, 0));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, ((Cell) detail.getSerializableExtra("cell")).getId());

		ListView acts = list(a, 2);
		waitFor(() -> rows(acts) == 2);
		assertTrue(rowsText(acts), rowsText(acts).startsWith("需报名 草莓采摘节 ") && rowsText(acts).contains("人民公园亲子自然课"));
		// Row 1 is the older activity favourite, id 1.
		click(row(acts, 1));
		Intent act = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityActDetail.class.getName(), act.getComponent().getClassName());
		assertEquals(1, ((Inform) act.getSerializableExtra("inform")).id);

		// The news tab is clicked before list looks up the type 3 page.
		click(a.findViewById(R.id.news_tv));
		ListView news = list(a, 3);
		waitFor(() -> rows(news) == 2);
		assertTrue(rowsText(news), rowsText(news).startsWith("榜单 人气美食榜 ") && rowsText(news).contains("小知识 如何辨别古树树龄"));
		click(row(news, 0));
		ActivityNewsDetail bangdan = next(a, ActivityNewsDetail.class);
		// A 榜单 shows its content as plain text (the other kinds use a WebView).
		waitFor(() -> screenText(bangdan.getWindow().getDecorView()).contains("逛完公园去哪吃？人气最高的三家美食在这里。"));
	}

	@Test
	public void longPressAsksThenDeletesWithoutOpeningTheDetail() {
		user = loginNewUser("13900000002", "secret2");
		fav(1, 1);
		fav(1, 2);
		ActivityCollection a = openCollection();
		ListView places = list(a, 1);
		// The child count makes sure real row views are laid out, since the touch goes to an
		// on-screen row rather than one from the adapter.
		waitFor(() -> rows(places) == 2 && places.getChildCount() >= 2);
		View first = places.getChildAt(0);
		assertTrue(screenText(first).contains("复兴公园"));

		long down = SystemClock.uptimeMillis();
		first.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Idling past the tap and long-press timeouts, plus a margin, lets the long press fire
		// before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
				ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		long up = SystemClock.uptimeMillis();
		first.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The long press took the gesture, so the lift opened no detail.
		assertNull(shadowOf(a).getNextStartedActivity());

		Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Accepting removes 复兴公园 on the backend and from the list, leaving 人民公园.
		click(dialog.getButtonAccept());
		waitFor(() -> rows(places) == 1);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(rowsText(places).contains("人民公园"));
		// The backend now counts one place favourite.
		assertTrue(call("/getmycollect?coltype=1&userid=" + user.userid + "&password=" + user.password)
				.contains("\"totalRecords\":1"));
	}

	@Test
	public void scrollingToTheEndAddsTheNextPage() {
		user = loginNewUser("13900000003", "secret3");
		for (int id = 1; id <= 12; id++) {
			fav(1, id);
		}
		ActivityCollection a = openCollection();
		ListView places = list(a, 1);
		// The first page must show at least ten rows before the test scrolls.
		waitFor(() -> rows(places) >= 10);
		// Selecting the last row scrolls to the end, which must fetch the next page until all 12
		// rows are shown.
		places.setSelection(rows(places) - 1);
		waitFor(() -> rows(places) == 12);
		String text = rowsText(places);
		// Newest first: page 1 starts with place 12, page 2 ends with places 2 and 1.
		assertTrue(text, text.startsWith("公厕 人民广场公厕 "));
		assertTrue(text, text.contains("公园 复兴公园 ") && text.contains("公园 人民公园 "));
	}
}
