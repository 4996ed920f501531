/*
 * Loads a paged list of Inform items from the server and shows them through an AdapterInform.
 * getPostParams describes the page to fetch, and onExecuteLoadResultTask turns the JSON reply into
 * Inform objects and a more-pages flag. onPostExecuteLoadCompleted then puts them in the adapter.
 * mAriticalAdapter is assigned only in getListAdapter, so that must run before the load callbacks
 * or getModeCount use it.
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

public class FragmentActivity extends FragmentListBase<Inform> {
	protected AdapterBase mAriticalAdapter;
	@Override
	protected String getFetchUrl() {
		return DdUtil.getUrl(mThis, R.string.getinformlist);
	}

	@Override
	protected BaseAdapter getListAdapter() {
		mAriticalAdapter = new AdapterInform(mThis,
				new int[] { R.layout.fragment_inform_layout });
		return mAriticalAdapter;
	}

	@Override
	protected HashMap<String, Object> getPostParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The server page index starts at zero while toPage starts at 1, so toPage 3 sends pageNum
		// 2.
		params.put("pageNum", toPage - 1);
		params.put("pageSize", 10);
		params.put("type", 1);
		return params;
	}

	@Override
	public ResultAsyncTask<Inform> onExecuteLoadResultTask(String url,
			JSONObject jsonObject) {
		ResultAsyncTask<Inform> result = null;
		JSONObject JSONObject_page=null;
		try {
			result = new ResultAsyncTask<Inform>();
			ArrayList<Inform> goodInfos = new ArrayList<Inform>(10);
			ArrayList<HashMap<String, Object>> resultList = DdUtil
					.getResultList(jsonObject);
			for (HashMap<String, Object> map : resultList) {
				Inform cell = new Inform();
				cell.id = DdUtil.getInt(map.get("id"));
				cell.title = DdUtil.getStr(map.get("title"));
				cell.infortype=DdUtil.getStr(map.get("subtitle"));
				cell.pic = DdUtil.getStr(map.get("pic"));
				cell.type = 0;
				goodInfos.add(cell);
			}
			result.tObjectArray = goodInfos;
			// This runs after tObjectArray is set, so a reply without infoMap or pageinfo still
			// returns the parsed items from the catch, after onLoadErrorCallback.
			JSONObject_page=jsonObject.getJSONObject("infoMap").getJSONObject("pageinfo");
			if (result != null && resultList.size() > 0) {
				// A later page exists only when nextPage is above 1, so a nextPage of 1 ends
				// paging.
				result.hasMore = DdUtil.getInt(JSONObject_page.get("nextPage")) > 1;
				hasNextPage = result.hasMore;
			} else {
				// An empty later page only skips the hasNextPage update; the empty callback fires
				// for the first page alone.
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

	@SuppressWarnings("unchecked")
	@Override
	protected boolean onPostExecuteLoadCompleted(
			ResultAsyncTask result) {
		if (result != null) {
			ArrayList<Inform> list = result.tObjectArray;
			if (list != null && list.size() > 0) {
				// The first page replaces the adapter's rows, and later pages are appended after
				// them.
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
		// Counts the rows already held by the adapter, so getListAdapter must have run first.
		return mAriticalAdapter.getCount();
	}
	
}
