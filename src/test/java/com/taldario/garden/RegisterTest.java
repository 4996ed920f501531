/*
 * Tests of RegisterActivity, opened from the login screen's right-hand title. The happy path asks
 * the backend for a code of type 1 and enters it. It goes back from the second step and forward
 * again, then gets a short password refused before registering one that the backend accepts at
 * login. The second test covers the first step's tips in the order they are checked: phone format,
 * missing code, the agreement box and a wrong code. It also checks that the agreement link opens
 * the agreement text.
 */
package com.taldario.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppCase {

	/**
	 * Neither test registers this phone beforehand, so it is new to the backend when a test
	 * starts.
	 */
	private static final String PHONE = "13900000002";

	/** Login's 注册 → the backend's code → 下一步 → password → 立即注册; the account then logs in. */
	@Test
	public void registerWithTheCodeTheBackendSent() {
		RegisterActivity reg = registerScreen();
		assertEquals("注册", ((TextView) reg.findViewById(R.id.title_tv)).getText().toString());

		type(reg, R.id.username, PHONE);
		click(reg.findViewById(R.id.send_code));
		// Type 1 is the backend's registration-code type, and the wait lasts until a code has been
		// recorded.
		waitFor(() -> backend.lastCode(PHONE, 1) != null);
		type(reg, R.id.yanzheng, backend.lastCode(PHONE, 1));
		click(reg.findViewById(R.id.btn_login));
		waitFor(() -> reg.findViewById(R.id.ll_second).getVisibility() == View.VISIBLE);

		// The back arrow at the second step goes back to the first step.
		click(reg.findViewById(R.id.back_image));
		assertFalse(reg.isFinishing());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_first).getVisibility());
		// The code typed earlier is still in its field, so confirming again goes straight back to
		// the second step.
		click(reg.findViewById(R.id.btn_login));
		waitFor(() -> reg.findViewById(R.id.ll_second).getVisibility() == View.VISIBLE);

		type(reg, R.id.input_pwd, "12345");
		click(reg.findViewById(R.id.liji_login));
		// "12345" has 5 characters and is refused at once. "garden6" below has 7 and passes the
		// check.
		assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.input_pwd, "garden6");
		click(reg.findViewById(R.id.liji_login));
		waitFor(reg::isFinishing);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		// A login call straight to the backend proves the account exists with the new password.
		assertTrue(call("/userlogin?userphone=" + PHONE + "&password=garden6").contains("登录成功"));
	}

	/** Invalid phone, missing code, unticked agreement and a wrong code give their tips; the link opens the agreement. */
	@Test
	public void firstStepTipsAndTheAgreement() {
		RegisterActivity reg = registerScreen();
		// "1390000" has only 7 digits, so the phone is refused before any request is sent.
		type(reg, R.id.username, "1390000");
		click(reg.findViewById(R.id.send_code));
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.username, PHONE);
		click(reg.findViewById(R.id.btn_login));
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.yanzheng, "000000");
		CheckBox agree = (CheckBox) reg.findViewById(R.id.check_btn);
		// The agreement box starts ticked, so the click unticks it, and the click at 505 ticks it
		// again.
		assertTrue(agree.isChecked());
		click(agree);
		click(reg.findViewById(R.id.btn_login));
		assertEquals("同意《游园宝用户协议》，才能进行下一步", ShadowToast.getTextOfLatestToast());

		click(agree);
		click(reg.findViewById(R.id.btn_login));
		waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, reg.findViewById(R.id.ll_second).getVisibility());

		click(reg.findViewById(R.id.agrement));
		UserAgreementActivity agreement = next(reg, UserAgreementActivity.class);
		String text = screenText(agreement.getWindow().getDecorView());
		// The agreement screen's text begins with a "<" line and the title 用户协议. The text is
		// passed as the message, so a failure shows what was on screen.
		assertTrue(text, text.startsWith("<\n用户协议\n") && text.contains("一、总则"));
	}

	/** Login's 注册, the login screen opened from the Mine tab's settings row. */
	private static RegisterActivity registerScreen() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);
		click(main.findViewById(R.id.setting_rootview));
		ActivityLogin login = next(main, ActivityLogin.class);
		// The right-hand title on the login screen leads to registration.
		click(login.findViewById(R.id.right_title_tv));
		return next(login, RegisterActivity.class);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
