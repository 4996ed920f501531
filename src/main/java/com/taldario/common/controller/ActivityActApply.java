/*
 * Sign-up form for an activity. It shows the activity passed in the "actdetail" extra, prefills
 * the location with that activity's first POI and the phone with the device line number, and lets
 * the user pick a time and a location. Choosing a location goes through
 * ActivityActApplySelectWhere; onActivityResult then replaces resultPoi and the shown name with
 * the returned "resultpoi". On submit, name and phone must be non-empty. The request carries the
 * activity id, an optional POI id, the time text, name, phone, and the stored user id and
 * password. The screen closes only when the server reports success.
 */
package com.taldario.common.controller;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.mode.Poi;
import com.taldario.common.util.DateFormatUtil;
import com.taldario.common.util.DdUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.widget.time.TimeWidgetGui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityActApply extends ActivityBase {
	@ViewInject(R.id.back_image)
	ImageView back_image;
	@ViewInject(R.id.select_where_rootview)
	TableRow select_where_rootview;
	@ViewInject(R.id.select_time_rootview)
	TableRow select_time_rootview;
	@ViewInject(R.id.tv_date)
	TextView tv_date;
	String data;

	@ViewInject(R.id.tv_act_name)
	TextView tv_act_name;
	private com.taldario.common.mode.ActivityDetail mActDetail;
	@ViewInject(R.id.tv_where)
	TextView tv_where;

	private int DATETIMESELECTOR_ID = 1001;

	@ViewInject(R.id.edt_name)
	EditText edt_name;
	@ViewInject(R.id.edt_phone)
	EditText edt_phone;
	@ViewInject(R.id.tv_submit)
	TextView tv_submit;

	String phone;
	private Poi resultPoi;

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_act_apply_layout;
	}

	protected void initView() {
		super.initView();
		// Without the extra, mActDetail stays null and the title, location and phone are left
		// unfilled.
		if (getIntent().getSerializableExtra("actdetail") != null) {
			mActDetail = (com.taldario.common.mode.ActivityDetail) getIntent().getSerializableExtra(
					"actdetail");
			tv_act_name.setText(mActDetail.getTitle());
			// Any failure reading the first POI is swallowed, such as a null list or an empty list
			// where get(0) throws. resultPoi then stays null, so the submit leaves out poiid.
			try {
				resultPoi = mActDetail.getPoilist().get(0);
				tv_where.setText(resultPoi.getName());
			} catch (Exception e) {
			}
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number can return null or empty when the number is not available to the app;
			// the phone field is then left for the user to type.
			phone = tm.getLine1Number();
			if (!TextUtils.isEmpty(phone)) {
				edt_phone.setText(phone);
			}
		}
		// The time field starts at the current moment, formatted with the same pattern the picker
		// is given, so the submitted acttime text has one format whether or not the user changes
		// it.
		data = DateFormatUtil.formatString("yyyy-MM-dd HH:mm:ss", new Date());
		final TimeWidgetGui timeWidget = new TimeWidgetGui(tv_date, mThis, "活动时间",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
		tv_date.setText(data);
		select_time_rootview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeWidget.initTimeWidgetGui(false);
			}
		});
		select_where_rootview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mThis, ActivityActApplySelectWhere.class);
				i.putExtra("actdetail", mActDetail);
				// Uses request code 0. onActivityResult ignores both request and result codes and
				// reacts to any non-null intent.
				startActivityForResult(i, 0);
			}
		});
		back_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitApply();
			}
		});
	}

	private void submitApply() {
		if (TextUtils.isEmpty(edt_name.getText().toString())) {
			DdUtil.showTip(mThis, "姓名不能为空");
			return;
		}
		if (TextUtils.isEmpty(edt_phone.getText().toString())) {
			DdUtil.showTip(mThis, "手机号不能为空");
			return;
		}
		String submitFavString = DdUtil.getUrl(mThis, R.string.insertsignup);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("actid", mActDetail.id);
		if (resultPoi != null) {
			params.put("poiid", resultPoi.id);
		}
		params.put("acttime", tv_date.getText().toString());
		params.put("signupname", edt_name.getText().toString());
		params.put("signupphone", edt_phone.getText().toString());
		params.put("userid", DdUtil.getUserId(mThis));
		params.put("password", DdUtil.getPassword(mThis));

		submitFavString += "?actid=" + mActDetail.id;
		if (resultPoi != null) {
			submitFavString += "&poiid=" + resultPoi.id;
		}
		submitFavString += "&acttime=" + tv_date.getText().toString();
		submitFavString += "&signupname=" + edt_name.getText().toString();
		submitFavString += "&signupphone=" + edt_phone.getText().toString();

		submitFavString += DdUtil.getAppendUserString(mThis);
		// The request URL is built from the base insertsignup URL and the params map; when no POI
		// is selected, poiid is simply absent from the map.
		String url = DdUtil.getPostUrl(
				DdUtil.getUrl(mThis, R.string.insertsignup), params);

				DdUtil.getJson(mThis, url, DdUtil.LoadingType.SYSTEMLOADING,
						new OnCallBack() {
							@Override
							public void onGetFinish(String url, JSONObject j,
									AjaxStatus status) {
								// A null JSON shows nothing. Otherwise the server's infomsg is
								// shown whether or not the request succeeded, and the form closes
								// only on success.
								if (j != null) {
									HashMap<String, Object> result = DdUtil
											.getInfoMap(j);
									String tip = DdUtil.getStr(result
											.get("infomsg"));
									DdUtil.showTip(mThis, tip);
									if (DdUtil.isRequestSuccess(j)) {
										finish();
									}
								}

							}

							@Override
							public void onGetBinError(String msg) {

							}

							@Override
							public void onGet(int currentSize) {

							}

						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// When the picker closes without setting a result, the intent is null, so the previous
		// location is kept.
		if (intent != null) {
			resultPoi = (Poi) intent.getSerializableExtra("resultpoi");
			tv_where.setText(resultPoi.getName());
		}
	}

}
