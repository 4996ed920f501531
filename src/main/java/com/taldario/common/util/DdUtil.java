/*
 * Static helpers shared by the app. Requests go through request, which may show a loading dialog,
 * starts an AQuery call that expects a JSONObject, and in its callback closes the dialog and hands
 * the result to onGetFinish, or to onGetBinError when no JSON arrived. Replies are read with
 * isRequestSuccess, getInfoMap and getResultList, and individual values with getStr, getInt and
 * getLong, which turn JSON nulls and unparsable numbers into an empty string or 0. Login state is
 * the single User row kept by DBUtil, read afresh on every call. The rest covers location, screen
 * and version data, toasts and dialogs, images, pager scroll speed and photo rotation. gFilterList
 * is mutable static state shared across the app.
 */
package com.taldario.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.taldario.common.R;
import com.taldario.common.callback.ICallBack;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.WebViewActivity;
import com.taldario.common.mode.Filter;
import com.taldario.common.mode.User;
import com.taldario.common.ui.PageLoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/*
 * 应用公共工具：网络请求、JSON 解析、登录信息、设备信息、界面提示
 */
public class DdUtil {

	/** 请求时的加载提示方式 */
	public enum LoadingType {
		/**
		 * NOLOADING shows nothing, SYSTEMLOADING shows a ProgressDialog and PAGELOADING shows a
		 * PageLoadingDialog.
		 */
		NOLOADING, SYSTEMLOADING, PAGELOADING
	}

	/** 首页取到的分类筛选条件 */
	public static ArrayList<Filter> gFilterList = new ArrayList<Filter>();

	/**
	 * The same text is shown by both kinds of loading dialog.
	 */
	private static final String LOADING_TEXT = "加载中...";

