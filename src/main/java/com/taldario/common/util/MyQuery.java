/*
 * Binds the AQuery helper to an Activity; the self-typed parameter makes chained calls return
 * MyQuery.
 */
package com.taldario.common.util;

import android.app.Activity;

import com.androidquery.AbstractAQuery;

/*
 * 项目自己的 AQuery
 */
public class MyQuery extends AbstractAQuery<MyQuery> {

	public MyQuery(Activity act) {
		super(act);
	}
}
