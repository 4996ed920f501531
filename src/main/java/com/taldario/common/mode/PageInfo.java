package com.taldario.common.mode;

/**
 * 分页信息
 */
public class PageInfo {

	public int pageSize; // 每页条数
	public int nextPage; // 下一页页码, 0 表示没有
	public int totalRecords; // 总条数

}
