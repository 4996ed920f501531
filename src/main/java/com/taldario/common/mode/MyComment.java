package com.taldario.common.mode;

/**
 * 我的点评
 */
public class MyComment {

	public int poiid; // poi id
	public String createtime; // 评论时间
	public String typecode; // poi类型code
	public String typename; // poi类型名称
	public String name; // poi名称
	public int score; // 评分
	public String comment; // 评论内容

}
