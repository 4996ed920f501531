/*
 * Lists the user's messages page by page, with the same request, parsing and paging rules as the
 * comment list, but maps each row to a MyMessage with its read flag and type. It also gives the
 * listed ids as one comma-separated string, and can empty the list and load it again once those
 * messages are cleared.
 */
package com.taldario.common.controller.fragment;

import android.widget.BaseAdapter;

import com.taldario.common.R;
import com.taldario.common.mode.MyMessage;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.ui.adapter.AdapterMyMessage;
import com.taldario.common.util.DdUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentMyMessage extends FragmentListBase<MyMessage> {
	protected AdapterMyMessage mAriticalAdapter;

	@Override
	protected String getFetchUrl() {
		return DdUtil.getUrl(mThis, R.string.getmymessage);
	}

	@Override
	protected BaseAdapter getListAdapter() {
		mAriticalAdapter = new AdapterMyMessage(mThis,
				new int[] { R.layout.fragment_mymessage_layout });
		return mAriticalAdapter;
	}

	@Override
	protected HashMap<String, Object> getPostParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("password", DdUtil.getPassword(mThis));
		params.put("userid", DdUtil.getUserId(mThis));
		// toPage 1 is sent as pageNum 0 and toPage 2 as pageNum 1.
		params.put("pageNum", toPage - 1);
		params.put("pageSize", 10);
		return params;
	}

	@Override
	public ResultAsyncTask<MyMessage> onExecuteLoadResultTask(String url,
			JSONObject jsonObject) {
		ResultAsyncTask<MyMessage> result = null;
		try {
			// Created before parsing, so a failure later still returns this task after the error
			// callback.
			result = new ResultAsyncTask<MyMessage>();
			ArrayList<MyMessage> goodInfos = new ArrayList<MyMessage>(10);
			ArrayList<HashMap<String, Object>> resultList = DdUtil
					.getResultList(jsonObject);
			for (HashMap<String, Object> map : resultList) {
				MyMessage fav = new MyMessage();
				fav.id = DdUtil.getInt(map.get("id"));
				fav.createtime = DdUtil.getStr(map.get("createtime"));
				fav.content = DdUtil.getStr(map.get("content"));
				fav.title = DdUtil.getStr(map.get("title"));
				fav.isread = DdUtil.getInt(map.get("isread"));
				fav.type = DdUtil.getInt(map.get("type"));
				goodInfos.add(fav);
			}
			result.tObjectArray = goodInfos;
			JSONObject pageinfo = jsonObject.getJSONObject("infoMap")
					.getJSONObject("pageinfo");
			if (result != null && resultList.size() > 0) {
				// A nextPage above 1 means another page: 2 keeps paging on, and 0 or 1 stops it.
				int nextPage = DdUtil.getInt(pageinfo.get("nextPage"));
				boolean hasNext = nextPage > 1 ? true : false;
				result.hasMore = hasNext;
				hasNextPage = hasNext;
			} else {
				// Only an empty first page shows the empty state.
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
			ArrayList<MyMessage> list = result.tObjectArray;
			if (list != null && list.size() > 0) {
				// Appends for later pages and replaces for the first; an empty list changes
				// nothing.
				if (toPage > 1) {
					mAriticalAdapter.addData(list);
				} else {
					mAriticalAdapter.setData(list);
				}
			}
		}
		return super.onPostExecuteLoadCompleted(result);
	}

	/**
	 * The ids of the messages listed, comma separated, as emptymessage takes them.
	 */
	public String getMessageIds() {
		StringBuilder ids = new StringBuilder();
		// Walks only the rows now in the adapter: ids 3 and 7 give "3,7", and no rows give an
		// empty string.
		for (int i = 0; i < mAriticalAdapter.getCount(); i++) {
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(((MyMessage) mAriticalAdapter.getItem(i)).id);
		}
		return ids.toString();
	}

	/**
	 * After the listed messages were cleared: drop the rows and load what is left.
	 */
	public void reloadAfterClear() {
		// Clearing first matters because an empty reply leaves the adapter untouched in
		// onPostExecuteLoadCompleted, so the old rows would otherwise stay.
		mAriticalAdapter.setData(null);
		reloadPage();
	}

	@Override
	protected int getModeCount() {
		return mAriticalAdapter.getCount();
	}
}
