package com.taldario.common.mode;

/**
 * 我的报名
 */
public class Signup {

	public int actid; // 活动id
	public String createtime; // 报名时间
	public String state; // 报名状态
	public String title; // 活动标题
	public String replycon; // 回复内容

}
