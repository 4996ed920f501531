/*
 * Screen for sending either general feedback or an error report, chosen by the boolean intent
 * extra "flag". initView sets the title and hint, limits the text to 200 characters with a live
 * remaining-count label, and prefills the phone for a logged-in user. On submit it posts userid,
 * password, content, tel and poiid to the inopinion URL, then shows the server's infomsg and
 * closes on success.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.util.DdUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityErrorReport extends ActivityBase implements
		android.view.View.OnClickListener {
	private EditText edt_error;
	private EditText edt_phone;
	private ImageView back_image;
	private TextView tv_submit;
	private TextView tv_edt_hint;
	private TextView tv_limit;
	private Intent intent;

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_error_report;
	}

	@Override
	protected void initView() {
		super.initView();
		intent = getIntent();
		// The extra defaults to false when absent, and it switches both the title here and the
		// hint text below between the feedback and error-correction wording.
		boolean flag = intent.getBooleanExtra("flag", false);
		if (flag) {
			setTitle("意见反馈", -1, true, null);
		} else {
			setTitle("纠错", -1, true, null);
		}
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_limit = (TextView) findViewById(R.id.tv_limit);
		edt_error = (EditText) findViewById(R.id.edt_error);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		back_image = (ImageView) findViewById(R.id.back_image);
		tv_edt_hint = (TextView) findViewById(R.id.tv_edt_hint);
		if (flag) {
			tv_edt_hint.setText("您的每一个意见和建议，都让我们做的更好。");
		} else {
			tv_edt_hint.setText("感谢您报告该错误信息，我们将会尽快处理并给与您反馈。");
		}
		tv_submit.setOnClickListener(this);
		back_image.setOnClickListener(this);
		// onTextChanged stores the full text so afterTextChanged can measure it against the
		// 200-character cap.
		edt_error.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int editStart;
			private int editEnd;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				editStart = edt_error.getSelectionStart();
				editEnd = edt_error.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed: typing a 201st
				// character with the cursor at 201 deletes range 200 to 201, leaving 200, and the
				// label shows zero left. Otherwise 150 characters, for example, shows 50 left.
				if (temp.length() > 200) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					edt_error.setText(s);
					edt_error.setSelection(tempSelection);
					tv_limit.setText("您还可以输入0个字！");
				} else {
					tv_limit.setText("您还可以输入" + (200 - temp.length()) + "个字!");
				}
			}
		});
		// The phone is prefilled only for a logged-in user whose stored phone is non-empty.
		if (DdUtil.isLoginIn(mThis)) {
			if(!TextUtils.isEmpty(DdUtil.getUser(mThis).getUserphone())){
				edt_phone.setText(DdUtil.getUser(mThis).getUserphone());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			this.finish();
			break;
		case R.id.tv_submit:
			final String error_str = edt_error.getText().toString();
			String phone = edt_phone.getText().toString();
			// Empty content stops here with a tip and sends nothing, while an empty phone is still
			// sent as is.
			if (TextUtils.isEmpty(error_str)) {
				DdUtil.showTip(mThis, "反馈内容不能为空！");
				return;
			}
			String baseUrl = DdUtil.getUrl(mThis, R.string.inopinion);
			// poiid falls back to 0 when the caller passed none, so feedback not tied to a place
			// can still be sent.
			Long poiid = getIntent().getLongExtra("poiid", 0l);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userid", DdUtil.getUserId(mThis));
			params.put("password", DdUtil.getPassword(mThis));
			params.put("content", error_str);
			params.put("tel", phone);
			params.put("poiid", poiid);
			DdUtil.postJson(mThis, baseUrl, DdUtil.LoadingType.NOLOADING, new OnCallBack() {

				@Override
				public void onGetFinish(String url, JSONObject j,
						AjaxStatus status) {
					// Only a successful response closes the screen after showing infomsg. A
					// failure keeps the typed text so the user can try again.
					if (DdUtil.isRequestSuccess(j)) {
						HashMap<String, Object> infoMap = DdUtil.getInfoMap(j);
						String infomsg = DdUtil.getStr(infoMap.get("infomsg"));
						DdUtil.showTip(mThis, infomsg);
						finish();
					} else {
						DdUtil.showTip(mThis, "上传失败！");
					}
				}

				@Override
				public void onGetBinError(String msg) {

				}

				@Override
				public void onGet(int percent) {

				}
			}, params);
			break;
		default:
			break;
		}
	}
}