	/**
	 * Matches exactly 11 digits that start with 1 and have 3 to 9 as the second digit, so an
	 * 11-digit string whose second digit is 2 fails.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	// ---------------- 网络请求 ----------------

	public static void getJson(Context context, String url, OnCallBack callBack) {
		request(context, url, null, 0, false, LoadingType.NOLOADING, callBack);
	}

	public static void getJson(Context context, String url, LoadingType loadingType,
			OnCallBack callBack) {
		request(context, url, null, 0, false, loadingType, callBack);
	}

	public static void getJson(Context context, String url, long expire,
			LoadingType loadingType, OnCallBack callBack) {
		// Only this overload sets useExpire, so the expire value is passed to AQuery's cached GET
		// form; the other GETs use no expiry.
		request(context, url, null, expire, true, loadingType, callBack);
	}

	public static void postJson(Context context, String url, OnCallBack callBack,
			Map<String, Object> params) {
		// postParams never returns null, so even a null or empty map sends a POST rather than a
		// GET.
		request(context, url, postParams(params), 0, false, LoadingType.NOLOADING, callBack);
	}

	public static void postJson(Context context, String url, LoadingType loadingType,
			OnCallBack callBack, Map<String, Object> params) {
		request(context, url, postParams(params), 0, false, loadingType, callBack);
	}

	// 去掉空值，保持原有顺序
	private static Map<String, Object> postParams(Map<String, Object> params) {
		// A LinkedHashMap keeps the caller's order, and pairs with a null key or value are
		// dropped, so {a=1, b=null} is sent as {a=1}.
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					result.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return result;
	}

	private static void request(Context context, final String url,
			Map<String, Object> params, long expire, boolean useExpire,
			LoadingType loadingType, final OnCallBack callBack) {
		// The dialog is created before the request starts and is captured by the callback, which
		// is the only place that closes it.
		final Dialog loading = showLoading(context, loadingType);
		AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String u, JSONObject json, AjaxStatus status) {
				// The dialog is closed before the null check, so it goes away even when no
				// callback was given.
				dismissLoading(loading);
				if (callBack == null) {
					return;
				}
				// A null JSONObject, which includes a failed request or a body that is not a JSON
				// object, goes to onGetBinError; both branches pass the url the caller gave, not
				// the one AQuery reports.
				if (json != null) {
					callBack.onGetFinish(url, json, status);
				} else {
					callBack.onGetBinError(url);
				}
			}
		};
		AQuery aq = new AQuery(context);
		// Non-null params mean POST; otherwise useExpire chooses a cached GET over a plain GET.
		if (params != null) {
			aq.ajax(url, params, JSONObject.class, ajaxCallback);
		} else if (useExpire) {
			aq.ajax(url, JSONObject.class, expire, ajaxCallback);
		} else {
			aq.ajax(url, JSONObject.class, ajaxCallback);
		}
	}

	private static Dialog showLoading(Context context, LoadingType loadingType) {
		// A null type is treated like NOLOADING.
		if (loadingType == null || loadingType == LoadingType.NOLOADING) {
			return null;
		}
		// 只有未结束的 Activity 才能弹出对话框
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			// Returning null here just means no dialog; the request still runs and dismissLoading
			// ignores the null.
			return null;
		}
		Dialog dialog;
		try {
			if (loadingType == LoadingType.PAGELOADING) {
				dialog = new PageLoadingDialog(context, LOADING_TEXT);
			} else {
				ProgressDialog progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(LOADING_TEXT);
				dialog = progressDialog;
			}
			// Touching outside the dialog does not close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} catch (RuntimeException e) {
			LogUtil.d("DdUtil", "loading dialog: " + e);
			return null;
		}
		return dialog;
	}

	private static void dismissLoading(Dialog dialog) {
		// Skips a dialog that is already hidden, and swallows the exception thrown when the window
		// is already gone.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// 窗口已经销毁
			}
		}
	}

	public static String getUrl(Context context, int resId) {
		// Joins the server_url string and the path string exactly as they are, so the separating
		// slash must be in one of the two resources.
		return context.getString(R.string.server_url) + context.getString(resId);
	}

	/**
	 * Builds url?k=v&k=v, skipping null keys and values; only values are URL-encoded, so {q="a b"}
	 * becomes ?q=a+b while keys are used as they are.
	 */
	public static String getPostUrl(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(encode(entry.getValue().toString()));
		}
		return url + "?" + sb.toString();
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available on the Java platform, so this fallback to the raw value is
			// only a formality.
			return value;
		}
	}

	// ---------------- JSON ----------------

	public static boolean isRequestSuccess(JSONObject json) {
		if (json == null) {
			return false;
		}
		// A missing infoMap object makes the reply count as a failure.
		JSONObject infoMap = json.optJSONObject("infoMap");
		if (infoMap == null) {
			return false;
		}
		// The check compares text, so an info of 1 or "1" passes, while 1.0 becomes "1.0" and
		// fails.
		return "1".equals(getStr(infoMap.opt("info")));
	}

	public static HashMap<String, Object> getInfoMap(JSONObject json) {
		if (json == null) {
			return new HashMap<String, Object>();
		}
		// A missing infoMap gives an empty map through toMap.
		return toMap(json.optJSONObject("infoMap"));
	}

	public static ArrayList<HashMap<String, Object>> getResultList(JSONObject json) {
		if (json == null) {
			return new ArrayList<HashMap<String, Object>>();
		}
		return getList(json.optJSONArray("resultList"));
	}

	public static ArrayList<HashMap<String, Object>> getList(JSONArray array) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// Array elements that are not JSON objects are skipped, so the list can be shorter
			// than the array.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				list.add(toMap(item));
			}
		}
		return list;
	}

	// 只展开一层，嵌套的 JSONArray/JSONObject 原样保留
	private static HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (object == null) {
			return map;
		}
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Values can be JSONObject.NULL, nested objects or arrays, so read them through
			// getStr, getInt or getLong.
			map.put(key, object.opt(key));
		}
		return map;
	}

	public static String getStr(Object value) {
		// Treats Java null and JSONObject.NULL the same, so a JSON null reads as "" and not as the
		// text "null".
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		return value.toString();
	}

	public static int getInt(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return 0;
		}
		// Numbers are truncated, so 12.7 gives 12.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// Strings are trimmed and tried as an int, then as a double: " 12.7 " gives 12,
		// "3000000000" saturates to Integer.MAX_VALUE through the double cast, and "abc" gives 0.
		String str = value.toString().trim();
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(str);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	public static long getLong(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return 0L;
		}
		// Same rules as getInt but with long, so "3000000000" comes back unchanged.
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String str = value.toString().trim();
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(str);
			} catch (NumberFormatException e2) {
				return 0L;
			}
		}
	}

	/** raw&lt;arg&gt; 的泛型类型，给 Gson 用 */
	public static Type type(Class<?> raw, Class<?> arg) {
		// Builds a parameterized type with one argument, for example ArrayList and Cell give
		// ArrayList<Cell>, which Gson needs to fill a generic list.
		return TypeToken.getParameterized(raw, arg).getType();
	}

	// ---------------- 登录信息 ----------------

	public static User getUser(Context context) {
		// Each call reads the database, so the result reflects the last saveSingleObject or
		// quitLogin.
		return DBUtil.getSingleObject(context, User.class);
	}

	public static boolean isLoginIn(Context context) {
		return getUser(context) != null;
	}

	public static String getUserId(Context context) {
		User user = getUser(context);
		// Returns an empty string when logged out, so callers can always concatenate it.
		return user == null || user.userid == null ? "" : user.userid;
	}

	public static String getPassword(Context context) {
		User user = getUser(context);
		return user == null || user.password == null ? "" : user.password;
	}

	public static String getMd5Password(Context context) {
		User user = getUser(context);
		if (user == null || user.password == null) {
			return "";
		}
		try {
			// The hash is the MD5 of the password's UTF-8 bytes, written as 32 lowercase hex
			// characters.
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(user.password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as ff and 10
				// prints as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** 拼在已有参数后面：&userid=..&password=.. */
	public static String getAppendUserString(Context context) {
		// Starts with &, so the URL must already hold a ?; when logged out it yields
		// "&userid=&password=".
		return "&userid=" + encode(getUserId(context)) + "&password="
				+ encode(getPassword(context));
	}

	public static void quitLogin(Context context) {
		// Removing every User row, the single one included, is what makes isLoginIn return false
		// afterwards.
		DBUtil.deleteAll(context, User.class);
	}

	// ---------------- 设备信息 ----------------

	public static double getLatitude(Context context) {
		Location location = getLastLocation(context);
		// Returns 0 when no provider has a last known fix.
		return location == null ? 0 : location.getLatitude();
	}

	public static double getLongitude(Context context) {
		Location location = getLastLocation(context);
		return location == null ? 0 : location.getLongitude();
	}

	// 各定位源中最新的一次位置
	private static Location getLastLocation(Context context) {
		if (context == null) {
			return null;
		}
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		try {
			// Tries enabled providers first and falls back to all providers when none is enabled.
			List<String> providers = lm.getProviders(true);
			if (providers == null || providers.isEmpty()) {
				providers = lm.getAllProviders();
			}
			if (providers == null) {
				return null;
			}
			for (String provider : providers) {
				Location location = lm.getLastKnownLocation(provider);
				// Keeps the fix with the latest time, whichever provider it came from.
				if (location != null
						&& (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
		} catch (IllegalArgumentException e) {
			// 定位源不存在
		}
		return best;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width in pixels for the current orientation.
		return dm.widthPixels;
	}

	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// A null or unknown version name comes back as an empty string.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// ---------------- 界面 ----------------

	public static void showTip(Context context, String msg) {
		if (context == null) {
			return;
		}
		// A null message is shown as an empty toast.
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}

	public static void showDialog(Context context, String message, String cancelText,
			String okText, final ICallBack callBack) {
		// Cancel has no listener, so it only closes the dialog; only the OK button runs the
		// callback.
		new AlertDialog.Builder(context).setMessage(message)
				.setNegativeButton(cancelText, null)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callBack != null) {
							callBack.OnCallBack();
						}
					}
				}).show();
	}

	public static void showMaterialDialog(Context context, String title, String message,
			final ICallBack callBack) {
		// Uses the Material-style dialog from the com.gc.materialdesign library, where accepting
		// runs the callback and the cancel button only closes it.
		com.gc.materialdesign.widgets.Dialog dialog = new com.gc.materialdesign.widgets.Dialog(
				context, title, message);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.OnCallBack();
				}
			}
		});
		dialog.addCancelButton("取消");
		dialog.show();
	}

	public static void exitDialog(final Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming finishes the activity that was passed in; cancelling only
						// closes the dialog.
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void toWeb(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// The title and url travel as extras under the keys tit and url.
		intent.putExtra("tit", title);
		intent.putExtra("url", url);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void displayImage(ImageView imageView, String url) {
		displayImage(imageView, url, 0);
	}

	public static void displayImage(ImageView imageView, String url, int fallback) {
		if (imageView == null) {
			return;
		}
		// A null or empty url shows the fallback at once without a request.
		if (TextUtils.isEmpty(url)) {
			setFallback(imageView, fallback);
			return;
		}
		// Memory and file caching are on, no target width is set, and the fallback resource is
		// shown if loading fails; this overload builds AQuery from the view rather than from a
		// context.
		new AQuery(imageView).id(imageView).image(url, true, true, 0, fallback);
	}

	public static void displayImage(Context context, ImageView imageView, String url,
			int fallback) {
		if (imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			setFallback(imageView, fallback);
			return;
		}
		new AQuery(context).id(imageView).image(url, true, true, 0, fallback);
	}

	private static void setFallback(ImageView imageView, int fallback) {
		// A fallback of 0 clears the image, so a recycled row does not keep its old picture.
		if (fallback != 0) {
			imageView.setImageResource(fallback);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	/** 放慢 ViewPager 的翻页速度 */
	public static void fixViewPagerScrollSpeed(ViewPager viewPager) {
		if (viewPager == null) {
			return;
		}
		try {
			// Swaps the pager's private mScroller field by reflection; if that fails the error is
			// logged and the normal speed stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new SlowScroller(viewPager.getContext()));
		} catch (Exception e) {
			LogUtil.d("DdUtil", "fixViewPagerScrollSpeed: " + e);
		}
	}

	private static class SlowScroller extends Scroller {
		/**
		 * Minimum scroll time in milliseconds for every page change.
		 */
		private static final int DURATION = 800;

		// 与 ViewPager 自带的插值器一致
		private static final Interpolator INTERPOLATOR = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Ease-out curve (t-1)^5+1: t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1, so
				// most of the motion happens early.
				t -= 1.0f;
				return t * t * t * t * t + 1.0f;
			}
		};

		SlowScroller(Context context) {
			super(context, INTERPOLATOR);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Longer durations are kept and shorter ones are raised to 800, so a 300 ms fling runs
			// for 800 ms.
			super.startScroll(startX, startY, dx, dy, Math.max(duration, DURATION));
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Calls without a duration also get 800 ms.
			super.startScroll(startX, startY, dx, dy, DURATION);
		}
	}

	/** 按照片的 EXIF 方向旋转图片 */
	public static Bitmap adjuseBmp(Bitmap bmp, String path) {
		if (bmp == null || TextUtils.isEmpty(path)) {
			return bmp;
		}
		// Only 90, 180 and 270 degree tags rotate the image; mirrored or unknown orientations are
		// left as they are.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			// An unreadable file returns the bitmap unchanged.
			return bmp;
		}
		if (degree == 0) {
			return bmp;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new filtered bitmap, and a 90 or 270 degree turn swaps its size, for example
		// 4000x3000 becomes 3000x4000; the original is not recycled here.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	public static boolean checkPhoneNumber(String phone) {
		// A null phone number gives false.
		return phone != null && PHONE_PATTERN.matcher(phone).matches();
	}
}
