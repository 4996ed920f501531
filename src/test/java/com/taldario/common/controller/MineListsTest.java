/*
 * Fills the signup, message and comment lists through server calls made as a fresh user, then
 * opens each list from the main activity's tab at index 3 and reads its rows. Each test sets the
 * user field first, and auth builds the credential query from it, so signUp and the comment calls
 * must run after loginNewUser.
 */
package com.taldario.common.controller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.mode.User;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的报名, 我的消息 and 我的点评 from the Mine tab. */
public class MineListsTest extends AppCase {

	private User user;

	private String auth() {
		return "&userid=" + user.userid + "&password=" + user.password;
	}

	private void signUp(int actid) {
		// The activity id is also appended as the day digit of the activity time, so it only forms
		// a valid day for ids 1 to 9; %20 is the encoded space before the hour.
		call("/insertsignup?actid=" + actid + "&acttime=2030-01-0" + actid + "%2010:00:00&signupname=Li"
				+ "&signupphone=13912340000" + auth());
	}

	/**
	 * Builds a fresh main activity, switches to the tab at index 3, taps the given row and returns
	 * the screen that tap starts.
	 */
	private <T extends Activity> T fromMine(int rowId, Class<T> cls) {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);
		click(main.findViewById(rowId));
		return next(main, cls);
	}

	private static int rows(ListView lv) {
		// Header and footer views are left out, so only data rows are counted and rendered.
		return lv.getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
	}

	private static String rowsText(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(lv); i++) {
			// Line breaks inside a row become spaces and each row ends in a bar, so a row reads as
			// its fields separated by spaces, up to the bar the assertions match on.
			sb.append(screenText(lv.getAdapter().getView(i, null, lv)).replace('\n', ' ')).append('|');
		}
		return sb.toString();
	}

	@Test
	public void mySignupsListTheActivitiesSignedUpFor() {
		user = loginNewUser("13900000011", "secret1");
		signUp(1);
		signUp(2);
		ActivitySignup a = fromMine(R.id.signup_rootview, ActivitySignup.class);
		ListView lv = (ListView) a.findViewById(R.id.list_view);
		waitFor(() -> rows(lv) == 2);
		String text = rowsText(lv);
		assertTrue(text, text.startsWith("草莓采摘节 ") && text.contains("|人民公园亲子自然课 "));
		// Both rows must end with the signed-up status followed by the row bar, exactly two times.
		assertTrue(text, text.matches("([^|]* 报名成功 \\|){2}"));
	}

	@Test
	public void clearingMyMessagesDeletesTheListedOnesAndShowsWhatIsLeft() {
		user = loginNewUser("13900000012", "secret2");
		signUp(1);
		signUp(2);
		ActivityMyMessage a = fromMine(R.id.message_rootview, ActivityMyMessage.class);
		ListView lv = (ListView) a.findViewById(R.id.list_view);
		// Five rows are expected: the messages for the two signups plus the others on the account,
		// such as the registration welcome.
		waitFor(() -> rows(lv) == 5);
		String text = rowsText(lv);
		assertTrue(text, text.startsWith("活动报名成功 您已成功报名「草莓采摘节」") && text.contains("|欢迎加入 注册成功！"));

		// A message that arrives while the list is open is not listed, so clearing keeps it.
		signUp(3);
		click(a.findViewById(R.id.right_title_tv));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// After clearing, only the message from the third signup is left, both in the list and in
		// the server's message count of 1.
		waitFor(() -> "消息清空成功!".equals(ShadowToast.getTextOfLatestToast()) && rows(lv) == 1);
		assertTrue(rowsText(lv), rowsText(lv).startsWith("活动报名成功 您已成功报名「古树寻访徒步」"));
		assertTrue(call("/getmymessageandsignupcount?userid=" + user.userid).contains("\"messagecount\":1"));
	}

	@Test
	public void myCommentsListTheCommentsAndOpenThePlace() {
		user = loginNewUser("13900000013", "secret3");
		call("/insertcomment?poiid=1&score=4&comment=shady" + auth());
		call("/insertcomment?poiid=3&score=5&comment=big%20lake" + auth());
		ActivityMyComment a = fromMine(R.id.user_comment_rootview, ActivityMyComment.class);
		ListView lv = (ListView) a.findViewById(R.id.list_view);
		waitFor(() -> rows(lv) == 2);
		String text = rowsText(lv);
		assertTrue(text, text.startsWith("公园 世纪公园 big lake ") && text.contains("|公园 人民公园 shady "));

		// The first row is the comment made second, so the list runs newest first; tapping that
		// row's block opens the place's detail.
		click(lv.getAdapter().getView(0, null, lv).findViewById(R.id.rootview_type_company));
		ActivityDetail detail = next(a, ActivityDetail.class);
		waitFor(() -> screenText(detail.getWindow().getDecorView()).contains("世纪公园"));
	}
}
