/*
 * Lets a user rate and write a comment on the point of interest passed in under the "poidetail"
 * extra, then posts it to the server. A TextWatcher caps the text at 200 characters and keeps the
 * remaining-count label up to date. A rating listener shows a label for the whole-star score. The
 * submit click sends the user id, password, text, score and the detail's id through
 * DdUtil.postJson, and the screen closes only when the server reports success.
 */
package com.taldario.common.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.mode.PoiDetail;
import com.taldario.common.util.DdUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityComment extends ActivityBase implements View.OnClickListener {

	@ViewInject(R.id.tv_comment_hint)
	TextView tv_comment_hint;
	@ViewInject(R.id.tv_comment_result)
	TextView tv_comment_result;
	@ViewInject(R.id.ratingBar)
	RatingBar ratingBar;
	@ViewInject(R.id.back_image)
	ImageView back_image;
	@ViewInject(R.id.tv_submit)
	TextView tv_submit;
	@ViewInject(R.id.edt_comment)
	EditText edt_comment;
	@ViewInject(R.id.tv_limit)
	TextView tv_limit;
	@ViewInject(R.id.tv_edt_hint)
	TextView tv_edt_hint;
	private PoiDetail mPoiDetail;

	@Override
	protected void initView() {
		super.initView();
		initListener();
		initData();
	}

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_comment;
	}

	private void initData() {
		// When the extra is absent, mPoiDetail stays null, yet submitting reads its id, so callers
		// such as ActivityDetail must pass the detail.
		if (getIntent().getSerializableExtra("poidetail") != null) {
			mPoiDetail = (PoiDetail) getIntent().getSerializableExtra(
					"poidetail");
		}
		// 初始化不选
		ratingBar.setRating(0);
	}

	private void initListener() {
		back_image.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		edt_comment.addTextChangedListener(new TextWatcher() {

			// onTextChanged stores the current text here so afterTextChanged can measure its
			// length.
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = edt_comment.getSelectionStart();
				editEnd = edt_comment.getSelectionEnd();
				// Over 200 characters, the character just before the cursor is removed and the
				// cursor is put back at its old index. For example, typing a 201st character at
				// the end with the cursor at 201 deletes range 200 to 201. Otherwise the label
				// shows 200 minus the length, so 150 characters leave 50.
				if (temp.length() > 200) {
					s.delete(editStart-1, editEnd);
					int tempSelection = editStart;
					edt_comment.setText(s);
					edt_comment.setSelection(tempSelection);
					tv_limit.setText("您还可以输入0个字！");
				} else {
					tv_limit.setText("您还可以输入" + (200 - temp.length()) + "个字!");
				}

			}

		});

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			// Both strings live on the listener object, so they keep their values between rating
			// changes; a rating of 0 changes only the hint, and the result keeps its last label.
			String comment_hint = "您的评价是";
			String comment_result = "";

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast truncates, so 3.5 stars falls into case 3 (average); cases 1 to 5 run
				// from very poor to very good.
				switch ((int) rating) {
				case 0:
					comment_hint = "您还未评价！";
					break;
				case 1:
					comment_result = "非常差";
					break;
				case 2:
					comment_result = "差";
					break;
				case 3:
					comment_result = "一般";
					break;
				case 4:
					comment_result = "好";
					break;
				case 5:
					comment_result = "非常好";
					break;
				}
				tv_comment_hint.setText(comment_hint);
				tv_comment_result.setText(comment_result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			mThis.finish();
			break;
		case R.id.tv_submit:
			String comment = edt_comment.getText().toString();
			// The score is sent as the truncated whole-star count; a zero rating stops submission
			// with a tip instead of a request.
			int score = (int) ratingBar.getRating();
			if (ratingBar.getRating() == 0) {
				DdUtil.showTip(mThis, "你还未做出评价！");
			} else {
				String baseUrl = DdUtil.getUrl(mThis, R.string.insertcomment);
				int poiid = mPoiDetail.getId();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", DdUtil.getUserId(mThis));
				params.put("password", DdUtil.getPassword(mThis));
				params.put("comment", comment);
				params.put("score", score);
				params.put("poiid", poiid);
				DdUtil.postJson(mThis, baseUrl, DdUtil.LoadingType.NOLOADING,
						new OnCallBack() {

							@Override
							public void onGet(int value) {
							}

							@Override
							public void onGetFinish(String urlString,
									JSONObject jo, AjaxStatus status) {
								// A null response shows the upload-failed tip. Otherwise the
								// server's infomsg is always shown, and the screen finishes only
								// when DdUtil.isRequestSuccess accepts the response.
								if (jo != null) {
									HashMap<String, Object> infoMap = DdUtil
											.getInfoMap(jo);
									String infomsg = DdUtil.getStr(infoMap
											.get("infomsg"));
									DdUtil.showTip(mThis, infomsg);
									if (DdUtil.isRequestSuccess(jo)) {
										finish();
									}
								} else {
									DdUtil.showTip(mThis, "上传失败！");

								}
							}

							@Override
							public void onGetBinError(String error) {

							}
						}, params);
				break;
			}
		}
	}
}
