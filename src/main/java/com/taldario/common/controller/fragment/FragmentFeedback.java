/*
 * Collects a feedback text and an optional phone number and posts them with the user's credentials
 * to the opinion endpoint. The views come from annotation injection, so the lifecycle hooks stay
 * empty and the work happens in submitFeebback, which is public and not called from within this
 * class. The numeric info code in the reply is mapped to a tip shown to the user.
 */
package com.taldario.common.controller.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.InfoMap;
import com.taldario.common.util.DdUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

public class FragmentFeedback extends FragmentBase {
    @ViewInject(R.id.feedback_content_et)
    EditText feedback_content_et;

    @ViewInject(R.id.phone_et)
    EditText phone_et;

    @Override
    public void initView(View view) {
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_feedback_layout;
    }

    @Override
    public void accessData() {
    }

    @Override
    public void reloadPage() {
    }

    public void submitFeebback() {
        String content = feedback_content_et.getText().toString();
        String phoneNumber = phone_et.getText().toString();
        // An empty text stops the submission with a tip and sends no request; text made only of
        // spaces has a non-zero length and still goes through.
        if (TextUtils.isEmpty(content)) {
            DdUtil.showTip(mThis, "请输入您的意见和建议后提交");
        } else {
            String commitString = DdUtil.getUrl(mThis, R.string.inopinion);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userid", DdUtil.getUserId(mThis));
            params.put("password", DdUtil.getMd5Password(mThis));
            params.put("content", content);
            // The tel key is left out entirely when no number was typed.
            if (!TextUtils.isEmpty(phoneNumber)) {
                params.put("tel", phoneNumber);
            }
            // Posts with the system loading indicator; the callback receives the parsed JSON
            // reply, while the error and progress hooks do nothing.
            DdUtil.postJson(mThis, commitString, DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {
                @Override
                public void onGetFinish(String url, JSONObject j2, AjaxStatus status) {
                    Gson gson = new Gson();
                    CommonResult result = gson.fromJson(j2.toString(), CommonResult.class);
                    // A reply that fails the request check, or that has no info map, shows no tip
                    // at all.
                    if (result != null && result.isRequestSuccess()) {
                        InfoMap infomap = result.getInfoMap();
                        if (infomap != null) {
                            // The info string is parsed as an integer, so a non-numeric value
                            // makes Integer.valueOf throw NumberFormatException inside this
                            // callback.
                            int code = Integer.valueOf(infomap.getInfo());
                            String message = "";
                            switch (code) {
                                case -1:
                                    message = "用户不存在";
                                    break;
                                case -2:
                                    message = "用户名或者密码错误";
                                    break;
                                case -4:
                                    message = "用户信息验证失败";
                                    break;
                                case -5:
                                    message = "反馈失败";
                                    break;
                                case 1:
                                    message = "反馈成功";
                                    break;
                                // Codes other than -1, -2, -4, -5 and 1 leave the message empty,
                                // and showTip is still called with that empty string.
                                default:
                                    break;
                            }
                            DdUtil.showTip(mThis, message);
                        }
                    }
                }

                @Override
                public void onGetBinError(String msg) {
                }

                @Override
                public void onGet(int precent) {
                }
            }, params);
        }
    }
}
