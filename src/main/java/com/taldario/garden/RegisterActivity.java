/*
 * Runs a two-step phone registration. Step one takes the phone number and a verification code.
 * Sending a code starts a one-minute countdown on the send button and requests a code from the
 * server. "Next" checks the code with the server and, on success, swaps ll_first for ll_second.
 * Step two sends a password together with the phone and code saved at the check, and closes the
 * screen on success. The back key and the back image both return from step two to step one instead
 * of closing.
 */
package com.taldario.garden;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.ActivityBase;
import com.taldario.common.util.DdUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends ActivityBase {

	private static final String TAG = "RegisterActivity";
	@ViewInject(R.id.liji_login)
	private Button liji_login; // 立即登录
	@ViewInject(R.id.search_view)
	private View search_view;

	@ViewInject(R.id.btn_login)
	private Button btn; // 下一步
	@ViewInject(R.id.send_code)
	private TextView sendCode; // 发送验证码
	@ViewInject(R.id.username)
	private EditText username; // 输入帐号
	@ViewInject(R.id.yanzheng)
	private EditText yanzheng; // 输入验证码
	@ViewInject(R.id.input_pwd)
	private EditText input_pwd; // 输入密码

	@ViewInject(R.id.ll_code)
	private RelativeLayout ll_code; // 发送验证码 布局
	@ViewInject(R.id.ll_bottom)
	private RelativeLayout ll_bottom;

	@ViewInject(R.id.ll_first)
	private View ll_first; // 第一个视图 整个布局
	@ViewInject(R.id.ll_second)
	private View ll_second; // 第二个视图整个布局

	@ViewInject(R.id.check_btn)
	private CheckBox check_btn; // 用户复选框

	@ViewInject(R.id.wenzi)
	private TextView agree; // 用户协议
	@ViewInject(R.id.mobile)
	private TextView mobile;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	/**
	 * Set only when "next" is tapped and read by the registration request. Registration therefore
	 * uses the phone and code that were checked, even if the fields were edited afterwards.
	 */
	private String userName_;
	private String code;

	/**
	 * Length of the resend countdown in seconds, one tick per second.
	 */
	private static int TIME = 60;// 倒计时

	/**
	 * What codes for handler: MESSAGE carries the remaining seconds in arg1, and RESMESSAGE
	 * restores the send button.
	 */
	public static final int MESSAGE = 1;// 倒计时进行中
	public static final int RESMESSAGE = 2;

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_register_layout;
	}

	@Override
	protected void initView() {
		// setTitle puts finish() on back_image; injecting afterwards binds OnClick in its place.
		setTitle("注册", "", true, null);
		super.initView();
	}

	/**
	 * One method handles all five click targets, dispatching on the view id.
	 */
	@OnClick({ R.id.back_image, R.id.send_code, R.id.agrement,
			R.id.liji_login, R.id.btn_login })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			if (ll_first.getVisibility() == View.VISIBLE) {
				finish();
			} else if (ll_second.getVisibility() == View.VISIBLE) {
				ll_first.setVisibility(View.VISIBLE);
				ll_second.setVisibility(View.GONE);
			}
			break;
		case R.id.send_code: // 发送验证码 获取验证码
			String userName = username.getText().toString();
			if (TextUtils.isEmpty(userName)) {
				DdUtil.showTip(mThis, "请输入手机号码！");
				return;
			}
			else if(!DdUtil.checkPhoneNumber(userName)){
				DdUtil.showTip(mThis, "请输入正确的手机号码");
				return;
			}

			// 按钮的逻辑控制
			sendCode.setClickable(false);
			// setBtnView sleeps between ticks, so it runs off the main thread and changes the
			// button only through handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					setBtnView();
				}
			}).start();

			// Uri.encode escapes the phone number before it goes into the query string.
			String url = DdUtil.getUrl(mThis, R.string.get_code)
					+ "?userphone=" + Uri.encode(userName);
			Log.d(TAG, "url" + url);
			DdUtil.getJson(mThis, url, new OnCallBack() {

				@Override
				public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
					// The server's message is read before the success check, but it is shown only
					// when the request fails.
					String msg = DdUtil.getStr(DdUtil.getInfoMap(j).get("infomsg"));
					if (DdUtil.isRequestSuccess(j)) {
						username.clearFocus();
						yanzheng.requestFocus();
					} else {
						DdUtil.showTip(mThis, msg);
					}
				}
				@Override
				public void onGet(int percent) {
				}

				@Override
				public void onGetBinError(String msg) {
				}
			});
			break;
		case R.id.btn_login: // 下一步
			userName_ = username.getText().toString();
			code = yanzheng.getText().toString();
			if (TextUtils.isEmpty(userName_)) {
				DdUtil.showTip(mThis, "请输入手机号码！");
				return;
			}
			else if(!DdUtil.checkPhoneNumber(userName_)){
				DdUtil.showTip(mThis, "请输入正确的手机号码");
				return;
			}
			// Code, phone format and the agreement checkbox must all pass before any request is
			// made. The first failing check shows its tip and stops.
			if(TextUtils.isEmpty(code)){
				DdUtil.showTip(mThis, "请输入验证码");
				return;
			}
			if (check_btn.isChecked() == false) {
				DdUtil.showTip(mThis, "同意《游园宝用户协议》，才能进行下一步");
				return;
			}
			// codetype=1 is sent unchanged along with the encoded phone and code.
			String codeurl = DdUtil.getUrl(mThis, R.string.check_code) + "?userphone=" + Uri.encode(userName_) + "&verifycode="
			                     + Uri.encode(code) + "&codetype=1";
			Log.d(TAG, "校验验证码url   " + codeurl);
			DdUtil.getJson(mThis, codeurl, DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {
				@Override
				public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
					String msg = DdUtil.getStr(DdUtil.getInfoMap(j).get("infomsg"));
					if (DdUtil.isRequestSuccess(j)) {
						// A successful check moves the user to the password step. The first step's
						// fields keep their values for a later return.
						ll_first.setVisibility(View.GONE);
						ll_second.setVisibility(View.VISIBLE);
					} else {
						DdUtil.showTip(mThis,  msg);
					}

				}
				@Override
				public void onGet(int percent) {
				}

				@Override
				public void onGetBinError(String msg) {
				}

			});

			break;

		case R.id.agrement: // 用户协议
			startActivity(new Intent(mThis, UserAgreementActivity.class));

			break;
		case R.id.liji_login: // 立即登录
			String pwd = input_pwd.getText().toString();
			// Passwords shorter than six characters are rejected before any request, so "12345"
			// fails and "123456" passes.
			if(pwd.length()<6){
				DdUtil.showTip(mThis, "密码不能小于6位");
				return;
			}

			String registerUrl = DdUtil.getUrl(mThis, R.string.liji_register) + "?userphone=" + Uri.encode(userName_) + "&password="
			                         + Uri.encode(pwd) + "&verifycode=" + Uri.encode(code);

			// 不记录包含密码的完整地址
			Log.d(TAG, "立即登录url ——> registerUrl  "+DdUtil.getUrl(mThis, R.string.liji_register));
			DdUtil.getJson(mThis, registerUrl, new OnCallBack() {
				@Override
				public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
					String msg = DdUtil.getStr(DdUtil.getInfoMap(j).get("infomsg"));
					// On success the server's message is shown and the screen closes. On failure
					// the message is shown and the user stays on the password step.
					if (DdUtil.isRequestSuccess(j)) {
						DdUtil.showTip(mThis, msg);
						finish();
					} else {
						DdUtil.showTip(mThis,  msg);
					}
				}
				@Override
				public void onGet(int percent) {
				}

				@Override
				public void onGetBinError(String msg) {
				}
			});
			break;
		}

	}

	@Override
	protected void accessData() {
		super.accessData();
	}

	/**
	 * Runs on a worker thread, sleeping one second per step and posting ticks to handler. With
	 * TIME 60 the button shows 60秒 after 1 s and 2秒 after 59 s, then resets after 60 s. An
	 * interrupt only shortens that one step's wait. It stops once the screen is finishing.
	 */
	protected void setBtnView() {
		for (int i = TIME; i > 0 && !isFinishing(); i--) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (i > 1) {
				Message message = new Message();
				message.what = MESSAGE;
				message.arg1 = i;
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(RESMESSAGE);
			}
		}
	}

	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs there
	 * and may change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MESSAGE) {
				// A tick with arg1 45 shows "45秒", keeps the button disabled and turns its text
				// black.
				sendCode.setText(msg.arg1 + "秒");
				sendCode.setClickable(false);
				sendCode.setTextColor(getResources().getColor(R.color.black));

			} else if (msg.what == RESMESSAGE) {
				sendCode.setText("发送验证码");
				sendCode.setClickable(true);
				sendCode.setTextColor(getResources().getColor(R.color.white));
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back_image case: from step two it returns to step one, and from step one it
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_first.getVisibility() == View.VISIBLE) {
				finish();
			} else if (ll_second.getVisibility() == View.VISIBLE) {
				ll_first.setVisibility(View.VISIBLE);
				ll_second.setVisibility(View.GONE);
			}
		}
		return false;
	}

}
