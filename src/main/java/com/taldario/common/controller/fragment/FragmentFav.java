/*
 * Loads the user's favourites page by page and shows them in an AdapterFav list, with the paging
 * driven by FragmentListBase. getPostParams builds each request from the shared toPage counter,
 * onExecuteLoadResultTask turns the JSON reply into Fav rows and sets hasNextPage, and
 * onPostExecuteLoadCompleted replaces or appends the adapter rows. getListAdapter must run before
 * the completion step or getModeCount, since both use the adapter it creates.
 */
package com.taldario.common.controller.fragment;

import android.widget.BaseAdapter;

import com.taldario.common.R;
import com.taldario.common.mode.Fav;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.ui.adapter.AdapterFav;
import com.taldario.common.util.DdUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentFav extends FragmentListBase<Fav> {
    protected AdapterFav mAriticalAdapter;
    /**
     * Sent as coltype and copied into the adapter when getListAdapter creates it, so a change made
     * after that point is not seen by the adapter.
     */
    public int type = 1;

    @Override
    protected String getFetchUrl() {
        return DdUtil.getUrl(mThis, R.string.getmycollect);
    }

    @Override
    protected BaseAdapter getListAdapter() {
        mAriticalAdapter = new AdapterFav(mThis, new int[]{R.layout.fragment_fav_layout});
        mAriticalAdapter.type = type;
        return mAriticalAdapter;
    }

    @Override
    protected HashMap<String, Object> getPostParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("coltype", type);

        if (DdUtil.isLoginIn(mThis)) {
            params.put("userid", DdUtil.getUserId(mThis));
            params.put("password", DdUtil.getPassword(mThis));
        }


        // toPage counts from 1 while the request sends one less, so toPage 1 goes out as pageNum
        // 0; the page size of 10 matches the capacity of the list built for each reply.
        params.put("pageNum", toPage - 1);
        params.put("pageSize", 10);
        params.put("type", 1);
        return params;
    }

    @Override
    public ResultAsyncTask<Fav> onExecuteLoadResultTask(String url, JSONObject json) {
        ResultAsyncTask<Fav> result = null;
        try {
            result = new ResultAsyncTask<Fav>();
            ArrayList<Fav> goodInfos = new ArrayList<Fav>(10);
            ArrayList<HashMap<String, Object>> list = DdUtil.getResultList(json);
            Fav fav;
            for (HashMap<String, Object> map : list) {
                fav = new Fav();
                fav.poiid = DdUtil.getInt(map.get("poiid"));
                fav.createtime = DdUtil.getStr(map.get("createtime"));
                fav.typecode = DdUtil.getStr(map.get("typecode"));
                fav.typename = DdUtil.getStr(map.get("typename"));
                fav.name = DdUtil.getStr(map.get("name"));
                fav.actid = DdUtil.getInt(map.get("actid"));
                fav.title = DdUtil.getStr(map.get("title"));
                fav.needsignup = DdUtil.getStr(map.get("needsignup"));
                fav.datestate = DdUtil.getStr(map.get("datestate"));
                fav.infoid = DdUtil.getInt(map.get("infoid"));
                fav.infortype = DdUtil.getStr(map.get("infortype"));
                goodInfos.add(fav);
            }
            result.tObjectArray = goodInfos;
            // A reply without infoMap.pageinfo throws here and ends in onLoadErrorCallback, yet
            // the result, which already holds the parsed rows, is still returned.
            JSONObject page_json = json.getJSONObject("infoMap").getJSONObject("pageinfo");
            if (result != null && list.size() > 0) {
                int nextPage = DdUtil.getInt(page_json.get("nextPage"));
                boolean hasNext = false;
                // More pages are assumed only when nextPage exceeds 1: nextPage 2 gives true,
                // while 0 or 1 give false.
                if (nextPage > 1) {
                    hasNext = true;
                } else {
                    hasNext = false;
                }
                result.hasMore = hasNext;
                this.hasNextPage = hasNext;
            } else {
                // An empty reply counts as empty only on the first page; on a later page
                // hasNextPage keeps its earlier value.
                if (toPage <= 1) {
                    this.onLoadEmptyCallback();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.onLoadErrorCallback();
        }
        return result;
    }

    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask result) {
        if (result != null) {
            ArrayList<Fav> list = result.tObjectArray;
            if (list != null && list.size() > 0) {
                // Page 1 replaces the rows and later pages append.
                if (toPage > 1) {
                    mAriticalAdapter.addData(list);
                } else {
                    mAriticalAdapter.setData(list);
                }
            } else {
                // An empty or missing list clears every row, on later pages as well as on the
                // first.
                mAriticalAdapter.clearAllData();
            }
        }
        return super.onPostExecuteLoadCompleted(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadPage();
    }

    @Override
    protected int getModeCount() {
        return mAriticalAdapter.getCount();
    }

}
