/*
 * Tests of the nearby tab, which is the second tab and whose fragment is found by the tag 附近.
 * openNear fixes the device position before starting ActivityMain, so the distance-filtered lists
 * are the same on every run. shortcut taps one entry and takes the ActivityCellList it opens. It
 * checks that the list was asked to use the location, waits for rows and returns the type name,
 * type code and row names in one string. The expected strings show each row name followed by a |.
 */
package com.taldario.common.controller.fragment;

import static com.taldario.common.controller.fragment.HomeTabTest.placeDevice;
import static com.taldario.common.controller.fragment.HomeTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.ActivityCellList;
import com.taldario.common.controller.ActivitySearchHistory;
import com.taldario.garden.ActivityMain;

import org.junit.Test;

/** The nearby tab, with the device placed near People's Square (31.2300, 121.4750). */
public class NearTabTest extends AppCase {

	@Test
	public void eachShortcutOpensTheListOfItsType() {
		ActivityMain main = openNear();
		// Looking ids up in the fragment's own view keeps every lookup within this tab.
		View near = main.getSupportFragmentManager().findFragmentByTag("附近").getView();
		// Within the default 5 km, or the whole city for orchards and old trees.
		assertEquals("公园 01: 人民公园|复兴公园|", shortcut(main, near, R.id.park_image));
		assertEquals("果园 02: 静安果趣园|浦东草莓园|徐汇葡萄园|", shortcut(main, near, R.id.fruit_image));
		assertEquals("古树 03: 静安寺古银杏|龙华古樟|", shortcut(main, near, R.id.plant_image));
		assertEquals("加油站 04: 延安东路加油站|", shortcut(main, near, R.id.gas_image));
		assertEquals("洗车点 05: 静安洗车坊|", shortcut(main, near, R.id.clean_car_image));
		assertEquals("公厕 06: 人民广场公厕|陆家嘴公厕|", shortcut(main, near, R.id.toilet_image));
		assertEquals("超市 07: 南京东路超市|", shortcut(main, near, R.id.market_view));
		assertEquals("停车场 08: 人民广场停车场|", shortcut(main, near, R.id.car_park_view));
		assertEquals("银行 09: 静安银行网点|", shortcut(main, near, R.id.baby_clean_view));
		assertEquals("美食 10: 城隍庙小吃|静安本帮菜馆|", shortcut(main, near, R.id.food_view));
		assertEquals("休闲 11: 陆家嘴滨江步道|徐汇滨江绿地|", shortcut(main, near, R.id.relax_view));
		// The 全部分类 entry carries an empty type code, so its string reads "全部分类 : " with nothing
		// between the space and the colon.
		assertEquals("全部分类 : 人民广场公厕|人民广场停车场|人民公园|南京东路超市|延安东路加油站|静安银行网点|复兴公园|城隍庙小吃|静安洗车坊|静安本帮菜馆|",
				shortcut(main, near, R.id.total_view));
	}

	@Test
	public void theTitleSearchIconOpensTheSearchHistory() {
		ActivityMain main = openNear();
		click(main.getSupportFragmentManager().findFragmentByTag("附近").getView().findViewById(R.id.search_view));
		assertTrue(next(main, ActivitySearchHistory.class).findViewById(R.id.search_edit).isShown());
	}

	private static ActivityMain openNear() {
		// The placement has to come before the activity starts, because every expected list
		// depends on this point.
		placeDevice(31.2300, 121.4750);
		ActivityMain main = start(ActivityMain.class, new Intent());
		click(main.getTabList().get(1).rootView);
		return main;
	}

	private static String shortcut(ActivityMain main, View near, int id) {
		click(near.findViewById(id));
		ActivityCellList cells = next(main, ActivityCellList.class);
		// With false as the default, a list started without the need_location extra fails this
		// check.
		assertTrue(cells.getIntent().getBooleanExtra("need_location", false));
		ListView list = (ListView) cells.findViewById(R.id.list_view);
		// The list's adapter is wrapped in a HeaderViewListAdapter, so the wait counts only the
		// wrapped adapter's rows and not the list's header or footer views.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
		// For example, the park entry returns "公园 01: 人民公园|复兴公园|".
		return cells.getIntent().getStringExtra("typename") + " " + cells.getIntent().getStringExtra("typecode")
				+ ": " + rows(list, R.id.tv_name);
	}
}
