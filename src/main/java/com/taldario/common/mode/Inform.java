package com.taldario.common.mode;

import java.io.Serializable;

/**
 * 资讯/活动实体类
 */
public class Inform implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id; // 资讯或活动id
	public String title; // 标题
	public String pic; // 图片url
	public int type; // 0 活动, 其他 资讯
	public String infortype; // 资讯类型: 榜单, 小知识, 攻略

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setInfortype(String infortype) {
		this.infortype = infortype;
	}

}
