/*
 * Logs in through the login screen reached from the main activity's tab at index 3, then checks
 * the stored user and the tips given for bad input. Each test first registers with loginNewUser
 * and then calls DdUtil.quitLogin, so the login screen always starts from a logged-out state.
 */
package com.taldario.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.mode.User;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class LoginTest extends AppCase {

	/** From the Mine tab's settings row, by phone and then by the user name the user picked. */
	@Test
	public void logInByPhoneOrUserNameKeepsTheUser() throws Exception {
		User me = loginNewUser("13800000001", "secret1");
		// Saving a user name on the server lets the second pass of the loop below log in by that
		// name instead of the phone.
		call("/saveuserinfo?username=" + URLEncoder.encode("园林客", "UTF-8") + "&userid=" + me.userid
				+ "&password=secret1");
		DdUtil.quitLogin(RuntimeEnvironment.getApplication());
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);

		for (String name : new String[] { "13800000001", "园林客" }) {
			// Logging out at the start of each pass makes the settings row open the login screen
			// again.
			DdUtil.quitLogin(main);
			click(main.findViewById(R.id.setting_rootview));
			ActivityLogin login = next(main, ActivityLogin.class);
			logIn(login, name, "secret1");
			waitFor(login::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
			// For both names the kept user has the same id and the nickname saved above, so the
			// phone and the user name lead to one account.
			User kept = DdUtil.getUser(main);
			assertEquals(me.userid, kept.userid);
			assertEquals("园林客", kept.nickname);
		}
	}

	/** Empty fields and a wrong password give their tips; nobody is logged in. */
	@Test
	public void emptyFieldsAndAWrongPasswordGiveTips() {
		loginNewUser("13800000002", "secret2");
		DdUtil.quitLogin(RuntimeEnvironment.getApplication());
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);
		click(main.findViewById(R.id.user_comment_rootview));
		ActivityLogin login = next(main, ActivityLogin.class);

		logIn(login, "", "secret2");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000002", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// The empty-field tips are read at once, while the wrong-password tip is waited for;
		// afterwards the screen stays open and nobody is logged in.
		logIn(login, "13800000002", "wrong22");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(DdUtil.isLoginIn(login));
	}

	/**
	 * Fills both fields and presses the login button, leaving the outcome for the caller to check.
	 */
	private static void logIn(Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.username_et)).setText(name);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		click(login.findViewById(R.id.login_btn));
	}
}
