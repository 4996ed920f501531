/*
 * Lists informs page by page through FragmentListBase, with the same paging and adapter rules as
 * the other list fragments. Unlike the user lists it sends no credentials, and each request
 * carries type 2. Every parsed Inform is given type 1 before it reaches the adapter.
 */
package com.taldario.common.controller.fragment;

import android.widget.BaseAdapter;

import com.taldario.common.R;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.ui.adapter.AdapterBase;
import com.taldario.common.ui.adapter.AdapterInform;
import com.taldario.common.util.DdUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentNews extends FragmentListBase<Inform> {
	/**
	 * Held as AdapterBase, which covers the addData, setData and getCount calls below.
	 */
	protected AdapterBase mAriticalAdapter;

	@Override
	protected String getFetchUrl() {
		return DdUtil.getUrl(mThis, R.string.getinformlist);
	}

	@Override
	protected BaseAdapter getListAdapter() {
		mAriticalAdapter = new AdapterInform(mThis, new int[] { R.layout.fragment_inform_layout });
		return mAriticalAdapter;
	}

	@Override
	protected HashMap<String, Object> getPostParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", toPage - 1);
		params.put("pageSize", 10);
		// Sent as type 2 on every page; each parsed item gets type 1 locally, whatever the server
		// returns.
		params.put("type", 2);
		return params;
	}

	@Override
	protected ResultAsyncTask<Inform> onExecuteLoadResultTask(String url,
			JSONObject jsonObject) {
		ResultAsyncTask<Inform> result = null;
		try {
			result = new ResultAsyncTask<Inform>();
			ArrayList<Inform> goodInfos = new ArrayList<Inform>(10);
			ArrayList<HashMap<String, Object>> resultList = DdUtil
					.getResultList(jsonObject);
			for (HashMap<String, Object> map : resultList) {
				Inform cell = new Inform();
				cell.id = DdUtil.getInt(map.get("id"));
				cell.title = DdUtil.getStr(map.get("title"));
				cell.infortype = DdUtil.getStr(map.get("infortype"));
				cell.pic = DdUtil.getStr(map.get("pic"));
				// Set locally for every item, not read from the reply.
				cell.type = 1;
				goodInfos.add(cell);
			}
			result.tObjectArray = goodInfos;
			JSONObject pageinfo = jsonObject.getJSONObject("infoMap")
					.getJSONObject("pageinfo");
			if (result != null && resultList.size() > 0) {
				// A nextPage of 2 or more keeps paging on, and 0 or 1 ends it.
				int nextPage = DdUtil.getInt(pageinfo.get("nextPage"));
				boolean hasNext = nextPage > 1 ? true : false;
				result.hasMore = hasNext;
				hasNextPage = hasNext;
			} else {
				if (toPage <= 1) {
					onLoadEmptyCallback();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onLoadErrorCallback();
		}
		return result;
	}

	@Override
	protected boolean onPostExecuteLoadCompleted(ResultAsyncTask result) {
		if (result != null) {
			ArrayList<Inform> list = result.tObjectArray;
			if (list != null && list.size() > 0) {
				// Later pages append and the first page replaces; an empty list leaves the rows as
				// they were.
				if (toPage > 1) {
					mAriticalAdapter.addData(list);
				} else {
					mAriticalAdapter.setData(list);
				}
			}
		}
		return super.onPostExecuteLoadCompleted(result);
	}

	@Override
	protected int getModeCount() {
		// Counts the adapter's rows, so the total includes every page appended so far.
		return mAriticalAdapter.getCount();
	}
}
