/*
 * Shows one news item in a fragment picked by its type, with buttons to go back, favourite it and
 * share a fixed link. The item arrives as the serialized "inform" intent extra; initView places
 * the fragment, stores the item and wires the buttons. The favourite flag isCol and the icon
 * fav_view are static, so setCol and the favourite request callbacks update the same state.
 * submitFav picks the add or remove request from isCol and flips flag and icon only when the
 * server reports success.
 */
package com.taldario.common.controller;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.taldario.common.R;
import com.taldario.common.callback.OnCallBack;
import com.taldario.common.controller.fragment.FragmentBase;
import com.taldario.common.controller.fragment.FragmentNewsBangDan;
import com.taldario.common.controller.fragment.FragmentNewsGongLue;
import com.taldario.common.controller.fragment.FragmentNewsXiaoZhiShi;
import com.taldario.common.mode.Inform;
import com.taldario.common.util.DdUtil;
import com.taldario.common.util.ShareUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityNewsDetail extends ActivityListBase {

	@ViewInject(R.id.container_view)
	View container_view;
	@ViewInject(R.id.fav_view)
	static ImageView fav_view;
	@ViewInject(R.id.share_view)
	View share_view;
	
	/**
	 * Read from the intent in initView; while it is null the favourite button sends nothing.
	 */
	public Inform inform;
	/**
	 * Static, so every instance and setCol share one flag; nothing here resets it when a new
	 * screen opens, so its value carries over from the last item shown.
	 */
	public static boolean isCol = false;

	@Override
	protected int getInflaterLayout() {
		return R.layout.activity_list_default_layout;
	}

	@Override
	protected void initView() {
		super.initView();
		showShare();
		setTitle("资讯",null, true, null);
		// getFragmentListBase reads the intent extra itself, so the fragment choice does not
		// depend on the inform field assigned below.
		FragmentBase fragmentListBase = getFragmentListBase();
		if (fragmentListBase != null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.container_view, fragmentListBase);
			transaction.commit();
		}
		inform=(Inform) getIntent().getSerializableExtra("inform");
		
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				finish();
			}
		});
		fav_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				submitFav();
			}
		});
		share_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShareUtil.share("http://weibo.example/garden",mThis,"逛公园，用游园宝！http://weibo.example/garden");

			}
		});
		
	}

	/**
	 * Without a logged-in user it opens the login screen and changes nothing. Otherwise, with
	 * isCol true it calls the delcollect endpoint with recolids, else incollect with recolid; both
	 * send coltype=3 and the user parameters. For example, id 42 not yet favourited gives the
	 * incollect URL plus "?coltype=3&recolid=42" and then the user string. An unsuccessful reply
	 * leaves flag and icon as they were.
	 */
	private void submitFav() {
		if (DdUtil.getUser(mThis) == null) {
			Intent intent = new Intent(mThis, ActivityLogin.class);
			mThis.startActivity(intent);
		} else {
			if (inform != null) {
				if (isCol) {
					String submitFavString = DdUtil.getUrl(mThis,
							R.string.delcollect);
					submitFavString += "?coltype=3";
					submitFavString += "&recolids=" + inform.id;
					submitFavString += DdUtil.getAppendUserString(mThis);

					DdUtil.getJson(mThis, submitFavString,
							DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {

								@Override
								public void onGetFinish(String url,
										JSONObject json, AjaxStatus status) {
									if (DdUtil.isRequestSuccess(json)) {
										HashMap<String, Object> infoMap = DdUtil
												.getInfoMap(json);
										String infomsg = DdUtil.getStr(infoMap
												.get("infomsg"));
										DdUtil.showTip(mThis, infomsg);
										// Flag and icon change only after the server confirms,
										// which keeps them in step with the stored favourite.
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
					String submitFavString = DdUtil.getUrl(mThis,
							R.string.incollect);
					submitFavString += "?coltype=3";
					submitFavString += "&recolid=" + inform.id;
					submitFavString += DdUtil.getAppendUserString(mThis);
					DdUtil.getJson(mThis, submitFavString,
							DdUtil.LoadingType.SYSTEMLOADING, new OnCallBack() {

								@Override
								public void onGetFinish(String url,
										JSONObject json, AjaxStatus status) {
									if (DdUtil.isRequestSuccess(json)) {
										HashMap<String, Object> infoMap = DdUtil
												.getInfoMap(json);
										String infomsg = DdUtil.getStr(infoMap
												.get("infomsg"));
										DdUtil.showTip(mThis, infomsg);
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
	}

	/**
	 * Reads the extra again instead of using the field, because initView calls this before
	 * assigning it. "榜单" and "小知识" get their own fragments; any other type, null included, falls
	 * back to FragmentNewsGongLue, since equals is called on the literal.
	 */
	@Override
	protected FragmentBase getFragmentListBase() {
		Inform inform=(Inform) getIntent().getSerializableExtra("inform");
		String informtype=inform.infortype;
		if("榜单".equals(informtype)){
			return new FragmentNewsBangDan();
		}else if("小知识".equals(informtype)){
			return new FragmentNewsXiaoZhiShi();
		}else{
			return new FragmentNewsGongLue();
		}
	
	}
	
	/**
	 * The screen's view is let go when it is destroyed, so the static field keeps no finished
	 * screen in memory.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		fav_view = null;
	}

	/**
	 * The icon is updated along with the flag while the screen is there; after it is destroyed only
	 * the flag changes.
	 */
	public static void setCol(boolean iscol){
		isCol=iscol;
		if (fav_view == null) {
			return;
		}
		if (isCol) {
			fav_view.setImageResource(R.drawable.fav_ic);
		} else {
			fav_view.setImageResource(R.drawable.unfav_ic);
		}
	}
}
