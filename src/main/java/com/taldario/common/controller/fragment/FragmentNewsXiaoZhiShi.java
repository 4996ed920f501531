/*
 * Shows one Inform item with an HTML body in a WebView header and a single page of Poi rows
 * fetched from the getinformdetail URL. getmListHeaderView calls removeRefresh, inflates the
 * header and fills the image, tag and title from the intent's "inform" extra. getPostParams posts
 * the inform id, user id and password. onExecuteLoadResultTask collects Poi cells, pushes iscol to
 * ActivityNewsDetail and loads the content HTML into the WebView. It never offers another page.
 * onPostExecuteLoadCompleted fills mAriticalAdapter and always hides the empty view.
 */
package com.taldario.common.controller.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.common.R;
import com.taldario.common.controller.ActivityNewsDetail;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.Poi;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.ui.adapter.AdapterBase;
import com.taldario.common.ui.adapter.AdapterNewsDetail;
import com.taldario.common.util.DdUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNewsXiaoZhiShi extends FragmentListBase<Poi> {

	private View mListHeaderView ;
	private Inform inform;
	/**
	 * The layout's head_content_tv must be a WebView for the cast in getmListHeaderView to
	 * succeed.
	 */
	private WebView head_content_tv;
	private TextView head_tag_tv;
	private TextView head_title_tv;
	private ImageView head_img;
	private String content;
	private String imgUrl;
	private String head_tag;
	private String head_title;
	protected AdapterBase mAriticalAdapter;
	
	@Override
	protected String getFetchUrl() {
		return DdUtil.getUrl(mThis, R.string.getinformdetail);
	}

	@Override
	protected BaseAdapter getListAdapter() {
		mAriticalAdapter = new AdapterNewsDetail(mThis,new int[]{R.layout.fragment_news_detail_item});
		return mAriticalAdapter;
	}

	@Override
	protected HashMap<String, Object> getPostParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		Inform onClickinform = (Inform)getActivity().getIntent().getSerializableExtra("inform");
		params.put("informid", onClickinform.id);
		params.put("userid", DdUtil.getUserId(mThis));
		params.put("password", DdUtil.getPassword(mThis));

		return params;
	}

	@Override
	public ResultAsyncTask<Poi> onExecuteLoadResultTask(String url,
			JSONObject jsonObject) {
		ResultAsyncTask<Poi> result = null;
		try {
			result = new ResultAsyncTask<Poi>();
			ArrayList<Poi> goodInfos = new ArrayList<Poi>(10);
			ArrayList<HashMap<String, Object>> resultList=DdUtil.getResultList(jsonObject);
			
			for(HashMap<String, Object> map :resultList){
				JSONArray poiList = (JSONArray)map.get("poilist");
				ArrayList<HashMap<String, Object>> poiResult=DdUtil.getList(poiList);
				
				for (HashMap<String, Object> poi : poiResult) {
					Poi cell = new Poi();
					cell.id = DdUtil.getInt(poi.get("poiid"));
					// Here the cell's typename is taken from the POI's "title" key, not from
					// "typename".
					cell.typename = DdUtil.getStr(poi.get("title"));
					cell.name = DdUtil.getStr(poi.get("name"));
					cell.pic = DdUtil.getStr(poi.get("pic"));
					goodInfos.add(cell);
				}
				
				// Set once per result entry, so with several entries the last one's iscol value is
				// what ActivityNewsDetail keeps.
				int iscol = DdUtil.getInt(map.get("iscol"));
				if(1 == iscol){
					ActivityNewsDetail.setCol(true);
				}else{
					ActivityNewsDetail.setCol(false);
				}

				content = DdUtil.getStr(map.get("content"));
				// JavaScript is enabled for the loaded HTML. The null base URL leaves relative
				// references in the content without a base.
				head_content_tv.getSettings().setJavaScriptEnabled(true);
				head_content_tv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				
			}
			
			result.tObjectArray = goodInfos;
				
			// throws when the response has no infoMap
			jsonObject.getJSONObject("infoMap");
			// hasMore is forced to false, so a non-empty response is always treated as the only
			// page, whatever pageinfo says.
			if(result != null && resultList.size()>0){
				hasNextPage = false;
				result.hasMore = hasNextPage;
				return result;
			}
			// An empty result list raises the empty callback only on the first page.
			if(toPage <= 1){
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
		
		if(result != null){
			ArrayList<Inform> list = result.tObjectArray;
			if (list != null && list.size() > 0) {
			
				// A page number above 1 would append rows, but since hasMore is always false,
				// normally only the first-page replace runs.
				if(toPage > 1){
					mAriticalAdapter.addData(list);
				}else{
					mAriticalAdapter.setData(list);
				}
			}
		}
		// The base handler is skipped. The empty view stays hidden and true is returned even for
		// an empty or null result.
		showEmptyView(false);
        return true;
	}
	
	@Override
	protected int getModeCount() {
		return mAriticalAdapter.getCount();
	}

	@Override
	protected View getmListHeaderView() {
		removeRefresh();
		mListHeaderView = LayoutInflater.from(mThis).inflate(R.layout.fragment_news_xiaozhishi_layout, null);
		
		head_content_tv = (WebView) mListHeaderView.findViewById(R.id.head_content_tv);
		head_tag_tv = (TextView) mListHeaderView.findViewById(R.id.head_tag_tv);
		head_title_tv = (TextView) mListHeaderView.findViewById(R.id.head_title_tv);
		head_img = (ImageView) mListHeaderView.findViewById(R.id.head_img);
		
		Inform inform = (Inform)getActivity().getIntent().getSerializableExtra("inform");
		imgUrl = inform.pic;
		head_tag = inform.infortype;
		head_title = inform.title;
		
		DdUtil.displayImage(mThis, head_img, imgUrl, R.drawable.default_load_failed_image);
		head_tag_tv.setText(head_tag);
		head_title_tv.setText(head_title);
		
	    return mListHeaderView; 
	}

}
