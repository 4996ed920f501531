/*
 * Drives the actions on a place detail opened through PlaceDetailTest's static helpers: favourite,
 * share, comment, error report, nearby popup, intro and feature, route, phone, album, audio and
 * the place's activity. Actions that need an account are first tried logged out, where started
 * checks that the login screen is the next activity, and are then repeated after loginNewUser on
 * the same detail. Screens started by a tap are read with next or from the shadow's next started
 * intent.
 */
package com.taldario.common.controller;

import static com.taldario.common.controller.PlaceDetailTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.mode.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The actions on a place detail. */
public class PlaceDetailActionsTest extends AppCase {

	@Test
	public void favouriteNeedsLoginThenAddsAndRemoves() {
		ActivityDetail d = openFromList("01", "人民公园").get();
		click(d.findViewById(R.id.fav_view));
		// While logged out, the favourite tap starts the login screen instead of collecting.
		started(d, ActivityLogin.class);
		User u = loginNewUser("13900000011", "secret1");
		click(d.findViewById(R.id.fav_view));
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The coltype 1 collect list is queried straight from the server to confirm each toggle.
		String favs = "/getmycollect?coltype=1&pageNum=0&pageSize=10&userid=" + u.userid + "&password=" + u.password;
		assertTrue(call(favs).contains("人民公园"));
		click(d.findViewById(R.id.fav_view));
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(call(favs).contains("人民公园"));
	}

