/*
 * Static helpers that build intents and open screens, so callers pass only a context and the model
 * object. Each target screen reads its data back under the extra key used here, such as "inform"
 * or "cell".
 */
package com.taldario.common.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taldario.common.R;
import com.taldario.common.enu.DetailType;
import com.taldario.common.mode.Cell;
import com.taldario.common.mode.Inform;
import com.taldario.common.util.DdUtil;
import com.taldario.garden.ActivityMain;

/**
 * 接管多个Activity之间的跳转
 */
public class ControllerManager {
    
    public static void switchToMain(Activity context){
        switchToMain(context,false);
    }
    /**
     * With finishSelf true the calling screen is closed after the main screen is started.
     */
    public static void switchToMain(Activity context,boolean finishSelf){
        Intent intent = new Intent(context, ActivityMain.class);
        context.startActivity(intent);
        if (finishSelf) {
            context.finish();
        }
    }
    
    public static void switchToDetail(Context context,DetailType detailType,Cell cell){
		Intent intent = new Intent(context, ActivityDetail.class);
		intent.putExtra("cell", cell);
		context.startActivity(intent);
	}
    
    /**
     * 转到活动报名
     */
    public static void switchToActivityApply(Context context, com.taldario.common.mode.ActivityDetail mActDetail) {
    	Intent intent = new Intent(context, ActivityActApply.class);
		intent.putExtra("actdetail", mActDetail);
		context.startActivity(intent);
	}
    
    /**
     * 转到活动详情或资讯详情
     */
	public static void switchToActivityOrNewsDetail(Context context, Inform inform) {
		// A null inform opens nothing; type 0 goes to the activity detail screen, any other type
		// to the news detail screen.
		if(inform!=null){
			if(inform.type==0){
				Intent intent=new Intent(context, ActivityActDetail.class);
				intent.putExtra("inform", inform);
				context.startActivity(intent);
			}else{
				Intent intent=new Intent(context, ActivityNewsDetail.class);
				intent.putExtra("inform", inform);
				context.startActivity(intent);
			}
		}
		
	}

	/**
	 * Builds the page address from the news_base_weburl resource and the item id, so id 17 gives
	 * that base plus "?id=17", and opens it with the item title; inform must not be null.
	 */
	public static void switchToNewsWebpage(Context context,Inform inform){
		
		
		String baseNewsUrl = DdUtil.getUrl(context, R.string.news_base_weburl);
		
			baseNewsUrl += "?id=" + inform.id;
		
		DdUtil.toWeb(context, inform.title, baseNewsUrl);
	}
	
}
