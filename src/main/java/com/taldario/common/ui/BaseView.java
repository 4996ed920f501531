package com.taldario.common.ui;

/**
 * view基类
 * 
 * @ClassName: BaseView
 * 
 */
public class BaseView {

	/**
	 * This main has an empty body, so running it does nothing.
	 */
	public static void main(String[] args) {

	}

}
