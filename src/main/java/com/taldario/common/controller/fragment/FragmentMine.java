/*
 * Shows the user's header and a menu of rows, and sends each tap to a screen or to the update
 * check. accessData fills the name and the signup and message counters from the stored user, or
 * placeholders when logged out. onClick picks a target activity and a request code, then a shared
 * login gate either starts that activity or opens login instead. Returns with LOGIN or QUITE_LOGIN
 * come back through onActivityResult, which reruns accessData so the header matches the new login
 * state. The update row is the one that skips the gate and calls the server itself.
 */
package com.taldario.common.controller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.ICallBack;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.ActivityAccount;
import com.taldario.common.controller.ActivityCollection;
import com.taldario.common.controller.ActivityErrorReport;
import com.taldario.common.controller.ActivityLogin;
import com.taldario.common.controller.ActivityMyComment;
import com.taldario.common.controller.ActivityMyMessage;
import com.taldario.common.controller.ActivitySignup;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.InfoMap;
import com.taldario.common.mode.User;
import com.taldario.common.mode.Version;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragmentMine extends FragmentBase implements View.OnClickListener {

	/**
	 * Request codes for the login screen and the account screen; onActivityResult refreshes the
	 * header for either, whatever the result code.
	 */
	public static final int LOGIN = 291;
	public static final int QUITE_LOGIN = 292;

	@ViewInject(R.id.circle_user_photo)
	CircleImageView circle_user_photo; // 点击头像触发

	@ViewInject(R.id.head_imageview)
	ImageView head_imageview; // head imageview

	@ViewInject(R.id.name_tv)
	TextView name_tv;

	@ViewInject(R.id.apply_num_tv)
	TextView apply_num_tv;

	@ViewInject(R.id.message_num_tv)
	TextView message_num_tv;

	@ViewInject(R.id.signup_rootview)
	View signup_rootview;

	@ViewInject(R.id.message_rootview)
	View message_rootview;

	@ViewInject(R.id.user_fav_rootview)
	View user_fav_rootview;

	@ViewInject(R.id.user_comment_rootview)
	View user_comment_rootview;

	@ViewInject(R.id.check_update_rootview)
	View check_update_rootview;

	@ViewInject(R.id.argue_callback_rootview)
	View argue_callback_rootview;

	@ViewInject(R.id.setting_rootview)
	View setting_rootview; // 设置

	/**
	 * Read in accessData while logged in; the logged-out branch leaves it as last read.
	 */
	private User user;

	@Override
	public void initView(View view) {
		setTitle("我的", -1, false);
		circle_user_photo.setOnClickListener(this);
		user_fav_rootview.setOnClickListener(this);
		check_update_rootview.setOnClickListener(this);
		argue_callback_rootview.setOnClickListener(this);
		user_comment_rootview.setOnClickListener(this);
		signup_rootview.setOnClickListener(this);
		message_rootview.setOnClickListener(this);
		setting_rootview.setOnClickListener(this);
	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_mine_layout;
	}

	@Override
	public void accessData() {
		// Counts come from the locally stored user, so they are only as fresh as that copy;
		// getMyMessageAndSignupCount asks the server instead.
		if (DdUtil.isLoginIn(mThis)) {
			user = DdUtil.getUser(mThis);
			name_tv.setText(user.getNickname());
			apply_num_tv.setText(user.signupcount + "");
			message_num_tv.setText(user.messagecount + "");
		} else {
			name_tv.setText("未登录");
			apply_num_tv.setText("0");
			message_num_tv.setText("0");
		}
	}

	@Override
	public void reloadPage() {
	}

	@Override
	public void onClick(View view) {
		// clazz stays null for the update row, and requestCode stays 0 for the plain list rows, so
		// returning from those rows does not refresh the header.
		Class<?> clazz = null;
		int requestCode = 0;
		Intent intent = new Intent();
		switch (view.getId()) {
		// The settings row and the avatar share one target: the account screen when logged in,
		// otherwise login.
		case R.id.setting_rootview:
		case R.id.circle_user_photo:
			if (DdUtil.isLoginIn(mThis)) {
				clazz = ActivityAccount.class;
				requestCode = QUITE_LOGIN;
			} else {
				clazz = ActivityLogin.class;
				requestCode = LOGIN;
			}
			break;
		case R.id.signup_rootview:
			clazz = ActivitySignup.class;
			break;

		case R.id.message_rootview:
			clazz = ActivityMyMessage.class;
			break;

		case R.id.user_fav_rootview:
			clazz = ActivityCollection.class;
			break;

		case R.id.user_comment_rootview:
			clazz = ActivityMyComment.class;
			break;

		case R.id.check_update_rootview: {
			// Sends the platform marker "a" and the installed version name; the reply's
			// infoMap.info decides the outcome.
			String checkUpdateStr = DdUtil.getUrl(mThis, R.string.versionlist);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("vertype", "a");
			params.put("vername", DdUtil.getVersion(mThis));
			DdUtil.postJson(mThis, checkUpdateStr, DdUtil.LoadingType.SYSTEMLOADING,
					new OnCallBack() {

						@Override
						public void onGetFinish(String url, JSONObject j,
								AjaxStatus status) {
							Gson gson = new Gson();
							Type type = DdUtil.type(CommonResult.class,
									Version.class);
							CommonResult<Version> result = gson.fromJson(
									j.toString(), type);
							if (result != null && result.isRequestSuccess()) {
								InfoMap infomap = result.getInfoMap();
								String info = infomap.info;
								// info "-1" and "1" both mean up to date, and "0" means a newer
								// build is listed in the result list; any other value shows
								// nothing.
								if ("-1".equals(info)) {
									DdUtil.showTip(mThis, "已是最新版本!");
								} else if ("0".equals(info)) {
									List<Version> list = result.getResultList();
									if (list != null && list.size() > 0) {
										// Only the first listed version is offered, and its
										// verlink is opened with ACTION_VIEW when the user picks
										// the update button.
										final Version version = list.get(0);
										DdUtil.showDialog(mThis, "发现新版本，是否更新",
												"取消", "更新",
												new ICallBack() {

													@Override
													public void OnCallBack() {
														Intent intent = new Intent();
														intent.setAction(Intent.ACTION_VIEW);
														try {
															Uri content_url = Uri
																	.parse(version.verlink);
															intent.setData(content_url);
															startActivity(intent);
														} catch (Exception e) {
														}
													}
												});
									}
								} else if ("1".equals(info)) {
									DdUtil.showTip(mThis, "已是最新版本!");
								}
							}
						}

						@Override
						public void onGetBinError(String msg) {

						}

						@Override
						public void onGet(int percent) {

						}
					}, params);
		}
			// Returns before the login gate below, so the update check also runs while logged out.
			return;

		case R.id.argue_callback_rootview: {
			// With a stored user, the gate below starts clazz, so the report screen opens with
			// flag true and request code 0; without one, the gate opens login itself with LOGIN.
			if (DdUtil.getUser(mThis) != null) {
				clazz = ActivityErrorReport.class;
				intent.putExtra("flag", true);
				intent.setClass(mThis, ActivityErrorReport.class);
			} else {
				intent.setClass(mThis, ActivityLogin.class);
			}
		}
			break;
		}
		// Login gate. While logged out, every row that reaches here opens login with LOGIN, so
		// the header is refreshed afterwards.
		if (DdUtil.isLoginIn(mThis)) {
			if (clazz != null) {
				intent.setClass(getActivity(), clazz);
				startActivityForResult(intent, requestCode);
			}
		} else {
			intent.setClass(mThis, ActivityLogin.class);
			startActivityForResult(intent, LOGIN);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes rerun accessData regardless of resultCode, so a cancelled login still redraws
		// the header; code 0 from the other rows falls through.
		switch (requestCode) {
		case LOGIN:
			accessData();
			break;
		case QUITE_LOGIN:
			accessData();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getMyMessageAndSignupCount() {
		// Updates only the two counters on screen, reading signupcount and messagecount from the
		// reply's info map; the stored user is left as it was.
		String url = DdUtil.getUrl(mThis, R.string.getmymessageandsignupcount);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", DdUtil.getUserId(mThis));
		DdUtil.postJson(mThis, url, DdUtil.LoadingType.PAGELOADING, new OnCallBack() {

			@Override
			public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
				Gson gson = new Gson();
				Type type = DdUtil.type(CommonResult.class, User.class);
				CommonResult result = gson.fromJson(j.toString(),
						type);
				HashMap<String, Object> infoMap = DdUtil.getInfoMap(j);
				String signupcount = infoMap.get("signupcount").toString();
				String messagecount = infoMap.get("messagecount").toString();

				apply_num_tv.setText(signupcount);
				message_num_tv.setText(messagecount);
			}

			@Override
			public void onGetBinError(String msg) {

			}

			@Override
			public void onGet(int percent) {

			}
		}, params);
	}

}
