package com.taldario.common.mode;

import java.util.ArrayList;

/**
 * 接口返回结果: infoMap 与 resultList
 */
public class CommonResult<T> {

	public InfoMap infoMap;
	public ArrayList<T> resultList;

	public InfoMap getInfoMap() {
		return infoMap;
	}

	/**
	 * Never null: an absent resultList gives an empty list.
	 */
	public ArrayList<T> getResultList() {
		if (resultList == null) {
			resultList = new ArrayList<T>();
		}
		return resultList;
	}

	/**
	 * True when the response was parsed with an infoMap; callers judge infoMap.info themselves.
	 */
	public boolean isRequestSuccess() {
		return infoMap != null;
	}

}