	@Test
	public void shareSendsTheAppLink() {
		ActivityDetail d = openFromList("01", "人民公园").get();
		click(d.findViewById(R.id.share_view));
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("逛公园，用游园宝！http://weibo.com/gardenapp", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void commentNeedsLoginAndRatingThenShowsInTheCommentsTab() {
		ActivityController<ActivityDetail> park = openFromList("01", "人民公园");
		ActivityDetail d = park.get();
		click(d.findViewById(R.id.comment_rootview));
		started(d, ActivityLogin.class);
		loginNewUser("13900000012", "secret2");
		click(d.findViewById(R.id.comment_rootview));
		// The detail is paused and stopped while the comment screen is on top and is resumed after
		// the comment is submitted, and that return path is what has to bring the tab count to 1.
		park.pause().stop();
		ActivityComment c = next(d, ActivityComment.class);
		typePastTheLimit((EditText) c.findViewById(R.id.edt_comment));
		((EditText) c.findViewById(R.id.edt_comment)).setText("樱花季人很多");
		click(c.findViewById(R.id.tv_submit));
		// A comment without a rating is refused, and the screen stays open.
		assertEquals("你还未做出评价！", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		((RatingBar) c.findViewById(R.id.ratingBar)).setRating(4);
		// A rating of 4 shows its label in the result text as soon as it is set.
		assertEquals("好", text(c, R.id.tv_comment_result));
		click(c.findViewById(R.id.tv_submit));
		waitFor(c::isFinishing);
		assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
		park.restart().start().resume();
		waitFor(() -> tab(d, 1).getText().toString().equals("评论(1)"));
		ListView list = (ListView) commentsFragment(d).getView().findViewById(R.id.list_view);
		waitFor(() -> rowsText(list).contains("樱花季人很多"));
	}

	@Test
	public void errorReportNeedsLoginAndTextThenIsSent() {
		ActivityDetail d = openFromList("01", "人民公园").get();
		click(d.findViewById(R.id.error_rootview));
		started(d, ActivityLogin.class);
		loginNewUser("13900000013", "secret3");
		click(d.findViewById(R.id.error_rootview));
		ActivityErrorReport r = next(d, ActivityErrorReport.class);
		String shown = screenText(r.getWindow().getDecorView());
		// The report screen shows the logged-in user's phone number.
		assertTrue(shown, shown.contains("纠错") && shown.contains("13900000013"));
		click(r.findViewById(R.id.tv_submit));
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		typePastTheLimit((EditText) r.findViewById(R.id.edt_error));
		((EditText) r.findViewById(R.id.edt_error)).setText("电话已经变更");
		click(r.findViewById(R.id.tv_submit));
		waitFor(r::isFinishing);
		assertEquals("纠错信息已提交，感谢您的帮助", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearPopupListsGardensAroundThePlace() {
		ActivityDetail d = openFromList("01", "人民公园").get();
		// Although the device is far away, the intent's current_x is the park's own latitude,
		// 31.2329, so the garden list is ordered around the park and starts with a garden other
		// than the one at the device.
		placeDevice(31.1790, 121.4420); // at 徐汇葡萄园, far from 人民公园
		click(d.findViewById(R.id.near_rootview));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(popup.findViewById(R.id.fruit_view));
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals("31.2329", intent.getStringExtra("current_x"));
		ActivityCellList list = start(ActivityCellList.class, intent);
		ListView lv = (ListView) list.findViewById(R.id.list_view);
		waitFor(() -> rowsText(lv).contains("徐汇葡萄园"));
		String rows = rowsText(lv);
		assertTrue(rows, rows.startsWith("静安果趣园") && rows.contains("浦东草莓园"));
	}

	@Test
	public void introAndFeatureOpenTheirText() {
		ActivityDetail d = openFromList("01", "人民公园").get();
		click(d.findViewById(R.id.intro_rootview));
		String intro = screenText(next(d, ActivityFeature.class).getWindow().getDecorView());
		assertTrue(intro, intro.contains("简介") && intro.contains("位于人民广场北侧的城市公园"));
		click(d.findViewById(R.id.feature_rootview));
		String tese = screenText(next(d, ActivityFeature.class).getWindow().getDecorView());
		assertTrue(tese, tese.contains("特色") && tese.contains("荷花池与相亲角闻名沪上"));
	}

	@Test
	public void routeListsStepsFromDeviceToPlace() {
		ActivityDetail d = openFromList("01", "人民公园").get();
		click(d.findViewById(R.id.map_rootview));
		// With no device location yet, the route tap gives a tip and opens nothing.
		assertEquals("未获得当前坐标", ShadowToast.getTextOfLatestToast());
		placeDevice(31.2229, 121.4705); // 0.01° (1112 m) south of the park
		click(d.findViewById(R.id.map_rootview));
		ActivityMap map = next(d, ActivityMap.class);
		ListView steps = (ListView) map.findViewById(R.id.stepListView);
		waitFor(() -> steps.getAdapter() != null);
		// Each mode keeps the same single 1112 m leg north and changes only its wording and
		// minutes: 4 by bus, 3 driving and 14 walking. Each new list is waited for by its mode
		// word, because the route comes back after the radio click.
		assertEquals("从起点出发，在上海市乘公交向北方向行驶约1112米，预计约4分钟\n到达终点\n", rowsText(steps));
		click(map.findViewById(R.id.driver_radio));
		waitFor(() -> rowsText(steps).contains("驾车"));
		assertEquals("从起点出发，向北方向驾车约1112米，预计约3分钟\n到达终点\n", rowsText(steps));
		click(map.findViewById(R.id.walk_radio));
		waitFor(() -> rowsText(steps).contains("步行"));
		assertEquals("从起点出发，向北方向步行约1112米，预计约14分钟\n到达终点\n", rowsText(steps));
	}

	@Test
	public void phoneAndFruitBookingDial() {
		ActivityDetail park = openFromList("01", "人民公园").get();
		click(park.findViewById(R.id.phone_rootview));
		Intent dial = shadowOf(park).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number shown with a dash on the detail is dialled as plain digits.
		assertEquals("tel:02163271234", dial.getDataString());
		ActivityDetail garden = openFromList("02", "浦东草莓园").get();
		// On a fruit garden, tab 1 is the fruit tab that holds the booking-by-phone row.
		click(tab(garden, 1));
		click(garden.findViewById(R.id.rootview_book_by_phone));
		assertEquals("tel:13800001111", shadowOf(garden).getNextStartedActivity().getDataString());
	}

	@Test
	public void albumGridOpensGalleryAtTappedPicture() {
		ActivityDetail d = openFromList("01", "人民公园").get();
		click(d.findViewById(R.id.imageView1));
		ActivityAlbum album = next(d, ActivityAlbum.class);
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// Tapping grid item 1 opens the gallery over all three pictures, positioned at the same
		// index.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ActivityAlbumGallery gallery = next(album, ActivityAlbumGallery.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void audioGuideTogglesPlayState() {
		// This park is used because its detail shows the audio layout, which the first park hides.
		ActivityDetail d = openFromList("01", "复兴公园").get();
		View play = d.findViewById(R.id.audio_play_image);
		assertEquals(View.VISIBLE, d.findViewById(R.id.audio_layout).getVisibility());
		click(play);
		assertTrue(play.isSelected());
		click(play);
		assertFalse(play.isSelected());
	}

	@Test
	public void activityOnThePlaceOpensItsDetail() {
		ActivityDetail d = openFromList("01", "人民公园").get();
		// The first child of the activity layout is the row for the activity held at the park.
		View row = ((android.view.ViewGroup) d.findViewById(R.id.layout_activity)).getChildAt(0);
		click(row);
		ActivityActDetail act = next(d, ActivityActDetail.class);
		waitFor(() -> screenText(act.getWindow().getDecorView()).contains("人民公园亲子自然课"));
	}

	// ---- helpers --------------------------------------------------------------------------

	private static Intent started(Activity from, Class<?> cls) {
		// Takes the next started intent from the shadow and asserts its target class, so each call
		// uses up one started activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Fills the box to its 200 characters and types one more at the end: it is taken back. */
	private static void typePastTheLimit(EditText box) {
		// Putting the cursor at the end makes the insert an append, so the check covers typing at
		// the limit rather than replacing text.
		box.setText("园".repeat(200));
		box.setSelection(200);
		box.getText().insert(box.getSelectionStart(), "多");
		assertEquals(200, box.getText().length());
		assertEquals(200, box.getSelectionStart());
	}
}
