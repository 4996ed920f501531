/*
 * Checks place details opened from a category list: the head fragment and tabs chosen by the
 * typecode, the park, tree and garden blocks, the comments tab and the facility flags. Its static
 * helpers are shared with PlaceDetailActionsTest. openFromList and openNear reach a list and tap a
 * row by name through tapRow, which builds the detail from the started intent and waits until it
 * has loaded. Tests that stack two details use back to finish the top one and resume the one
 * below, which is where state carried between details is checked.
 */
package com.taldario.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.gc.materialdesign.widgets.include.AddIncludeViewGarden;
import com.gc.materialdesign.widgets.include.AddIncludeViewPark;
import com.taldario.common.controller.fragment.FragmentComments;
import com.taldario.common.controller.fragment.FragmentOldTreeHead;
import com.taldario.common.controller.fragment.FragmentParkHead;
import com.taldario.common.mode.PoiDetail;
import com.taldario.common.mode.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Place detail: head, tabs and the typecode's block, the comments tab, and the detail a popup or report belongs to. */
public class PlaceDetailTest extends AppCase {

	@Test
	public void parkDetailShowsHeadTabsAndParkBlock() {
		// Typecode 01 lists parks, and the named park gets the park head fragment and two tabs.
		ActivityDetail d = openFromList("01", "人民公园").get();
		assertTrue(head(d) instanceof FragmentParkHead);
		assertEquals("人民公园", text(d, R.id.title_tv));
		assertEquals("市中心绿肺", text(d, R.id.name_tv));
		assertEquals("3", text(d, R.id.tv_imgcounts));
		assertEquals(View.GONE, d.findViewById(R.id.audio_layout).getVisibility());
		// In the screen text each tab title is followed by a line break.
		assertEquals("详情\n评论(0)\n", screenText(d.findViewById(R.id.tabHost)));
		assertEquals("0元/张", text(d, R.id.tv_price));
		assertEquals("荷花池与相亲角闻名沪上，春季樱花盛开。", text(d, R.id.tv_tese));
		assertEquals("021-63271234", text(d, R.id.phone_tv));
		assertTrue(screenText(d.findViewById(R.id.layout_activity)).contains("人民公园亲子自然课"));
	}

	@Test
	public void oldTreeDetailShowsTreeHeadAndStory() {
		ActivityDetail d = openFromList("03", "静安寺古银杏").get();
		assertTrue(head(d) instanceof FragmentOldTreeHead);
		assertEquals("三百年银杏", text(d, R.id.name_tv));
		assertEquals("300年", text(d, R.id.tv_treeage));
		assertEquals("20米", text(d, R.id.tv_treeheight));
		// A tree detail hides the phone row but still has the details and comments tabs.
		assertEquals(View.GONE, d.findViewById(R.id.phone_rootview).getVisibility());
		assertEquals("详情\n评论(0)\n", screenText(d.findViewById(R.id.tabHost)));
		// the tree story opens the feature screen with the story text
		click(d.findViewById(R.id.treestory_rootview));
		// The feature screen is built by hand from the started intent so that it can be recreated
		// below, as happens when the device is turned.
		ActivityController<ActivityFeature> f = Robolectric.buildActivity(ActivityFeature.class,
				shadowOf(d).getNextStartedActivity()).setup();
		String shown = screenText(f.get().getWindow().getDecorView());
		assertTrue(shown, shown.contains("故事来源") && shown.contains("相传此树为清代僧人手植"));
		// turned, the screen is built again with the same story
		shown = screenText(f.recreate().get().getWindow().getDecorView());
		assertTrue(shown, shown.contains("相传此树为清代僧人手植"));
	}

	@Test
	public void gardenDetailHasFruitTabWithGoods() {
		// The comment is posted before the detail opens, so its count must appear on the first
		// load, with the garden's fruit tab placed between details and comments.
		comment(loginNewUser("13900000005", "secret5"), 4, 5, "草莓很甜");
		ActivityDetail d = openFromList("02", "浦东草莓园").get();
		assertTrue(head(d) instanceof FragmentParkHead);
		// the comment count is there before the user moves to 果品
		waitFor(() -> screenText(d.findViewById(R.id.tabHost)).equals("详情\n果品\n评论(1)\n"));
		assertEquals("红颜、章姬", text(d, R.id.tv_species));
		assertEquals("12月至次年4月", text(d, R.id.tv_maturity));
		click(tab(d, 1));
		// Clicking tab 1 moves the pager to its second page, the fruit page with the goods list.
		assertEquals(1, ((ViewPager) d.findViewById(R.id.pager)).getCurrentItem());
		String goods = rowsText((ListView) d.findViewById(R.id.list_goods));
		assertTrue(goods, goods.contains("红颜草莓") && goods.contains("章姬草莓"));
	}

