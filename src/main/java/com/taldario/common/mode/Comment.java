/*
 * Plain, non-serializable holder for one user review of a POI, with read-only getters and a
 * whole-number score.
 */
package com.taldario.common.mode;

/**
 * poi评论
 */
public class Comment {

	public String nickname; // 用户昵称
	public String createtime; // 评论时间
	public String comment; // 评论内容
	public String headportrait; // 头像url
	public int score; // 评分

	public String getNickname() {
		return nickname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getComment() {
		return comment;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public int getScore() {
		return score;
	}

}
