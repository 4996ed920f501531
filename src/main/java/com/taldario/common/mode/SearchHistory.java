/*
 * Search-history entry with private fields, a no-argument constructor and plain getters and
 * setters.
 */
package com.taldario.common.mode;

/**
 * 搜索历史
 */
public class SearchHistory {

	/**
	 * DBUtil finds this field by its exact name through reflection and uses it as the row key, so
	 * renaming it or changing its type to anything but String stops keys from being stored.
	 */
	private String searchKey; // 搜索关键字
	private String typecode; // 分类code
	private String typename; // 分类名称

	public SearchHistory() {
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

}
