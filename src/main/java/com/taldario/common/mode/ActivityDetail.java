package com.taldario.common.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 活动详细信息
 */
public class ActivityDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id; // 活动id
	public int iscol; // 是否收藏, 1 已收藏
	public String pic; // 图片url
	public String subtitle; // 标签
	public String title; // 标题
	public String begdate; // 开始日期
	public String enddate; // 结束日期
	public String begtime; // 开始时间
	public String endtime; // 结束时间
	public String isfree; // 是否免费
	public String actway; // 参加方式
	public String actaward; // 活动奖励
	public String actcon; // 活动信息
	public ArrayList<Poi> poilist = new ArrayList<Poi>(); // 活动地点列表

	public String getTitle() {
		return title;
	}

	public ArrayList<Poi> getPoilist() {
		return poilist;
	}

}
