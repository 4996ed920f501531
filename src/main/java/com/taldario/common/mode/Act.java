/*
 * Serializable holder for an activity listed under a POI, with public fields and a getter for its
 * id only.
 */
package com.taldario.common.mode;

import java.io.Serializable;

/**
 * poi下的活动
 */
public class Act implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id; // 活动id
	public String title; // 标题
	public String subtitle; // 副标题
	public String pic; // 图片url

	public int getId() {
		return id;
	}

}
