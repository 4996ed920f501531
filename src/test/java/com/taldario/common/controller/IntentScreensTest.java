/*
 * Starts three screens directly with an intent and checks what each shows: the feedback screen's
 * empty-text tip and its submit, the intro text, and a search result list filled from the key
 * passed as the selname extra.
 */
package com.taldario.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.taldario.common.AppCase;
import com.taldario.common.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing in the app starts, reached by intent. */
public class IntentScreensTest extends AppCase {

	@Test
	public void feedbackScreenSubmitsItsText() {
		loginNewUser("13900000031", "secret1");
		ActivityFeedback a = start(ActivityFeedback.class, new Intent());
		String text = screenText(a.getWindow().getDecorView());
		assertTrue(text, text.contains("意见反馈\n提交\n"));

		// Submitting with nothing typed gives the empty-text tip straight away, so that toast is
		// read without waiting, while the toast after the filled submit is waited for.
		click(a.findViewById(R.id.right_title_tv));
		assertEquals("请输入您的意见和建议后提交", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.feedback_content_et)).setText("地图加载有点慢");
		click(a.findViewById(R.id.right_title_tv));
		waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void introScreenShowsTheIntro() {
		ActivityIntro a = start(ActivityIntro.class, new Intent());
		String text = screenText(a.getWindow().getDecorView());
		assertTrue(text, text.contains("简介\n") && text.contains("本应用为您提供公园、果园、古树等游园信息"));
	}

	@Test
	public void searchResultScreenListsThePlacesMatchingTheKey() {
		ActivitySearchResult a = start(ActivitySearchResult.class, new Intent().putExtra("selname", "公园"));
		assertEquals("公园", ((EditText) a.findViewById(R.id.search_edit)).getText().toString());
		ListView lv = (ListView) a.findViewById(R.id.list_view);
		// Footer views are subtracted so that only the three matching place rows count, and each
		// row is built through the adapter with no recycled view so its text can be read directly.
		waitFor(() -> lv.getCount() - lv.getFooterViewsCount() == 3);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			names.append(screenText(lv.getAdapter().getView(i, null, lv)));
		}
		assertTrue(names.toString(), names.toString().contains("人民公园") && names.toString().contains("复兴公园")
				&& names.toString().contains("世纪公园"));
	}
}
