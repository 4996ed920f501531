package com.taldario.common.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.controller.ActivityAccount;
import com.taldario.common.controller.ActivityModifyUsername;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.User;
import com.taldario.common.util.CustomeProgressDialog;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

/**
 * Exercises the account screen reached from the fourth tab of ActivityMain with a freshly
 * logged-in user: the nickname check and change, the sex pick, the avatar upload through album and
 * crop, and logging out. Results that a child screen returns are handed to its parent by hand with
 * receiveResult, and only after that does the parent show the new value. Saved data is checked
 * twice, in the user kept by DdUtil and on the backend, by logging in again with PHONE and parsing
 * the JSON reply with Gson.
 */
public class AccountTest extends AppCase {

	/**
	 * backendUser always logs in with this number, so any test that reads saved data back from the
	 * backend must log in with PHONE.
	 */
	private static final String PHONE = "13500000001";

	/** The nickname checked and picked, the sex picked, both saved to the backend and the stored user. */
	@Test
	public void nicknameAndSexAreSaved() throws Exception {
		User other = loginNewUser("13500000002", "secret2");
		// A second user takes the nickname 园友&花友 first, so the later check on it reports the name
		// as taken; the name is URL-encoded because a raw & would split the query into another
		// parameter.
		call("/saveuserinfo?username=" + URLEncoder.encode("园友&花友", "UTF-8") + "&userid=" + other.userid + "&password=secret2");
		loginNewUser(PHONE, "secret1");
		ActivityAccount account = openAccount(mineTab());
		click(account.findViewById(R.id.right_title_tv));
		// Saving before any change only gives a tip, which is why the first click on
		// right_title_tv comes before any edit.
		assertEquals("请修改个人信息后保存！", ShadowToast.getTextOfLatestToast());

		click(account.findViewById(R.id.user_name_tv));
		ActivityModifyUsername modify = next(account, ActivityModifyUsername.class);
		checkName(modify, "园友&花友");
		waitFor(() -> "已有相同用户名".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("该用户名已被占用，请重新输入", text(modify, R.id.check_result_tv));
		checkName(modify, "小园丁&花");
		waitFor(() -> "该用户名可以使用".equals(ShadowToast.getTextOfLatestToast()));
		click(modify.findViewById(R.id.tv_submit));
		assertTrue(modify.isFinishing());
		// The account screen learns the new nickname only from this result, so user_name_tv still
		// shows the old name until it is delivered.
		shadowOf(account).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(),
				shadowOf(modify).getResultIntent());
		assertEquals("小园丁&花", text(account, R.id.user_name_tv));

		assertEquals("女", text(account, R.id.user_sex_tv));
		click(account.findViewById(R.id.user_sex_tv));
		// Item 0 of the sex dialog is 男; the saved user then holds sex "1", as the assertion
		// "小园丁&花 1" shows for both copies.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("男", text(account, R.id.user_sex_tv));

		click(account.findViewById(R.id.right_title_tv));
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		User kept = DdUtil.getUser(account);
		assertEquals("小园丁&花 1", kept.nickname + " " + kept.sex);
		User saved = backendUser("secret1");
		assertEquals("小园丁&花 1", saved.nickname + " " + saved.sex);
	}

	/** Avatar → album → crop → upload; the dialog closes, the backend's message shows, and it keeps the picture. */
	@Test
	public void avatarIsUploadedToTheBackend() throws Exception {
		loginNewUser(PHONE, "secret1");
		ActivityAccount account = openAccount(mineTab());
		click(account.findViewById(R.id.head_img));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(R.id.alubm));
		IntentForResult album = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		// A real 40 by 40 PNG is written to the cache directory, so the file URI that the album
		// returns points to a picture that can be decoded.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(account).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Once the crop returns RESULT_OK, the upload starts behind a CustomeProgressDialog, and
		// the test waits for that dialog to close before reading the toast.
		shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

		Dialog uploading = ShadowDialog.getLatestDialog();
		assertTrue(uploading instanceof CustomeProgressDialog);
		waitFor(() -> !uploading.isShowing());
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(backendUser("secret1").headportrait.endsWith("/img/head_" + DdUtil.getUserId(account) + ".png"));
	}

	/** 退出登录 → 确定 → the account screen closes with 292 and the Mine header resets. */
	@Test
	public void logOutResetsTheMineHeader() {
		loginNewUser(PHONE, "secret1");
		ActivityMain main = mineTab();
		assertEquals("用户0001", text(main, R.id.name_tv));
		ActivityAccount account = openAccount(main);
		click(account.findViewById(R.id.quit_tv));
		// The logout confirmation is a materialdesign Dialog, so it is confirmed through its
		// accept button and not through an AlertDialog shadow.
		click(((com.gc.materialdesign.widgets.Dialog) ShadowDialog.getLatestDialog()).getButtonAccept());
		assertTrue(account.isFinishing());
		assertFalse(DdUtil.isLoginIn(main));
		// Only the result code is passed back, with no data, and that is enough for the Mine
		// header to reset its name and its message count.
		shadowOf(main).receiveResult(account.getIntent(), shadowOf(account).getResultCode(), null);
		assertEquals("未登录", text(main, R.id.name_tv));
		assertEquals("0", text(main, R.id.message_num_tv));
	}

	private static ActivityMain mineTab() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		click(main.getTabList().get(3).rootView);
		return main;
	}

	private static ActivityAccount openAccount(ActivityMain main) {
		click(main.findViewById(R.id.circle_user_photo));
		return next(main, ActivityAccount.class);
	}

	private static void checkName(Activity modify, String name) {
		((EditText) modify.findViewById(R.id.username_et)).setText(name);
		click(modify.findViewById(R.id.check_username_valid_btn));
	}

	/**
	 * The password must match the one given at login; the first entry of the result list is read
	 * as the stored user.
	 */
	private static User backendUser(String password) {
		String json = call("/userlogin?userphone=" + PHONE + "&password=" + password);
		CommonResult<User> result = new Gson().fromJson(json, DdUtil.type(CommonResult.class, User.class));
		return result.getResultList().get(0);
	}

}
