/*
 * Builds the home screen as a list whose header holds a banner carousel, a nearby-place and
 * weather panel, a search button and four category tiles, and whose rows are featured items.
 * accessData starts the base list load, which requests getFetchUrl with the device's latitude and
 * longitude, and also starts two separate requests: one for banners and one for the global filter
 * list. onExecuteLoadResultTask parses the nearby place into mNearPoi, fills the weather views and
 * turns the featured entries into Node rows. onPostExecuteLoadCompleted then hands those rows to
 * the list adapter. The banner pager wraps around by holding an extra copy of the last and first
 * banners, and a Handler runnable advances it automatically.
 */
package com.taldario.common.controller.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.ActivityActDetail;
import com.taldario.common.controller.ActivityCellList;
import com.taldario.common.controller.ActivityNewsDetail;
import com.taldario.common.controller.ActivitySearchHistory;
import com.taldario.common.controller.ControllerManager;
import com.taldario.common.mode.Banner;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.Filter;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.NearPoi;
import com.taldario.common.mode.Node;
import com.taldario.common.mode.ResultAsyncTask;
import com.taldario.common.ui.ViewPagerIndicator;
import com.taldario.common.ui.adapter.HomeBannerPageAdapter;
import com.taldario.common.util.DdUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHome extends FragmentBaseWithLoading<Node>{
	
	
	private ViewPagerIndicator mBannerViewPagerIndicator;
	private ViewPager mHomeBannerVp;
	private HomeBannerPageAdapter mHomeBannerPageAdapter;
	
	private LinearLayout mBannerIndicatorRootView;//轮播指示器容器
	private ArrayList<View> mHomeBannerViewList;
	private ArrayList<Banner> mBannerList = new ArrayList<Banner>(5);
	
	private ImageView parkView, toiletView, plantView, fruitView,search_view;
	
	private View banner_root;
	private View mListHeaderView;
	private TextView weather_date_tv, weather_index_tv, weather_air_tv, weather_state_tv,weather_title_tv,weather_distance_tv,weather_park_tv;
	private NearPoi mNearPoi;
	
	@Override
	public void initView(View view) {
		super.initView(view);
		// Pull-to-refresh is turned off for this screen, so data loads only through accessData.
		mSwipeLayout.setEnabled(false);
	}
	
	@Override
	public void accessData() {
		super.accessData();
		fetchBanner();
		accessFilterData();
	}
	
	/**
	 * 
	* 功能：从服务器获取分类数据并保存到全局分类列表
	 */
	public void accessFilterData(){
		String url = DdUtil.getUrl(mThis, R.string.getpoicode);
		// The parsed list replaces DdUtil.gFilterList each time, so other screens read whatever
		// the latest successful response held; a failed request leaves the old list in place.
		DdUtil.getJson(mThis, url, DdUtil.LoadingType.NOLOADING, new OnCallBack(){

			@Override
			public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
				Gson gson = new Gson();
				Type objectType = DdUtil.type(CommonResult.class, Filter.class);
				CommonResult<Filter> result = gson.fromJson(json.toString(), objectType);
				
				ArrayList<Filter> filterList = result.getResultList();
				DdUtil.gFilterList = filterList;
			}

			@Override
			public void onGetBinError(String url) {
				
			}

			@Override
			public void onGet(int progress) {
				
			}
			
		});
	}
	
	/**
	 * 获取轮播图数据
	 */
	public void fetchBanner(){
		String bannerUrl = DdUtil.getUrl(mThis, R.string.getappbanner);
		DdUtil.getJson(mThis, bannerUrl, -1L, DdUtil.LoadingType.NOLOADING, new OnCallBack(){

			@Override
			public void onGetFinish(String url, JSONObject json, AjaxStatus status) {
				boolean isSuccess = DdUtil.isRequestSuccess(json);
				if(isSuccess){
					ArrayList<HashMap<String, Object>> resultList = DdUtil.getResultList(json);
					// Old banners are cleared first, so a repeated fetch replaces the carousel
					// rather than appending to it.
					if(mBannerList.size()>0){
						mBannerList.clear();
					}
					for(HashMap<String, Object> list : resultList){
						Banner mBanner = new Banner();
						mBanner.endTime =  DdUtil.getStr(list.get("endTime"));
						mBanner.title =  DdUtil.getStr(list.get("title"));
						mBanner.starttime =  DdUtil.getStr(list.get("starttime"));
						mBanner.picurl =  DdUtil.getStr(list.get("picurl"));
						mBanner.linkvalue =  DdUtil.getStr(list.get("linkvalue"));
						mBanner.linktype = DdUtil.getStr(list.get("linktype"));
						mBanner.id =  DdUtil.getLong(list.get("id"));
						mBanner.sortno = DdUtil.getLong(list.get("sortno"));
						mBannerList.add(mBanner);
					}
					// initBanner runs only on a successful response; on failure the banner area
					// keeps its previous state.
					initBanner();
				}
			}

			@Override
			public void onGetBinError(String url) {
				
			}

			@Override
			public void onGet(int progress) {
				
			}
		});
	}
	
	private void findWeatherView(){
		// mListHeaderView must be inflated here before initListHeaderView or fillWeatherView look
		// up child views in it.
		mListHeaderView = LayoutInflater.from(mThis).inflate(R.layout.activity_home_list_headview, null);
		weather_date_tv =(TextView) mListHeaderView.findViewById(R.id.weather_date_tv);
		weather_index_tv =(TextView) mListHeaderView.findViewById(R.id.weather_index_tv);
		weather_air_tv =(TextView) mListHeaderView.findViewById(R.id.weather_air_tv);
		weather_state_tv =(TextView) mListHeaderView.findViewById(R.id.weather_state_tv);
		weather_title_tv =(TextView) mListHeaderView.findViewById(R.id.weather_title_tv);
		weather_distance_tv =(TextView) mListHeaderView.findViewById(R.id.weather_distance_tv);
		weather_park_tv =(TextView) mListHeaderView.findViewById(R.id.weather_park_tv);
		
	}
	
	private void fillWeatherView(){
		// mNearPoi stays null until a home response has been parsed, so the panel keeps its layout
		// defaults until then.
		if(mNearPoi!=null){
			weather_date_tv.setText(mNearPoi.date);
			weather_air_tv.setText(mNearPoi.temperature);
			weather_state_tv.setText(mNearPoi.weather);
			weather_title_tv.setText(mNearPoi.acttitle);
			// Distance is shown in metres; a distance of 350 is shown as "350m".
			weather_distance_tv.setText(mNearPoi.distance+"m");
			weather_park_tv.setText(mNearPoi.name);
			// The Cell carries only the place id, and that is all switchToDetail receives to open
			// the detail screen.
			final Cell cell = new Cell();
			cell.setId(mNearPoi.id);
			weather_park_tv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ControllerManager.switchToDetail(mThis, null, cell);
				}
				
			});
		}
	}
	@Override
	protected void initListHeaderView() {
		findWeatherView();
		banner_root = mListHeaderView.findViewById(R.id.banner_root);
		// The banner height keeps a 1242:730 ratio to the screen width; a 1080 px wide screen
		// gives 1080*730/1242 = 634 px after integer division.
		banner_root.setLayoutParams(new LinearLayout.LayoutParams(DdUtil.getScreenWidth(mThis), DdUtil.getScreenWidth(mThis) *  730 / 1242));
		mHomeBannerVp = (ViewPager)mListHeaderView.findViewById(R.id.home_banner_vp);
		mBannerIndicatorRootView = (LinearLayout)mListHeaderView.findViewById(R.id.banner_indicator_root);
		
		search_view = (ImageView)mListHeaderView.findViewById(R.id.search_view);
		search_view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mThis,ActivitySearchHistory.class);
				startActivity(intent);
			}
		});

		// The header is attached to the list here, so it scrolls together with the rows.
		mListView.addHeaderView(mListHeaderView);
		
		// One params object is shared by all four tiles: half the screen width wide, with a height
		// at 254/554 of that width. On a 1080 px screen that is 540 x 247.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DdUtil.getScreenWidth(mThis)/2, DdUtil.getScreenWidth(mThis)/2*254/554);
		parkView = (ImageView) mListHeaderView.findViewById(R.id.park_rootview);
		parkView.setPadding(20, 10, 10, 10);
		parkView.setLayoutParams(params);
		toiletView = (ImageView) mListHeaderView.findViewById(R.id.toilet_rootview);
		toiletView.setPadding(20, 10, 10, 0);
		toiletView.setLayoutParams(params);
		plantView = (ImageView) mListHeaderView.findViewById(R.id.plant_rootview);
		plantView.setPadding(10, 10, 20, 0);
		plantView.setLayoutParams(params);
		fruitView = (ImageView) mListHeaderView.findViewById(R.id.fruit_rootview);
		fruitView.setPadding(10, 10, 20, 10);
		fruitView.setLayoutParams(params);
		
		// Each tile opens ActivityCellList with a display name and a type code. Going by the
		// extras, the tiles send park "01", fruit "02", toilet "10" and plant "11".
		parkView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mThis, ActivityCellList.class);
				intent.putExtra("typename", "公园");
				intent.putExtra("typecode", "01");
				startActivity(intent);
			}
			
		});
		fruitView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mThis, ActivityCellList.class);
				intent.putExtra("typename", "果园");
				intent.putExtra("typecode", "02");
				startActivity(intent);
			}
			
		});
		toiletView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mThis, ActivityCellList.class);
				intent.putExtra("typename", "美食");
				intent.putExtra("typecode", "10");
				startActivity(intent);
			}
			
		});
		plantView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mThis, ActivityCellList.class);
				intent.putExtra("typename", "休闲");
				intent.putExtra("typecode", "11");
				startActivity(intent);
			}
			
		});
		
	}

	@Override
	protected String getFetchUrl() {
		// The current coordinates are appended as lat and lng query parameters, so the nearby
		// place and its distance depend on the device location.
		return DdUtil.getUrl(mThis, R.string.load_home_conf)+"?lat="+DdUtil.getLatitude(mThis)+"&lng="+DdUtil.getLongitude(mThis);
	}

	@Override
	protected ResultAsyncTask<Node> onExecuteLoadResultTask(JSONObject json,
			int misc) {
		ResultAsyncTask<Node> result = null;
		try {
			// result is created before any parsing, so a parse failure still returns a non-null
			// result, but its tObjectArray is never set.
			result = new ResultAsyncTask<Node>();
			ArrayList<Node> notices = new ArrayList<Node>(10);
			// The returned object is discarded, but getJSONObject throws when "infoMap" is
			// missing, which sends the whole parse to the catch block.
			json.getJSONObject("infoMap");//分页信息
			
			JSONArray resultListArray = json.getJSONArray("resultList");
			// Only the first element of resultList is read; an empty array throws and is handled
			// by the catch block.
			JSONObject firstJsonObject = resultListArray.getJSONObject(0);

			//附近地点及天气
			JSONArray nearPoiJsonArray = firstJsonObject.getJSONArray("nearpoi");
			// Only the first nearby place is used, and it fills the weather panel.
			JSONObject nearpoiJsonObject = nearPoiJsonArray.getJSONObject(0);
			mNearPoi = new NearPoi();
			mNearPoi.id = DdUtil.getInt(nearpoiJsonObject.get("id"));
			mNearPoi.acttitle = DdUtil.getStr(nearpoiJsonObject.get("acttitle"));
			mNearPoi.distance = DdUtil.getLong(nearpoiJsonObject.get("distance"));
			mNearPoi.name = DdUtil.getStr(nearpoiJsonObject.get("name"));
			mNearPoi.weather = DdUtil.getStr(nearpoiJsonObject.get("weather"));
			mNearPoi.pic = DdUtil.getStr(nearpoiJsonObject.get("pic"));
			mNearPoi.date = DdUtil.getStr(nearpoiJsonObject.get("date"));
			mNearPoi.temperature = DdUtil.getStr(nearpoiJsonObject.get("temperature"));
			fillWeatherView();
			JSONArray choicenessJsonArray = firstJsonObject.getJSONArray("choiceness");
			
			// Each entry under "choiceness" becomes one Node row with its id, type, title, inform
			// type and picture.
			ArrayList<HashMap<String, Object>> resultList = DdUtil.getList(choicenessJsonArray);
			for(HashMap<String, Object> list : resultList){
				Node notice = new Node();
				notice.id = DdUtil.getInt(list.get("id"));
				notice.chtype = DdUtil.getStr(list.get("chtype"));
				notice.title = DdUtil.getStr(list.get("title"));
				notice.informtype = DdUtil.getStr(list.get("informtype"));
				notice.pic = DdUtil.getStr(list.get("pic"));
				notices.add(notice);
			}
			result.tObjectArray = notices;
				
		} catch (Exception e) {
			// Any failure is logged and reported through onLoadErrorCallback, and the partial
			// result is still returned.
			e.printStackTrace();
			onLoadErrorCallback();
		}
		return result;
	}
	

	/**
	 * Rebuilds every banner page from mBannerList. With N > 1 banners the page list becomes [copy
	 * of last, b0..bN-1, copy of first]; for N = 3 that is [b2', b0, b1, b2, b0'], five pages, and
	 * the pager starts at index 1, showing b0.
	 */
	private void initBanner(){
		mHomeBannerViewList = new ArrayList<View>();
		for(int i=0;i<mBannerList.size();i++){
			View bannerView = LayoutInflater.from(mThis).inflate(R.layout.home_banner_layout, null);
			ImageView mViewPagerImageView = (ImageView)bannerView.findViewById(R.id.banner_image);
			TextView mBannerTextView = (TextView)bannerView.findViewById(R.id.banner_tv);
			
			final Banner banner = mBannerList.get(i); 
			DdUtil.displayImage(mViewPagerImageView, banner.picurl, R.drawable.default_load_failed_image);
			mBannerTextView.setText(banner.title);
			mHomeBannerViewList.add(bannerView);
			
			// Clicks are wired only on the real banner pages; the edge copies get no listener, and
			// the pager is moved off them once scrolling settles.
			mViewPagerImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// linktype chooses the target. "1" opens linkvalue as a web page. "2" opens
					// the activity detail. "3" to "5" open the news detail with a category label.
					// For types 2 to 5, linkvalue must be numeric, or Long.parseLong throws when
					// the banner is tapped.
					if("1".equals(banner.linktype)){
						DdUtil.toWeb(mThis,banner.title,banner.linkvalue);
					}
					if("2".equals(banner.linktype)){
						Intent intent = new Intent(mThis, ActivityActDetail.class);
						Inform inform = new Inform();
						inform.setTitle(banner.title);
						inform.setId(Long.parseLong(banner.linkvalue));
						intent.putExtra("inform",inform);
						startActivity(intent);
					}
					if("3".equals(banner.linktype)){
						Intent intent = new Intent(mThis, ActivityNewsDetail.class);
						Inform inform = new Inform();
						inform.setTitle(banner.title);
						inform.setId(Long.parseLong(banner.linkvalue));
						inform.setInfortype("榜单");
						intent.putExtra("inform",inform);
						startActivity(intent);
					}
					if("4".equals(banner.linktype)){
						Intent intent = new Intent(mThis, ActivityNewsDetail.class);
						Inform inform = new Inform();
						inform.setTitle(banner.title);
						inform.setId(Long.parseLong(banner.linkvalue));
						inform.setInfortype("小知识");
						intent.putExtra("inform",inform);
						startActivity(intent);
					}
					if("5".equals(banner.linktype)){
						Intent intent = new Intent(mThis, ActivityNewsDetail.class);
						Inform inform = new Inform();
						inform.setTitle(banner.title);
						inform.setId(Long.parseLong(banner.linkvalue));
						inform.setInfortype("攻略");
						intent.putExtra("inform",inform);
						startActivity(intent);
					}
				}
			});
		}
		
		
		if(mBannerList.size()>0){
			if(mBannerList.size()>1){
				banner_root.setVisibility(View.VISIBLE);
				mHomeBannerVp.setVisibility(View.VISIBLE);
				mBannerIndicatorRootView.setVisibility(View.VISIBLE);
				{
					View bannerView = LayoutInflater.from(mThis).inflate(R.layout.home_banner_layout, null);
					ImageView mViewPagerImageView = (ImageView)bannerView.findViewById(R.id.banner_image);
					TextView mBannerTextView = (TextView)bannerView.findViewById(R.id.banner_tv);
					
					final Banner banner = mBannerList.get(mBannerList.size()-1); 
					DdUtil.displayImage(mViewPagerImageView, banner.picurl, R.drawable.default_load_failed_image);
					mBannerTextView.setText(banner.title);
					mHomeBannerViewList.add(0,bannerView);
				}
				
				{
					View bannerView = LayoutInflater.from(mThis).inflate(R.layout.home_banner_layout, null);
					ImageView mViewPagerImageView = (ImageView)bannerView.findViewById(R.id.banner_image);
					TextView mBannerTextView = (TextView)bannerView.findViewById(R.id.banner_tv);
					
					final Banner banner = mBannerList.get(0); 
					DdUtil.displayImage(mViewPagerImageView, banner.picurl, R.drawable.default_load_failed_image);
					mBannerTextView.setText(banner.title);
					mHomeBannerViewList.add(bannerView);
				}
				mHomeBannerPageAdapter = new HomeBannerPageAdapter();
				mHomeBannerPageAdapter.setmHomeBannerViewList(mHomeBannerViewList);
				mHomeBannerVp.setAdapter(mHomeBannerPageAdapter);
				mHomeBannerVp.setCurrentItem(1);
				
				mBannerIndicatorRootView.removeAllViews();
				// The indicator is sized to the N real banners, not the N+2 pages, so the pager
				// position minus 1 gives the dot index.
				mBannerViewPagerIndicator = new ViewPagerIndicator(mThis, mBannerIndicatorRootView , mBannerList.size() , density,true);
				
				mHomeBannerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					boolean needSet = false;
					int setIndex = 0;

					// Maps the edge copies to their real pages. With N = 3 (5 pages), landing on 0
					// means real page 3 and dot 2, and landing on 4 means real page 1 and dot 0.
					// The jump is only recorded here, so the current scroll animation is not cut
					// short.
					@Override
					public void onPageSelected(int position) {
						int pageIndex = position;
						if(position == 0) {
							pageIndex = mHomeBannerViewList.size() - 2;
							mBannerViewPagerIndicator.setFocusIndicatorIndex(pageIndex - 1);
						}else if(position == mHomeBannerViewList.size() - 1) {
							pageIndex = 1;
							mBannerViewPagerIndicator.setFocusIndicatorIndex(0);
						}

						if(position != pageIndex) {
							needSet = true;
							setIndex = pageIndex;
						}else {
							needSet = false;
							mBannerViewPagerIndicator.setFocusIndicatorIndex(position - 1);
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// While the pager is dragging or settling, the list is asked not to
						// intercept touches, so a sideways swipe is not taken over by vertical
						// list scrolling.
						boolean needInterceptTouchEvent = state != ViewPager.SCROLL_STATE_IDLE;
						mListView.requestDisallowInterceptTouchEvent(needInterceptTouchEvent);
						// Once the scroll is idle, a recorded jump moves to the real page without
						// animation, which makes the wrap-around invisible.
						if(state == ViewPager.SCROLL_STATE_IDLE && needSet) {
							mHomeBannerVp.setCurrentItem(setIndex, false);
							needSet = false;
						}
					}
				});
			}else{
				mHomeBannerPageAdapter = new HomeBannerPageAdapter();
				mHomeBannerPageAdapter.setmHomeBannerViewList(mHomeBannerViewList);
				mHomeBannerVp.setAdapter(mHomeBannerPageAdapter);
				mHomeBannerVp.setCurrentItem(1);
				mBannerIndicatorRootView.setVisibility(View.GONE);
			}
		}else{
			banner_root.setVisibility(View.GONE);
			mHomeBannerVp.setVisibility(View.GONE);
			mBannerIndicatorRootView.setVisibility(View.GONE);
		}
		mHomeBannerVp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Any touch pushes the next automatic advance back to 5000 ms later; returning
				// false lets the pager still handle the touch itself.
				recommendHandler.removeCallbacks(recommendRunable);
				recommendHandler.postDelayed(recommendRunable, 5000);
				return false;
			}
		});
		DdUtil.fixViewPagerScrollSpeed(mHomeBannerVp);
		// Pending posts are removed first, so calling initBanner again does not queue a second
		// advance loop; the first advance comes after 2600 ms.
		recommendHandler.removeCallbacks(recommendRunable);
		recommendHandler.postDelayed(recommendRunable, 2600);
	}
	
	@Override
	public void onDestroyView() {
		// The banners load again with the next view, and that starts the advance again.
		recommendHandler.removeCallbacks(recommendRunable);
		super.onDestroyView();
	}

	private boolean canscoll = false;
	/**
	 * Handler() binds to the looper of the thread that creates the fragment, and the runnable runs
	 * there.
	 */
	private Handler recommendHandler = new Handler();
	private Runnable recommendRunable = new Runnable() {
		@Override
		public void run() {
			// Nothing happens when the view is gone or fewer than two child pages are attached,
			// and the loop then stops until initBanner posts it again.
			if(mHomeBannerVp == null){
				return;
			}
			if(mHomeBannerVp.getChildCount() < 2){
				return;
			}
			int curIndex = mHomeBannerVp.getCurrentItem();
			if(curIndex < mHomeBannerViewList.size()+1) {
				// Moves forward one page with animation and reschedules itself every 3600 ms;
				// reaching the trailing copy triggers the jump back to the first real page.
				int newIndex = (curIndex + 1);
				mHomeBannerVp.setCurrentItem(newIndex, true);
				recommendHandler.postDelayed(recommendRunable, 3600);
			}
		}

	};

	/**
	 * Applies a finished load to the list and reports whether the server returned CODE_SUCCESS.
	 */
	@Override
	protected boolean onPostExecuteLoadCompleted(ResultAsyncTask result) {
		boolean isLoadSucceed = false;
		if(result != null) {
			ArrayList<Node> dataList = result.tObjectArray;
			if(dataList != null && dataList.size() > 0) {
				// Pages after the first are appended; the first page replaces the adapter data. A
				// null or empty list leaves the existing rows untouched.
				if(toPage > 1) {
					mHomeListAdapter.addData(dataList);
				} else {
					mHomeListAdapter.setData(dataList);
				}
			}
		}
		showEmptyView(false);
		mSwipeLayout.setRefreshing(false);
		// toPage advances only when the server reports more data, and isLoading is cleared on
		// every path so later loads can start.
		if(result != null && result.hasMore) {
			toPage++;
		}
		isLoading = false;
		isLoadSucceed = result != null && result.resultCode == ResultAsyncTask.CODE_SUCCESS;
		return isLoadSucceed;
	}
}
