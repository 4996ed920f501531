/*
 * Loads the user's messages page by page. It posts the stored user id and password with the page
 * number, maps each result row into a Signup, and fills an AdapterSignup, replacing the rows on
 * page 1 and appending them on later pages.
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

public class FragmentMessages extends FragmentListBase<Signup> {

	protected AdapterSignup mAriticalAdapter;
	@Override
	protected String getFetchUrl() {
		return DdUtil.getUrl(mThis,R.string.getmymessage);
	}

	@Override
	protected BaseAdapter getListAdapter() {
		mAriticalAdapter = new AdapterSignup(mThis,new int[] {R.layout.fragment_signup_layout});
		return mAriticalAdapter;
	}

	@Override
	protected HashMap<String, Object> getPostParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("password", DdUtil.getPassword(mThis));
		params.put("userid", DdUtil.getUserId(mThis));
		// toPage starts at 1, so page 1 is sent as pageNum 0.
		params.put("pageNum", toPage-1);
		params.put("pageSize", 10);
		return params;
	}

	@Override
	public ResultAsyncTask<Signup> onExecuteLoadResultTask(String url,
			JSONObject jsonObject) {
		ResultAsyncTask<Signup> result = null;
		try {
			result = new ResultAsyncTask<Signup>();
			ArrayList<Signup> goodInfos = new ArrayList<Signup>(10);
			ArrayList<HashMap<String, Object>> results = DdUtil
					.getResultList(jsonObject);
			// Each result map becomes one Signup, with its fields read through DdUtil.getInt and
			// DdUtil.getStr.
			for (HashMap<String, Object> award : results) {
				Signup fav = new Signup();
				fav.actid = DdUtil.getInt(award.get("actid"));
				fav.createtime = DdUtil.getStr(award.get("createtime"));
				fav.state = DdUtil.getStr(award.get("state"));
				fav.title = DdUtil.getStr(award.get("title"));
				fav.replycon=DdUtil.getStr(award.get("replycon"));
				goodInfos.add(fav);
			}
			result.tObjectArray = goodInfos;
			// A missing infoMap or pageinfo throws here and leads to onLoadErrorCallback, yet the
			// task is still returned with its rows set.
			JSONObject infoMap = jsonObject.getJSONObject("infoMap");
			JSONObject pageinfo = infoMap.getJSONObject("pageinfo");
			// More pages are expected only when nextPage is above 1. An empty later page changes
			// nothing, and an empty first page calls onLoadEmptyCallback.
			if (result != null && results.size() > 0) {
				int nextPage = DdUtil.getInt(pageinfo.get("nextPage"));
				if (nextPage > 1) {
					result.hasMore = true;
					hasNextPage=true;
				}else{
					result.hasMore = false;
					hasNextPage=false;
				}
			}else if(toPage>1){
			}else{
				onLoadEmptyCallback();
			}

		} catch (Exception e) {
			e.printStackTrace();
			onLoadErrorCallback();
		}
		return result;
	}
	
    @Override
    protected boolean onPostExecuteLoadCompleted(
    		ResultAsyncTask result) {
    	if (result != null) {
    		ArrayList<Signup> goodInfos = result.tObjectArray;
			// An empty response leaves the rows already shown in place, even on page 1.
			if (goodInfos  != null && goodInfos .size() > 0) {
				//可能刷新或者加载
				if(toPage>1){
					mAriticalAdapter.addData(goodInfos);
				}else{
					mAriticalAdapter.setData(goodInfos);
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