	@Test
	public void commentsTabCountsAndListsComments() {
		comment(loginNewUser("13900000001", "secret1"), 1, 5, "荷花真美");
		comment(loginNewUser("13900000002", "secret2"), 1, 3, "人有点多");
		ActivityDetail d = openFromList("01", "人民公园").get();
		waitFor(() -> tab(d, 1).getText().toString().equals("评论(2)"));
		click(tab(d, 1));
		ListView list = (ListView) commentsFragment(d).getView().findViewById(R.id.list_view);
		String rows = rowsText(list);
		// The comment posted later is listed first, so the list runs newest first.
		assertTrue(rows, rows.indexOf("人有点多") >= 0 && rows.indexOf("荷花真美") > rows.indexOf("人有点多"));
	}

	/** Facility flags shorter than three characters count the missing ones as not offered. */
	@Test
	public void shortFacilityFlagsShowTheMissingOnesAsNotOffered() {
		// A plain activity is enough here, because the blocks are built straight into new layouts
		// from a PoiDetail.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PoiDetail poi = new PoiDetail();
		// With the flags set to "1", the garden's pick entry takes the offered colour and its food
		// and lodging entry the grey one; the park block's recreation entry is grey as well.
		poi.facilities = "1";
		LinearLayout garden = new LinearLayout(a);
		AddIncludeViewGarden.getInstance().AddIncludeView(a, garden, poi);
		int offered = a.getResources().getColor(R.color.black);
		int not = a.getResources().getColor(R.color.gray_txt);
		assertEquals(offered, ((TextView) garden.findViewById(R.id.tv_pick)).getCurrentTextColor());
		assertEquals(not, ((TextView) garden.findViewById(R.id.tv_food_accommodation)).getCurrentTextColor());
		LinearLayout park = new LinearLayout(a);
		AddIncludeViewPark.getInstance().AddIncludeView(a, park, poi);
		assertEquals(not, ((TextView) park.findViewById(R.id.tv_recreation_facility)).getCurrentTextColor());
	}

