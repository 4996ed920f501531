/*
 * Shows a paged list of Cell items under a filter bar with three popup menus: location (a distance
 * or an area), category (built from the shared filter list) and sort order. initView builds the
 * menus in initFilterData and then highlights the category that matches typename. Each menu click
 * updates typecode, distance, area or orderType, clears the adapter and calls reloadPage.
 * getPostParams then turns that state into request fields. Responses are parsed with Gson in
 * onExecuteLoadResultTask, and onPostExecuteLoadCompleted puts them into the adapter, replacing
 * the rows on page 1 and appending on later pages.
 */
package com.taldario.common.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.taldario.common.R;
import com.taldario.common.constant.RegionConstants;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.Filter;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.AdapterAritical;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import pw.h57.popupbuttonlibrary.PopupButton;
import pw.h57.popupbuttonlibrary.adapter.PopupAdapter;

public class FragmentListWithFilter extends FragmentListBase<Cell> {

	/**
	 * Category code sent as typecode; an empty value means all categories. It must be set before
	 * initView, because initFilterData reads it to pick the area list and the starting location.
	 */
	private String typecode="";
	/**
	 * Search keyword, sent as selname only when it is not empty.
	 */
	private String selname="";
	/**
	 * Label that focusMiddleFilterBySelName highlights in the category menu; the default equals
	 * that menu's first entry.
	 */
	private String typename="全部分类";
	/**
	 * Refers to the list held in DdUtil.gFilterList, which is read both to build the category menu
	 * and by setTypeCode.
	 */
	private ArrayList<Filter> mFilterList=DdUtil.gFilterList;
	/**
	 * When true, initFilterData starts the location menu on its second entry with no radius; it
	 * must be set before initView.
	 */
	private boolean isSearch=false;
	/**
	 * When false, getPostParams sends neither lat nor lng.
	 */
	public boolean needLocation=true;
	public boolean isSearch() {
		return isSearch;
	}

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public String getCurrent_x() {
		return current_x;
	}

	public void setCurrent_x(String current_x) {
		this.current_x = current_x;
	}

	public String getCurrent_y() {
		return current_y;
	}

	public void setCurrent_y(String current_y) {
		this.current_y = current_y;
	}

	/**
	 * Optional coordinates as text. When both are non-empty, getPostParams parses them instead of
	 * using the device location, sending current_x as lat and current_y as lng.
	 */
	private String current_x;
	private String current_y;
	
	private ArrayList<String> mFirstSuperList;  //第一层数据
	/**
	 * One child list for each entry of mFirstSuperList: index 0 holds the distance choices and
	 * index 1 holds the areas.
	 */
	private ArrayList<ArrayList<String>> mFirstChildList;//第二层数据
	private PopupAdapter mFirstSuperAdapter;
	private PopupAdapter mFirstChildAdapter;
	private ListView mFirstSuperListView;
	private ListView mFirstChildListView;
	private PopupButton mFirstPopupButton;
	
	private ArrayList<String> mSecondSuperList;  //第二层数据
	private PopupAdapter mSecondSuperAdapter;
	private ListView mSecondSuperListView;
	private PopupButton mSecondPopupButton;
	
	private ArrayList<String> mThirdSuperList; //第三层数据
	private PopupAdapter mThirdSuperAdapter;
	private ListView mThirdSuperListView;
	private PopupButton mThirdPopupButton;
	/**
	 * List shown by mFirstChildAdapter; it is cleared and refilled in place from mFirstChildList,
	 * and the adapter is then notified.
	 */
	private ArrayList<String> mFirstCList;
	private LayoutInflater mInflater;
	private AdapterAritical mAriticalAdapter;
	/**
	 * Sort code sent as ordertype: the position in the sort menu plus one, so the default index 1
	 * gives 2.
	 */
	private int orderType;
	/**
	 * Radius in metres. It is sent only when above 0, so -1 means no radius.
	 */
	private int distance;
	/**
	 * Area name, sent only when it is not empty.
	 */
	private String area;

	
	@Override
	public void initView(View root) {
		super.initView(root);
		// The menus must be built before the highlight, because focusMiddleFilterBySelName reads
		// mSecondSuperList and its adapter, which stay null until initFilterData runs.
		initFilterData(root);
		focusMiddleFilterBySelName();
		//带有type参数打开时隐藏筛选栏
		final Activity activity = (Activity) mThis;
		Intent intent=activity.getIntent();
		Uri uri=intent.getData();
		// When the activity was opened by a URI that carries a type query parameter, the whole
		// filter bar is hidden.
		if(uri!=null && uri.getQueryParameter("type")!=null){
			root.findViewById(R.id.filter_head).setVisibility(View.GONE);
		}
		
	}
    

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getSelname() {
		return selname;
	}

