package com.taldario.common.mode;

/**
 * 版本信息
 */
public class Version {

	public String verlink; // 下载链接

}
