/*
 * Loads rows page by page from a JSON endpoint into a ListView, with pull-to-refresh, a
 * tap-to-retry empty view and a load-more footer. initView wires the views, and a tap on the empty
 * view, a swipe, accessData or scrolling to the end all go through onCallLoadTaskAction, which
 * posts the subclass's URL and parameters. A successful answer is parsed by
 * onExecuteLoadResultTask and then handed to onPostExecuteLoadCompleted; a failed one goes to
 * onLoadErrorCallback. toPage, isLoading and mCurLoadingUrl are shared by these steps and decide
 * whether a request starts, whether its answer is kept and which page comes next.
 */
package com.taldario.common.controller.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.util.DdUtil;
import com.taldario.common.util.LogUtil;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class FragmentListBase<T> extends FragmentBase {
   
    protected ListView mListView;

    protected BaseAdapter mListAdapter;
 
    /**
     * One-based number of the page to load next; above 1 a load shows the footer and counts as
     * loading more.
     */
    protected int toPage = 1;

    /**
     * The lastItem value that last started a load-more, so repeated onScroll calls at the same
     * position don't ask twice.
     */
    protected int preLast = 0;
    /**
     * Set by subclasses from each parsed answer; the scroll listener loads more only while it is
     * true.
     */
    protected boolean hasNextPage;
  
    protected View mEmptyRootView;
    protected TextView mEmptyTextView2;
    protected ProgressBarCircularIndeterminate mLoadPb;
    protected View mLoadMoreFooterView;

    /**
     * When false, accessData starts no request and loading waits for a tap, a swipe or a subclass
     * call.
     */
    protected boolean needAutoDoRequest = true;
    /**
     * True from onPreExecuteLoadTask until the answer is handled; it blocks new loads and is
     * checked by the callbacks to drop stale answers.
     */
    protected boolean isLoading = false;
    private boolean isLoadMore = false;
    protected boolean isPullToRefreshing = false;
    private boolean scrollFlag = false;
    public static final String TAG = "getJson";
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Request key of the load in flight, built from the fetch URL and its parameters; answers
     * whose key differs are ignored.
     */
    protected String mCurLoadingUrl = "";
    protected String mCurrentUrl;
    /**
     * Called once in initView; the returned adapter backs the list for the fragment's lifetime.
     */
    protected abstract BaseAdapter getListAdapter();

    @Override
    public void initView(View root) {
        mEmptyRootView = root.findViewById(R.id.load_empty_root);
        mEmptyTextView2 = (TextView) root.findViewById(R.id.data_empty_tv2);
        mLoadPb = (ProgressBarCircularIndeterminate) root
                .findViewById(R.id.progressBar);
        // Tapping the empty view retries only when nothing is loading, so repeated taps don't
        // stack requests.
        mEmptyRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    mLoadPb.setVisibility(View.VISIBLE);
                    mEmptyTextView2.setText("加载中...");
                    onCallLoadTaskAction();
                }

            }
        });
        // The list and swipe layout are looked up on mRootView, not on the root argument, so both
        // must be the same tree or mRootView must already be set.
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        mSwipeLayout = (SwipeRefreshLayout) mRootView
                .findViewById(R.id.swipe_container);
        mSwipeLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadPage();
                    }
                });
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_green_light);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 添加headerView
        View tmpView = getmListHeaderView();
        if (tmpView != null) {
            mListView.addHeaderView(tmpView);
        }

        // 添加footerVIew
        mLoadMoreFooterView = LayoutInflater.from(mThis).inflate(
                R.layout.loadmore_layout, null);
        // The footer is added before setAdapter, which older ListView versions require for
        // footers; it stays hidden until a page above 1 loads.
        mListView.addFooterView(mLoadMoreFooterView);
        mLoadMoreFooterView.setVisibility(View.GONE);

        if (!enableListDivider()) {
            mListView.setDivider(null);
        } else {
            mListView.setDivider(new ColorDrawable(getResources().getColor(
                    R.color.font_gray)));
            mListView.setDividerHeight(1);
        }

        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListAdapter = getListAdapter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // lastItem counts header and footer rows too, so it can pass the adapter count;
                // the test below uses >= for that. Example: 10 rows, first visible 6, 5 visible
                // including the footer gives 11 >= 10, so page 2 loads and preLast becomes 11.
                final int lastItem = firstVisibleItem + visibleItemCount;
               // Zero unless a subclass overrides getModeCount, and with zero the realItemCount >
               // 1 test never lets load-more start.
               int realItemCount = getModeCount();
               // Away from the end, the end reached last is forgotten, so scrolling back to it
               // asks again for a page that failed.
               if (lastItem < realItemCount)
                   preLast = 0;
                
                // 滚动到底部且还有下一页时加载更多
                if (lastItem >= realItemCount
                        && !isLoading
                        && realItemCount > 1
                        && preLast != lastItem && hasNextPage) { 
                    preLast = lastItem;
                    onCallLoadTaskAction();
                }
            }
        });
    }
    

    /**
     * Number of data rows in the adapter; the base returns 0, which turns off scroll loading.
     */
    protected int getModeCount(){
        return 0;
    }
    
    protected View getmListHeaderView() {
        return null;
    }

    protected boolean enableListDivider() {
        return true;
    }

    /**
     * Request parameters; they are both posted and folded into the request key, so two calls with
     * equal values give the same key.
     */
    protected HashMap<String, Object> getPostParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        return params;
    }

    /**
     * When false, no second request starts while one is loading; when true, only a request with
     * the same key is refused.
     */
    protected boolean enableMultiRequest() { // 启用多个相同请求
        return false;
    }

    protected abstract String getFetchUrl(); // 子类需提供的请求地址

    protected abstract ResultAsyncTask<T> onExecuteLoadResultTask(String jsonUrl,
            JSONObject json); // 子类需实现的解析操作

    protected void onCallLoadTaskAction() {
        if (!TextUtils.isEmpty(getFetchUrl())) {
            final HashMap<String, Object> params = getPostParams();
            // The key is built before the isLoading checks because the second check compares it
            // with the key in flight.
            String url = DdUtil.getPostUrl(getFetchUrl(), params);
            if (isLoading && !enableMultiRequest())
                return;
            if (isLoading && mCurLoadingUrl.equals(url))
                return;
            // isLoading is set before the post, so a scroll event during the request cannot start
            // another.
            onPreExecuteLoadTask();
            mCurLoadingUrl = url;
            DdUtil.postJson(mThis, getFetchUrl(), DdUtil.LoadingType.NOLOADING, new OnCallBack() {
                
                @Override
                public void onGet(int flag) {
                    
                }

                @Override
                public void onGetFinish(String cacheFlag, JSONObject ret,
                        AjaxStatus arg2) {
                     // The answer to a load that a refresh replaced, or to one already answered,
                     // is dropped.
                     if (!isLoading || !url.equals(mCurLoadingUrl))
                         return;
                     if(DdUtil.isRequestSuccess(ret)) {
                         // Rebuilt from the same params map, so the subclass parser gets the key
                         // of this request.
                         String url = DdUtil.getPostUrl(getFetchUrl(), params);
                         ResultAsyncTask<T> msg = onExecuteLoadResultTask(url,
                                 ret);
                         onPostExecuteLoadCompleted(msg);
                     }else {
                         onLoadErrorCallback();
                     }
                     
                }

                @Override
                public void onGetBinError(String paramString) {
                    if (!isLoading || !url.equals(mCurLoadingUrl))
                        return;
                    onLoadErrorCallback();

                }
                
            }, params);
            
           
        }
    }

    protected void onPreExecuteLoadTask() {
        isLoading = true;
        if (toPage > 1)
            mLoadMoreFooterView.setVisibility(View.VISIBLE);
    }

    protected boolean needShowLoadFaliedView() {
        return true;
    }

    protected void onLoadErrorCallback() {
        LogUtil.d(TAG, "加载失败");
        // The failure text replaces the list only on the first page with no rows; a failed
        // load-more keeps the rows and just hides the footer.
        if (mEmptyRootView != null && (toPage <= 1 && mListAdapter.getCount()<=0)) {
            mEmptyTextView2.setText("加载失败\n点击刷新");
            mLoadPb.setVisibility(View.GONE);
        }
        mLoadMoreFooterView.setVisibility(View.GONE);
        isLoading = false;
        isPullToRefreshing = false;
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
    }

    protected void onLoadEmptyCallback() {
        LogUtil.d(TAG, "没有数据");
        // Shown only when the first page comes back with no rows; then the shared completion step
        // clears the loading state.
        if (mEmptyRootView != null && (toPage <= 1 && mListAdapter.getCount()<=0)) {
            mEmptyTextView2.setText("没有数据\n点击刷新");
            mLoadPb.setVisibility(View.GONE);
        }
        onPostExecuteLoadCompleted(null);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.fragment_list_layout;
    }

    @Override
    public void accessData() {
        if (needAutoDoRequest) {
            onCallLoadTaskAction();
        }
    }

    @Override
    public void reloadPage() {
        // Resetting to page 1 makes the next result replace the rows instead of appending. A load
        // still running for another page is replaced, and its answer dropped.
        toPage = 1;
        // Clearing preLast lets scrolling to the end load page 2 again after the refresh.
        preLast = 0;
        // Clearing isLoading lets the call below start even while an older load is still running.
        isLoading = false;
        mEmptyTextView2.setText("加载中...");
        mEmptyRootView.setVisibility(View.VISIBLE);

        onCallLoadTaskAction();
    }

    protected void showEmptyView(boolean bShow) {
        if (bShow) {
            mEmptyRootView.setVisibility(View.VISIBLE);
            mEmptyTextView2.setText("结果为空\r\n点击刷新");
            mLoadPb.setVisibility(View.GONE);
        } else
            mEmptyRootView.setVisibility(View.GONE);
    }

    /**
     * Subclasses fill the adapter before calling this, so the empty-view choice sees the new row
     * count. toPage advances only when the result says more pages exist; the return value is true
     * only for a non-null result whose code is CODE_SUCCESS.
     */
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask<T> result) {
        boolean isSuccess = false;
        mLoadMoreFooterView.setVisibility(View.GONE);
        if (mListAdapter.getCount()<=0 && needShowLoadFaliedView()) {
            showEmptyView(true);
        }else {
            showEmptyView(false);
        }
        if (result != null && result.hasMore)
            toPage++;
        isLoading = false;
        isPullToRefreshing = false;
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);

        isSuccess = result != null && result.resultCode == ResultAsyncTask.CODE_SUCCESS;
        return isSuccess;
    }

    
    
    /**
     * Swaps the refresh listener for one that just stops the spinner, so a swipe no longer
     * reloads.
     */
    public void removeRefresh() {
        mSwipeLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeLayout.setRefreshing(false);
                    }
                });
    }
}
