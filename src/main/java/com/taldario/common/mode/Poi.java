/*
 * Serializable POI reference embedded in activity data, exposing id, name and type name through
 * read-only getters.
 */
package com.taldario.common.mode;

import java.io.Serializable;

/**
 * 活动地点/资讯中的poi
 */
public class Poi implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id; // poi id
	public String name; // 名称
	public String typename; // 类型名称
	public String pic; // 图片url

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTypename() {
		return typename;
	}

}
