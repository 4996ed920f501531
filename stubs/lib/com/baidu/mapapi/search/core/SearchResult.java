// Stand-in for Baidu Map SDK (SearchResult), written for this project's callers.
package com.baidu.mapapi.search.core;

/** Base of a search answer: its error code, {@link ERRORNO#NO_ERROR} on success. */
public class SearchResult {
	public ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND,
		AMBIGUOUS_ROURE_ADDR
	}
}
