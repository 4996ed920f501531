/*
 * Tests of ForgetPwdActivity, which serves both the forgotten-password path from the login screen
 * (titled 忘记密码) and the change-password path from the account screen (titled 修改密码). Both paths
 * share reachSecondStep: the test types the phone and asks for a code, reads the code of type 2
 * that the backend issued, and submits it so that the second step's panel appears. submit then
 * fills the new password twice and taps confirm. Every test registers PHONE with oldpass1 first.
 * Results are checked through toasts, through the screen finishing and through direct backend
 * calls.
 */
package com.taldario.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.ActivityAccount;
import com.taldario.common.controller.ActivityLogin;
import com.taldario.common.util.DdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ForgetPwdTest extends AppCase {

	private static final String PHONE = "13700000003";

	/** Login's 忘记密码 → code → 新密码 → 提交; logging in with the new password then works. */
	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
		loginNewUser(PHONE, "oldpass1");
		// Logging out is what makes the settings row in loginScreen open the login screen.
		DdUtil.quitLogin(RuntimeEnvironment.getApplication());
		ActivityLogin login = loginScreen();
		click(login.findViewById(R.id.forget_pwd_tv));
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		assertEquals("忘记密码", title(forget));

		reachSecondStep(forget);
		// The back arrow at the second step goes back to the first step.
		click(forget.findViewById(R.id.back_image));
		assertFalse(forget.isFinishing());
		assertEquals(View.VISIBLE, forget.findViewById(R.id.ll_first).getVisibility());
		// The phone and code typed earlier are still in their fields, so confirming again reaches
		// the second step without a new code.
		click(forget.findViewById(R.id.btn_login));
		waitFor(() -> forget.findViewById(R.id.ll_second).getVisibility() == View.VISIBLE);

		submit(forget, "newpass1", "newpass2");
		// A mismatch is asserted right away, without waitFor, and the screen stays open for the
		// next submit.
		assertEquals("2次输入密码不一致", ShadowToast.getTextOfLatestToast());
		submit(forget, "newpass1", "newpass1");
		waitFor(forget::isFinishing);
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

		// The login screen stays open under the reset screen, so the same instance takes the new
		// password.
		type(login, R.id.username_et, PHONE);
		type(login, R.id.password_et, "newpass1");
		click(login.findViewById(R.id.login_btn));
		waitFor(login::isFinishing);
		assertTrue(DdUtil.isLoginIn(login));
	}

	/** The account screen's 修改密码 → the same steps; the backend then takes the new password. */
	@Test
	public void passwordIsChangedFromTheAccountScreen() {
		loginNewUser(PHONE, "oldpass1");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);
		// While logged in, the avatar opens the account screen rather than the login screen.
		click(main.findViewById(R.id.circle_user_photo));
		ActivityAccount account = next(main, ActivityAccount.class);
		click(account.findViewById(R.id.modify_password_rootview));
		ForgetPwdActivity change = next(account, ForgetPwdActivity.class);
		assertEquals("修改密码", title(change));

		reachSecondStep(change);
		submit(change, "newpass9", "newpass9");
		waitFor(change::isFinishing);
		// These calls go straight to the backend, checking that the new password is accepted and
		// the old one refused.
		assertTrue(call("/userlogin?userphone=" + PHONE + "&password=newpass9").contains("登录成功"));
		assertTrue(call("/userlogin?userphone=" + PHONE + "&password=oldpass1").contains("用户名或密码错误"));
		// the app stays logged in with the new password
		assertEquals("newpass9", DdUtil.getPassword(change));
	}

	/** Empty phone, an unregistered phone and a wrong code give their tips. */
	@Test
	public void firstStepTips() {
		loginNewUser(PHONE, "oldpass1");
		DdUtil.quitLogin(RuntimeEnvironment.getApplication());
		ActivityLogin login = loginScreen();
		click(login.findViewById(R.id.forget_pwd_tv));
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		click(forget.findViewById(R.id.send_code));
		// An empty phone is refused at once, with no wait.
		assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
		// This phone differs from PHONE in its last digit and is never registered.
		type(forget, R.id.username, "13700000004");
		click(forget.findViewById(R.id.send_code));
		waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.username, PHONE);
		// The fixed 000000 code is expected to be rejected by the backend.
		type(forget, R.id.yanzheng, "000000");
		click(forget.findViewById(R.id.btn_login));
		waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
		// After a rejected code the second step stays hidden.
		assertEquals(View.GONE, forget.findViewById(R.id.ll_second).getVisibility());
	}

	/** The login screen as the Mine tab's settings row opens it while logged out. */
	private static ActivityLogin loginScreen() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);
		click(main.findViewById(R.id.setting_rootview));
		return next(main, ActivityLogin.class);
	}

	/**
	 * Type 2 is the backend's password-code type. The first wait lasts until the backend has
	 * recorded a code, and that same code is then typed in.
	 */
	private static void reachSecondStep(ForgetPwdActivity forget) {
		type(forget, R.id.username, PHONE);
		click(forget.findViewById(R.id.send_code));
		waitFor(() -> backend.lastCode(PHONE, 2) != null);
		type(forget, R.id.yanzheng, backend.lastCode(PHONE, 2));
		click(forget.findViewById(R.id.btn_login));
		waitFor(() -> forget.findViewById(R.id.ll_second).getVisibility() == View.VISIBLE);
		// The label check confirms that the panel shown is the new-password step.
		assertEquals("新  密  码", ((TextView) forget.findViewById(R.id.set_pwd)).getText().toString());
	}

	/**
	 * Does not wait; each caller checks the toast or the screen finishing itself.
	 */
	private static void submit(ForgetPwdActivity forget, String password, String again) {
		type(forget, R.id.input_pwd, password);
		type(forget, R.id.ensure_second, again);
		click(forget.findViewById(R.id.liji_login));
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_tv)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