	public void setSelname(String selname) {
		this.selname = selname;
	}

	/**
	 * Finds typename in the category menu and highlights it; if no entry matches, the menu and its
	 * button stay as they were.
	 */
	private void focusMiddleFilterBySelName() {
		for (int i = 0; i < mSecondSuperList.size(); i++) {
			String pStr = mSecondSuperList.get(i);
			if(pStr.equals(typename)){
				mSecondSuperAdapter.setPressPostion(i);
				mSecondSuperAdapter.notifyDataSetChanged();
				mSecondPopupButton.setText(typename);
				break;
			}
		}
		
	}

	
    
	/**
	 * Builds the three popup menus, sets their first selections and the matching request state,
	 * and attaches click listeners; each final choice clears the adapter and calls reloadPage.
	 */
	private void initFilterData(View root) {
		//初始化第一个menu
		mFirstSuperList=new ArrayList<String>(2);
		mFirstSuperList.add("附近");
		mFirstSuperList.add("区域");
		
		mFirstChildList=new ArrayList<ArrayList<String>>(2);
		ArrayList<String> empty=new ArrayList<String>();
		mFirstChildList.add(RegionConstants.distance);
		// Typecodes 01 and 02 use regionsGarden as the area list; every other code uses
		// regionsOther.
		if(typecode.equals("01") || typecode.equals("02")){
			mFirstChildList.add(RegionConstants.regionsGarden);
		}else{
			mFirstChildList.add(RegionConstants.regionsOther);
		}
		
		mFirstPopupButton = (PopupButton) root.findViewById(R.id.btn);
		mInflater = LayoutInflater.from(mThis);
		View popupView = mInflater.inflate(R.layout.popup2, null);
		mFirstPopupButton.setHeightFactor(0.3f);
		mFirstPopupButton.setPopupView(popupView);

		mFirstSuperListView = (ListView) popupView.findViewById(R.id.parent_lv);
		mFirstChildListView = (ListView) popupView.findViewById(R.id.child_lv);

		mFirstSuperAdapter = new PopupAdapter(mThis,
				R.layout.popup_item, mFirstSuperList,
				R.drawable.normal, R.drawable.press);
		mFirstSuperAdapter.setPressPostion(0);
		mFirstSuperListView.setAdapter(mFirstSuperAdapter);

		mFirstCList = new ArrayList<String>();
		// The child list starts with the distance choices, matching parent index 0 pressed above.
		mFirstCList.addAll(mFirstChildList.get(0));
		mFirstChildAdapter = new PopupAdapter(mThis,
				R.layout.popup_item, mFirstCList, R.drawable.normal,
				R.drawable.press);
		mFirstChildListView.setAdapter(mFirstChildAdapter);

		// 父级菜单的listener,里面改变了右边listView的数值
		mFirstSuperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mFirstSuperAdapter.setPressPostion(position);
						mFirstSuperAdapter.notifyDataSetChanged();
						mFirstCList.clear();
						mFirstCList.addAll(mFirstChildList.get(position));
						mFirstChildAdapter.notifyDataSetChanged();

						// A parent with no children acts as a final choice: its own label goes on
						// the button and the list reloads at once.
						if (mFirstCList.size() < 1) {
							mFirstPopupButton.setText(mFirstSuperList
									.get(position));
							mFirstPopupButton.hidePopup();
							//清除列表数据后重新加载
							mAriticalAdapter.setData(null);
							reloadPage();
						} else {
							//刷新操作，只影响显示。
							mFirstChildAdapter.setPressPostion(-1);
							mFirstChildListView.setSelection(0);
						}
					}
				});
		// 子级菜单的listener
		mFirstChildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						//刷新key和显示
						String region=mFirstCList.get(position);
						mFirstChildAdapter.setPressPostion(position);
						mFirstChildAdapter.notifyDataSetChanged();
						mFirstPopupButton.setText(region);
						mFirstPopupButton.hidePopup();
						// Fixed radius labels map to metres, for example "3km" gives distance 3000
						// and an empty area. "全城" sets neither a radius nor an area. Any other
						// label is taken as an area name with no radius.
						if(region.equals("5km")){
							area="";
							distance=5000;
						}else if(region.equals("3km")){
							area="";
							distance=3000;
						}else if(region.equals("2km")){
							area="";
							distance=2000;
						}else if(region.equals("1km")){
							area="";
							distance=1000;
						}else if(region.equals("全城")){//全城
							area="";
							distance=-1;
						}else{
							distance=-1;
							area=region;
						}
						// Old rows are cleared before reloadPage, so the first page of the new
						// filter replaces them.
						mAriticalAdapter.setData(null);
						reloadPage();
					}
				});
		// Starting location: search mode and typecodes 02 and 03 begin on the area side with "全城"
		// and no radius. Everything else begins on "5km", which is 5000 metres.
		if(isSearch){
			mFirstSuperAdapter.setPressPostion(1);
			mFirstPopupButton.setText("全城");
			distance=-1;
		}else {
			if(typecode.equals("02") || typecode.equals("03")){
				mFirstSuperAdapter.setPressPostion(1);
				mFirstPopupButton.setText("全城");
				distance=-1;
			}else{
				mFirstPopupButton.setText("5km");
				mFirstSuperAdapter.setPressPostion(0);
				mFirstChildAdapter.setPressPostion(0);
				distance=5000;
			}
		}
		
		//分类第二个菜单
		
		mSecondSuperList=new ArrayList<String>();
		// Index 0 is the all-categories entry and each filter's type_name follows in list order;
		// setTypeCode maps a clicked label back to its code.
		mSecondSuperList.add("全部分类");
		ArrayList<String> childEmpty = new ArrayList<String>();
		for (Filter filter : mFilterList) {
			mSecondSuperList.add(filter.type_name);
			if(filter.children!=null && filter.children.size()>0){
				childEmpty = new ArrayList<String>();
				childEmpty.add("全部");
			}
		}
		
		
		mSecondPopupButton = (PopupButton)root.findViewById(R.id.btn2);
		mSecondPopupButton.setHeightFactor(0.5f);
		View popupView2 = mInflater.inflate(R.layout.popup, null);
		mSecondPopupButton.setPopupView(popupView2);
		mSecondSuperListView = (ListView) popupView2.findViewById(R.id.lv);
		
		mSecondSuperAdapter = new PopupAdapter(mThis, R.layout.popup_item,
				mSecondSuperList, R.drawable.normal, R.drawable.press);
		mSecondSuperListView.setAdapter(mSecondSuperAdapter);

		mSecondSuperListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mSecondSuperAdapter.setPressPostion(position);
						mSecondSuperAdapter.notifyDataSetChanged();
						mSecondPopupButton
								.setText(mSecondSuperList.get(position));
						mSecondPopupButton.hidePopup();
						// The clicked label is turned into typecode before the branches below,
						// which read the new code.
						setTypeCode(mSecondSuperList.get(position));
						// Typecode 03 switches the sort menu to sortsOldTree and any other code to
						// sortsOther. Both reset the selection to index 1, matching the orderType
						// 2 set below.
						if(typecode.equals("03")){
							mThirdSuperList.clear();
							mThirdSuperList.addAll(RegionConstants.sortsOldTree);
							mThirdSuperAdapter.setPressPostion(1);
							mThirdSuperListView.setSelection(1);
							mThirdPopupButton.setText("距离我最近");
							mThirdSuperAdapter.notifyDataSetChanged();
						}else{
							mThirdSuperList.clear();
							mThirdSuperList.addAll(RegionConstants.sortsOther);
							mThirdSuperAdapter.setPressPostion(1);
							mThirdSuperListView.setSelection(1);
							mThirdPopupButton.setText("距离我最近");
							mThirdSuperAdapter.notifyDataSetChanged();
						}
						orderType=2;
						// Rebuilds the location lists for the new category, since the area list
						// depends on typecode. Every branch then resets the location menu to the
						// area side with "全城", distance -1 and an empty area.
						mFirstChildList.clear();
						mFirstCList.clear();
						mFirstChildList.add(RegionConstants.distance);
						if(typecode.equals("01") || typecode.equals("02")){
							mFirstChildList.add(RegionConstants.regionsGarden);
						}else{
							mFirstChildList.add(RegionConstants.regionsOther);
						}
						if(typecode.equals("01") ||typecode.equals("02")){
							if(typecode.equals("02")){
								mFirstCList.addAll(mFirstChildList.get(1));
								mFirstSuperAdapter.setPressPostion(1);
								mFirstChildAdapter.setPressPostion(0);
								mFirstPopupButton.setText("全城");
								
								mFirstSuperAdapter.setPressPostion(1);
								mFirstChildAdapter.setPressPostion(0);
								mFirstSuperListView.setSelection(1);
								mFirstChildListView.setSelection(0);
								distance=-1;
								area="";
							}else{
								mFirstCList.addAll(mFirstChildList.get(1));
								mFirstSuperAdapter.setPressPostion(1);
								mFirstChildAdapter.setPressPostion(0);
								mFirstPopupButton.setText("全城");
								
								mFirstSuperAdapter.setPressPostion(1);
								mFirstChildAdapter.setPressPostion(0);
								mFirstSuperListView.setSelection(1);
								mFirstChildListView.setSelection(0);
								distance=-1;
								area="";
							}
							mFirstSuperAdapter.notifyDataSetChanged();
							mFirstChildAdapter.notifyDataSetChanged();
						}else{
							mFirstCList.addAll(mFirstChildList.get(1));
							mFirstSuperAdapter.setPressPostion(1);
							mFirstChildAdapter.setPressPostion(0);
							mFirstPopupButton.setText("全城");
							
							mFirstSuperAdapter.setPressPostion(1);
							mFirstChildAdapter.setPressPostion(0);
							mFirstSuperListView.setSelection(1);
							mFirstChildListView.setSelection(0);
							distance=-1;
							area="";
						}
						//清除列表数据后重新加载
						mAriticalAdapter.setData(null);
						reloadPage();
					}
				});
		
		
		

		//第三个menu
		mThirdSuperList = new ArrayList<String>();
		// The default sort code 2 matches the index 1 that is pressed on the sort adapter below.
		orderType=2;
		if(typecode.equals("03")){
			mThirdSuperList.addAll(RegionConstants.sortsOldTree);
		}else{
			mThirdSuperList.addAll(RegionConstants.sortsOther);	
		}
		
		mThirdPopupButton = (PopupButton)root.findViewById(R.id.btn3);
		mThirdPopupButton.setHeightFactor(0.3f);
		View popupView3 = mInflater.inflate(R.layout.popup, null);
		mThirdPopupButton.setPopupView(popupView3);
		mThirdSuperListView = (ListView) popupView3.findViewById(R.id.lv);
		mThirdSuperAdapter = new PopupAdapter(mThis, R.layout.popup_item,
				mThirdSuperList, R.drawable.normal, R.drawable.press);
		mThirdSuperAdapter.setPressPostion(1);
		mThirdSuperListView.setAdapter(mThirdSuperAdapter);

		mThirdPopupButton.setText("距离我最近");
		mThirdSuperListView.setSelection(1);
		mThirdSuperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position plus one becomes orderType, so the third entry
						// sends ordertype 3; the adapter is emptied and the list reloads.
						mThirdSuperAdapter.setPressPostion(position);
						mThirdSuperAdapter.notifyDataSetChanged();
						mThirdPopupButton
								.setText(mThirdSuperList.get(position));
						mThirdPopupButton.hidePopup();
						//刷新key和显示
						orderType=position+1;
						//清除列表数据后重新加载
						mAriticalAdapter.setData(null);
						reloadPage();
					}
				});

	}

	@Override
	protected String getFetchUrl() {
		return DdUtil.getUrl(mThis, R.string.getpoilist);
	}

	@Override
	public int getInflateLayout() {
		return R.layout.fragment_list_with_filter_layout;
	}

	@Override
	protected BaseAdapter getListAdapter() {
		// The adapter is kept in a field because the menu listeners and the load callbacks fill or
		// clear it directly.
		mAriticalAdapter = new AdapterAritical(mThis, new int[]{R.layout.aritical_list_layout});
		return mAriticalAdapter;
	}
	
	/**
	 * Maps a category label to typecode. "全部分类" gives an empty code; any other label starting with
	 * "全部" takes the first two characters of the first filter's type_code. Otherwise a top-level
	 * name match sets the code and returns at once. A child match only ends the inner loop, so
	 * later filters are still scanned and a later match replaces the code. With no match, typecode
	 * keeps its previous value.
	 */
	private void setTypeCode(String typename){
		if(typename.equals("全部分类")){
			typecode="";
		}else if(typename.startsWith("全部")){
			typecode=mFilterList.get(0).type_code.substring(0, 2);
		}else{
			for (Filter filter : mFilterList) {
				if(filter.type_name.equals(typename)){
					typecode=filter.type_code;
					return;
				}
				if(filter.children==null){
					continue;
				}
				for (Filter f : filter.children) {
					if(f.type_name.equals(typename)){
						typecode=f.type_code;
						break;
					}
				}
			}
		}
	}

	@Override
	protected HashMap<String, Object> getPostParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if(needLocation){
			double current_y;
			double current_x;
			// Explicit coordinates are used only when both are present; otherwise latitude and
			// longitude come from DdUtil.
			if(!TextUtils.isEmpty(this.current_x) && !TextUtils.isEmpty(this.current_y)){
				current_x = Double.parseDouble(this.current_x);
				current_y = Double.parseDouble(this.current_y);
			}else{
				current_x = DdUtil.getLatitude(mThis);
				current_y = DdUtil.getLongitude(mThis);				
			}
			params.put("lng", current_y);
			params.put("lat", current_x);
		}
		params.put("typecode", typecode);
		// Distance -1 (from "全城" or an area choice) leaves the field out, so no radius is sent.
		if(distance>0){
			params.put("distance", distance);
		}
		if(!TextUtils.isEmpty(area)){
			params.put("area", area);
		}
		params.put("ordertype", orderType);
		params.put("pageSize", 10);
		// toPage counts from 1 while pageNum counts from 0, so toPage 1 sends pageNum 0.
		params.put("pageNum", toPage-1);
		if(!TextUtils.isEmpty(selname)){
			params.put("selname", selname);
		}
		return params;
	}

	@Override
	public ResultAsyncTask<Cell> onExecuteLoadResultTask(String url,
			JSONObject jsonObject) {
		ResultAsyncTask<Cell> result = null;
		try {
			// The task is created before parsing, so after a parse failure and onLoadErrorCallback
			// a non-null task with no rows is still returned.
			result = new ResultAsyncTask<Cell>();
			Gson gson = new Gson();
			// 要解析的类类型
			Type objectType = DdUtil.type(CommonResult.class, Cell.class);
			CommonResult<Cell> temp = gson.fromJson(
					jsonObject.toString(), objectType);
			ArrayList<Cell> msg = temp.getResultList();
			result.tObjectArray=msg;
			// When pageSize is above 0, hasMore follows whether nextPage is above 0. Otherwise
			// nothing happens for a later page, and page 1 triggers onLoadEmptyCallback.
			if (result != null && temp.getInfoMap().pageinfo.pageSize > 0) {
				if (temp.getInfoMap().pageinfo.nextPage > 0) {
					result.hasMore = true;
					hasNextPage = true;
				}else{
					result.hasMore = false;
					hasNextPage = false;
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
    		ArrayList<Cell> goodInfos = result.tObjectArray;
			if (goodInfos  != null && goodInfos .size() > 0) {
				//可能刷新或者加载
				if(toPage>1){
					mAriticalAdapter.addData(goodInfos);
				}else{
					mAriticalAdapter.setData(goodInfos);
				}
			}else if(toPage<=1){
				mAriticalAdapter.setData(null);
			}
    	}
		return super.onPostExecuteLoadCompleted(result);
	}
	@Override
	protected int getModeCount() {
		// Reports the adapter's current row count to the base class.
		return mAriticalAdapter.getCount();
	}

}
