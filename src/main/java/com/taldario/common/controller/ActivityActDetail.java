/*
 * Shows one park activity. The Inform passed in the intent gives the activity id, accessData
 * fetches its detail as JSON, and fillAllView fills the header, place list and text sections from
 * the first result. The loaded ActivityDetail is shared state: the apply button, and the favourite
 * button for a logged-in user, do nothing until it is set. isCol mirrors whether the current user
 * has collected the activity; it is first taken from the server's iscol flag and is flipped only
 * after a collect or uncollect request succeeds. ActivityBase calls parseIntent, initView and
 * accessData in that order, so the inform is known before the request URL is built.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.mode.ActivityDetail;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.CommonResult;
import com.taldario.common.mode.Inform;
import com.taldario.common.mode.Poi;
import com.taldario.common.util.DdUtil;
import com.taldario.common.util.ShareUtil;
import com.gc.materialdesign.utils.Utils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityActDetail extends ActivityBase {
	@ViewInject(R.id.imageView1)
	ImageView mHeadImageView;
	@ViewInject(R.id.tag)
	TextView mTagView;//标签
	@ViewInject(R.id.tv_desc)
	TextView mDesc;//描述
	@ViewInject(R.id.day_tv)
	TextView day_tv;//时间
	
	@ViewInject(R.id.hour_tv)
	TextView hour_tv;//时间

	@ViewInject(R.id.free_tv)
	TextView free_tv;//是否免费

	@ViewInject(R.id.participant_dec_text)
	TextView participant_dec_text;//参加方式

	@ViewInject(R.id.reward_dec_text)
	TextView reward_dec_text;//活动奖励

	@ViewInject(R.id.activity_dec_text)
	TextView activity_dec_text;//活动信息

	@ViewInject(R.id.act_pois_root)
	LinearLayout act_pois_root;//活动所在Pois


	/**
	 * Set only from the first entry of a successful detail load; it stays null while loading or
	 * when the result list is empty.
	 */
	private ActivityDetail mActDetail;
	/**
	 * True when the current user has collected this activity. It decides which request submitFav
	 * sends and which icon fav_view shows.
	 */
	private boolean isCol = false;
	@ViewInject(R.id.fav_view)
	ImageView fav_view;
	@ViewInject(R.id.share_view)
	ImageView share_view;
	
	@ViewInject(R.id.loading_view)
	View mLoadingView;
	
	/**
	 * Required intent extra. Its id is the actid for the detail request and the recolid or
	 * recolids value for the collect requests.
	 */
	private Inform inform;
	
	@ViewInject(R.id.apply_btn)
	Button apply_btn;
	
	@Override
	protected void parseIntent(Intent intent) {
		super.parseIntent(intent);
		inform = (Inform) intent.getSerializableExtra("inform");
		// finish() does not stop onCreate, so initView and accessData still run after this.
		if (inform == null) {
			finish();
		}
	}
	
	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_act_layout;
	}
	
	@Override
	protected void initView() {
		super.initView();
		// Makes the header's favourite and share icons visible before their listeners are set
		// below.
		showShare();
		setTitle("活动", null,true,null);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		fav_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				submitFav();
			}
		});
		

		apply_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applying needs a logged-in user. Otherwise the login screen gets the
				// "to_activity_apply" action and the detail, so it can continue to the apply
				// screen. Like the favourite, it does nothing until the detail has loaded.
				if (mActDetail == null) {
					return;
				}
				if (DdUtil.getUser(mThis) != null) {
					ControllerManager.switchToActivityApply(mThis,mActDetail);
				} else {
					Intent intent = new Intent(mThis,ActivityLogin.class);
					intent.putExtra("action", "to_activity_apply");
					intent.putExtra("actdetail", mActDetail);
					mThis.startActivity(intent);
				}
			}
		});
		
		// Shares a fixed title and page through ShareUtil. Nothing from the loaded detail is used,
		// so this works before loading ends.
		share_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String title = "逛公园，用游园宝！http://weibo.com/exampleparkapp";
				String weiboPage = "http://weibo.com/exampleparkapp";
				ShareUtil.share(weiboPage,mThis,title);
			}
		});
		
	}
	
	
	/**
	 * Toggles the collection state of this activity. Without a user it only opens the login screen
	 * with no extras, so the user must tap again after logging in. isCol picks the request:
	 * delcollect with recolids when collected, otherwise incollect with recolid, both with
	 * coltype=2 and the user parameters. For inform.id 42 the query starts ?coltype=2&recolids=42
	 * or ?coltype=2&recolid=42.
	 */
	private void submitFav() {
			if (DdUtil.getUser(mThis) == null) {
				Intent intent = new Intent(mThis,ActivityLogin.class);
				mThis.startActivity(intent);
			} else {
				if (mActDetail == null) {
					return;
				}
				if (isCol) {
					String urlString = DdUtil.getUrl(mThis, R.string.delcollect);
					urlString += "?coltype=2";
					urlString += "&recolids=" + inform.id;
					urlString += DdUtil.getAppendUserString(mThis);
					DdUtil.getJson(mThis, urlString,DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {
						@Override
						public void onGetFinish(String url, JSONObject j,AjaxStatus status) {
							boolean isSuccess = DdUtil.isRequestSuccess(j);
							// Only a successful response flips isCol and the icon. A failed one
							// leaves both as they were, so the next tap repeats the same request.
							if (isSuccess) {
								HashMap<String, Object> backMap = DdUtil.getInfoMap(j);
								String msg = DdUtil.getStr(backMap.get("infomsg"));
								DdUtil.showTip(mThis,msg);
								isCol = false;
								fav_view.setImageResource(R.drawable.unfav_ic);
							}
						}

						@Override
						public void onGetBinError(String msg) {
							
						}
						@Override
						public void onGet(int percent) {
							
						}
					});
				} else {
					String urlString = DdUtil.getUrl(mThis, R.string.incollect);
					urlString += "?coltype=2";
					urlString += "&recolid=" + inform.id;
					urlString += DdUtil.getAppendUserString(mThis);
					DdUtil.getJson(mThis, urlString,DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {
						@Override
						public void onGetFinish(String url, JSONObject j,AjaxStatus status) {
							boolean isSuccess = DdUtil.isRequestSuccess(j);
							if (isSuccess) {
								HashMap<String, Object> backMap = DdUtil.getInfoMap(j);
								String msg = DdUtil.getStr(backMap.get("infomsg"));
								DdUtil.showTip(mThis,msg);
								isCol = true;
								fav_view.setImageResource(R.drawable.fav_ic);
							}
						}

						@Override
						public void onGetBinError(String msg) {
							
						}
						@Override
						public void onGet(int percent) {
							
						}
					});
				}
			}
	}
	
	@Override
	protected void accessData() {
		super.accessData();
		// the activity is already finishing when no inform was passed
		if (inform == null) {
			return;
		}
		String url = DdUtil.getUrl(mThis, R.string.getactdetail);
		url += "?actid=" + inform.id;
		url += DdUtil.getAppendUserString(mThis);
		DdUtil.getJson(mThis, url, new OnCallBack() {
			@Override
			public void onGetFinish(String url, JSONObject j,AjaxStatus status) {
				// The JSON is parsed as CommonResult<ActivityDetail>, with DdUtil.type building
				// the generic Type that Gson needs to fill the result list.
				Gson gson = new Gson();
				Type type = DdUtil.type(CommonResult.class, ActivityDetail.class);
				CommonResult<ActivityDetail> result = gson.fromJson(j.toString(),type);
				ArrayList<ActivityDetail> msg = result.getResultList();
				// Only the first entry of the result list is used. An empty list, as for an
				// unknown actid, leaves the loading view shown.
				if (msg == null || msg.isEmpty()) {
					return;
				}
				mActDetail = msg.get(0);
				try {
					// Only iscol 1 marks the activity as collected; any other value keeps isCol
					// false.
					if (1 == mActDetail.iscol) {
						isCol = true;
					}
				} catch (Exception e) {
					
				}
				fillAllView();
			}
			
			@Override
			public void onGetBinError(String msg) {
				
			}
			
			@Override
			public void onGet(int percent) {
				
			}
		});
	}
	

	/**
	 * Called from the request callback after mActDetail is set. It sets the favourite icon from
	 * isCol, then fills each section from the detail.
	 */
	private void fillAllView() {
		if (mActDetail != null) {
			mLoadingView.setVisibility(View.GONE);
		}
		if (isCol) {
			fav_view.setImageResource(R.drawable.fav_ic);
		} else {
			fav_view.setImageResource(R.drawable.unfav_ic);
		}
		fillHeaderView();
		fillActivityPoi();
		fillContent();
		fillApply();
	}

	


	private void fillHeaderView() {
		DdUtil.displayImage(mHeadImageView, mActDetail.pic);
		mTagView.setText(mActDetail.subtitle);
		mDesc.setText(mActDetail.title);
		// Both ranges are joined with a plain hyphen; for example, begtime 9:00 and endtime 17:00
		// give 9:00-17:00.
		day_tv.setText(mActDetail.begdate + "-" + mActDetail.enddate);
		hour_tv.setText(mActDetail.begtime + "-" + mActDetail.endtime);
		free_tv.setText(mActDetail.isfree);
	}

	
	private View.OnClickListener poiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj == null || !(obj instanceof Poi)) {
				return;
			}
			Poi poi = (Poi) obj;
		}
	};
	
	
	
	/**
	 * 活动所在POI
	 */
	private void fillActivityPoi() {
		// The poi list must not be null, because size() is called on it. An empty list hides the
		// whole address section instead.
		ArrayList<Poi> pois = mActDetail.getPoilist();
		LayoutInflater inflater = LayoutInflater.from(this);
		if (pois.size() > 0) {
			int index = 0;
			for (Poi poi : pois) {
				View poiView = inflater.inflate(R.layout.poi_item_layout, null);
				poiView.setTag(poi);
				TextView typeTextView = (TextView) poiView.findViewById(R.id.type_tv);
				typeTextView.setText(poi.getTypename());
				TextView nameTextView = (TextView) poiView.findViewById(R.id.typename_tv);
				nameTextView.setText(poi.getName());
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Utils.dpToPx(70, getResources()));
				// Each row gets its own final Cell that carries only the poi id, which
				// switchToDetail receives when the row is tapped.
				final Cell cell = new Cell();
				cell.setId(poi.id);
				poiView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ControllerManager.switchToDetail(mThis,null,cell);
					}
				});
				act_pois_root.addView(poiView,llp);
				// index is compared before it is incremented. With three places, the third row
				// (index 2 == 3 - 1) loses its divider, so the list ends without a trailing line.
				if (index ++ == pois.size() - 1) {
					poiView.findViewById(R.id.divider_line).setVisibility(View.GONE);
				}
			}
		} else {
			findViewById(R.id.act_address_root).setVisibility(View.GONE);
		}
	}
	
	private void fillContent() {
		// actway fills the way to take part, actaward the reward and actcon the activity
		// information.
		participant_dec_text.setText(mActDetail.actway);
		reward_dec_text.setText(mActDetail.actaward);
		activity_dec_text.setText(mActDetail.actcon);
	}
	
	private void fillApply() {
	}
}
