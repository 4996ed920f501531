/*
 * Loads paged comments for the current POI and shows them through an AdapterComments. Each reply
 * is parsed with Gson into a CommonResult of Comment, whose page info sets the more-pages flag. A
 * positive total record count is passed to the detail fragment of the hosting ActivityDetail. New
 * rows replace the adapter data on the first page and are appended on later ones. Every resume
 * triggers reloadPage. mPoiDetail has to be set before a request is built, and the host must be an
 * ActivityDetail.
 */
package com.taldario.common.controller.fragment;

import android.widget.BaseAdapter;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityDetail;
import com.taldario.common.mode.Comment;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.ui.adapter.AdapterBase;
import com.taldario.common.ui.adapter.AdapterComments;
import com.taldario.common.util.DdUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentComments extends FragmentListBase<Comment> {
	protected AdapterBase mAriticalAdapter;

	@Override
	protected String getFetchUrl() {
		return DdUtil.getUrl(mThis, R.string.getpoicommect);
	}

	@Override
	protected HashMap<String, Object> getPostParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Reads mPoiDetail.id, so a null mPoiDetail throws here when the request is built.
		params.put("poiid", mPoiDetail.id);
		// toPage starts at 1 and the server page index at zero, so toPage 2 sends pageNum 1.
		params.put("pageNum", toPage - 1);
		params.put("pageSize", 10);
		return params;
	}

	@Override
	protected BaseAdapter getListAdapter() {
		mAriticalAdapter = new AdapterComments(mThis,
				new int[] { R.layout.item_comments });
		return mAriticalAdapter;
	}

	@Override
	public ResultAsyncTask<Comment> onExecuteLoadResultTask(String url,
			JSONObject jsonObject) {
		ResultAsyncTask<Comment> result = null;
		CommonResult<Comment> commonResult = null;
		ArrayList<Comment> comments = null;
		try {
			result = new ResultAsyncTask<Comment>();
			Gson gson = new Gson();
			// Gson needs a Type that carries the Comment parameter; a plain CommonResult.class
			// would lose the element type of the list.
			Type objectType = DdUtil.type(CommonResult.class, Comment.class);
			commonResult = gson.fromJson(jsonObject.toString(), objectType);
			comments = commonResult.getResultList();

			result.tObjectArray = comments;
			// A positive pageSize marks a real page. Otherwise the reply counts as empty, and the
			// empty callback fires only for the first page.
			if (result != null && commonResult.getInfoMap().pageinfo.pageSize > 0) {
				// Any nextPage above zero means more pages, which is a lower bar than the Inform
				// list uses.
				result.hasMore = commonResult.getInfoMap().pageinfo.nextPage > 0;
				hasNextPage = result.hasMore;
				
				if (result != null && commonResult.getInfoMap().pageinfo.totalRecords>0) {
					// The total goes to this screen's detail fragment, and only when it is positive.
					((ActivityDetail) getActivity()).getmDetailFragment().setTotalRecords(commonResult.getInfoMap().pageinfo.totalRecords);
				}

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

	@SuppressWarnings("unchecked")
	@Override
	protected boolean onPostExecuteLoadCompleted(
			ResultAsyncTask<Comment> result) {
		if (result != null) {
			ArrayList<Comment> list = result.tObjectArray;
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

	/**
	 * Fetches again each time the fragment comes back to the foreground, so comments added
	 * elsewhere show up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		reloadPage();
	}
}
