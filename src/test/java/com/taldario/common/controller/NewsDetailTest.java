/*
 * Opens articles from the news list on the main activity's tab at index 2 and checks each kind of
 * detail: header row, HTML body, linked places, favourite icon and share. openArticle keeps one
 * main activity for all calls in a test and replaces the detail field with each newly opened
 * article, and the other helpers read that latest detail.
 */
package com.taldario.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentNews;
import com.taldario.common.controller.fragment.FragmentNewsBangDan;
import com.taldario.common.controller.fragment.FragmentNewsGongLue;
import com.taldario.common.controller.fragment.FragmentNewsXiaoZhiShi;
import com.taldario.common.mode.User;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An article's detail (榜单, 小知识, 攻略), its favourite and share, and its places. */
public class NewsDetailTest extends AppCase {

	/**
	 * Created on the first openArticle call of a test and reused, so later articles come from the
	 * same news list.
	 */
	private ActivityMain main;
	private ActivityNewsDetail detail;

	/** From 发现 → 资讯, opens the row'th article and returns its list (header first) once loaded. */
	private ListAdapter openArticle(int row, Class<? extends Fragment> expected) {
		if (main == null) {
			main = Robolectric.buildActivity(ActivityMain.class).setup().get();
			click(main.getTabList().get(2).rootView);
			click(main.findViewById(R.id.news_tv));
		}
		final ListView list = (ListView) fragment(main, FragmentNews.class).getView().findViewById(R.id.list_view);
		// Requires at least row + 2 items before tapping, for example six items for row 4.
		waitFor(() -> list.getAdapter().getCount() > row + 1);
		click(list.getAdapter().getView(row, null, list));
		detail = next(main, ActivityNewsDetail.class);
		// The fragment in the container must match the article kind, since it decides the layout
		// the later rows are read from.
		Fragment f = detail.getSupportFragmentManager().findFragmentById(R.id.container_view);
		assertTrue(expected.isInstance(f));
		final ListView places = (ListView) f.getView().findViewById(R.id.list_view);
		// The place list is wrapped with a header view, so waiting on the wrapped adapter's count
		// means at least one place row has arrived and not just the header.
		waitFor(() -> ((HeaderViewListAdapter) places.getAdapter()).getWrappedAdapter().getCount() > 0);
		return places.getAdapter();
	}

	private String row(ListAdapter a, int i) {
		return screenText(a.getView(i, null, null));
	}

	private String html(ListAdapter a) {
		// The article body is a WebView in the header row, so its HTML is read from the shadow's
		// last loadDataWithBaseURL data rather than from rendered text.
		WebView web = (WebView) a.getView(0, null, null).findViewById(R.id.head_content_tv);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private int favIcon() {
		// The icon is compared by the drawable resource it was created from: fav_ic means
		// collected, unfav_ic not.
		return shadowOf(((ImageView) detail.findViewById(R.id.fav_view)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachKindShowsHeaderContentPlacesAndIscol() {
		User u = loginNewUser("13800002001", "secret1");
		// An article collected in advance under coltype 3 should show the filled icon when opened,
		// while the first article, not collected, shows the empty one.
		call("/incollect?coltype=3&recolid=5&userid=" + u.userid + "&password=" + u.password);

		ListAdapter bang = openArticle(0, FragmentNewsBangDan.class);
		assertEquals("上海最美公园TOP3\n榜单\n春日踏青，这三座公园最值得一去：人民公园、世纪公园、复兴公园。\n", row(bang, 0));
		assertEquals("公园\n人民公园\n", row(bang, 1));
		assertEquals("公园\n世纪公园\n", row(bang, 2));
		assertEquals(R.drawable.unfav_ic, favIcon());

		ListAdapter tip = openArticle(2, FragmentNewsXiaoZhiShi.class);
		assertEquals("如何辨别古树树龄\n小知识\n", row(tip, 0));
		assertTrue(html(tip).contains("<b>100年以上</b>"));
		assertEquals("古树\n静安寺古银杏\n", row(tip, 1));
		assertEquals("古树\n龙华古樟\n", row(tip, 2));

		ListAdapter guide = openArticle(4, FragmentNewsGongLue.class);
		assertEquals("周末公园一日游\n攻略\n", row(guide, 0));
		assertTrue(html(guide).contains("<h3>上午</h3>"));
		assertEquals("公园\n复兴公园\n", row(guide, 2));
		assertEquals(R.drawable.fav_ic, favIcon());
	}

	@Test
	public void favouriteWithColtype3AndShare() {
		User u = loginNewUser("13800002002", "secret2");
		openArticle(3, FragmentNewsXiaoZhiShi.class);
		String mine = "/getmycollect?coltype=3&pageNum=0&pageSize=10&userid=" + u.userid + "&password=" + u.password;
		click(detail.findViewById(R.id.fav_view));
		// Each favourite click flips the icon once the reply arrives, and the server's coltype 3
		// collect list follows the change.
		waitFor(() -> favIcon() == R.drawable.fav_ic);
		assertTrue(call(mine).contains("草莓的挑选与保存"));
		click(detail.findViewById(R.id.fav_view));
		waitFor(() -> favIcon() == R.drawable.unfav_ic);
		assertFalse(call(mine).contains("草莓的挑选与保存"));
		click(detail.findViewById(R.id.share_view));
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("逛公园，用游园宝！http://weibo.example/garden", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A closed article lets go of its favourite icon, also when its answer comes after. */
	@Test
	public void aClosedArticleKeepsNoView() {
		openArticle(1, FragmentNewsBangDan.class);
		// A second detail is built from the same intent and driven to destroy, and settle runs
		// after that so an answer arriving late is covered; the static fav_view must still be
		// null.
		Robolectric.buildActivity(ActivityNewsDetail.class, detail.getIntent()).setup().pause().stop().destroy();
		settle();
		assertNull(ActivityNewsDetail.fav_view);
	}

	@Test
	public void linkedPlaceOpensItsDetail() {
		ListAdapter places = openArticle(1, FragmentNewsBangDan.class);
		assertEquals("美食\n城隍庙小吃\n", row(places, 1));
		assertEquals("美食\n静安本帮菜馆\n", row(places, 2));
		click(places.getView(2, null, null));
		ActivityDetail place = next(detail, ActivityDetail.class);
		waitFor(() -> screenText(place.getWindow().getDecorView()).contains("静安本帮菜馆"));
	}
}
