package com.taldario.common.mode;

/**
 * 我的消息
 */
public class MyMessage {

	public int id; // 消息id
	public String createtime; // 创建时间
	public String content; // 内容
	public String title; // 标题
	public int isread; // 是否已读
	public int type; // 消息类型

}
