/*
 * Forgot-password flow in two panels that share this activity. In the first panel, the user
 * requests an SMS code, which starts a 60-second countdown on the send button. The code is then
 * checked on the server; on success, the phone and code are kept in fields, and the first panel is
 * swapped for the second, where a new password is entered twice. Submitting sends phone, password
 * and code to the reset endpoint. When the locally stored user has the same phone, its saved
 * password is updated. Back, from either the title image or the key, returns from the second panel
 * to the first, or closes from the first.
 */
package com.taldario.garden;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.ActivityBase;
import com.taldario.common.mode.User;
import com.taldario.common.util.DBUtil;
import com.taldario.common.util.DdUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 功能描述：忘记密码
 */
public class ForgetPwdActivity extends ActivityBase {
    private static final String TAG = ForgetPwdActivity.class.getSimpleName();
    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.send_code)
    private TextView send_code;
    @ViewInject(R.id.yanzheng)
    private TextView yanzheng;
    @ViewInject(R.id.ll_first)
    private View ll_first;
    @ViewInject(R.id.ll_second)
    private View ll_second;
    @ViewInject(R.id.ll_bottom)
    private View ll_bottom;
    /**
     * Phone captured when the code is verified. The reset request uses this value, so edits made
     * to the phone field after verification have no effect on which account is reset.
     */
    private String userName_;
    /**
     * Countdown length in seconds used by setBtnView.
     */
    private static int TIME = 60;

    /**
     * Handler message kinds: MESSAGE shows the seconds left and disables the button, RESMESSAGE
     * restores it.
     */
    public static final int MESSAGE = 1;
    public static final int RESMESSAGE = 2;
    /**
     * Verification code saved at the same moment as userName_ and sent again with the new
     * password.
     */
    private String code;

    @ViewInject(R.id.input_pwd)
    private EditText input_pwd;
    @ViewInject(R.id.ensure_second)
    private EditText ensure_second;
    @ViewInject(R.id.ll_code_second)
    private View ll_code_second;// --->两次输入密码的父控件
    @ViewInject(R.id.set_pwd)
    private TextView set_pwd;//------>设置密码
    /**
     * When true, the title is fixed to the change-password text instead of coming from the intent
     * action. Being static, a value set by one caller stays in force for later instances until it
     * is changed.
     */
    public static boolean whichActivity = false;
    @ViewInject(R.id.liji_login)
    private Button liji_login;

    /**
     * The handler is created as the activity is built, so it is bound to that thread's looper. The
     * countdown thread therefore posts messages here instead of touching send_code itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE) {
                send_code.setText(msg.arg1 + "秒");
                send_code.setClickable(false);
                send_code.setTextColor(getResources().getColor(R.color.black));
            } else if (msg.what == RESMESSAGE) {
                send_code.setText("发送验证码");
                send_code.setClickable(true);
                send_code.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };

    @OnClick({R.id.back_image, R.id.send_code, R.id.btn_login, R.id.liji_login})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.liji_login:
                String pwd = input_pwd.getText().toString();
                String second_pwd = ensure_second.getText().toString();
                if (TextUtils.equals(pwd, second_pwd)) {
                    // Both strings are known to be equal at this point, so this is simply a check
                    // that the password has fewer than six characters.
                    if (pwd.length() < 6 && second_pwd.length() < 6) {
                        DdUtil.showTip(mThis, "密码长度不能小于6位");
                    } else {
                        // The password and code are escaped with Uri.encode so characters such as
                        // & or = cannot break the query string.
                        String submit_url = DdUtil.getUrl(mThis, R.string.reset_pwd) + "?userphone=" + userName_ + "&password=" + Uri.encode(pwd) + "&verifycode=" + Uri.encode(code);
                        // the password is part of the url, so only the base url is logged
                        Log.d(TAG, "submit_url" + DdUtil.getUrl(mThis, R.string.reset_pwd));
                        DdUtil.getJson(mThis, submit_url, new OnCallBack() {
                            @Override
                            public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
                                String msg = DdUtil.getStr(DdUtil.getInfoMap(j).get("infomsg"));
                                boolean isRst = DdUtil.isRequestSuccess(j);
                                if (isRst) {
                                    // The cached user is only updated when its phone matches the
                                    // one reset. This keeps a reset for another number from
                                    // overwriting the stored account's password.
                                    User user = DdUtil.getUser(mThis);
                                    if (user != null && TextUtils.equals(user.userphone, userName_)) {
                                        user.password = pwd;
                                        DBUtil.saveSingleObject(mThis, user);
                                    }
                                    DdUtil.showTip(mThis, msg);
                                    // On success, the activity closes right after the tip, which
                                    // ends the flow.
                                    finish();
                                } else {
                                    DdUtil.showTip(mThis, msg);
                                }
                            }

                            @Override
                            public void onGetBinError(String msg) {
                            }

                            @Override
                            public void onGet(int percent) {
                            }
                        });
                    }
                } else {
                    DdUtil.showTip(mThis, "2次输入密码不一致");
                }
                break;
            case R.id.send_code:
                // This reads the phone field afresh and does not touch userName_, which is only
                // set at the verification step.
                String userName = username.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    DdUtil.showTip(mThis, "请输入手机号码！");
                } else if (!DdUtil.checkPhoneNumber(userName)) {
                    DdUtil.showTip(mThis, "请输入正确的手机号码");
                } else { //获取验证码
                    String revise_and_foger_url = DdUtil.getUrl(mThis, R.string.foget_and_revise_code) + "?userphone=" + userName;
                    Log.d(TAG, "忘记密码——>验证码  ：" + revise_and_foger_url);
                    // The button is disabled before the request to block repeat taps while it is
                    // in flight. It is re-enabled on a failed reply or a bin error; on success,
                    // the countdown keeps it disabled.
                    send_code.setClickable(false);
                    DdUtil.getJson(mThis, revise_and_foger_url, new OnCallBack() {
                        @Override
                        public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
                            String msg = DdUtil.getStr(DdUtil.getInfoMap(j).get("infomsg"));
                            if (DdUtil.isRequestSuccess(j)) {
                                username.clearFocus();
                                yanzheng.requestFocus();
                                /**
                                 * 1 发送验证码----->60秒不可用
                                 * 2 验证码框--->设置焦点
                                 */
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setBtnView();
                                    }
                                }).start();
                            } else {
                                send_code.setClickable(true);
                                DdUtil.showTip(mThis, msg);
                            }
                        }

                        @Override
                        public void onGetBinError(String msg) {
                            send_code.setClickable(true);
                        }

                        @Override
                        public void onGet(int percent) {

                        }
                    });
                }
                break;
            case R.id.back_image:
                // Which panel is visible decides the step: the first panel closes the screen, the
                // second returns to the first without clearing the typed values.
                if (ll_first.getVisibility() == View.VISIBLE) {
                    finish();
                } else if (ll_second.getVisibility() == View.VISIBLE) {
                    ll_first.setVisibility(View.VISIBLE);
                    ll_second.setVisibility(View.GONE);
                }

                break;
            case R.id.btn_login:
                userName_ = username.getText().toString();
                code = yanzheng.getText().toString();
                if (TextUtils.isEmpty(userName_)) {
                    DdUtil.showTip(mThis, "请输入手机号码！");
                } else if (!DdUtil.checkPhoneNumber(userName_)) {
                    DdUtil.showTip(mThis, "请输入正确的手机号码");
                } else {
                    if (TextUtils.isEmpty(code)) {
                        DdUtil.showTip(mThis, "请输入验证码");
                    } else {
                        String next_step = DdUtil.getUrl(mThis, R.string.check_code) + "?userphone=" + userName_ + "&verifycode=" + Uri.encode(code)
                                + "&codetype=2";
                        Log.d(TAG, "校验验证码url   " + next_step);
                        // This request only verifies the code. Nothing is changed on the server
                        // until the second panel submits.
                        DdUtil.getJson(mThis, next_step, new OnCallBack() {
                            @Override
                            public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
                                String msg = DdUtil.getStr(DdUtil.getInfoMap(j).get("infomsg"));
                                boolean isRst = DdUtil.isRequestSuccess(j);
                                // The panel swap relabels the shared layout for password entry and
                                // shows the confirm field, reusing the register layout's views.
                                if (isRst) {//验证码通过！
                                    ll_first.setVisibility(View.GONE);
                                    ll_second.setVisibility(View.VISIBLE);
                                    set_pwd.setText("新  密  码");
                                    input_pwd.setHint("请输入新密码");
                                    ll_code_second.setVisibility(View.VISIBLE);
                                    liji_login.setText("提  交");
                                } else {
                                    DdUtil.showTip(mThis, msg);
                                }
                            }

                            @Override
                            public void onGetBinError(String msg) {
                            }

                            @Override
                            public void onGet(int percent) {
                            }
                        });
                    }
                }
            default:
                break;
        }
    }

    @Override
    protected int getInflaterLayout() {
        return R.layout.activity_register_layout;
    }

    @Override
    protected void initView() {
        String title = "";
        // Title precedence: the static flag first, then the intent action if one is present,
        // otherwise an empty title.
        if (whichActivity) {
            title = "修改密码";
        } else {
            if (getIntent().getAction() != null) {
                title = getIntent().getAction();
            }
        }
        // setTitle puts finish() on back_image; injecting afterwards binds OnClick in its place.
        setTitle(title, "", true, null);
        super.initView();
        // The bottom area of the shared register layout is not used in this flow.
        ll_bottom.setVisibility(View.GONE);
    }

    @Override
    protected void accessData() {
        super.accessData();
    }

    /**
     * Worked timing with TIME 60: each pass sleeps one second before posting, so "60秒" appears
     * after one second and the label counts down to "2秒". On the last pass (i equals 1), the
     * button is restored about 60 seconds after the start. If the activity is finishing, the loop
     * stops early and no restore message is sent.
     */
    protected void setBtnView() {
        for (int i = TIME; i > 0 && !isFinishing(); i--) {
            try {
                Thread.sleep(1000);// 线程暂停1秒，单位毫秒
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged. The count continues, so that step is
                // shorter than a second.
                e.printStackTrace();
            }
            if (i > 1) {
                Message msg = new Message();
                msg.what = MESSAGE;
                msg.arg1 = i;
                handler.sendMessage(msg);// 发送消息
            } else {
                handler.sendEmptyMessage(RESMESSAGE);

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_first.getVisibility() == View.VISIBLE) {
                finish();
            } else if (ll_second.getVisibility() == View.VISIBLE) {
                ll_first.setVisibility(View.VISIBLE);
                ll_second.setVisibility(View.GONE);
            }
        }
        // This returns false for every key, so the framework's own handling of the event still
        // proceeds after the panel logic above.
        return false;
    }
}
