/*
 * Loads the user's signup list page by page. The base list fragment posts getPostParams to
 * getFetchUrl, and onExecuteLoadResultTask turns the JSON into Signup rows and paging state.
 * onPostExecuteLoadCompleted then puts those rows into the adapter that getListAdapter created.
 */
package com.taldario.common.controller.fragment;

import android.widget.BaseAdapter;

import com.taldario.common.R;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.mode.Signup;
import com.taldario.common.ui.adapter.AdapterSignup;
import com.taldario.common.util.DdUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FragmentSignup extends FragmentListBase<Signup> {
	protected AdapterSignup mAriticalAdapter;

	@Override
	protected String getFetchUrl() {
		return DdUtil.getUrl(mThis, R.string.getmysignup);
	}

	@Override
	protected BaseAdapter getListAdapter() {
		mAriticalAdapter = new AdapterSignup(mThis, new int[] { R.layout.fragment_signup_layout });
		return mAriticalAdapter;
	}

	@Override
	protected HashMap<String, Object> getPostParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("password", DdUtil.getPassword(mThis));
		params.put("userid", DdUtil.getUserId(mThis));
		// The server page index starts at zero while toPage starts at 1, so toPage 1 sends pageNum
		// 0, with ten rows per page.
		params.put("pageNum", toPage - 1);
		params.put("pageSize", 10);
		return params;
	}

	@Override
	public ResultAsyncTask<Signup> onExecuteLoadResultTask(String url, JSONObject jsonObject) {
		ResultAsyncTask<Signup> result = null;
		try {
			result = new ResultAsyncTask<Signup>();
			ArrayList<Signup> goodInfos = new ArrayList<Signup>(10);

			ArrayList<HashMap<String, Object>> resultList = DdUtil.getResultList(jsonObject);
			for (HashMap<String, Object> map : resultList) {
				Signup fav = new Signup();
				fav.actid = DdUtil.getInt(map.get("actid"));
				fav.createtime = DdUtil.getStr(map.get("createtime"));
				
				fav.state = DdUtil.getStr(map.get("state"));
				fav.title = DdUtil.getStr(map.get("title"));
				fav.replycon = DdUtil.getStr(map.get("replycon"));
				goodInfos.add(fav);
			}
			
			result.tObjectArray = goodInfos;
			
			JSONObject infoMap = jsonObject.getJSONObject("infoMap");
			JSONObject pageinfo = infoMap.getJSONObject("pageinfo");
			// When rows came back, a nextPage above 1 marks another page: nextPage 2 sets hasMore,
			// while 0 or 1 ends paging.
			if (result != null && resultList.size() > 0) {
				int nextPage = DdUtil.getInt(pageinfo.get("nextPage"));
				hasNextPage = nextPage > 1;
				result.hasMore = hasNextPage; // 是否有下一页
			} else {
				if (toPage <= 1) { // 数据为空视图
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
			ArrayList<Signup> list = result.tObjectArray;
			if (list != null && list.size() > 0) {
				// Later pages are appended to the adapter while the first page replaces its data;
				// an empty or null list leaves the adapter unchanged.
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
		// Relies on getListAdapter having already created the adapter.
		return mAriticalAdapter.getCount();
	}
}
