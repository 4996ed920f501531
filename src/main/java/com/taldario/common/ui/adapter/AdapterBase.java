/*
 * List adapter base that owns a data list and answers count, item and id from it, using the
 * position as the id.
 */
package com.taldario.common.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 列表适配器基类，持有数据列表
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	protected List<T> mData = new ArrayList<T>();

	/** 替换全部数据，null 表示清空 */
	public void setData(List<T> data) {
		// The identity check matters because clearing mData and then copying from the same list
		// would leave it empty, so passing mData itself only triggers a refresh.
		if (data != mData) {
			mData.clear();
			if (data != null) {
				mData.addAll(data);
			}
		}
		notifyDataSetChanged();
	}

	/** 追加一页数据 */
	public void addData(List<T> data) {
		// Appending mData to itself is skipped for the same reason, and a null page still notifies
		// the list.
		if (data != null && data != mData) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
