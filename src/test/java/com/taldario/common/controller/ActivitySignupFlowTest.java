/*
 * Robolectric tests that follow the app from the main screen's activity list through the detail,
 * favourite, share and sign-up screens against the backend. Helpers click a list row, follow each
 * started intent with next, and wait for the loading view to go before reading fields. Favourites
 * and sign-ups are checked on screen and also by calling the backend directly with the new user's
 * id and password. The phone number the apply form pre-fills is set on the shadow telephony
 * service.
 */
package com.taldario.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.fragment.FragmentActivity;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.User;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An activity's detail, its favourite and share, and signing up for it. */
public class ActivitySignupFlowTest extends AppCase {

	/**
	 * Built on first use by main(), so within one test the detail flows and the Mine count use the
	 * same main screen.
	 */
	private ActivityMain main;

	private ActivityMain main() {
		if (main == null) {
			main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		}
		return main;
	}

	/** From 发现's activity list, opens the row'th activity and waits for its detail. */
	private ActivityActDetail openActivity(int row) {
		// Tab index 2 holds the activity list; click also runs what the tab switch posted.
		click(main().getTabList().get(2).rootView);
		final ListView rows = (ListView) fragment(main, FragmentActivity.class).getView().findViewById(R.id.list_view);
		// The adapter must hold at least row+2 items first, so row 0 waits for two and row 1 for
		// three.
		waitFor(() -> rows.getAdapter().getCount() > row + 1);
		// The row view comes straight from the adapter and is clicked without needing a layout
		// pass.
		click(rows.getAdapter().getView(row, null, rows));
		// next fails unless the last intent started from main targets the detail screen.
		ActivityActDetail detail = next(main, ActivityActDetail.class);
		// Fields are read only once the loading view is GONE, meaning the detail answer has been
		// shown.
		waitFor(() -> detail.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		return detail;
	}

	private ActivityActApply openApply(int row) {
		ActivityActDetail detail = openActivity(row);
		click(detail.findViewById(R.id.apply_btn));
		return next(detail, ActivityActApply.class);
	}

	private void givePhoneNumber(String number) {
		// The permission is granted before the number is set, and the apply form later reads that
		// number into its phone field.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(number);
	}


	private int iconOf(Activity a) {
		// Compares the resource id the shown drawable was created from, which tells fav_ic from
		// unfav_ic.
		return shadowOf(((ImageView) a.findViewById(R.id.fav_view)).getDrawable()).getCreatedFromResId();
	}

	private void toastSays(String text) {
		// Polls because the toast appears only after the backend answer reaches the main looper.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailShowsHeaderDatesVenuesAndTexts() {
		// Whole-window text lets one loop check the title, type, dates, times, fee, both venues
		// and the free texts.
		String screen = screenText(openActivity(0).getWindow().getDecorView());
		for (String s : new String[] { "人民公园亲子自然课", "亲子活动", "2024-03-01-2030-12-31", "09:00-11:30", "免费",
				"人民公园", "复兴公园", "在线报名，活动当天凭报名信息签到", "完成任务卡可获自然观察手册一本",
				"由园艺师带领孩子认识公园里的植物与昆虫。" }) {
			assertTrue(s + " in " + screen, screen.contains(s));
		}
	}

	@Test
	public void favouriteWithColtype2AndShare() {
		// A new logged-in user starts with no favourites, so row 1 shows unfav_ic.
		User u = loginNewUser("13800001001", "secret1");
		ActivityActDetail detail = openActivity(1);
		assertEquals(R.drawable.unfav_ic, iconOf(detail));
		click(detail.findViewById(R.id.fav_view));
		waitFor(() -> iconOf(detail) == R.drawable.fav_ic);
		// Activities are favourited under coltype 2, so the backend list for that kind must now
		// hold the item.
		String favs = call("/getmycollect?coltype=2&pageNum=0&pageSize=10&userid=" + u.userid + "&password=" + u.password);
		assertTrue(favs, favs.contains("草莓采摘节"));
		// A fresh screen from the same intent shows the icon that came from the backend, not the
		// old screen's state.
		ActivityActDetail again = start(ActivityActDetail.class, detail.getIntent());
		waitFor(() -> again.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		assertEquals(R.drawable.fav_ic, iconOf(again));
		click(again.findViewById(R.id.fav_view));
		waitFor(() -> iconOf(again) == R.drawable.unfav_ic);
		assertFalse(call("/getmycollect?coltype=2&pageNum=0&pageSize=10&userid=" + u.userid + "&password="
				+ u.password).contains("草莓采摘节"));
		// Sharing goes out as a chooser wrapping the send intent, whose text is compared exactly.
		click(again.findViewById(R.id.share_view));
		Intent chooser = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("逛公园，用游园宝！http://weibo.com/exampleparkapp", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void applyGoesThroughLoginWhenLoggedOutAndStraightOnWhenLoggedIn() {
		// Registering and then quitting leaves a known account while the app is logged out, so 报名
		// must route through login.
		loginNewUser("13800001002", "secret2");
		DdUtil.quitLogin(RuntimeEnvironment.getApplication());
		givePhoneNumber("13912345678");
		ActivityActDetail detail = openActivity(0);
		click(detail.findViewById(R.id.apply_btn));
		ActivityLogin login = next(detail, ActivityLogin.class);
		((EditText) login.findViewById(R.id.username_et)).setText("13800001002");
		((EditText) login.findViewById(R.id.password_et)).setText("secret2");
		click(login.findViewById(R.id.login_btn));
		// Login closes itself on success and then starts the apply screen that 报名 asked for.
		waitFor(login::isFinishing);
		ActivityActApply apply = next(login, ActivityActApply.class);
		assertEquals("人民公园亲子自然课", text(apply, R.id.tv_act_name));
		assertEquals("人民公园", text(apply, R.id.tv_where));
		// The phone field is filled from the line number given above.
		assertEquals("13912345678", text(apply, R.id.edt_phone));

		// Now logged in, the same detail opens the apply screen without login.
		click(detail.findViewById(R.id.apply_btn));
		assertEquals("人民公园亲子自然课", text(next(detail, ActivityActApply.class), R.id.tv_act_name));
	}

	/** An activity the backend does not know keeps its loading view, and 报名 waits for the detail. */
	@Test
	public void applyWaitsForTheDetailOfAnUnknownActivity() {
		loginNewUser("13800001009", "secret9");
		Inform inform = new Inform();
		// Id 999 is not one the backend knows, so no detail arrives.
		inform.setId(999);
		ActivityActDetail detail = start(ActivityActDetail.class, new Intent().putExtra("inform", inform));
		// settle idles for a second, letting any answer arrive while the screen stays unchanged.
		settle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_view).getVisibility());
		click(detail.findViewById(R.id.apply_btn));
		// No intent at all: 报名 does nothing until the detail has loaded.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void venueRowOpensThePlace() {
		ActivityActDetail detail = openActivity(0);
		ViewGroup venues = (ViewGroup) detail.findViewById(R.id.act_pois_root);
		// Activity 0 lists two venue rows, the first being 人民公园.
		assertEquals(2, venues.getChildCount());
		assertTrue(screenText(venues.getChildAt(0)).contains("人民公园"));
		// The second venue row opens the place screen for 复兴公园.
		click(venues.getChildAt(1));
		ActivityDetail place = next(detail, ActivityDetail.class);
		waitFor(() -> screenText(place.getWindow().getDecorView()).contains("复兴公园"));
	}

	@Test
	public void pickedVenueAndTimeAreShownAndSent() {
		User u = loginNewUser("13800001003", "secret3");
		givePhoneNumber("13900000003");
		ActivityActApply apply = openApply(0);
		click(apply.findViewById(R.id.select_where_rootview));
		// The venue picker is started for a result; the test runs it itself and hands its result
		// back below.
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		ActivityActApplySelectWhere where = start(ActivityActApplySelectWhere.class, pick);
		ListView list = (ListView) where.findViewById(R.id.lv_act_select_where);
		// Each picker row shows its name and then its type, one line each.
		assertEquals("人民公园\n公园\n", screenText(list.getAdapter().getView(0, null, list)));
		click(list.getAdapter().getView(1, null, list));
		assertTrue(where.isFinishing());
		// Delivering the picker's result code and intent to apply is what updates tv_where.
		shadowOf(apply).receiveResult(pick, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
		assertEquals("复兴公园", text(apply, R.id.tv_where));

		click(apply.findViewById(R.id.select_time_rootview));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based in the date picker, so month 5 is June, shown as 2030-06-01.
		date.updateDate(2030, 5, 1);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming the date opens the time picker, whose 14:30 completes the shown 2030-06-01
		// 14:30:00.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(14, 30);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("2030-06-01 14:30:00", text(apply, R.id.tv_date));

		((EditText) apply.findViewById(R.id.edt_name)).setText("王小明");
		click(apply.findViewById(R.id.tv_submit));
		waitFor(apply::isFinishing);
		// The backend's copy must carry the picked venue, time and name, not the defaults.
		String mine = call("/getmysignup?pageNum=0&pageSize=10&userid=" + u.userid + "&password=" + u.password);
		assertTrue(mine, mine.contains("\"poiname\":\"复兴公园\"") && mine.contains("\"acttime\":\"2030-06-01 14:30:00\"")
				&& mine.contains("\"signupname\":\"王小明\""));
	}

	@Test
	public void submittedSignupShowsInMySignupsAndTheMineCount() {
		User u = loginNewUser("13800001004", "secret4");
		givePhoneNumber("13900000004");
		// This sign-up goes straight to the backend, so the Mine count should end at 2 once the
		// form adds a second.
		call("/insertsignup?actid=2&signupname=%E7%8E%8B&signupphone=13900000004&userid=" + u.userid
				+ "&password=" + u.password);
		// The Mine tab is opened first so its count view can be found and watched later.
		click(main().getTabList().get(3).rootView);
		TextView count = (TextView) main.findViewById(R.id.apply_num_tv);
		ActivityActApply apply = openApply(0);
		((EditText) apply.findViewById(R.id.edt_name)).setText("王小明");
		click(apply.findViewById(R.id.tv_submit));
		toastSays("报名成功");
		assertTrue(apply.isFinishing());

		// Returning to the tab reloads the count: the inserted sign-up plus the submitted one make
		// 2.
		click(main.getTabList().get(3).rootView);
		waitFor(() -> "2".equals(count.getText().toString()));
		click(main.findViewById(R.id.signup_rootview));
		ActivitySignup signups = next(main, ActivitySignup.class);
		waitFor(() -> {
			String s = screenText(signups.getWindow().getDecorView());
			return s.contains("人民公园亲子自然课") && s.contains("草莓采摘节") && s.contains("报名成功");
		});
	}

	@Test
	public void emptyNameOrPhoneGivesItsTipAndSendsNothing() {
		User u = loginNewUser("13800001005", "secret5");
		// An empty line number leaves the phone field blank for the second check.
		givePhoneNumber("");
		ActivityActApply apply = openApply(0);
		// The name is checked before the phone, so the first tip is about the name.
		click(apply.findViewById(R.id.tv_submit));
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.edt_name)).setText("王小明");
		click(apply.findViewById(R.id.tv_submit));
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(apply.isFinishing());
		// Neither tap reached the backend: the user's sign-up list is empty.
		assertTrue(call("/getmysignup?pageNum=0&pageSize=10&userid=" + u.userid + "&password=" + u.password)
				.contains("\"resultList\":[]"));
	}
}
