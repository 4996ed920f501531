/*
 * Lists Cell rows from a paged endpoint, requesting ten per page near the device's location and,
 * if set, filtered by selname. Each answer is parsed with Gson into a CommonResult, its page info
 * sets hasNextPage, and the rows either replace the adapter's data on page 1 or are appended on
 * later pages before the base class clears the loading state.
 */
package com.taldario.common.controller.fragment;

import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.taldario.common.R;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.ui.adapter.AdapterBase;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.AdapterAritical;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentListNormal extends FragmentListBase<Cell> {

    /**
     * Optional filter; it is sent only when not empty, and changing it takes effect on the next
     * request.
     */
    public String selname = "";
    protected AdapterBase mAriticalAdapter;


    @Override
    protected String getFetchUrl() {
        return DdUtil.getUrl(mThis, R.string.getpoilist);
    }

    @Override
    protected BaseAdapter getListAdapter() {
        // Kept in its own field as well, so rows can be set or appended through the AdapterBase
        // type.
        mAriticalAdapter = new AdapterAritical(mThis, new int[]{R.layout.aritical_list_layout});
        return mAriticalAdapter;
    }

    @Override
    protected HashMap<String, Object> getPostParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The server counts pages from zero: toPage 1 sends pageNum 0, and toPage 2 sends pageNum
        // 1.
        params.put("pageNum", toPage - 1);
        params.put("pageSize", 10);
        double lat = DdUtil.getLatitude(mThis);
        params.put("lng", DdUtil.getLongitude(mThis));
        params.put("lat", lat);
        if (!TextUtils.isEmpty(selname))
            params.put("selname", selname);
        return params;
    }

    @Override
    public ResultAsyncTask<Cell> onExecuteLoadResultTask(String jsonUrl, JSONObject json) {
        ResultAsyncTask<Cell> result = null;
        try {
            result = new ResultAsyncTask<>();
            Gson gson = new Gson();
            Type objectType = DdUtil.type(CommonResult.class, Cell.class);
            CommonResult<Cell> commonResult = gson.fromJson(json.toString(), objectType);
            ArrayList<Cell> msg = commonResult.getResultList();
            result.tObjectArray = msg;
            if (null != result) {
                // A positive pageSize counts as a valid page; nextPage above 0 means another page
                // exists. Otherwise, on the first page, the empty view is shown and the list is
                // returned without setting hasMore.
                if (commonResult.getInfoMap().pageinfo.pageSize > 0) {
                    boolean hasMore = commonResult.getInfoMap().pageinfo.nextPage > 0;
                    result.hasMore = hasMore;
                    hasNextPage = hasMore;
                    return result;
                }
            }
            if (toPage <= 1)
                onLoadEmptyCallback();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadErrorCallback();
        }
        return result;
    }


    @Override
    protected boolean onPostExecuteLoadCompleted(ResultAsyncTask result) {
        if (null != result) {
            ArrayList<Cell> t = result.tObjectArray;
            // Empty or missing lists leave the adapter untouched, so a blank later page keeps the
            // rows already shown.
            if (null != t && t.size() > 0) {
                if (toPage > 1)
                    mAriticalAdapter.addData(t);
                else
                    mAriticalAdapter.setData(t);
            }
        }
        // Called after the adapter update so the base class sees the new count when it decides on
        // the empty view.
        return super.onPostExecuteLoadCompleted(result);

    }
    
    @Override
    protected int  getModeCount(){
        // Counts the adapter's data rows only; header and footer are not included, as the scroll
        // test in the base class expects.
        return  mAriticalAdapter.getCount();
    }
}
