/*
 * Lists the current user's comments page by page on top of FragmentListBase. getPostParams sends
 * the stored credentials and paging values. onExecuteLoadResultTask turns the JSON result list
 * into MyComment rows and reads whether another page exists. onPostExecuteLoadCompleted then
 * places the rows in the adapter, using the inherited toPage to choose between append and replace.
 */
package com.taldario.common.controller.fragment;

import android.widget.BaseAdapter;

import com.taldario.common.R;
import com.taldario.common.mode.MyComment;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.ui.adapter.AdapterMyComment;
import com.taldario.common.util.DdUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentMyComment extends FragmentListBase<MyComment> {
	protected AdapterMyComment mAriticalAdapter;

	@Override
	protected String getFetchUrl() {
		return DdUtil.getUrl(mThis, R.string.getmycommect);
	}

	@Override
	protected BaseAdapter getListAdapter() {
		mAriticalAdapter = new AdapterMyComment(mThis, new int[] { R.layout.fragment_my_comment_layout });
		return mAriticalAdapter;
	}

	@Override
	protected HashMap<String, Object> getPostParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("password", DdUtil.getPassword(mThis));
		params.put("userid", DdUtil.getUserId(mThis));
		// toPage is one based here, since pages above 1 are appended, so toPage 1 goes out as
		// pageNum 0 and toPage 3 as pageNum 2.
		params.put("pageNum", toPage - 1);
		params.put("pageSize", 10);
		return params;
	}

	@Override
	public ResultAsyncTask<MyComment> onExecuteLoadResultTask(String url,
			JSONObject jsonObject) {
		ResultAsyncTask<MyComment> result = null;
		try {
			// The task is created before parsing, so when a later step throws, the error callback
			// runs and this partly filled task is still returned.
			result = new ResultAsyncTask<MyComment>();
			ArrayList<MyComment> goodInfos = new ArrayList<MyComment>(10);
			ArrayList<HashMap<String, Object>> resultList = DdUtil
					.getResultList(jsonObject);
			for (HashMap<String, Object> map : resultList) {
				MyComment fav = new MyComment();
				fav.poiid = DdUtil.getInt(map.get("poiid"));
				fav.createtime = DdUtil.getStr(map.get("createtime"));
				fav.typecode = DdUtil.getStr(map.get("typecode"));
				fav.typename = DdUtil.getStr(map.get("typename"));
				fav.name = DdUtil.getStr(map.get("name"));
				fav.score = DdUtil.getInt(map.get("score"));
				fav.comment = DdUtil.getStr(map.get("comment"));
				goodInfos.add(fav);
			}
			result.tObjectArray = goodInfos;
			JSONObject pageinfo = jsonObject.getJSONObject("infoMap")
					.getJSONObject("pageinfo");
			if (result != null && resultList.size() > 0) {
				// A nextPage above 1 counts as more to load: nextPage 2 sets hasMore, while 0 or 1
				// ends paging.
				int nextPage = DdUtil.getInt(pageinfo.get("nextPage"));
				boolean hasNext = nextPage > 1 ? true : false;
				result.hasMore = hasNext;
				hasNextPage = hasNext;
			} else {
				// Only an empty first page shows the empty state; an empty later page leaves
				// hasNextPage as it was.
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
			ArrayList<MyComment> list = result.tObjectArray;
			if (list != null && list.size() > 0) {
				// Later pages append and the first page replaces; an empty or missing list leaves
				// the adapter as it was.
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
		return mAriticalAdapter.getCount();
	}
}
