/*
 * Node in a tree of category filters, where children starts empty rather than null.
 */
package com.taldario.common.mode;

import java.util.ArrayList;

/**
 * poi分类筛选项
 */
public class Filter {

	public String type_name; // 分类名称
	public String type_code; // 分类code
	public ArrayList<Filter> children = new ArrayList<Filter>(); // 子分类

}