	/** A garden opened from a park's 周边 popup does not change the park's tab count. */
	@Test
	public void parkKeepsItsTwoTabsAfterAGardenWasOpenedFromIt() {
		ActivityController<ActivityDetail> park = openFromList("01", "人民公园");
		// The garden opened from the park has three pager pages, and after going back the park
		// must still have only its own two.
		ActivityController<ActivityDetail> garden = openNear(park, R.id.fruit_view, "浦东草莓园");
		assertEquals(3, ((ViewPager) garden.get().findViewById(R.id.pager)).getAdapter().getCount());
		back(garden, park);
		ActivityDetail d = park.get();
		click(tab(d, 1));
		ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	/** A park's comment count, loaded again on return from another detail, goes to the park's own tab. */
	@Test
	public void commentCountReachesItsOwnDetailAfterAnother() {
		User u = loginNewUser("13900000004", "secret4");
		ActivityController<ActivityDetail> park = openFromList("01", "人民公园");
		ActivityController<ActivityDetail> other = openNear(park, R.id.park_view, "复兴公园");
		// The comment is posted while the other detail is on top, so the park only shows it by
		// loading again when it is returned to.
		comment(u, 1, 4, "荷花开了");
		back(other, park);
		ActivityDetail d = park.get();
		waitFor(() -> rowsText((ListView) commentsFragment(d).getView().findViewById(R.id.list_view)).contains("荷花开了"));
		assertEquals("评论(1)", tab(d, 1).getText().toString());
	}

	/** 报错 names the place shown, not the detail opened last. */
	@Test
	public void errorReportNamesThePlaceShownAfterAnotherDetail() {
		loginNewUser("13900000003", "secret3");
		ActivityController<ActivityDetail> first = openFromList("01", "人民公园");
		ActivityController<ActivityDetail> second = openNear(first, R.id.park_view, "复兴公园");
		back(second, first);
		click(first.get().findViewById(R.id.error_rootview));
		Intent report = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(ActivityErrorReport.class.getName(), report.getComponent().getClassName());
		// The report intent carries the id of the park shown, 1, not the id of the detail opened
		// after it.
		assertEquals(1L, report.getLongExtra("poiid", 0));
	}

	// ---- helpers --------------------------------------------------------------------------

	/** The category list as the home tiles open it, then the named row tapped. */
	static ActivityController<ActivityDetail> openFromList(String typecode, String name) {
		// Builds the same intent as a home tile: a list title plus the typecode that picks the
		// category.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityCellList.class)
				.putExtra("typename", "列表").putExtra("typecode", typecode);
		return tapRow(start(ActivityCellList.class, i), name);
	}

	/** 周边 on a detail, one popup row, then the named row of the list it opens. */
	static ActivityController<ActivityDetail> openNear(ActivityController<ActivityDetail> from, int popupRow, String name) {
		click(from.get().findViewById(R.id.near_rootview));
		// The popup is the latest one shown by the application, and popupRow picks which category
		// of nearby places is listed.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(popupRow));
		ActivityCellList list = next(from.get(), ActivityCellList.class);
		// The source detail is paused and stopped, as it would be under the new list, so back can
		// restart it later.
		from.pause().stop();
		return tapRow(list, name);
	}

	static ActivityController<ActivityDetail> tapRow(Activity listActivity, String name) {
		ListView lv = (ListView) listActivity.findViewById(R.id.list_view);
		// Waits until the name appears in the rendered rows, then taps the first row that contains
		// it.
		waitFor(() -> rowsText(lv).contains(name));
		ListAdapter a = lv.getAdapter();
		for (int k = 0; k < a.getCount(); k++) {
			View row = a.getView(k, null, lv);
			// Null views are skipped, and the tap goes to the row's rootview rather than to the
			// row itself.
			if (row != null && screenText(row).contains(name)) {
				click(row.findViewById(R.id.rootview));
				Intent intent = shadowOf(listActivity).getNextStartedActivity();
				// The detail is built by hand from the intent the list started and is returned
				// only after the loading view is gone and the head fragment has its view, so
				// callers can read it at once.
				ActivityController<ActivityDetail> c = Robolectric.buildActivity(ActivityDetail.class, intent).setup();
				waitFor(() -> c.get().findViewById(R.id.loading_view).getVisibility() == View.GONE);
				waitFor(() -> head(c.get()) != null && head(c.get()).getView() != null);
				return c;
			}
		}
		// No row matched; fail throws, so the null return is never reached.
		fail("no row " + name);
		return null;
	}

	/** Back from one detail to the one beneath it. */
	static void back(ActivityController<ActivityDetail> top, ActivityController<ActivityDetail> below) {
		// The back button must finish the top detail; its controller is then driven to destroy,
		// and the one below goes through restart, start and resume, as the system would do.
		click(top.get().findViewById(R.id.back_image));
		assertTrue(top.get().isFinishing());
		top.pause().stop().destroy();
		below.restart().start().resume();
	}

	static String rowsText(ListView lv) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		for (int k = 0; a != null && k < a.getCount(); k++) {
			// Negative item view types are skipped, because ListView's header-wrapping adapter
			// gives them to header and footer views, so only data rows are rendered.
			if (a.getItemViewType(k) >= 0) {
				sb.append(screenText(a.getView(k, null, lv)));
			}
		}
		return sb.toString();
	}

	static Fragment head(ActivityDetail d) {
		// The head fragment sits in head_content_view and is null until the detail has loaded it,
		// which tapRow waits for.
		return d.getSupportFragmentManager().findFragmentById(R.id.head_content_view);
	}

	static FragmentComments commentsFragment(ActivityDetail d) {
		return fragment(d, FragmentComments.class);
	}

	static TextView tab(ActivityDetail d, int index) {
		// Tabs are read by their child index in the tab host: 0 is details, then fruit on gardens,
		// then comments.
		return (TextView) ((ViewGroup) d.findViewById(R.id.tabHost)).getChildAt(index);
	}


	static void comment(User u, int poiid, int score, String text) {
		// Posts a comment for the user on the given place id through a server call, before any
		// screen is opened.
		call("/insertcomment?userid=" + u.userid + "&password=" + u.password + "&poiid=" + poiid
				+ "&score=" + score + "&comment=" + text);
	}
}
