/*
 * Tests of the Mine tab's update check and feedback rows. The update test first sees a newer
 * version on the backend, takes the offered download and then repeats the check after raising the
 * installed version name. The feedback test logs in first, so the form comes up with that phone
 * number. It then checks that empty feedback is refused and that text is sent.
 */
package com.taldario.common.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.ActivityErrorReport;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 检查更新 and 意见反馈 on the Mine tab. */
public class UpdateAndFeedbackTest extends AppCase {

	private static ActivityMain mineTab() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);
		return main;
	}

	/**
	 * Returns false while no dialog exists or while it is not yet showing, so waitFor can poll it.
	 * String.valueOf turns a null message into "null" instead of throwing.
	 */
	private static boolean latestDialogSays(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
	}

	@Test
	public void updateCheckOffersTheNewerVersionOrSaysUpToDate() {
		ActivityMain main = mineTab();
		// Installed 1.0, the backend holds 2.0.
		click(main.findViewById(R.id.check_update_rootview));
		waitFor(() -> latestDialogSays("发现新版本，是否更新"));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Accepting the dialog starts a VIEW intent for the backend's download page with ver=2.0.
		assertEquals("http://127.0.0.1:18080/download?ver=2.0", view.getDataString());

		// The same check with 2.0 installed.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "2.0";
		click(main.findViewById(R.id.check_update_rootview));
		// When the versions match, the answer is a toast and not a dialog.
		waitFor(() -> "已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackNeedsTextAndIsSent() {
		loginNewUser("13900000021", "secret1");
		ActivityMain main = mineTab();
		click(main.findViewById(R.id.argue_callback_rootview));
		ActivityErrorReport a = next(main, ActivityErrorReport.class);
		assertEquals("意见反馈", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		// The phone field comes prefilled with the phone that loginNewUser registered above.
		assertEquals("13900000021", ((EditText) a.findViewById(R.id.edt_phone)).getText().toString());

		click(a.findViewById(R.id.tv_submit));
		// Empty feedback is refused at once, with no wait, and the screen stays open.
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());

		((EditText) a.findViewById(R.id.edt_error)).setText("希望增加夜间开放信息");
		click(a.findViewById(R.id.tv_submit));
		waitFor(() -> "反馈已提交，感谢您的宝贵意见".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit closes the feedback screen.
		assertTrue(a.isFinishing());
	}
}
