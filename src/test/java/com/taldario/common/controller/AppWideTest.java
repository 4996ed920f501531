package com.taldario.common.controller;

import static com.taldario.common.controller.fragment.HomeTabTest.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.taldario.common.AppCase;
import com.taldario.common.R;
import com.taldario.common.ui.adapter.HomeBannerPageAdapter;
import com.taldario.common.wxapi.WXEntryActivity;
import com.taldario.garden.ActivityMain;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppWideTest extends AppCase {

	@Test
	public void backOnTheMainScreenAsksBeforeExiting() {
		ActivityMain main = start(ActivityMain.class, new Intent());
		// The first back only shows the dialog; its negative button keeps the app running, and the
		// second back's positive button finishes it.
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定退出游园宝？", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aWebBannerOpensThePageWhoseJsJumpOpensAPlace() {
		// The position is placed before the main screen starts, so it is already in place when the
		// screen first runs.
		placeDevice(31.2300, 121.4750);
		ActivityMain main = start(ActivityMain.class, new Intent());
		// The banner pager sits in the home list's header, and its adapter is set only once
		// banners have loaded.
		ViewPager pager = (ViewPager) header((ListView) main.findViewById(R.id.list_view)).findViewById(R.id.home_banner_vp);
		waitFor(() -> pager.getAdapter() != null);
		// Banner index 1 is a web banner; clicking its image starts the web screen.
		click(((HomeBannerPageAdapter) pager.getAdapter()).getmHomeBannerViewList().get(1).findViewById(R.id.banner_image));
		WebViewActivity web = next(main, WebViewActivity.class);
		assertEquals("周末公园一日游", text(web.getWindow().getDecorView(), R.id.g_head_top_tv));
		WebView view = (WebView) web.findViewById(R.id.WebView);
		// The page is loaded from the backend's news page with the banner's id 5.
		assertEquals("http://127.0.0.1:18080/news_base_weburl?id=5", shadowOf(view).getLastLoadedUrl());
		// What the page's script control.jumpToDetail(7) runs.
		((WebViewActivity.JsInteration) shadowOf(view).getJavascriptInterface("control")).jumpToDetail(7);
		ActivityDetail detail = next(web, ActivityDetail.class);
		waitFor(() -> detail.findViewById(R.id.title_tv) != null
				&& "静安寺古银杏".equals(text(detail, R.id.title_tv)));
	}

	@Test
	public void aWebUriOpensItsUrlParameterAndTheShareCallbackStartsByIntent() {
		// The url parameter is percent-encoded; the web screen must decode it into the backend's
		// news page with id 3.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("garden://web?url=http%3A%2F%2F127.0.0.1%3A18080%2Fnews_base_weburl%3Fid%3D3"));
		// Resolving through the package manager proves the manifest routes this link to a screen,
		// which is then started with that component.
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		WebViewActivity web = start(WebViewActivity.class, intent.setClassName(found.activityInfo.packageName, found.activityInfo.name));
		assertEquals("http://127.0.0.1:18080/news_base_weburl?id=3",
				shadowOf((WebView) web.findViewById(R.id.WebView)).getLastLoadedUrl());
		assertEquals("城市公园导览", text(web.getWindow().getDecorView(), R.id.g_head_top_tv));
		Intent wx = new Intent().setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
		// The callback screen must be exported so that an outside app can start it.
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(wx, 0).activityInfo.exported);
		// the callback screen takes the intent and closes, back to where the user was
		assertTrue(start(WXEntryActivity.class, wx).isFinishing());
	}
}
