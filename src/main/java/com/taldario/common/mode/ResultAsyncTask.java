/*
 * Generic carrier for one load result: a status code, error text, a single object or a list, a
 * page index and a more-pages flag.
 */
package com.taldario.common.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultAsyncTask<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int CODE_SUCCESS = 0; // 加载正常处理
	public static final int CODE_SERVER_ERROR = 1;
	public static final int CODE_NETWORK_INVALID = 8888;
	public static final int CODE_UNKNOW = 9999;
	/**
	 * Starts as success; FragmentSignup never changes it.
	 */
	public int resultCode = CODE_SUCCESS;
	public String errMessage;
	public T tObject;
	public ArrayList<T> tObjectArray;
	public int  pageIndex;
	public boolean hasMore;//是否有更多
}
