package com.taldario.common.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.enu.DetailType;
import com.taldario.common.mode.Cell;
import com.taldario.common.util.DdUtil;

import java.util.HashMap;

public class WebViewActivity extends Activity {
	private static final int THUMB_SIZE = 150;
	// 加载页视图容器
	WebView webView;
	Intent urlintent;
	String url, filePath;
	// 进度条
	private ProgressBar progressBar;
	// 首次进入该页面来源地址Url
	private String baseurl;
	View mView;
	PopupWindow addPopWindow;
	LinearLayout share;
	Button but1;
	EditText et1;
	boolean frommessage;

	Activity mthis;
	private boolean isneedpg;
	private boolean isneedparm;
	private HashMap<String, String> tjmap = new HashMap<String, String>();
	Animation disclaimer_down;

	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		mthis = this;
		setContentView(R.layout.webview);
		View img_back = findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mthis.finish();
			}
		});
		webView = (WebView) mthis.findViewById(R.id.WebView);
		urlintent = getIntent();
		// The extra takes priority; the link's query parameter is read only when the extra is
		// null.
		baseurl = urlintent.getStringExtra("url");
		// 通过链接打开时从参数中取地址
		if (baseurl == null && urlintent.getData() != null
				&& urlintent.getData().getQueryParameter("url") != null) {
			baseurl = urlintent.getData().getQueryParameter("url");
		}
		if (baseurl != null && baseurl.indexOf(":") < 0) {
			baseurl = "http://" + baseurl;
		}
		// super.onCreate runs inside the same try as loadWebView, so an exception from either is
		// only printed and the activity stays open.
		try {
			super.onCreate(savedInstanceState);
			loadWebView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadWebView() {
		String tit;
		if (TextUtils.isEmpty(getIntent().getStringExtra("tit")))
			tit = getResources().getString(R.string.app_name);
		else
			tit = getIntent().getStringExtra("tit");
		((TextView) findViewById(R.id.g_head_top_tv)).setText(tit.length() > 15 ? tit.substring(0, 15) + "..." : tit);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		webView = (WebView) mthis.findViewById(R.id.WebView);

		// Page script reaches JsInteration under the name "control", for example
		// control.jumpToDetail(id).
		webView.addJavascriptInterface(new JsInteration(), "control");
		// 获得webview的设置
		WebSettings webSettings = webView.getSettings();

		// 开启webview的内置缩放按钮功能
		webSettings.setBuiltInZoomControls(true);

		// 允许webview与JS交互
		webSettings.setJavaScriptEnabled(true);
		// 开启local storage，专为Android JS针对 HTML5 设计
		webSettings.setDomStorageEnabled(true);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 为webview设置客户端以使跳转时候不会在开启新的浏览器
		webView.setWebViewClient(new WebViewClient() {
			// 每个网页加载完进行的操作
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				int height = webView.getContentHeight();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every followed link inside this
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		// 为webview设置chrome客户端，监听网页加载的进度
		webView.setWebChromeClient(new WebChromeClient() {
			// 处理进度条加载
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();
				// The bar is hidden at 100 and nothing here makes it visible again, so later pages
				// load without it.
				if (newProgress == 100)
					progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});
		// 下载链接交给浏览器打开
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {

					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					DdUtil.showTip(mthis, "对不起，未找到可用的浏览器");
					WebViewActivity.this.finish();

				}
			}
		});

		// With no address from either source there is nothing to load, so the screen closes.
		if (baseurl == null) {
			progressBar.setVisibility(View.GONE);
			DdUtil.showTip(mthis, "没有网址");
			finish();
		} else {
			url = baseurl;
			webView.loadUrl(url);
		}
	}

	// 设置回退，覆盖默认的后退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history; with no history and the popup showing, it only closes
		// the popup and skips super.onKeyDown for that press.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回webView的上一页面
				return true;
			} else if (addPopWindow != null && addPopWindow.isShowing()) {
				addPopWindow.dismiss();
				addPopWindow.setFocusable(false);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public class JsInteration {
		// 跳转到该停车场详情界面
		@JavascriptInterface
		public void jumpToDetail(int carparkId) {
			Cell cell = new Cell();
			cell.setId(carparkId);
			ControllerManager.switchToDetail(mthis, DetailType.PARK, cell);

		}

	}

}
