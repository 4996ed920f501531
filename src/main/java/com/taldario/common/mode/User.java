package com.taldario.common.mode;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userid; // 用户id
	public String password; // 密码
	public String username; // 用户名
	public String nickname; // 昵称
	public String sex; // 性别: 1 男, 2 女
	public String userphone; // 手机号
	public String headportrait; // 头像url
	public int signupcount; // 报名数
	public int messagecount; // 消息数

	public String getNickname() {
		return nickname;
	}

	public String getUserphone() {
		return userphone;
	}

}
