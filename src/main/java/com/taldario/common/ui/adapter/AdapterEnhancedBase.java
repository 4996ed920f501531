/*
 * Multi-layout list adapter. getView picks a layout from the array by getItemViewType, reuses or
 * inflates the row, attaches a ViewHolderHelper to it and hands that helper with the item to
 * convert. Unless a subclass overrides getItemViewType, every row uses the first layout. The data
 * list passed to the constructor is shared, so the adapter's add, remove and clear methods change
 * the caller's list as well.
 */
package com.taldario.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/*
 * 支持多种行布局的适配器，子类只需实现 convert 填充数据
 */
public abstract class AdapterEnhancedBase<T> extends AdapterBase<T> {

	protected Context mContext;
	// 每种 view type 对应的布局
	private final int[] layoutResArrays;

	public AdapterEnhancedBase(Context context, int[] layoutResArrays) {
		this(context, layoutResArrays, null);
	}

	public AdapterEnhancedBase(Context context, int[] layoutResArrays, List<T> data) {
		this.mContext = context;
		// A null layout array is stored as an empty array.
		this.layoutResArrays = layoutResArrays == null ? new int[0] : layoutResArrays;
		// 直接引用调用方的列表，调用方原地修改后 notifyDataSetChanged 即可
		this.mData = data != null ? data : new ArrayList<T>();
	}

	@Override
	public int getViewTypeCount() {
		// Reports at least one view type because the list requires a positive count, even when the
		// array is empty.
		return Math.max(1, layoutResArrays.length);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItemViewType must return an index from 0 up to the array length minus one, and the
		// layout at that index is used for this row.
		int layoutId = layoutResArrays[getItemViewType(position)];
		ViewHolderHelper helper = null;
		if (convertView != null && convertView.getTag() instanceof ViewHolderHelper) {
			helper = (ViewHolderHelper) convertView.getTag();
			// A recycled row built from a different layout is dropped, so an item is never bound
			// into another layout's views.
			if (helper.layoutId != layoutId) {
				helper = null;
			}
		}
		if (helper == null) {
			// Inflates into the parent without attaching, as ListView requires, then stores the
			// helper and its layout id on the view for later reuse.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			helper = new ViewHolderHelper(mContext, convertView);
			helper.layoutId = layoutId;
			convertView.setTag(helper);
		}
		convert(helper, getItem(position));
		return convertView;
	}

	/** 填充一行，子类覆盖 */
	protected void convert(ViewHolderHelper helper, T item) {
	}

	public void addData(int position, T item) {
		mData.add(position, item);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to item by equals, or nothing if no element matches.
	 */
	public void removeData(T item) {
		mData.remove(item);
		notifyDataSetChanged();
	}

	public void clearAllData() {
		mData.clear();
		notifyDataSetChanged();
	}
}
