/*
 * Shows a list with pull-to-refresh and loads its data with a POST request. A load posts
 * getPostParams to getFetchUrl, and a successful reply goes through onExecuteLoadResultTask and
 * then onPostExecuteLoadCompleted, which subclasses supply. A failed request or an unsuccessful
 * reply goes to onLoadErrorCallback. isLoading stops a second request while one is running. It is
 * set in onPreExecuteLoadTask, and within this class only onLoadErrorCallback clears it. The first
 * load shows the loading view, while swipe reloads rely on the swipe spinner.
 */
package com.taldario.common.controller.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.ui.adapter.AdapterHome;
import com.taldario.common.util.DdUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 带异步加载更多的Fragment
 *
 * @param <T>
 */
public abstract class FragmentBaseWithLoading<T> extends FragmentBase {
	
	protected AdapterHome mHomeListAdapter;
	/**
	 * While true, onCallLoadTaskAction ignores new load requests.
	 */
	protected boolean isLoading;
	protected boolean hasNextPage;
	/**
	 * Page counter read by subclasses when building requests and choosing between replacing and
	 * appending rows.
	 */
	protected int toPage;
	protected View mHeaderView;
	protected View listFooterView;
	@ViewInject(R.id.progressBar)
	View mProgressBar;
	View mLoadingView;
	TextView mButtonFlat;
	ListView mListView;
	protected SwipeRefreshLayout mSwipeLayout;
	
	@Override
	public void initView(View view) {
		// Needs mRootView, which FragmentBase assigns before calling initView.
		mListView = (ListView) mRootView.findViewById(R.id.list_view);
		initListHeaderView();
		initListFooterView();
		// The layout must contain swipe_container, or setting the listener below throws.
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				reloadPage();

			}
		});
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_green_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_orange_light);
		mProgressBar = mRootView.findViewById(R.id.progressBar);
		mLoadingView = mRootView.findViewById(R.id.loading_view);
		mButtonFlat=(TextView) mRootView.findViewById(R.id.buttonflat);
		// Every row reports view type 0, so the list treats all rows as one layout.
		mHomeListAdapter = new AdapterHome(mThis,
				new int[] { R.layout.fragment_home_layout }) {

			@Override
			public int getItemViewType(int position) {
				return 0;
			}
		};
		mListView.setAdapter(mHomeListAdapter);
	}

	protected void initListHeaderView() {
	}

	protected void initListFooterView() {
	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_with_loading_layout;
	}

	@Override
	public void accessData() {
		// The first load passes true, which shows the loading view.
		onCallLoadTaskAction(true) ;
	}

	/**
	 * Marks the load as running before the request is sent, so a second swipe during it is
	 * ignored.
	 */
	protected void onPreExecuteLoadTask(boolean needLoading) {
		isLoading = true;
		if (needLoading) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	protected void onCallLoadTaskAction(boolean needLoading) {
		// Skips the request while another one is running or when getFetchUrl returns an empty
		// string.
		if (!isLoading && !TextUtils.isEmpty(getFetchUrl())) {
			onPreExecuteLoadTask(needLoading);
			DdUtil.postJson(mThis, getFetchUrl(), new OnCallBack() {
				
				@Override
				public void onGetFinish(String url, JSONObject j, AjaxStatus status) {
					// A reply that arrives but is not judged successful goes to the same error
					// path as a transport failure.
					if (DdUtil.isRequestSuccess(j)) {
						// Every successful reply is parsed with a fixed second argument of 1.
						ResultAsyncTask<T> resultAsyncTask = onExecuteLoadResultTask(j, 1);
						onPostExecuteLoadCompleted(resultAsyncTask);
					} else {
						onLoadErrorCallback();
					}
				}
				
				@Override
				public void onGetBinError(String msg) {
					onLoadErrorCallback();
				}
				
				@Override
				public void onGet(int percent) {
					
				}
			},getPostParams());
		}
	}
	

	/**
	 * Stops the swipe spinner and hides the loading view on any failure. Clearing isLoading lets
	 * the next swipe retry.
	 */
	protected void onLoadErrorCallback() {
		isLoading = false;
		mSwipeLayout.setRefreshing(false);
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Passing true shows the loading view with its progress bar hidden, so only the rest of that
	 * view stays visible.
	 */
	protected void showEmptyView(boolean bShow) {
		if (bShow) {
			mLoadingView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hook for subclasses to react when the first page comes back empty.
	 */
	protected void onLoadEmptyCallback() {
	};

	/**
	 * Default URL with a fixed query string appended, used unless a subclass overrides it.
	 */
	protected String getFetchUrl() {
		StringBuilder url = new StringBuilder(DdUtil.getUrl(mThis,
				R.string.load_home_conf));
		url.append("?village_id=15&gotopage=1");
		return url.toString();
	}

	/**
	 * By default the request carries no parameters.
	 */
	protected HashMap<String, Object> getPostParams(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	protected abstract ResultAsyncTask<T> onExecuteLoadResultTask(
			JSONObject jsonObject, int i);

	protected abstract boolean onPostExecuteLoadCompleted(
			ResultAsyncTask<T> result);

	@Override
	public void reloadPage() {
		// Reloads with false so the loading view stays hidden during a swipe refresh.
		onCallLoadTaskAction(false);
	}
}
