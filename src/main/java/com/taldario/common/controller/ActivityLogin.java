/*
 * Login screen. It checks that both fields are filled, posts the credentials to the userlogin URL,
 * and parses the reply with Gson into CommonResult<User>. On success it stores the first user
 * through DBUtil, returns RESULT_OK, and can continue into the activity-apply screen before
 * closing. The title-bar button opens registration, and the forget-password link opens
 * ForgetPwdActivity.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.mode.ActivityDetail;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.User;
import com.taldario.common.util.DBUtil;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.ForgetPwdActivity;
import com.taldario.garden.RegisterActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 登录界面
 * 
 */
public class ActivityLogin extends ActivityBase implements View.OnClickListener {
	/** 用户名 */
	@ViewInject(R.id.username_et)
	EditText username_et;
	/** 密码 */
	@ViewInject(R.id.password_et)
	EditText password_et;
	/** 登录按钮 */
	@ViewInject(R.id.login_btn)
	Button login_btn;
	/** 忘记密码 */
	@ViewInject(R.id.forget_pwd_tv)
	View forget_pwd_tv;

	@Override
	protected int getInflaterLayout() {
		return R.layout.fragment_login_layout;
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("登录", "注册", true, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(mThis, RegisterActivity.class));
			}
		});
		login_btn.setOnClickListener(this);
		forget_pwd_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forget_pwd_tv:
			Intent intent = new Intent(mThis, ForgetPwdActivity.class);
			// The action string and the static whichActivity flag are the two values handed to
			// ForgetPwdActivity for this path.
			intent.setAction("忘记密码");
			startActivity(intent);
			ForgetPwdActivity.whichActivity = false;
			break;

		case R.id.login_btn:
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		String username = username_et.getText().toString();
		String password = password_et.getText().toString();
		if (TextUtils.isEmpty(username)) {
			DdUtil.showTip(mThis, "用户名不能为空");
		} else if (TextUtils.isEmpty(password)) {
			DdUtil.showTip(mThis, "密码不能为空");
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// A username that passes checkPhoneNumber is sent as userphone and anything else as
			// username, so one field accepts either form.
			if (DdUtil.checkPhoneNumber(username)) {
				params.put("userphone", username);
			} else {
				params.put("username", username);
			}
			params.put("password", password);
			String loginUrl = DdUtil.getUrl(mThis, R.string.userlogin);
			DdUtil.postJson(mThis, loginUrl, DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {

				@SuppressWarnings("unchecked")
				@Override
				public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
					Gson gson = new Gson();
					Type type = DdUtil.type(CommonResult.class, User.class);
					// infomsg is read separately from the parsed result so it can be shown
					// whatever the outcome.
					CommonResult<User> result = gson.fromJson(j.toString(), type);
					HashMap<String, Object> infoMap = DdUtil.getInfoMap(j);
					String infomsg = DdUtil.getStr(infoMap.get("infomsg"));
					if (result != null && result.isRequestSuccess()) {
						List<User> userList = result.getResultList();
						// A success with an empty user list saves nothing and leaves the screen
						// open. Otherwise only the first user is stored.
						if (userList != null && userList.size() > 0) {
							// 获得user
							User user = userList.get(0);
							DBUtil.saveSingleObject(mThis, user);
							setResult(RESULT_OK);
							// When the caller set action to to_activity_apply, login goes straight
							// on to the apply screen with the actdetail extra before this screen
							// closes.
							if(getIntent().getStringExtra("action")!=null&&getIntent().getStringExtra("action").equals("to_activity_apply")){
								ControllerManager.switchToActivityApply(mThis, (ActivityDetail) getIntent().getSerializableExtra("actdetail"));
							}
							finish();
						}
					}
					// This runs for both success and failure, so the server message is always
					// shown.
					DdUtil.showTip(mThis, infomsg);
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
}
