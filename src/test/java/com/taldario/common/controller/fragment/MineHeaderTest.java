/*
 * Tests of the Mine tab's header and its avatar, settings and sign-up rows. Each test builds
 * ActivityMain through mineTab(), which selects the fourth tab, and reads the header through
 * header() as the name, apply count and message count joined by spaces. The login state is set
 * with AppCase helpers before or during a test, and the header is checked again after the backend
 * or a returning login screen changes what it should show.
 */
package com.taldario.common.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.ActivityAccount;
import com.taldario.common.controller.ActivityLogin;
import com.taldario.common.mode.User;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.URLEncoder;

public class MineHeaderTest extends AppCase {

	/** The header shows the stored user; shown again, it shows the backend's live counts. */
	@Test
	public void headerShowsTheUserAndRefreshesTheCounts() throws Exception {
		// The returned User supplies the userid for the sign-up call below, which also repeats
		// this password.
		User me = loginNewUser("13600000001", "secret1");
		ActivityMain main = mineTab();
		// A freshly registered user shows a name, 0 in the apply field and 3 in the message field.
		assertEquals("用户0001 0 3", header(main));

		// URLEncoder.encode turns the Chinese sign-up name into UTF-8 percent escapes, so the
		// query string stays ASCII.
		call("/insertsignup?actid=1&acttime=2030-01-05&signupphone=13600000001&signupname="
				+ URLEncoder.encode("李园", "UTF-8") + "&userid=" + me.userid + "&password=secret1");
		// Leaving for tab 0 and coming back to tab 3 shows the Mine tab again, which is the path
		// this test uses to get new counts.
		click(main.getTabList().get(0).rootView);
		click(main.getTabList().get(3).rootView);
		// After one sign-up both counts rise by one, from 0 to 1 and from 3 to 4.
		waitFor(() -> "用户0001 1 4".equals(header(main)));
	}

	/** Avatar and settings open login (291) while logged out and the account screen (292) once logged in. */
	@Test
	public void avatarAndSettingsOpenLoginOrAccount() {
		ActivityMain main = mineTab();
		// Logged out, the name field reads 未登录 and both counts read 0.
		assertEquals("未登录 0 0", header(main));
		click(main.findViewById(R.id.circle_user_photo));
		assertStarted(main, ActivityLogin.class, FragmentMine.LOGIN);

		loginNewUser("13600000002", "secret2");
		click(main.findViewById(R.id.setting_rootview));
		assertStarted(main, ActivityAccount.class, FragmentMine.QUITE_LOGIN);
	}

	/** Logging in from the 报名 row's login gate refreshes the header on return. */
	@Test
	public void loginFromTheSignupRowShowsTheUser() {
		loginNewUser("13600000003", "secret3");
		DdUtil.quitLogin(RuntimeEnvironment.getApplication());
		ActivityMain main = mineTab();
		click(main.findViewById(R.id.signup_rootview));
		ActivityLogin login = next(main, ActivityLogin.class);
		((EditText) login.findViewById(R.id.username_et)).setText("13600000003");
		((EditText) login.findViewById(R.id.password_et)).setText("secret3");
		click(login.findViewById(R.id.login_btn));
		waitFor(login::isFinishing);
		// Robolectric does not pass results between activities by itself; receiveResult finds
		// main's pending request for this intent and hands it login's result code.
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		assertEquals("用户0003 0 3", header(main));
	}

	/**
	 * setup() takes the activity through create, start and resume before the tab click.
	 */
	private static ActivityMain mineTab() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);
		return main;
	}

	private static String header(Activity main) {
		return text(main, R.id.name_tv) + " " + text(main, R.id.apply_num_tv) + " " + text(main, R.id.message_num_tv);
	}


	/**
	 * Each call consumes the next queued start-for-result, so calls must follow the order in which
	 * activities were started. For example, an encoded code of (1 << 16) + 291 = 65827 gives 65827
	 * & 0xffff = 291.
	 */
	private static void assertStarted(Activity main, Class<?> expected, int requestCode) {
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		// The support library keeps the fragment's own request code in the low 16 bits.
		assertEquals(requestCode, started.requestCode & 0xffff);
	}
}
