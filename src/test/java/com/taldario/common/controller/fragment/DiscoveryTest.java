/*
 * Checks the 发现 tab, whose pager holds an activity list page and an article list page.
 * discoveryList opens the app, switches to tab index 2 and returns the ListView of the requested
 * pager fragment, and it also sets the main field that the tests use afterwards to follow started
 * screens. rowText turns a row into its visible text, a title line followed by a type line.
 */
package com.taldario.common.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.ActivityActDetail;
import com.taldario.common.controller.ActivityNewsDetail;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The 发现 tab's activity and article lists, their tab buttons and their rows. */
public class DiscoveryTest extends AppCase {

	/**
	 * Set only by discoveryList, so each test must call it before it reads main.
	 */
	private ActivityMain main;

	/** Opens the app, taps the 发现 tab and returns the list the pager holds on the given page. */
	private ListView discoveryList(Class<? extends Fragment> page) {
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(2).rootView);
		// The cast requires the page class to extend FragmentListBase, because mListView is read
		// from there.
		final ListView list = ((FragmentListBase<?>) fragment(main, page)).mListView;
		waitFor(() -> list.getAdapter().getCount() > 2);
		return list;
	}

	private String rowText(ListView list, int i) {
		return screenText(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void activityRowsOpenTheActivityDetail() {
		ListView list = discoveryList(FragmentActivity.class);
		assertEquals("人民公园亲子自然课\n亲子活动\n", rowText(list, 0));
		assertEquals("草莓采摘节\n采摘\n", rowText(list, 1));
		click(list.getAdapter().getView(1, null, list));
		ActivityActDetail detail = next(main, ActivityActDetail.class);
		TextView title = (TextView) detail.findViewById(R.id.tv_desc);
		waitFor(() -> title.getText().length() > 0);
		assertEquals("草莓采摘节", title.getText().toString());
	}

	@Test
	public void newsButtonShowsArticlesWhoseRowsOpenTheirDetail() {
		ListView list = discoveryList(FragmentNews.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		TextView newsTab = (TextView) main.findViewById(R.id.news_tv);
		click(newsTab);
		// The news button turns the pager to page 1 and turns its own text white; activity_tv
		// turns it back to page 0.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(main.getResources().getColor(R.color.white), newsTab.getCurrentTextColor());
		assertEquals("上海最美公园TOP3\n榜单\n", rowText(list, 0));
		assertEquals("如何辨别古树树龄\n小知识\n", rowText(list, 2));
		// Row 4 is 周末公园一日游, so its detail screen must show that title followed by 攻略.
		click(list.getAdapter().getView(4, null, list));
		ActivityNewsDetail detail = next(main, ActivityNewsDetail.class);
		assertTrue(screenText(detail.getWindow().getDecorView()).contains("周末公园一日游\n攻略"));
		click(main.findViewById(R.id.activity_tv));
		assertEquals(0, pager.getCurrentItem());
	}
}
