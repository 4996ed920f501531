package com.taldario.common.mode;

import java.io.Serializable;

/**
 * 广告实体类
 */
public class Banner implements Serializable {
	/**
	 * Keep this constant unless older serialized forms may be dropped.
	 */
	private static final long serialVersionUID = 1L;
	public long id; // 广告id
	public String title; // 广告名称
	public String picurl; // 图片url
	public String linktype; // 链接类型
	public String linkvalue; // 链接值
	public String starttime; // 生效开始时间
	public String endTime; // 生效结束时间
	public long sortno; // 排序号

}
